/*
 * Lists weekly plans under the material-covered title by building on WorkFragment. The constructor
 * configures the base class with a title, a subjects URL and a data URL. Each response goes first
 * to WorkFragment's own handler. This class then acts only on responses from the weekly plan URL:
 * it parses their "Data" array with Gson and shows it through WeeklyPlanListAdapter in the
 * inherited views.
 */
package com.dravorio.fragments;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.WeeklyPlanListAdapter;
import com.dravorio.classes.WeeklyPlan;
import com.dravorio.dialogs.ErrorDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyPlanFragment extends WorkFragment {


    /**
     * The fields are set in the constructor, so they are in place before any lifecycle method of
     * the base class runs.
     */
    public WeeklyPlanFragment() {
        title = R.string.more_menu_material_covered;
        SubjectsURL = App.rootURL + "getSubjectForWeeklyPlan";
        DataURL = App.rootURL + "getWeeklyPlanJson?tack=500&skip=0";
    }

    public static WeeklyPlanFragment newInstance() {
        WeeklyPlanFragment f = new WeeklyPlanFragment();
        // Only instances made here report an options menu. TodayFragment constructs this class
        // directly and so skips this call.
        f.setHasOptionsMenu(true);
        return f;
    }

    @Override
    public void onServiceCompleted(JSONObject Response, String url) {
        // The base handling runs first for every response, including the subjects request.
        super.onServiceCompleted(Response, url);

        // Matches on a substring of the request URL, so only the DataURL response reaches the
        // parsing below.
        if (url.contains("getWeeklyPlanJson")) {

            try {

                JSONArray jsonArray = Response.getJSONArray("Data");
                Gson gson = new GsonBuilder().create();
                List<WeeklyPlan> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<WeeklyPlan>>() {
                }.getType());

                // An empty array leaves the list unchanged and shows the error image with a
                // no-items dialog.
                if (data.size() > 0) {

                    rv.setAdapter(new WeeklyPlanListAdapter(data));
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
    }
}
