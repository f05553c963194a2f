/*
 * Runs a news slider over a list of News: the ViewPager gets a NewsPagerAdapter, dot tabs and two
 * buttons that step one page. The constructor wires the buttons and calls fillData, which shows
 * the view, sets the adapter and starts a Handler loop. That loop advances every five seconds
 * until StopSliding removes it.
 */
package com.dravorio.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dravorio.R;
import com.dravorio.classes.News;

import java.util.List;

public class NewsSliderDataHandler {

    View prnt;
    List<News> data;
    ViewPager pager;

    public NewsSliderDataHandler(View v , List<News> data){
        this.data = data;
        prnt = v;
        pager = prnt.findViewById( R.id.viewpager );
        TabLayout tabLayout = prnt.findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(pager, true);

        ImageButton left = prnt.findViewById(R.id.left_btn);
        ImageButton right = prnt.findViewById(R.id.right_btn);

        // Steps forward with wraparound: with 4 items at index 3, the next value 4 becomes 0.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsSliderDataHandler.this.data != null) {
                    int next = pager.getCurrentItem() + 1;
                    if (next >= NewsSliderDataHandler.this.data.size()) {
                        next = 0;
                    }
                    pager.setCurrentItem(next);
                }

            }
        });

        // Steps back with wraparound: at index 0 the value -1 becomes size - 1, which is 3 for 4
        // items.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsSliderDataHandler.this.data != null) {
                    int next = pager.getCurrentItem() - 1;
                    if (next < 0) {
                        next = NewsSliderDataHandler.this.data.size() - 1;
                    }

                    pager.setCurrentItem(next);
                }

            }
        });
        fillData();
    }


    public void fillData(){
        prnt.setVisibility(View.VISIBLE);
        pager.setAdapter(new NewsPagerAdapter( pager.getContext(), data ));
        StartSliding();
    }

    /**
     * Initialized before the constructor body runs, so fillData can start the loop from the
     * constructor. The Handler binds to the constructing thread's Looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            // Moves backwards: index 0 is set to size and then decremented, so 4 items cycle 0, 3,
            // 2, 1, 0. The runnable reposts itself, so only removeCallbacks stops it.
            int currentItem = pager.getCurrentItem();

            if(currentItem <= 0)
                currentItem = NewsSliderDataHandler.this.data.size();

                --currentItem;

            pager.setCurrentItem(currentItem, true);
            handler.postDelayed(this, 5000);
        }
    };


    public void StopSliding() {
        if(handler != null)
            handler.removeCallbacks(runnable);
    }


    public void StartSliding() {
        // Clearing pending posts first stops repeated calls from stacking parallel loops.
        if(handler != null)
            handler.removeCallbacks(runnable);

        handler.postDelayed(runnable, 5000);
    }
}
