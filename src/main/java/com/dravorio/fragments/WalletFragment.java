package com.dravorio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dravorio.R;
import com.dravorio.adapters.WalletAdapter;

/**
 * Wallet screen: two tabs, the invoices (InvoiceFragment) and the wallet settings
 * (WalletSettingFragment), paged through WalletAdapter.
 */
public class WalletFragment extends Fragment {

    private TabLayout tabs;
    private ViewPager viewPager;

    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);

        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.view_pager);

        // WalletAdapter has no page titles, so the tabs are added here in the adapter's order
        // and kept in step with the pager by the two listeners.
        tabs.addTab(tabs.newTab().setText(R.string.wallet_invoices));
        tabs.addTab(tabs.newTab().setText(R.string.wallet_settings));

        // The pages are children of this fragment, so they go when it is replaced.
        viewPager.setAdapter(new WalletAdapter(getContext(), getChildFragmentManager(), 2));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.more_menu_wallet);
    }
}
