/*
 * Shows the school-year calendar. loadData asks DataFinder for the calendar entries.
 * onServiceCompleted (or setData) turns the returned CalendarItem list into a parallel list of
 * CalendarEvent ranges, and updateData builds a twelve-month Calendar from them, wires it into the
 * CustomizableCalendar view and scrolls to the current month. Day clicks, navigation and scrolling
 * come back through the OnCalendarListener methods, which look up the entry by its position in
 * data and show it in the event panel through showEvent. The views are bound in onCreateView, so
 * the service callbacks and setData need the view to exist.
 */
package com.dravorio.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.molo17.customizablecalendar.library.components.CustomizableCalendar;
import com.molo17.customizablecalendar.library.interactors.AUCalendar;
import com.molo17.customizablecalendar.library.model.Calendar;
import com.molo17.customizablecalendar.library.model.CalendarEvent;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.CalendarItem;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.helpers.CalendarViewInteractor;
import com.dravorio.listeners.OnCalendarListener;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;
import com.dravorio.pages.MasterPage;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends Fragment implements OnServiceListener, OnCalendarListener {
    private OnFragmentInteractionListener mListener;
    private ProgressBar pb;
    private CompositeDisposable subscriptions;
    /**
     * Built in the same order as data, so the event at index i describes data.get(i);
     * onCalendarDayClicked and the check for today in updateData rely on that pairing.
     */
    List<CalendarEvent> events;
    List<CalendarItem> data;
    private View eventData;
    CustomizableCalendar cal;
    /**
     * Null until a non-empty list has been loaded; the download menu item does nothing while it is
     * null.
     */
    Calendar calendar;
    ImageView img_error;
    private View txtNone;
    /**
     * Turns the options menu on so onCreateOptionsMenu can add the download action.
     */
    public CalendarFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Returns a fragment with an empty arguments bundle and the options menu on; param1 and param2
     * are not stored.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setHasOptionsMenu(true);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each view is null-checked so the method can run before onCreateView has bound them. The
     * request passes this fragment as the listener, so the reply can come back through
     * onServiceCompleted or onError.
     */
    private void loadData() {
        if (pb != null)
            pb.setVisibility(View.VISIBLE);
        if (cal != null)
            cal.setVisibility(View.GONE);
        if (img_error != null)
            img_error.setVisibility(View.GONE);

        DataFinder.getCalendar(this);
    }


    /**
     * Needs events, data, cal and subscriptions to be set, so it is called only after a non-empty
     * list has filled events.
     */
    private void updateData() {
        DateTime startDate = new DateTime();
        // The range starts on day 1 of the month in App.data.yearStartDate; one is added to
        // getMonth() before it is used as a Joda month (1 to 12), so a stored 8 becomes month 9.
        startDate = startDate.withDate(App.data.yearStartDate.getYear(), App.data.yearStartDate.getMonth() + 1, 1);
        // The range ends with the twelfth month of the school year, the one before its start month.
        DateTime endDate = startDate.plusMonths(11);

        // Today comes from App.data.today rather than the device clock, while
        // setCurrentSelectedDay below uses the device clock.
        DateTime today = new DateTime();
        today = today.withDate(App.data.today.getYear(), App.data.today.getMonth() + 1, App.data.today.getDate());

        calendar = new Calendar(startDate, endDate);
        calendar.setFirstDayOfWeek(DateTimeConstants.MONDAY);
        calendar.setMultipleSelection(true);
        calendar.setCurrentSelectedDay(new DateTime());
        calendar.setEvents(events);
        // Jump to the month that contains today
        for (int i = 0; i < calendar.getMonths().size(); i++) {
            DateTime dt = calendar.getMonths().get(i);
            App.log(dt.getMonthOfYear() + " - " + today.getMonthOfYear());
            App.log(dt.getYear() + " - " + today.getYear());
            // The match needs both month and year, because the range spans two calendar years; if
            // today lies outside the range, no month is set and no scroll is made.
            if (dt.getMonthOfYear() == today.getMonthOfYear()
                    && dt.getYear() == today.getYear()) {
                App.log(String.valueOf(i));
                calendar.setCurrentMonth(dt);
                ((RecyclerView) cal.findViewById(android.R.id.content)).scrollToPosition(i);
                break;
            }
        }

        // The listener lets the interactor report day clicks, navigation and scrolling back to the
        // OnCalendarListener methods of this fragment.
        CalendarViewInteractor cvi = new CalendarViewInteractor(getContext());
        cvi.calendarListener = this;
        AUCalendar augCal = AUCalendar.getInstance(calendar);

        cvi.updateCalendar(calendar);
        // Every change reported by AUCalendar redraws through the interactor. The subscription is
        // held in `subscriptions`, which drops the one of an earlier load and is disposed with
        // the view.
        subscriptions.clear();
        subscriptions.add(
                augCal.observeChangesOnCalendar().subscribe(calendar1 -> {
                    cvi.updateCalendar(calendar);
                }));

        cal.injectViewInteractor(cvi);


        // An event covering today is opened straight away; if several do, each is shown in turn
        // and the last one stays on screen.
        for (CalendarEvent e : events) {
            if (e.contains(new com.molo17.customizablecalendar.library.model.CalendarItem(today))) {
                showEvent(data.get(events.indexOf(e)));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        pb = v.findViewById(R.id.pb);
        eventData = v.findViewById(R.id.event_data);
        txtNone = v.findViewById(R.id.txt_none);
        img_error = v.findViewById(R.id.img_error);
        cal = v.findViewById(R.id.cal);
        // Binding is done against the host activity, not against the view inflated here.
        ButterKnife.bind(getActivity());
        // A new container is made for each view, because onDestroyView disposes the previous one.
        subscriptions = new CompositeDisposable();
        // Tapping the event panel expands or collapses the details text and flips the chevron;
        // showEvent always starts it collapsed with the down chevron.
        eventData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txtDetails = view.findViewById(R.id.txt_details);
                ImageButton btn = view.findViewById(R.id.btn);

                App.log("clicked" + txtDetails.getVisibility() +"0");
                if(txtDetails.getVisibility() == View.VISIBLE){
                    txtDetails.setVisibility(View.GONE);
                    btn.setImageResource(R.drawable.icn_chevron_down);
                }else{
                    txtDetails.setVisibility(View.VISIBLE);
                    btn.setImageResource(R.drawable.icn_chevron_up);
                }
            }
        });
        loadData();
        return v;
    }

    @Override
    public void onError(String error, String url) {
        App.log(url + "\n" + error);
        pb.setVisibility(View.GONE);
        img_error.setVisibility(View.VISIBLE);
        cal.setVisibility(View.GONE);
        eventData.setVisibility(View.GONE);
        txtNone.setVisibility(View.GONE);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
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
    public void onServiceCompleted(JSONObject result, String link) {
        App.log(link + "\n" + result);
        try {
            JSONArray ar = result.getJSONArray("Data");
            Gson gson = new GsonBuilder().create();

            data = gson.fromJson(ar.toString(), new TypeToken<List<CalendarItem>>() {
            }.getType());
            if (data.size() > 0) {
                pb.setVisibility(View.GONE);
                cal.setVisibility(View.VISIBLE);
                events = new ArrayList<>();
                for (CalendarItem item : data) {
                    events.add(new CalendarEvent(item.getStartDateTime(), item.getEndDateTime()));
                }
                updateData();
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
    public void onCalendarDayClicked(Object index) {
        ((RecyclerView) cal.findViewById(android.R.id.content)).getAdapter().notifyDataSetChanged();
        if (index != null) {
            int i = (int) index;
            showEvent(data.get(i));
        } else {
            eventData.setVisibility(View.GONE);
            txtNone.setVisibility(View.VISIBLE);
        }

        App.log(String.valueOf(index));
    }

    @Override
    public void onNavigationClicked(int newFocusPosition) {
        App.log("onNavigationClicked");
        ((RecyclerView) cal.findViewById(android.R.id.content)).smoothScrollToPosition(newFocusPosition);
    }

    @Override
    public void onCalendarScrolled() {
        App.log("onCalendarScrolled");
        eventData.setVisibility(View.GONE);
        txtNone.setVisibility(View.GONE);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Follows the same path as a successful reply, but for a list already at hand. The view must
     * exist, because pb, cal and img_error are used without null checks; non-empty input replaces
     * data and events and rebuilds the calendar.
     */
    public void setData(List<CalendarItem> data) {
        this.data = data;
        if (data.size() > 0) {
            pb.setVisibility(View.GONE);
            cal.setVisibility(View.VISIBLE);
            events = new ArrayList<>();
            for (CalendarItem item : data) {
                events.add(new CalendarEvent(item.getStartDateTime(), item.getEndDateTime()));
            }
            updateData();
        } else {
            img_error.setVisibility(View.VISIBLE);
            new ErrorDialog(getString(R.string.no_items), getActivity()).show();
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MasterPage) getActivity()).setNotificationsButtonVisibility(false);
        getActivity().setTitle(R.string.title_calendar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MasterPage) getActivity()).setNotificationsButtonVisibility(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_menu_3, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.download){
            if(calendar != null){
                new LoaderDialog(getActivity().getString(R.string.wait_loading_file), App.currentActivity, LoaderDialog.OPEN_FILE, App.rootURL + "CalendarFile?month="+calendar.getCurrentMonth().monthOfYear().getAsString(), null).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the event panel from one entry and always collapses the details; a null item leaves
     * the panel as it was.
     */
    private void showEvent(CalendarItem item) {
        if (item != null) {
            eventData.setVisibility(View.VISIBLE);
            txtNone.setVisibility(View.GONE);
            View content_holder = eventData.findViewById(R.id.content_holder);
            View txts = eventData.findViewById(R.id.texts);
            TextView txtCalendar = eventData.findViewById(R.id.txt_title);
            TextView txtDetails = eventData.findViewById(R.id.txt_details);
            TextView txtMon1 = eventData.findViewById(R.id.txt_mon1);
            TextView txtMon2 = eventData.findViewById(R.id.txt_mon2);
            TextView txtDay1 = eventData.findViewById(R.id.txt_day1);
            TextView txtDay2 = eventData.findViewById(R.id.txt_day2);
            TextView txtLocation = eventData.findViewById(R.id.txt_location);
            TextView txtTime = eventData.findViewById(R.id.txt_time);
            TextView txtTo = eventData.findViewById(R.id.txt_to);
            ImageButton btn = eventData.findViewById(R.id.btn);
            btn.setImageResource(R.drawable.icn_chevron_down);
            txtDetails.setVisibility(View.GONE);
            txtCalendar.setText(item.Calender);
            txtDetails.setText(item.Details);
            txtLocation.setText(item.Location);
            txtTime.setText(item.StartTime+ " - "+item.EndTime);
            txtMon1.setText(item.getStartMonth());
            txtDay1.setText(item.getStartDay());
            // When the post date differs from the end date, the entry spans days. The end month
            // and day and the "to" label are then shown, and the panel gets a minimum height of
            // 300 pixels instead of 100.
            if (!item.PostDate.equals(item.CalendarEndDate)) {
                txtMon2.setVisibility(View.VISIBLE);
                txtDay2.setVisibility(View.VISIBLE);
                txtTo.setVisibility(View.VISIBLE);
                txtMon2.setText(item.getEndMonth());
                txtDay2.setText(item.getEndDay());
                content_holder.setMinimumHeight(300);
            } else {
                txtMon2.setVisibility(View.GONE);
                txtDay2.setVisibility(View.GONE);
                txtTo.setVisibility(View.GONE);
                content_holder.setMinimumHeight(100);
            }
            // Past entries get the normal typeface and all others are set in bold.
            if(item.IsOld){
                txtCalendar.setTypeface(App.tfNormal, Typeface.NORMAL);
            }else{
                txtCalendar.setTypeface(App.tfBold, Typeface.BOLD);
            }
            App.log(txts.getMeasuredHeight()+" - "+ content_holder.getMeasuredHeight());
        }

    }
}
