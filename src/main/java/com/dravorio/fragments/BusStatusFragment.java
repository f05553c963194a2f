/*
 * Shows one day's bus notifications for the current student. A calendar picks the day, loadData
 * requests that day's list, and onServiceCompleted or onError choose which of the progress bar,
 * list, error image and "none" text is visible. onCreateView finds the views, builds the calendar
 * in updateData and then calls loadData, which reads the calendar field, so updateData must run
 * first. The first tab hides the calendar and reloads today; the other tab shows the calendar,
 * where a day click reloads for that day. Calendar change subscriptions sit in one
 * CompositeDisposable that onDestroyView disposes.
 */
package com.dravorio.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.molo17.customizablecalendar.library.components.CustomizableCalendar;
import com.molo17.customizablecalendar.library.interactors.AUCalendar;
import com.molo17.customizablecalendar.library.model.Calendar;
import com.molo17.customizablecalendar.library.view.SubView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.BusStatusListAdapter;
import com.dravorio.classes.BusStatus;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.CalendarViewInteractor;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnCalendarListener;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStatusFragment extends Fragment implements OnServiceListener, OnCalendarListener {
    public DateTime selectedDate;
    private ProgressBar pb;
    RecyclerView rv;
    private OnFragmentInteractionListener mListener;

    public BusStatusFragment() {
        setHasOptionsMenu(true);
    }
    private View txtNone;
    ImageView img_error;
    CustomizableCalendar cal;
    TabLayout tabs;
    TabItem tbStatus,tbHistory;
    public static BusStatusFragment newInstance(String param1, String param2) {
        BusStatusFragment fragment = new BusStatusFragment();
        Bundle args = new Bundle();
        fragment.setHasOptionsMenu(true);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    List<BusStatus> data;
    BusStatusListAdapter adp;
    /**
     * Hides everything but the progress bar, then builds the Date query as day/month/year from the
     * calendar's selected day, without zero padding, so 5 March 2024 gives Date=5/3/2024. The
     * views are null-checked but calendar is not, so updateData must already have set it.
     */
    private void loadData()
    {
        if (pb!=null)
            pb.setVisibility(View.VISIBLE);
        if (rv!=null)
           rv.setVisibility(View.GONE);
        if (img_error!=null)
        img_error.setVisibility(View.GONE);
        if (txtNone!=null)
        txtNone.setVisibility(View.GONE);
        String URL= App.rootURL+"BusNotificationByStudent?Date="+calendar.getCurrentSelectedDay().dayOfMonth().getAsString()+"/"+calendar.getCurrentSelectedDay().monthOfYear().getAsString()+"/"+calendar.getCurrentSelectedDay().year().getAsString();
        App.log(URL);
        // This fragment is passed as the OnServiceListener, so the answer arrives in
        // onServiceCompleted or onError below.
        new ServiceAsyncTask(this, MainActivity.class, true).execute(URL);
    }
    Calendar calendar;
    int todayPosition;
    /**
     * Builds a calendar from the first of the month after the year start, one year back, to the
     * first of the month before it, one year on. For example, getYear 2024 and getMonth 8 give
     * 2023-09-01 to 2025-07-01. It then scrolls to today's month and connects the calendar to its
     * view.
     */
    private void updateData() {
        DateTime startDate = new DateTime().withDate(App.data.yearStartDate.getYear()-1, App.data.yearStartDate.getMonth()+1, 1);
        DateTime endDate = new DateTime().withDate(App.data.yearStartDate.getYear()+1, App.data.yearStartDate.getMonth()-1, 1);
        DateTime selected = new DateTime().withDate(App.data.today.getYear(), App.data.today.getMonth()+1,App.data.today.getDate());
        this.calendar = new Calendar(startDate, endDate);
        calendar.setFirstDayOfWeek(DateTimeConstants.MONDAY);
        calendar.setMultipleSelection(true);
        // The selected day is the current clock date; selected is only used to find which month to
        // show.
        calendar.setCurrentSelectedDay(new DateTime());
        calendar.setEvents(new ArrayList<>());
        // Find today's month in the calendar and scroll to it
        for (int i=0;i<calendar.getMonths().size();i++) {
            DateTime date=calendar.getMonths().get(i);
            App.log(date.getMonthOfYear()+" - "+selected.getMonthOfYear());
            App.log(date.getYear()+" - "+selected.getYear());

                        // Matches on month and year only. If no month matches, todayPosition keeps
                        // its old value, which is 0 at first, and the first tab later scrolls back
                        // to that index.
                        if (date.getMonthOfYear() == selected.getMonthOfYear() &&  date.getYear()==selected.getYear()) {
                App.log(String.valueOf(i));
                calendar.setCurrentMonth(date);
                todayPosition=i;

                ((RecyclerView) cal.findViewById(android.R.id.content)).scrollToPosition(i);
break;
            }
        }




        // Setting this fragment as calendarListener routes day clicks, navigation and scrolling to
        // the OnCalendarListener methods below.
        CalendarViewInteractor viewInteractor = new CalendarViewInteractor(getContext());
        viewInteractor.calendarListener = this;
        AUCalendar interactor = AUCalendar.getInstance(calendar);
        viewInteractor.updateCalendar(calendar);

        // Every change AUCalendar reports redraws the view from the same calendar object. This
        // needs subscriptions, which onCreateView creates before calling updateData.
        subscriptions.add(interactor.observeChangesOnCalendar().subscribe(x -> viewInteractor.updateCalendar(calendar)));

        cal.injectViewInteractor(viewInteractor);
    }
    private CompositeDisposable subscriptions;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_bus_status, container, false);
        pb=v.findViewById(R.id.pb);
        txtNone=v.findViewById(R.id.txt_none);
        img_error=v.findViewById(R.id.img_error);
        cal =  v.findViewById(R.id.cal);
        rv= v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ButterKnife.bind(getActivity());
        // A new CompositeDisposable is made for each view, because onDestroyView disposes the old
        // one and a disposed composite disposes anything added to it at once.
        subscriptions = new CompositeDisposable();
        tabs= v.findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first tab returns to today. It hides the calendar, resets the selected day
                // and month to the ones found in updateData, scrolls and redraws the month list,
                // then reloads.
                if (tab.getPosition()==0)
                {
                    cal.setVisibility(View.GONE);
                    calendar.setCurrentSelectedDay(new DateTime());
                    calendar.setCurrentMonth(calendar.getMonths().get(todayPosition));
              ((RecyclerView) cal.findViewById(android.R.id.content)).scrollToPosition(todayPosition);
                   ((SubView) cal.findViewById(android.R.id.text2)).onMonthChanged("");
                    ((RecyclerView) cal.findViewById(android.R.id.content)).getAdapter().notifyDataSetChanged();
                    loadData();
                }
                else {
                    cal.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This order matters: loadData reads the selected day from the calendar that updateData
        // builds.
        updateData();
        loadData();

return v;
    }
    @Override
    public void onError(String error, String URL) {
        // Leaves only the error image visible and also shows a dialog. It is called for network
        // failures and, from onServiceCompleted, for unexpected parse failures.
        App.log(URL+"\n"+error);
        pb.setVisibility(View.GONE);
        img_error.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
        txtNone.setVisibility(View.GONE);
        new ErrorDialog(getString(R.string.service_error),getActivity()).show();
    }

    /**
     * Forwards to the host only if onAttach found that the host implements the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host is not a listener, and onButtonPressed then does
        // nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view subscribes again in updateData.
        subscriptions.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Expects the list under key "d". An empty list shows both the error image and the "none"
     * text. A JSONException also shows a dialog, and any other exception is shown as onError does.
     */
    @Override
    public void onServiceCompleted(JSONObject response, String URL) {
        App.log(URL+"\n"+response);
        try {
            try {
                JSONArray JAR=response.getJSONArray("d");
                Gson gs=new GsonBuilder().create();
                // Gson turns each element of the "d" array into a BusStatus.
                data=gs.fromJson(JAR.toString(), new TypeToken<List<BusStatus>>(){}.getType());
                if (data.size()>0)
                {
                    pb.setVisibility(View.GONE);
                    // Each load sets a new adapter, which replaces the previous day's list.
                    adp=new BusStatusListAdapter(data);
                    rv.setAdapter(adp);
                    rv.setVisibility(View.VISIBLE);
                }
                else
                {
                    img_error.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    txtNone.setVisibility(View.VISIBLE);
                }
            }catch (JSONException ex)
            {
                App.log(ex.getMessage());
                img_error.setVisibility(View.VISIBLE);
                new ErrorDialog(getString(R.string.service_error),getActivity()).show();
                pb.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            // Lands here for anything other than a missing "d" array, such as a Gson parse error,
            // and hands it to onError.
            App.log(e.toString());
            onError(e.toString(), URL);
        }
    }

    /**
     * Redraws the month list first so the new selection is shown, then loadData queries the newly
     * selected day.
     */
    @Override
    public void onCalendarDayClicked(Object day) {
        ((RecyclerView) cal.findViewById(android.R.id.content)).getAdapter().notifyDataSetChanged();
        App.log(calendar.getCurrentSelectedDay().dayOfMonth().getAsString());
        loadData();
    }

    /**
     * Scrolls the calendar's month list to the month index given by the view interactor.
     */
    @Override
    public void onNavigationClicked(int position) {
        App.log("onNavigationClicked");
          ((RecyclerView)cal.findViewById(android.R.id.content)).smoothScrollToPosition(position);

    }

    /**
     * Hides the list and the "none" text while the calendar moves, but leaves the progress bar and
     * error image as they are.
     */
    @Override
    public void onCalendarScrolled() {
        App.log("onCalendarScrolled");
        rv.setVisibility(View.GONE);
        txtNone.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.bus_status);
    }

    /**
     * Lets the host activity receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
