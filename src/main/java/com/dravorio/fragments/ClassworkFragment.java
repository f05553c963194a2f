/*
 * Shows classwork as grouped lists by reusing WorkFragment. The constructor only sets the title
 * and the subject and data URLs, and onServiceCompleted adds the parsing of the classwork reply
 * into WorkGroup<Classwork> groups for a GroupListAdapter. The progress bar, error image and list
 * come from the superclass.
 */
package com.dravorio.fragments;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.GroupListAdapter;
import com.dravorio.classes.Classwork;
import com.dravorio.classes.WorkGroup;
import com.dravorio.dialogs.ErrorDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassworkFragment extends WorkFragment {

    public static ClassworkFragment newInstance() {
        ClassworkFragment fragment = new ClassworkFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * The URLs are fixed when the object is built, so they use App.rootURL as it is at that
     * moment.
     */
    public ClassworkFragment(){
        title = R.string.title_classwork;
        SubjectsURL = App.rootURL + "getSubjectForClasswork";
        DataURL = App.rootURL + "getClassworkJson?tack=500&skip=0";
    }


    @Override
    public void onServiceCompleted(JSONObject result, String link) {
        super.onServiceCompleted(result, link);
        if (link.contains("getClassworkJson")) {
            try {
                JSONArray ar = result.getJSONArray("Data");
                Gson gson = new GsonBuilder().create();

                List<WorkGroup<Classwork>> data = gson.fromJson(ar.toString(), new TypeToken<List<WorkGroup<Classwork>>>() {
                }.getType());
                if (data.size() > 0) {

                    adp = new GroupListAdapter(data);
                    rv.setAdapter(adp);
                    pb.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                } else {
                    new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                    pb.setVisibility(View.GONE);
                    img_error.setVisibility(View.VISIBLE);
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
