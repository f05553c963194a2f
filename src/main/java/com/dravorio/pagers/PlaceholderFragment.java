/*
 * newInstance stores only the bus index in the fragment arguments. onCreateView reads that index
 * back, looks the bus up in the static BusInfoFragment.data list and fills the text views from it.
 * Because the arguments survive recreation, the system can rebuild the page with the empty
 * constructor and still find its bus, as long as data holds that index.
 */
package com.dravorio.pagers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravorio.R;
import com.dravorio.classes.BusInfo;
import com.dravorio.fragments.BusInfoFragment;

/**
 * One bus page: its supervisor, helper and general supervisor with their mobiles, and the school's
 * phone and mobile.
 */
public class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument holding the bus's index in BusInfoFragment.data.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Kept empty and public so the framework can recreate the fragment; the bus index travels in
     * the arguments instead.
     */
    public PlaceholderFragment() {
    }

    /**
     * The index is the page position that SectionsPagerAdapter passes, counted from 0.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bus_info_page, container, false);

        // Throws if the fragment was made without newInstance, because getArguments is then null.
        // It also throws if data has fewer entries than the stored index.
        BusInfo bus = BusInfoFragment.data.get(getArguments().getInt(ARG_SECTION_NUMBER));

        ((TextView) root.findViewById(R.id.txt_supervisor)).setText(bus.getSupervisorName());
        ((TextView) root.findViewById(R.id.txt_supervisor_mobile)).setText(bus.SuperVisorMobile);
        ((TextView) root.findViewById(R.id.txt_helper)).setText(bus.getHelperName());
        ((TextView) root.findViewById(R.id.txt_helper_mobile)).setText(bus.HelperGeneralSupervisorMobile);
        ((TextView) root.findViewById(R.id.txt_general_supervisor)).setText(bus.getGeneralSupervisorName());
        ((TextView) root.findViewById(R.id.txt_general_supervisor_mobile)).setText(bus.GeneralSupervisorMobile);
        ((TextView) root.findViewById(R.id.txt_school_phone)).setText(bus.SchoolPhone);
        ((TextView) root.findViewById(R.id.txt_school_mobile)).setText(bus.SchoolMobile);

        return root;
    }
}
