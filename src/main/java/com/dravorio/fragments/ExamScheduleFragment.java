/*
 * Loads the exam schedule as groups and shows one group per tab. loadData clears the error image
 * and fetches the schedule through ServiceAsyncTask. onServiceCompleted stores the parsed "d"
 * groups in data, rebuilds the tabs and selects the last one. onTabSelected turns the selected
 * group's Schedule into a new adapter and tells it the tab index. Tabs and data must stay aligned,
 * because each tab's position is used directly as an index into data. Refresh and filter events
 * both run the same load.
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
import com.dravorio.adapters.ExamScheduleListAdapter;
import com.dravorio.classes.ExamScheduleGroup;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnFilterListener;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamScheduleFragment extends Fragment implements TabLayout.OnTabSelectedListener, OnServiceListener, OnFilterListener, SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar pb;

    private RecyclerView rv;

    private ExamScheduleListAdapter adp;

    /**
     * Parsed schedule groups in tab order; null until a reply has been parsed.
     */
    List<ExamScheduleGroup> data;

    protected SwipeRefreshLayout swr;

    /**
     * Package-private and null until onCreateView; shown for errors and empty results, and hidden
     * at the start of each load.
     */
    ImageView img_error;

    private TabLayout tb;


    public static ExamScheduleFragment newInstance(String param1, String param2) {

        return new ExamScheduleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    private void loadData() {

        // The check covers calls made before onCreateView has assigned img_error.
        if (img_error != null)
            img_error.setVisibility(View.GONE);


        // Requests the whole schedule in a single call, with no paging or filter parameters.
        String url = App.rootURL + "getExamScheduleJson";

        new ServiceAsyncTask(this, MainActivity.class, true).execute(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_exam_schedule, container, false);


        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = v.findViewById(R.id.pb);


        tb = v.findViewById(R.id.tabs);
        // The listener is attached before tabs exist, so building tabs in onServiceCompleted
        // drives the list through onTabSelected.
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
        img_error.setVisibility(View.VISIBLE);
        // On failure the refresh layout stays visible, so the user can pull to try again.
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

            // Must be set before tabs are added, because the first tab added to an empty TabLayout
            // is selected at once and onTabSelected indexes into data.
            data = new GsonBuilder().create().fromJson(arr.toString(), new TypeToken<List<ExamScheduleGroup>>() {
            }.getType());

            if (data.size() > 0) {

                try {
                    // Clears the previous tabs so that old positions do not point past the new
                    // list.
                    tb.removeAllTabs();

                    for (ExamScheduleGroup g : data) {
                        tb.addTab(tb.newTab().setText(g.getTabName()));
                    }

                    // Picks the last group; with four groups, index 3 is selected. Tab errors are
                    // only logged, and the list is shown anyway.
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
            // JSON errors leave data unchanged and show the error image and a service-error
            // dialog, without passing through onError.
            App.log(e.getMessage());

            img_error.setVisibility(View.VISIBLE);

            new ErrorDialog(getString(R.string.service_error), getActivity()).show();

            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.more_menu_exam_scedual);
    }

    @Override
    public void onFilterApplied() {
        // A reload only; loadData sends the same fixed URL whatever filter was applied.
        loadData();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // A new adapter is created on every tab selection, from the Schedule of the group at that
        // tab's position.
        adp = new ExamScheduleListAdapter(data.get(tb.getSelectedTabPosition()).Schedule);
        // The tab index is passed to the adapter through selectedType before it is attached; the
        // third tab gives 2.
        adp.selectedType = tb.getSelectedTabPosition();
        rv.setAdapter(adp);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Selecting the same tab again keeps the current list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRefresh() {

        loadData();
    }
}
