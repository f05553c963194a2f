/*
 * Lists skill evaluations for one quarter, school year and lesson. onCreateView sets up the list
 * and pull-to-refresh and calls loadData, which builds the query from params_data and runs a
 * ServiceAsyncTask with this fragment as listener. The reply arrives in onServiceCompleted, which
 * parses the "Data" array into EvaluationSkillGroup items for the adapter, and failures end in
 * onError. onParentCalled names EvaluationsFragment as the screen above this one.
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
import com.dravorio.adapters.EvaluationSkillGroupListAdapter;
import com.dravorio.classes.EvaluationSkillGroup;
import com.dravorio.classes.QuarterData;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.helpers.SubFragment;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationSkillsFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener, SubFragment {
    private EvaluationSkillGroupListAdapter adp;
    private RecyclerView rv;
    private ProgressBar pb;
    protected SwipeRefreshLayout swr;
    public String quarterId;
    /**
     * Must be set before the view is created, since loadData reads QuarterId, SchoolYearId and
     * LessonNo from it on first display and on each refresh.
     */
    public QuarterData params_data;
    public String yearId;
    public int lessonNum;
    public EvaluationSkillsFragment() {
    }

    public static EvaluationSkillsFragment newInstance(String param1, String param2) {
        return new EvaluationSkillsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadData() {
        // With QuarterId 2, SchoolYearId 5 and LessonNo 3, the query is
        // StudentSkillEvaluations?quarter=2&years=5&LessonNo=3 under App.rootURL.
        String link = App.rootURL + "StudentSkillEvaluations?quarter="+params_data.QuarterId+"&years="+params_data.SchoolYearId+"&LessonNo=" + params_data.LessonNo;
        App.log(link);
        new ServiceAsyncTask(this, MainActivity.class, true).execute(link);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list2, container, false);
        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
        pb = v.findViewById(R.id.pb);

        swr = v.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);

        loadData();
        return v;
    }

    @Override
    public void onError(String error, String link) {
        App.log(link + "\n" + error);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject result, String link) {
        App.log(link + "\n" + result);
        try {

            swr.setRefreshing(false);
            try {
                JSONArray ar = result.getJSONArray("Data");
                Gson gson = new GsonBuilder().create();

                List<EvaluationSkillGroup> data = gson.fromJson(ar.toString(), new TypeToken<List<EvaluationSkillGroup>>() {
                }.getType());
                if (data.size() > 0) {

                    adp = new EvaluationSkillGroupListAdapter(data);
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
                onError(e.getMessage(), link);
            }

        } catch (Exception e) {
            App.log(e.getMessage());
            onError(e.getMessage(), link);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.evaluations);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public Fragment onParentCalled() {
        return new EvaluationsFragment();
    }
}
