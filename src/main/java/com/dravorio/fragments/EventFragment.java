/*
 * Fetches a list of events through DataFinder and shows it in a RecyclerView with pull-to-refresh.
 * onCreateView binds the progress bar, list and refresh layout, then starts the first load, and a
 * pull gesture calls onRefresh to load again. A reply comes either as raw JSON in
 * onServiceCompleted, which parses the "d" array with Gson, or as an already parsed list through
 * setData. Both paths replace the adapter when the list has items and show a no-items dialog when
 * it is empty. All callbacks use view fields that are assigned only in onCreateView.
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

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.EventListAdapter;
import com.dravorio.classes.Event;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar pb;

    private RecyclerView rv;

    private EventListAdapter adp;

    protected SwipeRefreshLayout swr;


    /**
     * Both parameters are ignored, and the fragment is created without an arguments bundle.
     */
    public static EventFragment newInstance(String param1, String param2) {

        return new EventFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Used for the first view creation and for every pull-to-refresh; the fragment itself is
     * passed to DataFinder as the object that gets the reply.
     */
    private void loadData() {

        DataFinder.getEvent(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_event, container, false);


        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = v.findViewById(R.id.pb);

        swr = v.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);


        // Because loading starts here and not in onCreate, a new request is sent each time the
        // view is rebuilt, for example when the fragment returns from the back stack.
        loadData();


        return v;
    }

    @Override
    public void onError(String error, String serviceType) {
        App.log(serviceType + "\n" + error);

        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);

        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject response, String serviceType) {

        App.log(serviceType + "\n" + response);

        // The spinner stops before parsing, so it also stops when a JSONException is thrown.
        swr.setRefreshing(false);

        try {
            JSONArray arr = response.getJSONArray("d");

            // The array is written back to text because Gson parses JSON strings, not org.json
            // objects; each element becomes an Event, matched by field name.
            List<Event> data = new GsonBuilder().create().fromJson(arr.toString(), new TypeToken<List<Event>>() {
            }.getType());

            // On an empty list any previous adapter stays attached; the spinner is hidden and a
            // dialog says there are no items.
            if (data.size() > 0) {
                adp = new EventListAdapter(data);
                rv.setAdapter(adp);

                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                swr.setVisibility(View.VISIBLE);
            } else {
                new ErrorDialog(getString(R.string.no_items), getActivity()).show();

                pb.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A missing or non-array "d" is logged and shown as the service error.
            App.log(e.getMessage());
            onError(e.getMessage(), serviceType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.more_menu_event);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {

        loadData();
    }


    /**
     * Same display steps as the success path of onServiceCompleted, but for a list that is already
     * parsed; any exception, such as from a null list or from views not yet created, is only
     * logged.
     */
    public void setData(List<Event> data) {


        try {
            swr.setRefreshing(false);

            if (data.size() > 0) {
                adp = new EventListAdapter(data);
                rv.setAdapter(adp);

                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                swr.setVisibility(View.VISIBLE);
            } else {
                new ErrorDialog(getString(R.string.no_items), getActivity()).show();

                pb.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            App.log(e.getMessage());
        }
    }
}
