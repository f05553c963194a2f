/*
 * Supplies the wallet screen's tab pages to a ViewPager. The invoice page is at position 0 and the
 * wallet settings page at position 1. The page count is the totalTabs value passed by the caller.
 * Only positions 0 and 1 produce a fragment; any other position returns null.
 */
package com.dravorio.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravorio.fragments.InvoiceFragment;
import com.dravorio.fragments.WalletSettingFragment;

public class WalletAdapter extends FragmentPagerAdapter {
    int  totalTabs;
    private Context myContext;

    public WalletAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    // this counts total number of tabs
    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position, so each new instance is created once and then reused.
                return new InvoiceFragment();

            case 1:
                return new WalletSettingFragment();
            default:
                return null;
        }
    }

}
