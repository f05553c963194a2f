/*
 * Revision-sheet list built on WorkFragment. The constructor provides the title and two endpoint
 * URLs for the base class. onServiceCompleted runs the base handling, then parses replies whose
 * method name contains "getRevisionSheetJson" into WorkGroup<RevisionSheet> groups for a
 * GroupListAdapter. An empty list shows only the no-items dialog. A malformed reply also reveals
 * the base class's img_error view, alongside the service-error dialog.
 */
package com.dravorio.fragments;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.GroupListAdapter;
import com.dravorio.classes.RevisionSheet;
import com.dravorio.classes.WorkGroup;
import com.dravorio.dialogs.ErrorDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevisionSheetsFragment extends WorkFragment {


    public RevisionSheetsFragment() {
        title = R.string.more_menu_revision_sheets;
        SubjectsURL = App.rootURL + "getSubjectForRevisionSheet";
        // Appended to App.rootURL; the query string is sent exactly as written.
        DataURL =  App.rootURL + "getRevisionSheetJson?tack=500&skip=0";
    }

    public static RevisionSheetsFragment newInstance() {
        RevisionSheetsFragment fragment = new RevisionSheetsFragment();
        // Options-menu participation is set only through this factory, not by the constructor.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onServiceCompleted(JSONObject jObject, String MethodName) {
        super.onServiceCompleted(jObject, MethodName);
        // A substring match; any other reply is handled only by the superclass call above.
        if (MethodName.contains("getRevisionSheetJson")) {
            JSONArray jArray = null;
            try {
                jArray = jObject.getJSONArray("Data");
                Gson gson = new GsonBuilder().create();
                // The TypeToken keeps the nested generic type, so elements become WorkGroup
                // objects of RevisionSheet items.
                Type type = new TypeToken<List<WorkGroup<RevisionSheet>>>() {
                }.getType();
                List<WorkGroup<RevisionSheet>> itemsData = gson.fromJson(jArray.toString(), type);
                if (itemsData.size() > 0) {
                    adp = new GroupListAdapter(itemsData);
                    rv.setAdapter(adp);
                    pb.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    swr.setVisibility(View.VISIBLE);
                } else {
                    // Example: "Data": [] shows the no-items dialog and hides the progress bar,
                    // but leaves img_error as it was.
                    new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                    pb.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                App.log(e.getMessage());
                // A missing or non-array "Data" reveals img_error, shows the service-error dialog
                // and hides the progress bar.
                img_error.setVisibility(View.VISIBLE);
                new ErrorDialog(getString(R.string.service_error), getActivity()).show();
                pb.setVisibility(View.GONE);
            }
        }
    }
}
