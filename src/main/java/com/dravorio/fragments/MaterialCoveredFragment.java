/*
 * Weekly-plan screen built on WorkFragment. The constructor only supplies the title and the two
 * endpoint URLs that the base class reads. onServiceCompleted lets the base class handle every
 * response first. It then acts only when the method name contains "getWeeklyPlanJson", turning the
 * "Data" array into WorkGroup<WeeklyPlan> groups for a GroupListAdapter.
 */
package com.dravorio.fragments;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.GroupListAdapter;
import com.dravorio.classes.WeeklyPlan;
import com.dravorio.classes.WorkGroup;
import com.dravorio.dialogs.ErrorDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialCoveredFragment extends WorkFragment {



    public MaterialCoveredFragment() {
        title = R.string.more_menu_material_covered;
        SubjectsURL = App.rootURL + "MobileGetSubjectsForWeeklyPlan";
        // Both URLs are appended to App.rootURL; the query string is sent exactly as written.
        DataURL = App.rootURL + "getWeeklyPlanJson?tack=500&skip=0";

    }


    public static MaterialCoveredFragment newInstance() {
        MaterialCoveredFragment fragment = new MaterialCoveredFragment();
        // Done here rather than in the constructor, so only a fragment made through newInstance is
        // marked as adding options-menu items.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onServiceCompleted(JSONObject jObject, String MethodName) {
        super.onServiceCompleted(jObject, MethodName);
        // A substring test: any method name with this text anywhere in it matches, and every other
        // reply is left to the superclass call above.
        if (MethodName.contains("getWeeklyPlanJson")) {
            JSONArray jArray = null;
            try {
                jArray = jObject.getJSONArray("Data");
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<List<WorkGroup<WeeklyPlan>>>() {
                }.getType();
                // The TypeToken keeps the nested generic type, so each element becomes a WorkGroup
                // holding WeeklyPlan items.
                List<WorkGroup<WeeklyPlan>> itemsData = gson.fromJson(jArray.toString(), type);
                if (itemsData.size() > 0) {
                    adp = new GroupListAdapter(itemsData);
                    rv.setAdapter(adp);
                    pb.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                } else {
                    new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                    pb.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                App.log(e.getMessage());
            }
        }
    }
}
