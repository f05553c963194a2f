package com.dravorio.pages;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.R;
import com.dravorio.adapters.StudentsListAdapter;

/**
 * Child picker after sign-in: the children of DataManager.children side by side, one per page.
 * Tapping one makes it the current child and opens its dashboard (StudentsListAdapter).
 */
public class ChildrenSliderActivity extends MasterPage {

    RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen's theme has no action bar, so MasterPage must not install its custom one.
        hasActionbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_slider);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gives each row the full width, so the snap helper stops on one child at a
        // time.
        new PagerSnapHelper().attachToRecyclerView(rv);
        // The adapter reads App.currentActivity, which MasterPage.onCreate has set to this screen.
        rv.setAdapter(new StudentsListAdapter());
    }
}
