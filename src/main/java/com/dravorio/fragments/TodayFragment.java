/*
 * Shows today's counts for homework, classwork, projects, material covered and revision sheets,
 * each as a tile that opens the matching list filtered to today. onCreate sends the GetHomeStats
 * request before any view exists. onServiceCompleted therefore stores each count in a string field
 * and writes it to its TextView only once that view is bound. onCreateView builds the five tiles,
 * copies any counts already received into them, and attaches click listeners that createListeners
 * builds once. Each listener makes a new list fragment, marks it as opened from today, sets its
 * start and end dates to DataManager.today, and asks MainActivity to show it.
 */
package com.dravorio.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends Fragment implements OnServiceListener {

    private OnFragmentInteractionListener mListener;
    /**
     * Tile value views. They are null until onCreateView binds them.
     */
    TextView hw, cw, pr, mc, rs;
    /**
     * Latest counts from the service, kept so that a view created after the response still shows
     * them. Their order matches indices 0 to 4 of the Data array.
     */
    String hw_v, cw_v, pr_v, mc_v, rs_v;

    /**
     * Built once and then reused each time the view is recreated.
     */
    View.OnClickListener homeworkListener, classWorkListener, projectsListener, materialListener, sheetsListener;


    public static TodayFragment newInstance(String param1, String param2) {
        App.log("newInstance");
        TodayFragment fragment = new TodayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wraps the whole setup, including building the URL, so any exception is logged and
        // swallowed instead of failing fragment creation.
        try {
            super.onCreate(savedInstanceState);

            // Replaces every "mobile2" in the root URL with "api"; a root without that text is
            // left unchanged.
            String Url = App.rootURL.replace("mobile2","api");
            // Formats the date as year/month/day and adds one to the month, e.g. getMonth() of 0
            // becomes "1". getYear() and getDate() are used unchanged.
            Url += "GetHomeStats?Date=" + DataManager.today.getYear() + "/" + (DataManager.today.getMonth() + 1) + "/" + DataManager.today.getDate();
            App.log(Url);

            // The request starts before the view exists, which is why the counts are cached in
            // fields.
            new ServiceAsyncTask(this, MainActivity.class, true).execute(Url);

        } catch (Exception error) {
            App.log(error.getMessage());
        }

    }

    void createListeners() {

        // The listeners capture this activity when they are first built. Because of the null
        // checks below they are never rebuilt, so later views reuse the same reference. The cast
        // throws ClassCastException under any host that is not MainActivity.
        final MainActivity activity = (MainActivity) getActivity();

        if (homeworkListener == null)
            homeworkListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeworkFragment f = new HomeworkFragment();
                    f.fromToday = true;
                    // Start and end are both today. setFilterDates receives getMonth() unchanged;
                    // only the stats URL adds one to it.
                    f.setFilterDates(DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate(), DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate());
                    activity.loadFragment(f);
                }
            };

        if (classWorkListener == null)
            classWorkListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassworkFragment f = new ClassworkFragment();
                    f.fromToday = true;
                    f.setFilterDates(DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate(), DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate());
                    activity.loadFragment(f);
                }
            };

        if (projectsListener == null)
            projectsListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectsFragment f = new ProjectsFragment();
                    f.fromToday = true;
                    f.setFilterDates(DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate(), DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate());
                    activity.loadFragment(f);
                }
            };

        if (materialListener == null)
            materialListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The material-covered tile opens WeeklyPlanFragment, whose title is the
                    // material-covered string.
                    WeeklyPlanFragment f = new WeeklyPlanFragment();
                    f.fromToday = true;
                    f.setFilterDates(DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate(), DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate());
                    activity.loadFragment(f);
                }
            };

        if (sheetsListener == null)
            sheetsListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RevisionSheetsFragment f = new RevisionSheetsFragment();
                    f.fromToday = true;
                    f.setFilterDates(DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate(), DataManager.today.getYear(), DataManager.today.getMonth(), DataManager.today.getDate());
                    activity.loadFragment(f);
                }
            };


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        App.log("onCreateView");
        // The listeners must exist before the tiles are wired; otherwise the setOnClickListener
        // calls below would attach null.
        createListeners();

        View v = inflater.inflate(R.layout.fragment_today, container, false);

        // Each holder is a tile with txt, img, txt_val and item_content children. Looking the ids
        // up inside each holder keeps the five tiles apart.
        View homeworkHolder = v.findViewById(R.id.homework_holder);
        ((TextView) homeworkHolder.findViewById(R.id.txt)).setText(R.string.more_menu_homework);
        ((ImageView) homeworkHolder.findViewById(R.id.img)).setImageResource(R.drawable.icn_homework);
        hw = homeworkHolder.findViewById(R.id.txt_val);
        // The cached value is null if the response has not arrived yet. The tile then stays empty
        // until onServiceCompleted fills it.
        hw.setText(hw_v);
        homeworkHolder.findViewById(R.id.item_content).setOnClickListener(homeworkListener);

        View classworkHolder = v.findViewById(R.id.classwork_holder);
        ((TextView) classworkHolder.findViewById(R.id.txt)).setText(R.string.more_menu_classwork);
        ((ImageView) classworkHolder.findViewById(R.id.img)).setImageResource(R.drawable.icn_classwork);
        cw = classworkHolder.findViewById(R.id.txt_val);
        cw.setText(cw_v);
        classworkHolder.findViewById(R.id.item_content).setOnClickListener(classWorkListener);

        View projectsHolder = v.findViewById(R.id.projects_holder);
        ((TextView) projectsHolder.findViewById(R.id.txt)).setText(R.string.more_menu_project);
        ((ImageView) projectsHolder.findViewById(R.id.img)).setImageResource(R.drawable.icn_projects);
        pr = projectsHolder.findViewById(R.id.txt_val);
        pr.setText(pr_v);
        projectsHolder.findViewById(R.id.item_content).setOnClickListener(projectsListener);

        View materialCoveredHolder = v.findViewById(R.id.material_covered_holder);
        ((TextView) materialCoveredHolder.findViewById(R.id.txt)).setText(R.string.more_menu_material_covered);
        ((ImageView) materialCoveredHolder.findViewById(R.id.img)).setImageResource(R.drawable.icn_sheet);
        mc = materialCoveredHolder.findViewById(R.id.txt_val);
        mc.setText(mc_v);
        materialCoveredHolder.findViewById(R.id.item_content).setOnClickListener(materialListener);

        View sheetsHolder = v.findViewById(R.id.sheets_holder);
        ((TextView) sheetsHolder.findViewById(R.id.txt)).setText(R.string.more_menu_revision_sheets);
        ((ImageView) sheetsHolder.findViewById(R.id.img)).setImageResource(R.drawable.icn_sheets);
        rs = sheetsHolder.findViewById(R.id.txt_val);
        rs.setText(rs_v);
        sheetsHolder.findViewById(R.id.item_content).setOnClickListener(sheetsListener);

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Optionally implemented by the host activity to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onError(String error, String url) {
        // Errors are only logged; the tiles keep their current values.
        App.log(url + "\n" + error);
    }

    @Override
    public void onServiceCompleted(JSONObject Response, String url) {
        App.log(url + "\n" + Response);

        try {
            // Counts are read by position, in the order homework, classwork, projects, material
            // covered, revision sheets. getString also accepts a numeric Count and returns its
            // text.
            JSONArray value_array = Response.getJSONArray("Data");
            // If "Data", one of its five objects or a "Count" key is missing, JSONException stops
            // the assignments here.
            // Earlier counts keep their new values, and none of the views below are updated.
            hw_v = value_array.getJSONObject(0).getString("Count");
            cw_v = value_array.getJSONObject(1).getString("Count");
            pr_v = value_array.getJSONObject(2).getString("Count");
            mc_v = value_array.getJSONObject(3).getString("Count");
            rs_v = value_array.getJSONObject(4).getString("Count");

            // A view is null when the response arrives before onCreateView. The cached value is
            // then applied there instead.
            if (hw != null)
                hw.setText(hw_v);

            if (cw != null)
                cw.setText(cw_v);

            if (pr != null)
                pr.setText(pr_v);

            if (mc != null)
                mc.setText(mc_v);

            if (rs != null)
                rs.setText(rs_v);

        } catch (JSONException e) {
            App.log(e.getMessage());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title comes back after returning from a list opened by a
        // tile.
        getActivity().setTitle(R.string.title_today);
    }

}
