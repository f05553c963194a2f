package com.dravorio.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravorio.R;
import com.dravorio.fragments.BusInfoFragment;

/**
 * One page per bus of BusInfoFragment.data, which must be loaded before this adapter is set.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return PlaceholderFragment.newInstance(position);
    }

    /**
     * Tabs are numbered from 1: "Bus 1", "Bus 2", ...
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(R.string.bus_tab, position + 1);
    }

    @Override
    public int getCount() {
        return BusInfoFragment.data.size();
    }
}
