/*
 * Hosts the Today, Calendar and Timetable tabs and the other screens as fragments swapped into one
 * frame container under a bottom navigation bar. onCreate reads the "target" extra to pick the tab
 * to mark and the fragment to load, and only then attaches the navigation listener. In that
 * listener, Home and More leave for DashboardActivity or MoreActivity instead. loadFragment
 * records each loaded fragment in current_fragment, and onBackPressed reads it to decide whether
 * back leads to the dashboard, the more menu or a parent fragment. onResume requests the
 * notification count through DataFinder, and setCount shows a count on the action bar badge.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.News;
import com.dravorio.classes.QuarterData;
import com.dravorio.fragments.AbsencesFragment;
import com.dravorio.fragments.BusAbsenceFragment;
import com.dravorio.fragments.BusInfoFragment;
import com.dravorio.fragments.BusStatusFragment;
import com.dravorio.fragments.BusTrackingFragment;
import com.dravorio.fragments.CalendarFragment;
import com.dravorio.fragments.ClassworkFragment;
import com.dravorio.fragments.EvaluationSkillsFragment;
import com.dravorio.fragments.EvaluationsFragment;
import com.dravorio.fragments.EventFragment;
import com.dravorio.fragments.ExamResultsFragment;
import com.dravorio.fragments.ExamScheduleFragment;
import com.dravorio.fragments.HomeworkFragment;
import com.dravorio.fragments.LibraryFragment;
import com.dravorio.fragments.MessagesFragment;
import com.dravorio.fragments.NewsFragment;
import com.dravorio.fragments.NotificationsFragment;
import com.dravorio.fragments.ProjectsFragment;
import com.dravorio.fragments.RevisionSheetsFragment;
import com.dravorio.fragments.SurveyFragment;
import com.dravorio.fragments.TimetableFragment;
import com.dravorio.fragments.TodayFragment;
import com.dravorio.fragments.WalletFragment;
import com.dravorio.fragments.WeeklyPlanFragment;
import com.dravorio.helpers.SubFragment;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.models.NotificationCount;
import com.dravorio.network.DataFinder;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends MasterPage implements OnServiceListener {


    /**
     * Badge over the notifications button, shown or hidden by setCount.
     */
    TextView notificationCount;
    /**
     * The fragment last passed to loadFragment, set before its transaction commits; it stays null
     * until the first load, and onBackPressed picks the back destination from its type.
     */
    public Fragment current_fragment;
    public MenuItem notification_btn;
    private View contentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads it to install the custom action bar
        // layout that setIcon and the title helpers look views up in.
        hasActionbar = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        contentHolder = findViewById(R.id.content_holder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationCount=findViewById(R.id.textCount);

        setActivity();

        navigation = findViewById(R.id.navigation);


        // A missing extra gives null and takes the else branch: the Today tab and TodayFragment,
        // the same result as an unknown name in the default case.
        String target = getIntent().getStringExtra("target");

        if(target!=null) {
            // Most targets are screens reached from the More menu, so the More tab is marked
            // first; the Today, Timetable, Calendar and Home cases then mark their own tab
            // instead.
            navigation.setSelectedItemId(R.id.navigation_more);

            switch (target) {
                case "Homework":
                    loadFragment(new HomeworkFragment());
                    break;
                case "Timetable":
                // Both spellings are accepted; MasterPage.openTab sends "Timetable".
                case "TimeTable":
                    navigation.setSelectedItemId(R.id.navigation_timetable);
                    loadFragment(new TimetableFragment());
                    break;
                case "Today":
                    navigation.setSelectedItemId(R.id.navigation_today);
                    loadFragment(new TodayFragment());
                    break;
                case "Event":
                    loadFragment(new EventFragment());
                    break;
                case "WeeklyPlan":
                    loadFragment(new WeeklyPlanFragment());
                    break;
                case "News":
                    loadFragment(new NewsFragment());
                    break;
                case "Project":
                    loadFragment(new ProjectsFragment());
                    break;
                case "Classwork":
                    loadFragment(new ClassworkFragment());
                    break;
                case "RevisionSheet":
                    loadFragment(new RevisionSheetsFragment());
                    break;
                case "Notification":
                    loadFragment(new NotificationsFragment());
                    break;
                case "Evaluation":
                    loadFragment(new EvaluationsFragment());
                    break;
                case "Evaluationskills":
                    // The quarter chosen on the calling screen travels as the serializable "data"
                    // extra and is set on the fragment before it is loaded; without that extra
                    // params_data is null.
                    EvaluationSkillsFragment f = new EvaluationSkillsFragment();
                    f.params_data=(QuarterData) getIntent().getSerializableExtra("data");
                    loadFragment(f);
                    break;
                case "Message":
                    loadFragment(new MessagesFragment());
                    break;
                case "ExamResult":
                    loadFragment(new ExamResultsFragment());
                    break;
                case "ExamSchedule":
                    loadFragment(new ExamScheduleFragment());
                    break;
                case "Survey":
                    loadFragment(new SurveyFragment());
                    break;
                case "Calendar":
                    navigation.setSelectedItemId(R.id.navigation_calendar);
                    loadFragment(new CalendarFragment());
                    break;
                case "Absence":
                    loadFragment(new AbsencesFragment());
                    break;
                case "Bus":
                    loadFragment(new BusTrackingFragment());
                    break;
                case "BusAbsence":
                    loadFragment(new BusAbsenceFragment());
                    break;

                case "BusInfo":
                    // An exception from building this fragment is logged and no fragment is
                    // loaded.
                    try {
                        loadFragment(new BusInfoFragment());
                    } catch (Exception e) {
                        App.log(e.getMessage());
                    }
                    break;
                case "BusStatus":
                    try {
                        loadFragment(new BusStatusFragment());
                    } catch (Exception e) {
                        App.log(e.getMessage());
                    }
                    break;
                case "Library":
                    loadFragment(new LibraryFragment());
                    break;
                case "Wallet":
                    loadFragment(new WalletFragment());
                    break;

                // Home marks the Home tab but shows TodayFragment; because the listener is not
                // attached yet, marking it does not open the dashboard.
                case "Home":
                    navigation.setSelectedItemId(R.id.navigation_home);
                    loadFragment(new TodayFragment());
                    break;
                default:
                    navigation.setSelectedItemId(R.id.navigation_today);
                    loadFragment(new TodayFragment());
                    break;

            }
        }else{
            navigation.setSelectedItemId(R.id.navigation_today);
            loadFragment(new TodayFragment());
        }
        // Attached only after the start tab is marked: had it been attached first, marking More
        // above would start MoreActivity and finish this screen before any fragment showed.
        if (navigation != null) {
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        }

        // currentChild supplies the action bar picture and name; any failure here is logged so
        // that onCreate still completes.
        try {
        if(App.data.children!=null && App.data.currentChild!=null) {
            setIcon(App.data.currentChild.getImage());
            setSubtitle(App.data.currentChild.getName());
            Log.w("ddffd","ffrom her");

        }}catch(Exception ex){
            App.log(ex.getMessage());
        }

    }



    protected void setActivity()
    {
        super.setActivity();

    }


    /**
     * Returning true marks the tapped item as selected and false leaves the selection as it was;
     * Today, Calendar and Timetable build a new fragment on every tap.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment = null;

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    try{
                        // Home and More replace this screen with another activity rather than a
                        // fragment, and finish it so it does not stay below the new one.
                        Intent intent=new Intent(MainActivity.this,DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    return true;
                case R.id.navigation_today:
                    fragment = new TodayFragment();
                    break;

                case R.id.navigation_calendar:
                    fragment = new CalendarFragment();
                    break;
                case R.id.navigation_timetable:
                    fragment = new TimetableFragment();
                    break;
                case R.id.navigation_more:
                    Intent intent=new Intent(MainActivity.this,MoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;

            }

            if (fragment != null) {
                loadFragment(fragment);
                return true;
            }

            // Reached only for an item id that none of the cases matched.
            return false;
        }
    };

    /**
     * Every load replaces whatever is in frame_container and adds the swap to the back stack; the
     * bell is shown again, undoing an earlier showSwitch or hide.
     */
    public void loadFragment(Fragment fragment) {
        current_fragment=fragment;
        setNotificationsButtonVisibility(true);

        try {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }catch(Exception ex){
            App.log(ex.toString());
        }

    }


    @Override
    public void onError(String message, String target) {
        App.log(target + "\n" + message);
    }

    @Override
    public void onServiceCompleted(JSONObject data,String target) {
        App.log(target + "\n" + data);
    }

    /**
     * Overrides the MasterPage version: here the notifications list is swapped in as a fragment
     * instead of starting another MainActivity.
     */
    public void gotoNotifications(View v)
    {
        loadFragment(new NotificationsFragment());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            // The Up arrow behaves exactly like the back button.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Never calls super, so the fragment back stack is not popped; back always starts another
     * activity or loads a parent fragment, and this screen is not finished.
     */
    @Override
    public void onBackPressed() {
        App.log(String.valueOf(current_fragment));
        // The last else pairs with this null check, so with no fragment loaded back opens the
        // dashboard.
        if(current_fragment!=null)
        if((current_fragment instanceof TimetableFragment)|| (current_fragment instanceof TodayFragment)
                ||(current_fragment instanceof CalendarFragment) || (current_fragment instanceof NotificationsFragment))
        {
            // The tab fragments and the notifications list lead back to the dashboard.
            startActivity(new Intent(MainActivity.this,DashboardActivity.class));

        }else if (current_fragment instanceof SubFragment){
            // A SubFragment supplies the fragment to return to, which is loaded in place here; a
            // null from it falls back to the more menu.
            Fragment fragment = ((SubFragment) current_fragment).onParentCalled();
            if(fragment!=null)
            loadFragment(fragment);
            else{
                startActivity(new Intent(MainActivity.this,MoreActivity.class));
            }

        }else{
            // Any other fragment leads back to the more menu.
            startActivity(new Intent(MainActivity.this,MoreActivity.class));
        }
        else{
            startActivity(new Intent(MainActivity.this,DashboardActivity.class));
        }
    }




    /**
     * Ignores the list it is given and only shows a short toast.
     */
    public void setData(List<News> body) {
        Toast.makeText(this,"List",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the notification count on every resume, not only at creation.
        DataFinder.getNotificationMCount(this);





    }

    public void setCount(NotificationCount counts) {
        // Zero hides the badge; any other count is shown as text, e.g. 7 becomes "7".
        if(counts.getCount()!=0){

            notificationCount.setText(""+counts.getCount());
            notificationCount.setVisibility(View.VISIBLE);
        }else{
            notificationCount.setVisibility(View.GONE);
        }
    }
}
