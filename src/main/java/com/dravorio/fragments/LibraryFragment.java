/*
 * Shows a pull-to-refresh list of books fetched from the server. onCreateView binds the views and
 * starts a request through DataFinder with this fragment as the listener. The reply arrives in one
 * of two places. onServiceCompleted turns the "Data" array into Book objects with Gson and
 * installs a fresh BookListAdapter. onError clears the loading state and shows an error dialog.
 * Swiping down repeats the same request, and setData applies the same display rules to a list that
 * is already built.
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
import com.dravorio.adapters.BookListAdapter;
import com.dravorio.classes.Book;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onCreateView runs, yet every callback below reads these views.
     */
    private RecyclerView rv;
    private ProgressBar pb;
    protected SwipeRefreshLayout swr;
    /**
     * Replaced by a new adapter on each non-empty result rather than updated in place.
     */
    private BookListAdapter adp;

    public LibraryFragment() {
        // Required empty public constructor
    }

    public static LibraryFragment newInstance(String param1, String param2) {
        return new LibraryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        rv = view.findViewById(R.id.rv);
        // The layout manager takes the parent container's context, so this view must be inflated
        // into a non-null container.
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
        pb = view.findViewById(R.id.pb);
        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);
        // Initial load; passes false for IsReceived, the same value a swipe refresh sends.
        loadData(false);
        return view;
    }

    /**
     * The flag goes unchanged to DataFinder.getBookes; results come back through
     * onServiceCompleted or onError on this fragment.
     */
    private void loadData(boolean IsReceived) {
        DataFinder.getBookes(this, IsReceived);
    }

    /**
     * Hides the progress bar and stops the refresh spinner so the screen leaves its loading state.
     * It then shows a generic service-error text; errMsg only reaches the log, together with the
     * service name.
     */
    @Override
    public void onError(String errMsg, String ServiceName) {
        App.log(ServiceName + "\n" + errMsg);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the activity title is reapplied every time this fragment returns to
        // the foreground.
        getActivity().setTitle(R.string.more_menu_library);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * Same display rules as onServiceCompleted, for a list the caller already has. A non-empty
     * list replaces the adapter and reveals the list. An empty list shows the no-items dialog and
     * leaves the old adapter in place. Any exception, including one from a null list, is only
     * logged.
     */
    public void setData(List<Book> itemsData) {
        try {
            swr.setRefreshing(false);
            if (itemsData.size() > 0) {
                adp = new BookListAdapter(itemsData);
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

    @Override
    public void onServiceCompleted(JSONObject jObject, String MethodName) {
        // Logs the method name and the whole response before parsing.
        App.log(MethodName + "\n" + jObject);
        try {
            swr.setRefreshing(false);
            JSONArray jArray = null;
            try {
                // Throws JSONException when "Data" is missing or isn't an array; that case is only
                // logged below, so the progress bar stays visible.
                jArray = jObject.getJSONArray("Data");
                Gson gson = new GsonBuilder().create();
                // The anonymous TypeToken subclass keeps the generic List<Book> type, so Gson
                // builds Book elements rather than untyped maps.
                Type type = new TypeToken<List<Book>>() {
                }.getType();
                List<Book> itemsData = gson.fromJson(jArray.toString(), type);
                // Example: a "Data" of [] parses to an empty list and takes the else branch,
                // showing the no-items dialog.
                if (itemsData.size() > 0) {
                    adp = new BookListAdapter(itemsData);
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
            }
        } catch (Exception e) {
            App.log(e.getMessage());
        }
    }
}
