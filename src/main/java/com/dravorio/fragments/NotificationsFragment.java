/*
 * Lists notifications in a pull-to-refresh view. onCreateView binds the views and calls
 * DataFinder.getNotifications with this fragment as the listener, and swiping down repeats the
 * call. onServiceCompleted converts the "d" array into Notification objects with Gson and shows
 * them through a new NotificationsListAdapter. A parse failure is handed to onError, which ends
 * the loading state and shows the service-error dialog. On resume the host activity, which must be
 * a MasterPage, receives false for its notifications-button visibility.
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
import com.dravorio.adapters.NotificationsListAdapter;
import com.dravorio.classes.Notification;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;
import com.dravorio.pages.MasterPage;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView rv;
    private ProgressBar pb;
    protected SwipeRefreshLayout swr;
    /**
     * Rebuilt for every non-empty result rather than updated.
     */
    private NotificationsListAdapter adp;

    public NotificationsFragment() {
        // Required empty public constructor
    }


    public static NotificationsFragment newInstance(String param1, String param2) {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void loadData() {
        DataFinder.getNotifications(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rv = view.findViewById(R.id.rv);
        // The parent container must be non-null, since its context feeds the layout manager.
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
        pb = view.findViewById(R.id.pb);
        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);
        // Runs on each onCreateView, so a rebuilt view fetches the list again.
        loadData();
        return view;
    }

    @Override
    public void onError(String errMsg, String ServiceName) {
        // Ends both loading indicators before the generic service-error dialog; errMsg and the
        // service name only go to the log.
        App.log(ServiceName + "\n" + errMsg);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject jObject, String MethodName) {
        App.log(MethodName + "\n" + jObject);

        // Outside any try, so a failure here, such as a null swr before the view exists,
        // propagates to the caller.
        swr.setRefreshing(false);

        JSONArray jArray = null;
        try {
            // The list sits under "d"; a missing or non-array value throws JSONException.
            jArray = jObject.getJSONArray("d");
            Gson gson = new GsonBuilder().create();
            // The anonymous TypeToken preserves List<Notification> so Gson creates Notification
            // elements.
            Type type = new TypeToken<List<Notification>>() {
            }.getType();
            List<Notification> itemsData = gson.fromJson(jArray.toString(), type);
            // Example: "d": [] parses to an empty list, so the no-items dialog shows and the old
            // adapter stays.
            if (itemsData.size() > 0) {
                adp = new NotificationsListAdapter(itemsData);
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
            // Hands the failure to onError so the spinner stops and the user sees the
            // service-error dialog; the message is logged twice as a result.
            onError(e.getMessage(), MethodName);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The following cast requires a MasterPage host, otherwise
        // ClassCastException, and passes false to its setNotificationsButtonVisibility.
        getActivity().setTitle(R.string.title_notifications);
        ((MasterPage) getActivity()).setNotificationsButtonVisibility(false);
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
     * No try block here, so a null list or getString on a detached fragment throws to the caller.
     */
    public void setData(List<Notification> itemsData) {
        swr.setRefreshing(false);

        if (itemsData.size() > 0) {
            adp = new NotificationsListAdapter(itemsData);
            rv.setAdapter(adp);
            pb.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            swr.setVisibility(View.VISIBLE);
        } else {
            new ErrorDialog(getString(R.string.no_items), getActivity()).show();
            pb.setVisibility(View.GONE);
        }

    }

}
