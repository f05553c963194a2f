/*
 * Lists parent messages in a pull-to-refresh view and offers a button that opens
 * AddMessageFragment in the host activity. onCreateView binds the views, wires the swipe and
 * button handlers, and starts DataFinder.getMessages with this fragment as the listener. The reply
 * lands in onError or in onServiceCompleted, which reads the "d" array into ParentMessage objects
 * with Gson. Each non-empty result builds a new MessagesListAdapter, while an empty one only shows
 * a dialog. setData applies the same rules to a list supplied directly.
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
import com.dravorio.adapters.MessagesListAdapter;
import com.dravorio.classes.ParentMessage;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;
import com.dravorio.pages.MainActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView rv;
    private ProgressBar pb;
    protected SwipeRefreshLayout swr;
    /**
     * Recreated for each non-empty result and never updated in place.
     */
    private MessagesListAdapter adp;
    /**
     * Set in onCreateView; a tap opens AddMessageFragment.
     */
    View btnAdd;

    public MessagesFragment() {
        // Required empty public constructor
    }


    public static MessagesFragment newInstance(String param1, String param2) {
        return new MessagesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void loadData() {
        DataFinder.getMessages(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_add, container, false);
        rv = view.findViewById(R.id.rv);
        // Uses the parent container's context, so the view must be inflated into a non-null
        // container.
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
        pb = view.findViewById(R.id.pb);
        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);
        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new AddMessageFragment());

            }
        });
        // Runs on every onCreateView, so the list is fetched again each time the view is rebuilt.
        loadData();
        return view;
    }

    @Override
    public void onError(String errMsg, String ServiceName) {
        App.log(ServiceName + "\n" + errMsg);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject jObject, String MethodName) {
        App.log(MethodName + "\n" + jObject);
        try {
            swr.setRefreshing(false);
            JSONArray jArray = null;
            try {
                // This service wraps its list in "d", not "Data". A missing or non-array key
                // throws JSONException, which is only logged, so the progress bar stays visible.
                jArray = jObject.getJSONArray("d");
                Gson gson = new GsonBuilder().create();
                // The anonymous TypeToken keeps List<ParentMessage> at runtime so Gson creates
                // ParentMessage elements.
                Type type = new TypeToken<List<ParentMessage>>() {
                }.getType();
                List<ParentMessage> itemsData = gson.fromJson(jArray.toString(), type);
                // Example: "d": [] yields an empty list, so the no-items dialog appears and the
                // previous adapter stays on screen.
                if (itemsData.size() > 0) {
                    adp = new MessagesListAdapter(itemsData);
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


    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the title is right whenever this screen returns.
        getActivity().setTitle(R.string.more_menu_messages);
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
     * Same branches as onServiceCompleted for a ready list. An empty list shows the no-items
     * dialog, and a null list or any other exception is only logged.
     */
    public void setData(List<ParentMessage> itemsData) {
        try {
            swr.setRefreshing(false);
            if (itemsData.size() > 0) {
                adp = new MessagesListAdapter(itemsData);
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
