/*
 * Shows the user's absence records in a list with pull-to-refresh. onCreateView binds the list,
 * progress bar and swipe container, then starts the first load. Every swipe calls onRefresh, which
 * repeats that load. Each load hands this fragment to ServiceAsyncTask as its listener, and the
 * reply comes back through onServiceCompleted or onError. Both callbacks touch the bound views, so
 * the view must exist before a reply arrives.
 */
package com.dravorio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.AbsenceListAdapter;
import com.dravorio.classes.Absence;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsencesFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {

    private AbsenceListAdapter adp;
    private ProgressBar pb;
    private RecyclerView rv;

    /**
     * Both parameters are ignored and no arguments bundle is set, so every instance starts out the
     * same.
     */
    public static AbsencesFragment newInstance(String param1, String param2) {
        return new AbsencesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void loadData() {
        // The endpoint name is appended to the shared App.rootURL; the same URL serves the first
        // load and every refresh.
        String url = App.rootURL + "getAbsentDaysJson";
        new ServiceAsyncTask(this, MainActivity.class, true).execute(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list2, container, false);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = view.findViewById(R.id.pb);
        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);
        loadData();

        return view;
    }

    @Override
    public void onError(String message, String operation) {
        App.log(operation+"\n"+message);
        pb.setVisibility(View.GONE);
        // Stopping the refresh indicator here keeps a failed swipe-triggered load from leaving it
        // spinning.
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject result, String operation) {
        App.log(operation+"\n"+result);
        swr.setRefreshing(false);
        try {
            // The list is expected under the key "d". A missing key or a non-array value throws
            // JSONException, which is logged and then routed to onError so the error dialog
            // appears.
            JSONArray array=result.getJSONArray("d");
            Gson gson=new GsonBuilder().create();
            // The anonymous TypeToken subclass keeps the generic List<Absence> type, so Gson
            // builds Absence objects rather than plain maps.
            List<Absence>items=gson.fromJson(array.toString(),new TypeToken<List<Absence>>(){}.getType());
            // Each non-empty result gets a fresh adapter that replaces the old one. An empty
            // result only shows the no-items dialog, so a list from an earlier load stays on
            // screen.
            if(items.size()>0){
                adp=new AbsenceListAdapter(items);
                rv.setAdapter(adp);
                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                swr.setVisibility(View.VISIBLE);
            } else {
                new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                pb.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            App.log(e.getMessage());
            onError(e.getMessage(), operation);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.absence);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Assigned in onCreateView and used by both service callbacks and the refresh path.
     */
    protected SwipeRefreshLayout swr;

    @Override
    public void onRefresh() {
        loadData();
    }
}
