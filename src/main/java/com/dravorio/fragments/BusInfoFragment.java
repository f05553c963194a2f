/*
 * Loads bus details from the server and shows them as tabs in a ViewPager. onCreateView links the
 * tab bar to the pager and starts the request with this fragment as listener. onServiceCompleted
 * parses the Data array with Gson into the static data list and only then builds a
 * SectionsPagerAdapter and sets it on the pager. Empty or failed replies hide the progress bar and
 * show a dialog instead.
 */
package com.dravorio.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.BusInfo;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pagers.SectionsPagerAdapter;
import com.dravorio.pages.MainActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusInfoFragment extends Fragment implements OnServiceListener {
    private OnFragmentInteractionListener mListener;
    private ProgressBar pb;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    TabLayout tabs;

    /**
     * Public and static, so the last parsed list belongs to the class, outlives any one fragment
     * and is replaced on every successful reply; it stays null until the first one.
     */
    public static List<BusInfo> data;

    public BusInfoFragment() {
        // Required empty public constructor
    }

    public static BusInfoFragment newInstance(String param1, String param2) {
        BusInfoFragment fragment = new BusInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bus_info, container, false);

        pb = view.findViewById(R.id.pb);
        mViewPager = view.findViewById(R.id.view_pager);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(mViewPager);

        loadData();

        return view;
    }

    private void loadData() {
        String url = App.rootURL + "BusDataInfoForMobile";

        // Sends no parameters; the reply comes back to this fragment through onServiceCompleted or
        // onError.
        new ServiceAsyncTask(this, MainActivity.class, true).execute(url);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface; otherwise it stays null
        // and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onServiceCompleted(JSONObject response, String method) {

        App.log(method + "\n" + response);
        try {
            try {
                JSONArray jsonArray = response.getJSONArray("Data");

                // The anonymous TypeToken subclass keeps the generic List<BusInfo> type so Gson
                // builds BusInfo items.
                Type listType = new TypeToken<List<BusInfo>>() {
                }.getType();
                Gson gson = new GsonBuilder().create();
                // data is assigned before the adapter below is created, so anything that reads it
                // while the adapter is built already sees the new list.
                data = gson.fromJson(jsonArray.toString(), listType);

                if (data.size() > 0) {
                    pb.setVisibility(View.GONE);

                    // The pager is shown only when there is at least one item; with an empty list
                    // it keeps the visibility the layout gave it.
                    mViewPager.setVisibility(View.VISIBLE);
                    // A new adapter is built on each successful reply, using the activity's
                    // fragment manager.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getActivity().getSupportFragmentManager());
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                } else {
                    new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                    pb.setVisibility(View.GONE);
                }
            } catch (JSONException exp) {
                // getJSONArray throws when Data is missing or is not an array.
                App.log(exp.getMessage());
                onError(exp.getMessage(), method);
            }
        } catch (Exception exp) {
            // Other failures, such as a null response, are shown as a failed request.
            App.log(exp.getMessage());
            onError(exp.getMessage(), method);
        }
    }

    @Override
    public void onError(String error, String method) {
        App.log(method + "\n" + error);
        pb.setVisibility(View.GONE);
        // There is no refresh spinner here, so only the progress bar is hidden before the dialog.
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.bus_info);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
