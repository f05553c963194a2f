package com.dravorio.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.menus.MoreMenuItems;

/**
 * The "more" tab: the menu of MoreMenuItems, each row opening its screen, under the bottom
 * navigation.
 */
public class MoreActivity extends MasterPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setActivity();
        setTitle(R.string.title_more);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        MoreMenuItems.drawMenu(findViewById(R.id.holder));

        navigation = findViewById(R.id.navigation);
        // Selected before the listener is attached, so it only moves the highlight.
        navigation.setSelectedItemId(R.id.navigation_more);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * More stays here; the other tabs open through MasterPage.openTab.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            return item.getItemId() == R.id.navigation_more || openTab(item.getItemId());
        }
    };

    /**
     * Back leads to the dashboard, as it does from MainActivity's tabs.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
