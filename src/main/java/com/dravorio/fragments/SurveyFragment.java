/*
 * Shows a pull-to-refresh list of surveys for the current child. onCreateView binds the
 * RecyclerView, progress bar, SwipeRefreshLayout and error image, then calls loadData, which hands
 * this fragment to DataFinder.getSurvays; a swipe repeats that call through onRefresh. Results
 * come back through onServiceCompleted, which parses the "d" array with Gson, or through setData,
 * which takes a ready list. Both show the list when it has items, and otherwise show the error
 * image and a no-items dialog. The callbacks use the view fields without null checks, so they
 * expect onCreateView to have run first.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.SurveyListAdapter;
import com.dravorio.classes.Survey;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.DataManager;
import com.dravorio.managers.SettingsManager;
import com.dravorio.network.DataFinder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    /**
     * Replaced by a new adapter on each non-empty result rather than updated in place.
     */
    private SurveyListAdapter adp;
    protected SwipeRefreshLayout swr;
    protected ImageView img_error;
    private ProgressBar pb;

    public static SurveyFragment newInstance(String param1, String param2) {
        return new SurveyFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once when the view is first created and again on every swipe refresh.
     */
    private void loadData() {

        String SurveyURL = App.rootURL + "GetVoteSurveyJson";

        // Hides an error image left by a previous failure before a new load starts. The check
        // covers the image not being bound yet.
        if (img_error != null) {
            img_error.setVisibility(View.GONE);
        }

        SurveyURL += "?userId=" + DataManager.currentChild.UserGuid;
        SurveyURL += "&studentId=" + DataManager.currentChild.StudentId;
        SurveyURL += "&schoolId=" + DataManager.currentChild.SchoolId;
        SurveyURL += "&device=android";
        SurveyURL += "&platform=android";
        SurveyURL += "&lang=" + SettingsManager.culture;

        // DataFinder receives this fragment, which implements OnServiceListener, as the target for
        // the response.
        DataFinder.getSurvays(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        rv = v.findViewById(R.id.rv);
        // Lays out the list vertically, using the parent container's context.
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = v.findViewById(R.id.pb);

        swr = v.findViewById(R.id.swipe_container);
        // The refresh spinner cycles between the accent and primary colours.
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);

        img_error = v.findViewById(R.id.img_error);

        // Starts the first load only after every view field is bound, because the callbacks below
        // read them.
        loadData();

        return v;
    }


    @Override
    public void onError(String error, String url) {
        App.log(url + "\n" + error);
        // Stops both loading indicators, then shows the error image while keeping the swipe
        // container visible so the user can pull to retry.
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        img_error.setVisibility(View.VISIBLE);
        swr.setVisibility(View.VISIBLE);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject Response, String url) {
        App.log(url + "\n" + Response);
        swr.setVisibility(View.VISIBLE);
        // Ends the refresh spinner before parsing, so it stops whatever the outcome.
        swr.setRefreshing(false);

        try {
            // A missing "d" key or a non-array value throws JSONException, which goes to the catch
            // below.
            JSONArray jsonArray = Response.getJSONArray("d");
            Gson gson = new GsonBuilder().create();
            List<Survey> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<Survey>>() {
            }.getType());

            // An empty array, e.g. "[]", gives size 0 and takes the no-items branch. The list
            // keeps whatever adapter it already had.
            if (data.size() > 0) {
                adp = new SurveyListAdapter(data);
                rv.setAdapter(adp);
                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                swr.setVisibility(View.VISIBLE);
            } else {
                img_error.setVisibility(View.VISIBLE);
                new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                pb.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            App.log(e.getMessage());
            img_error.setVisibility(View.VISIBLE);
            new ErrorDialog(getString(R.string.service_error), getActivity()).show();
            pb.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns from another screen.
        getActivity().setTitle(R.string.survey);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // The spinner that SwipeRefreshLayout shows is cleared later, in the response callbacks.
        loadData();
    }


    /**
     * Applies the same display rules as the success path of onServiceCompleted, for callers that
     * already hold a parsed list. It touches the view fields, so it must run after onCreateView.
     */
    public void setData(List<Survey> data) {
        swr.setVisibility(View.VISIBLE);
        swr.setRefreshing(false);

        if (data.size() > 0) {
            adp = new SurveyListAdapter(data);
            rv.setAdapter(adp);
            pb.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            swr.setVisibility(View.VISIBLE);
        } else {
            img_error.setVisibility(View.VISIBLE);
            new ErrorDialog(getString(R.string.no_items), getActivity()).show();
            pb.setVisibility(View.GONE);
        }


    }
}
