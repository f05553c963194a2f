/*
 * Shows the current child's picture, name and grade above a three-column grid of all children in
 * App.data.children, shown through StudentsListAdapter. A search box suggests each child's Arabic
 * and English names. Submitting a query swaps the adapter's Data list for a filtered copy.
 * Clearing or closing the search puts the full list back. The bottom navigation and the back, up
 * and notification actions leave for DashboardActivity or MainActivity, passing a "target" extra
 * for the section to show. onCreate applies the saved culture first, then calls bindActivity
 * before any code that uses the fields it assigns.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.StudentsListAdapter;
import com.dravorio.classes.Child;
import com.dravorio.managers.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentsActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private View mTitle;
    private AppBarLayout mAppBarLayout;
    SearchView search;

    public BottomNavigationView navigation;
    RecyclerView rv;
    StudentsListAdapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        App.currentActivity = this;
        App.currentActivityClass =getClass();
        setContentView(R.layout.activity_students);

        // Sets the saved culture as the default locale and pushes it into the base context's
        // resources, so resource lookups through that context after this point use it.
        Locale locale = new Locale(SettingsManager.culture);

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // bindActivity assigns navigation, mAppBarLayout and adp, which the steps below
        // dereference, so it has to run first.
        bindActivity();


        // Keeps the window from resizing or panning when the keyboard opens for the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);


        // The "more" tab is selected before the listener is attached, so this selection does not
        // trigger navigation; the listener also returns true without action for that item.
        navigation.setSelectedItemId(R.id.navigation_more);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        findViewById(R.id.btn_notifications).setVisibility(View.VISIBLE);


        findViewById(R.id.action_bar_icon).setVisibility(View.GONE);
        findViewById(R.id.action_bar_img).setVisibility(View.GONE);
        ImageView img = findViewById(R.id.img);
        // Loads the current child's picture into the header, scaled and center-cropped to 200 by
        // 200 pixels.
        Picasso.get().load(App.data.currentChild.getImage()).resize(200,200).centerCrop().into(img);

        ((TextView)findViewById(R.id.action_bar_title)).setText(R.string.students);


        TextView name = findViewById(R.id.name_txt);
        name.setText(App.data.currentChild.getName());
        TextView grade = findViewById(R.id.grade_txt);
        grade.setText(App.data.currentChild.getGrade());



        search = findViewById(R.id.search);

        // Replaces the SearchView's built-in search icon, found by its AppCompat id, with the
        // app's own drawable.
        ImageView searchBtn = search.findViewById(R.id.search_button);
        searchBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search));
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Collapses the app bar while the search field has focus and expands it again when
                // focus leaves.
                mAppBarLayout.setExpanded(!hasFocus);

            }
        });



        // Two suggestions per child, Arabic name then English name, so three children give six
        // entries; duplicate names are kept.
        List<String> autoCompleteData= new ArrayList<>();

        for (Child child:App.data.children){
            autoCompleteData.add(child.StudentArabicName);
            autoCompleteData.add(child.StudentEnglishName);

        }


        final SearchView.SearchAutoComplete searchAutoComplete = search.findViewById(R.id.search_src_text);
        ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(this, R.layout.auto_complete_item, autoCompleteData);
        searchAutoComplete.setAdapter(namesAdapter);
        // Picking a suggestion only copies its text into the query field; the grid is filtered
        // only when the query is submitted.
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adp, View v, int i, long l) {
                App.log("hi");
                searchAutoComplete.setText(((TextView)v).getText());

            }
        });

        (search.findViewById(R.id.search_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((EditText)findViewById(R.id.search_src_text)).setText("");
                // Clearing just the text would leave the grid filtered, so the full children list
                // is reassigned and the adapter refreshed.
                search.setQuery("",false);
                adp.Data= App.data.children;
                adp.notifyDataSetChanged();

            }
        });

        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView still carry out its default close behaviour
                // after the list is reset.
                adp.Data= App.data.children;
                adp.notifyDataSetChanged();
                return false;
            }
        });


        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty query restores the full list. Otherwise a child matches when its
                // English name contains the query ignoring case, or its Arabic name contains the
                // query as typed; for "ali", "Ali Hassan" matches.
                if (TextUtils.isEmpty(query)) {
                    adp.Data= App.data.children;
                } else {
                    List<Child> filtered = new ArrayList<>();
                    for (Child chld:App.data.children){
                        if ( chld.StudentEnglishName.toLowerCase().contains(query.toLowerCase())||
                                chld.StudentArabicName.contains(query)||
                                chld.StudentArabicName.equals(query)||
                                chld.StudentEnglishName.toLowerCase().equals(query.toLowerCase())){
                            filtered.add(chld);

                        }

                    }
                    // Data gets a new list, so App.data.children itself is never narrowed.
                    adp.Data =filtered;

                }

                adp.notifyDataSetChanged();

                // Returning false lets the SearchView perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never filters the grid; only submit does.
                return false;
            }
        });



    }


    /**
     * Finds the views and sets up the grid with three columns per row; nested scrolling is turned
     * off on the list.
     */
    private void bindActivity() {
        mToolbar = findViewById(R.id.main_toolbar);
        mTitle = findViewById(R.id.actionbar);
        mAppBarLayout = findViewById(R.id.main_appbar);
        navigation =   findViewById(R.id.navigation);
        rv =  findViewById(R.id.rv);


        rv.setLayoutManager(new GridLayoutManager(this,3));
        rv.setNestedScrollingEnabled(false);

        adp = new StudentsListAdapter();
        rv.setAdapter(adp);
    }

    /**
     * Home opens DashboardActivity from App.context with the new-task flag. Today, Timetable and
     * Calendar open MainActivity with that name as "target". More is this screen and does nothing.
     * Any other id falls through with the initial "Home" target.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener(){
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            String target="Home";
            Intent intent;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    intent = new Intent(StudentsActivity.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.context.startActivity(intent);
                    return true;
                case R.id.navigation_today:
                    target ="Today";
                    break;
                case R.id.navigation_timetable:
                    target ="Timetable";
                    break;
                case R.id.navigation_calendar:
                    target ="Calendar";
                    break;
                case R.id.navigation_more:
                    return true;
            }
            intent = new Intent(StudentsActivity.this, MainActivity.class);
            intent.putExtra("target", target);
            StudentsActivity.this.startActivity(intent);
            return true;
        }
    };

    /**
     * Fades in when visibility is VISIBLE and fades out for any other value; only alpha is
     * animated, the view's real visibility is never changed, and fill-after keeps the final alpha
     * once the animation ends.
     */
    public static void startAlphaAnimation (View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up opens MainActivity with no target extra instead of finishing this activity.
        if (id == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back starts MainActivity instead of calling super, so this activity is not finished
        // here.
        startActivity(new Intent(this, MainActivity.class));
    }

    public void backClicked(View view) {
        startActivity(new Intent(this, DashboardActivity.class));
    }

    /**
     * Opens MainActivity at the "Notification" section; onCreate makes the button for this
     * visible.
     */
    public void gotoNotifications(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "Notification");
        startActivity(intent);
    }
}
