/*
 * Shows news items in a pull-to-refresh list. onCreateView binds the views and asks
 * DataFinder.getNews for data with this fragment as the listener, and a swipe repeats that
 * request. onServiceCompleted parses the "d" array into News objects with Gson and installs a
 * fresh NewsListAdapter. A malformed reply is routed into onError, so the user sees the same
 * service-error dialog as for a failed request. setData is a separate entry point applying the
 * same display rules to a prepared list.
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
import com.dravorio.adapters.NewsListAdapter;
import com.dravorio.classes.News;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView rv;
    private ProgressBar pb;
    protected SwipeRefreshLayout swr;
    /**
     * Replaced by a new adapter on each non-empty result.
     */
    private NewsListAdapter adp;

    public NewsFragment() {
        // Required empty public constructor
    }


    public static NewsFragment newInstance(String param1, String param2) {
        return new NewsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void loadData() {
        DataFinder.getNews(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list2, container, false);
        rv = view.findViewById(R.id.rv);
        // Relies on a non-null parent container for the layout manager's context.
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
        pb = view.findViewById(R.id.pb);
        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);
        // Fetches on every view creation, so rebuilding the view reloads the list.
        loadData();
        return view;
    }

    @Override
    public void onError(String errMsg, String ServiceName) {
        // Clears the progress bar and refresh spinner, then shows a generic service-error text;
        // errMsg reaches only the log.
        App.log(ServiceName + "\n" + errMsg);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject jObject, String MethodName) {
        App.log(MethodName + "\n" + jObject);
        // Called outside any try block, so an exception here, for example from a null swr before
        // the view exists, goes straight to the caller.
        swr.setRefreshing(false);

        JSONArray jArray = null;
        try {
            // This endpoint puts its list under "d"; a missing or non-array value throws
            // JSONException.
            jArray = jObject.getJSONArray("d");
            Gson gson = new GsonBuilder().create();
            // The TypeToken keeps the generic List<News> type so Gson creates News elements.
            Type type = new TypeToken<List<News>>() {
            }.getType();
            List<News> itemsData = gson.fromJson(jArray.toString(), type);
            // Example: "d": [] gives an empty list, which shows the no-items dialog and keeps the
            // previous adapter.
            if (itemsData.size() > 0) {
                adp = new NewsListAdapter(itemsData);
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
            // A bad response goes to onError, so loading stops and the service-error dialog
            // appears. As a result, the message is logged twice: once here and once with the
            // method name.
            onError(e.getMessage(), MethodName);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplied every time the fragment resumes.
        getActivity().setTitle(R.string.news);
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
     * Same branches as onServiceCompleted. Exceptions such as one from a null list are only logged
     * here instead of reaching onError.
     */
    public void setData(List<News> itemsData) {
        try {
            swr.setRefreshing(false);
            if (itemsData.size() > 0) {
                adp = new NewsListAdapter(itemsData);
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
