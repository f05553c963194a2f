/*
 * Homework screen built on WorkFragment: the constructor sets the inherited title and endpoint
 * fields, and loadData reads the inherited filter and asks DataFinder for homework. Every reply
 * first goes to the superclass handler; replies whose service type contains getHomeworkJson are
 * then parsed from the "Data" array into WorkGroup<Homework> groups and shown through
 * GroupListAdapter in the inherited adp. setData is a second path that takes an already parsed
 * list and shows it through HomeworkGroupListAdapter instead. Empty results show the error image
 * and a no-items dialog.
 */
package com.dravorio.fragments;

import android.view.View;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.GroupListAdapter;
import com.dravorio.adapters.HomeworkGroupListAdapter;
import com.dravorio.classes.Homework;
import com.dravorio.classes.WorkGroup;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.network.DataFinder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFragment extends WorkFragment {

    /**
     * Set only by setData; the JSON path in onServiceCompleted uses the inherited adp instead.
     */
    HomeworkGroupListAdapter homeworkAdapter;

    /**
     * Fills fields inherited from WorkFragment: the screen title, the subjects endpoint, and the
     * homework endpoint with its tack and skip query values.
     */
    public HomeworkFragment() {
        title = R.string.title_homework;

        SubjectsURL = App.rootURL + "getSubjectForHomework";
        DataURL = App.rootURL + "getHomeworkJson?tack=500&skip=0";
    }

    public static HomeworkFragment newInstance() {

        HomeworkFragment fragment = new HomeworkFragment();
        // Opts this fragment in to options-menu callbacks.
        fragment.setHasOptionsMenu(true);

        return fragment;
    }

    @Override
    public void onServiceCompleted(JSONObject response, String serviceType) {
        // The superclass sees every reply first; this override only adds handling for homework
        // data.
        super.onServiceCompleted(response, serviceType);

        // Matches by substring, so any service type that contains getHomeworkJson takes this
        // branch.
        if (serviceType.contains("getHomeworkJson")) {
            try {
                // Homework replies carry their array under "Data", not "d" as in the other list
                // screens.
                JSONArray arr = response.getJSONArray("Data");

                List<WorkGroup<Homework>> data = new GsonBuilder().create().fromJson(arr.toString(), new TypeToken<List<WorkGroup<Homework>>>() {
                }.getType());

                if (data.size() > 0) {
                    adp = new GroupListAdapter(data);
                    rv.setAdapter(adp);

                    pb.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    swr.setVisibility(View.VISIBLE);
                } else {
                    new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                    pb.setVisibility(View.GONE);
                    img_error.setVisibility(View.VISIBLE);
                    swr.setRefreshing(false);
                }

            } catch (JSONException e) {
                App.log(e.getMessage());

                img_error.setVisibility(View.VISIBLE);
                new ErrorDialog(getString(R.string.service_error), getActivity()).show();

                pb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void loadData() {
        if(img_error != null)
            img_error.setVisibility(View.GONE);

        // Each value stays null when there is no filter or the filter leaves it empty; a filter
        // with only a subject gives getHomework(this, null, null, subject), in from, to, subject
        // order.
        String sbj = null;
        String rangeFrom = null;
        String rangeTo = null;

        if (filter != null) {
            if (filter.getSubject() != null)
                sbj = filter.getSubject();

            if (filter.getDateFrom() != null)
                rangeFrom = filter.getDateFrom();

            if (filter.getDateTo() != null)
                rangeTo = filter.getDateTo();
        }

        DataFinder.getHomework(this, rangeFrom, rangeTo, sbj);
    }


    /**
     * Needs a non-null list and views created by the superclass; unlike the JSON path, there is no
     * try block, so an exception reaches the caller.
     */
    public void setData(List<WorkGroup<Homework>> data) {

        swr.setVisibility(View.VISIBLE);
        swr.setRefreshing(false);

        if (data.size() > 0) {
            homeworkAdapter = new HomeworkGroupListAdapter(data);
            rv.setAdapter(homeworkAdapter);

            pb.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            swr.setVisibility(View.VISIBLE);
        } else {
            new ErrorDialog(getString(R.string.no_items), getActivity()).show();
            pb.setVisibility(View.GONE);
            img_error.setVisibility(View.VISIBLE);
            swr.setRefreshing(false);
        }
    }

}
