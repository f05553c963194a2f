/*
 * Loads exam results grouped by tab and shows one group at a time. loadData sends one request
 * through ServiceAsyncTask. onServiceCompleted parses the "d" array into ExamResultGroup items
 * held in data, builds one tab per group and selects the last tab; onTabSelected then fills the
 * list from that group's Exams. Tab positions index into data, so data is replaced before any tab
 * is added. Pull-to-refresh and onFilterApplied both call loadData, and failures or empty results
 * show img_error together with a dialog.
 */
package com.dravorio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.ExamResultsListAdapter;
import com.dravorio.classes.ExamResultGroup;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnFilterListener;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResultsFragment extends Fragment implements TabLayout.OnTabSelectedListener, OnServiceListener, OnFilterListener, SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar pb;

    private RecyclerView rv;

    private ExamResultsListAdapter adp;

    /**
     * Groups from the latest successful parse, in tab order; null until the first parse succeeds.
     */
    List<ExamResultGroup> data;

    private TabLayout tb;

    protected SwipeRefreshLayout swr;

    protected ImageView img_error;


    public static ExamResultsFragment newInstance(String param1, String param2) {

        return new ExamResultsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    private void loadData() {

        // img_error is assigned only in onCreateView, and this check lets loadData run before that
        // without failing.
        if (img_error != null)
            img_error.setVisibility(View.GONE);


        // Asks for page 1 with a page size of 500; later pages are never requested.
        String url = App.rootURL + "getMobileExamsJson?pagesize=500&pagenumber=1";

        new ServiceAsyncTask(this, MainActivity.class, true).execute(url);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_exams_result, container, false);


        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = v.findViewById(R.id.pb);

        tb = v.findViewById(R.id.tabs);
        // Registered before any tab exists, so the selections made while tabs are rebuilt reach
        // onTabSelected.
        tb.addOnTabSelectedListener(this);

        swr = v.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);

        img_error = v.findViewById(R.id.img_error);

        loadData();


        return v;
    }

    @Override
    public void onError(String error, String serviceType) {
        App.log(serviceType + "\n" + error);

        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        // The refresh layout is made visible even on error, so a pull gesture can retry the
        // request.
        img_error.setVisibility(View.VISIBLE);
        swr.setVisibility(View.VISIBLE);

        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject response, String serviceType) {

        App.log(serviceType + "\n" + response);

        swr.setVisibility(View.VISIBLE);
        swr.setRefreshing(false);

        try {
            JSONArray arr = response.getJSONArray("d");

            // Assigned before the tabs are rebuilt: adding the first tab to an empty TabLayout
            // selects it, which calls onTabSelected, and that reads data right away.
            data = new GsonBuilder().create().fromJson(arr.toString(), new TypeToken<List<ExamResultGroup>>() {
            }.getType());

            if (data.size() > 0) {

                try {
                    // Removes the tabs from the previous load so that tab positions match the new
                    // data list.
                    tb.removeAllTabs();

                    for (ExamResultGroup g : data) {
                        tb.addTab(tb.newTab().setText(g.getTabName()));
                    }


                    // Selects the last group: with three groups, tab index 2 is selected and
                    // onTabSelected shows data.get(2).Exams. Any failure while building tabs is
                    // only logged, and the list is still made visible.
                    tb.getTabAt(data.size() - 1).select();

                } catch (Exception e) {
                    App.log(e.getMessage());
                }


                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                swr.setVisibility(View.VISIBLE);
            } else {

                img_error.setVisibility(View.VISIBLE);

                new ErrorDialog(getString(R.string.no_items), getActivity()).show();

                pb.setVisibility(View.GONE);
            }

            swr.setRefreshing(false);

        } catch (JSONException e) {
            // A missing or non-array "d" is thrown before data is assigned, so data and the tabs
            // keep their previous state; the error image and dialog are shown directly, without
            // calling onError.
            App.log(e.getMessage());

            img_error.setVisibility(View.VISIBLE);

            new ErrorDialog(getString(R.string.service_error), getActivity()).show();

            pb.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.more_menu_exam_results);
    }

    /**
     * Only reloads; the request URL is fixed and carries no filter values.
     */
    @Override
    public void onFilterApplied() {
        loadData();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // On every selection, reads the position from the TabLayout and builds a new adapter for
        // that group's Exams.
        adp = new ExamResultsListAdapter(data.get(tb.getSelectedTabPosition()).Exams);
        rv.setAdapter(adp);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab leaves the list unchanged.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRefresh() {

        loadData();
    }
}
