/*
 * Shows a filterable list screen. It makes two kinds of ServiceAsyncTask request, both reporting
 * back here as OnServiceListener: onCreate and onRefresh fetch subjects from SubjectsURL, and
 * loadData fetches DataURL with the FilterDialog's choices appended. onCreateView builds the views
 * and a fresh dialog, then starts loadData. Subjects are kept in sbj and handed to whichever
 * dialog exists. The date range is held in six int fields so that it carries over when the dialog
 * is rebuilt.
 */
package com.dravorio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.GroupListAdapter;
import com.dravorio.classes.Subject;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.FilterDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.helpers.SubFragment;
import com.dravorio.listeners.OnFilterListener;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.MasterPage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataURL, SubjectsURL and title are read here but never assigned in this class, so they need
 * values before onCreate and onResume run.
 */
public class WorkFragment extends Fragment implements OnServiceListener,OnFilterListener, SwipeRefreshLayout.OnRefreshListener, SubFragment {

    protected RecyclerView rv;
    protected String DataURL;
    protected ProgressBar pb;
    protected SwipeRefreshLayout swr;
    protected ImageView img_error;
    protected GroupListAdapter adp;
    protected String SubjectsURL;
    /**
     * Stays null until onCreateView or the filter menu item builds it. Every method here that
     * reads it checks for null first.
     */
    public FilterDialog filter;
    protected int title;
    public boolean fromToday;

    /**
     * Holds the subjects parsed from the SubjectsURL reply. It is null until that reply arrives
     * and is replaced by each later one.
     */
    List<Subject> sbj;

    /**
     * The filter range as year, month and day parts. It starts at DataManager.yearStartDate and
     * ends at DataManager.today, and each new FilterDialog is seeded from it.
     */
    int
            from_y = DataManager.yearStartDate.getYear(),
            from_m = DataManager.yearStartDate.getMonth(),
            from_d = DataManager.yearStartDate.getDate(),
            to_y = DataManager.today.getYear(),
            to_m = DataManager.today.getMonth(),
            to_d = DataManager.today.getDate();

    public WorkFragment() {
        setHasOptionsMenu(true);
    }


    public static WorkFragment newInstance(){
        WorkFragment fragment = new WorkFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subjects are requested before any view exists. The reply reaches a dialog only if one
        // has been built by then; otherwise it waits in sbj.
        new ServiceAsyncTask(this,MainActivity.class,true).execute(SubjectsURL);
    }



    /**
     * Appends each non-null filter value with a leading ampersand, so DataURL already needs a
     * query string. For example, "list?Type=1" with subject 5 and only a start date becomes
     * "list?Type=1&SubjectId=5&DateFrom=" plus that date. With no dialog, the plain DataURL is
     * sent.
     */
    protected void loadData(){
        if(img_error != null)
            img_error.setVisibility(View.GONE);

        String subUrl = DataURL;
        if(filter != null){
            if( filter.getSubject() != null)
                subUrl+= "&SubjectId=" + filter.getSubject();

            if( filter.getDateFrom() != null)
                subUrl+= "&DateFrom=" + filter.getDateFrom();

            if( filter.getDateTo() != null)
                subUrl+= "&DateTo=" + filter.getDateTo();

        }

        new ServiceAsyncTask(this,MainActivity.class,true).execute(subUrl);
    }

    /**
     * Assumes the host is a MasterPage and hides its notifications button, which onDetach
     * restores. It wires pull-to-refresh to onRefresh and reloads the list every time the view is
     * recreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MasterPage)getActivity()).setNotificationsButtonVisibility(false);
        View view = inflater.inflate(R.layout.fragment_list,container,false);

        rv = view.findViewById( R.id.rv );
        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = view.findViewById(R.id.pb);
        swr = view.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);

        img_error = view.findViewById(R.id.img_error);

        // A new dialog is built on every view creation. It takes the dates from the fields, so
        // values given to setFilterDates earlier still apply, and the subjects already loaded.
        filter = new FilterDialog(getActivity(),this);
        filter.setFilterDates(from_y,from_m,from_d,to_y,to_m,to_d);
        if(sbj != null)
            filter.setSpinerData(sbj);
        loadData();

        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_menu_2,menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before onCreateView has run, the dialog is built here from the stored dates. If no
        // subjects are loaded yet, they are requested again and reach the spinner later through
        // onServiceCompleted.
        if(item.getItemId() == R.id.filter){
            if(filter==null){
                filter = new FilterDialog(getActivity(),this);
                filter.setFilterDates(from_y,from_m,from_d,to_y,to_m,to_d);
                if(sbj != null)
                    filter.setSpinerData(sbj);
                else{
                    new ServiceAsyncTask(this,MainActivity.class,true).execute(SubjectsURL);
                }
            }
            filter.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses pb, swr and img_error, which onCreateView assigns, so it relies on the view existing.
     * It stops both progress indicators, shows the error image and opens an ErrorDialog.
     */
    @Override
    public void onError(String strErrorMsg, final String Tag) {
        App.log(Tag + "\n" + strErrorMsg);
        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);
        img_error.setVisibility(View.VISIBLE);
        swr.setVisibility(View.VISIBLE);
        new ErrorDialog(getString(R.string.service_error),getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject jsonObject, String Tag) {
        App.log(Tag + "\n" + jsonObject);
        // The tag tells the replies apart: a match with SubjectsURL means the subject list. Any
        // other reply only shows the container and stops its refresh spinner.
        if (Tag.equals(SubjectsURL)) {
            Gson gson = new GsonBuilder().create();
            try {
                // Gson maps the Data array into Subject objects. A JSONException leaves sbj and
                // the dialog unchanged.
                JSONArray Array = jsonObject.getJSONArray("Data");
                sbj = gson.fromJson(Array.toString(), new TypeToken<List<Subject>>() {}.getType());
                if(filter != null){
                    filter.setSpinerData(sbj);
                }
            } catch (JSONException e) {}
        }else{
            swr.setVisibility(View.VISIBLE);
            swr.setRefreshing(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // setTitle with an int takes a string resource id, so title must hold one.
        getActivity().setTitle(title);
        ((MasterPage)getActivity()).setNotificationsButtonVisibility(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MasterPage)getActivity()).setNotificationsButtonVisibility(true);

    }


    @Override
    public void onFilterApplied() {
        loadData();
    }

    /**
     * Stores the range so that dialogs built later start with it, and pushes it into the current
     * dialog too.
     */
    public void setFilterDates(int from_y,int from_m, int from_d, int to_y, int to_m, int to_d){
        this.from_y = from_y;
        this.from_m = from_m;
        this.from_d = from_d;
        this.to_y   = to_y;
        this.to_m   = to_m;
        this.to_d   = to_d;
        if(filter != null){
            filter.setFilterDates(from_y,from_m,from_d,to_y,to_m,to_d);
        }
    }


    @Override
    public void onRefresh() {
        new ServiceAsyncTask(this,MainActivity.class,true).execute(SubjectsURL);
        loadData();

    }

    @Override
    public Fragment onParentCalled() {
        if(fromToday){
            return new TodayFragment();
        }
        return null;
    }
}
