/*
 * Shows the user's bus absences in a list loaded from the server, with pull-to-refresh and a
 * button that opens BusAbsenceAddFragment in MainActivity. loadData starts a ServiceAsyncTask with
 * this fragment as listener and runs when the view is created, on each swipe and after a delete
 * reply. onServiceCompleted turns the Data array into BusAbsence objects with Gson and builds a
 * new adapter on each load. Failures go through onError, which hides the progress bar, stops the
 * refresh spinner and shows a dialog.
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
import com.dravorio.adapters.BusAbsenceListAdapter;
import com.dravorio.classes.BusAbsence;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusAbsenceFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv;
    private ProgressBar pb;
    protected SwipeRefreshLayout swr;

    private BusAbsenceListAdapter adp;

    View btnAdd;

    public BusAbsenceFragment() {
        // Required empty public constructor
    }

    public static BusAbsenceFragment newInstance(String param1, String param2) {
        return new BusAbsenceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadData() {
        String url = App.rootURL + "BusStudentAbcentList";
        // Sends no parameters; the reply comes back to this fragment through onServiceCompleted or
        // onError.
        new ServiceAsyncTask(this, MainActivity.class, true).execute(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_add, container, false);

        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
        pb = view.findViewById(R.id.pb);

        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);

        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new BusAbsenceAddFragment());
            }
        });
        // The request starts before the view is returned, so rv, pb and swr are looked up first
        // because both reply handlers use them.
        loadData();

        return view;
    }

    @Override
    public void onError(String error, String method) {
        App.log(method + "\n" + error);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject response, String method) {
        App.log(method + "\n" + response);
        // After a delete, reload the list
        if(method.contains("DeleteBusStudentAbcent")){
            // Shows the spinner, which the next list reply turns off again.
            swr.setRefreshing(true);
            loadData();
            return;
        }
        try {
            swr.setRefreshing(false);
            try {
                JSONArray jsonArray = response.getJSONArray("Data");

                // The anonymous TypeToken subclass keeps the generic List<BusAbsence> type, which
                // Gson needs to build BusAbsence items instead of plain maps.
                Type listType = new TypeToken<List<BusAbsence>>(){}.getType();
                Gson gson = new GsonBuilder().create();
                List<BusAbsence> list = gson.fromJson(jsonArray.toString(), listType);
                if (list.size() > 0) {
                    // The adapter receives this fragment, so its own requests can report back
                    // here; a new adapter replaces the old one on every non-empty load.
                    adp = new BusAbsenceListAdapter(list, this);
                    rv.setAdapter(adp);
                    pb.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    swr.setVisibility(View.VISIBLE);
                } else {
                    // On an empty array the previous adapter is left in place, but the list is
                    // hidden and a no-items dialog is shown.
                    rv.setVisibility(View.GONE);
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
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.bus_Absence);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // The swipe itself turns the spinner on, and either reply handler turns it off.
        loadData();
    }
}
