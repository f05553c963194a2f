/*
 * Turns a view holding a ViewPager, dot tabs and two buttons into a slider over image paths, using
 * NewsDetailsPagerAdapter. The constructor wires the buttons and calls fillData, which shows the
 * view, sets the adapter and starts a Handler loop. That loop moves one page every five seconds
 * until StopSliding.
 */
package com.dravorio.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dravorio.R;

public class NewsDetailsSliderDataHandler {

    View prnt;
    String[] data;
    ViewPager pager;

    public NewsDetailsSliderDataHandler(View v, String[] data) {
        this.data = data;
        prnt = v;
        pager = prnt.findViewById(R.id.viewpager);
        TabLayout tabLayout = prnt.findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(pager, true);

        ImageButton left = prnt.findViewById(R.id.left_btn);
        ImageButton right = prnt.findViewById(R.id.right_btn);

        // Moves forward with wraparound: with 3 images at index 2, the next value 3 becomes 0.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsDetailsSliderDataHandler.this.data != null) {
                    int next = pager.getCurrentItem() + 1;
                    if (next >= NewsDetailsSliderDataHandler.this.data.length) {
                        next = 0;
                    }
                    pager.setCurrentItem(next);
                }

            }
        });

        // Moves back: at index 0 the value -1 wraps to length - 1, which is 2 for 3 images.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsDetailsSliderDataHandler.this.data != null) {
                    int next = pager.getCurrentItem() - 1;
                    if (next < 0) {
                        next = NewsDetailsSliderDataHandler.this.data.length - 1;
                    }

                    pager.setCurrentItem(next);
                }

            }
        });
        fillData();
    }


    public void fillData() {
        prnt.setVisibility(View.VISIBLE);
        pager.setAdapter(new NewsDetailsPagerAdapter(pager.getContext(), data));
        StartSliding();
    }

    /**
     * Field initializers run before the constructor body, so handler and runnable exist when the
     * constructor calls fillData. The no-argument Handler binds to the current thread's Looper, so
     * the object must be built on such a thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            // Auto-sliding steps backwards: index 0 is set to length and then decremented, so 3
            // images cycle 0, 2, 1, 0.
            int currentItem = pager.getCurrentItem();

            if (currentItem <= 0)
                currentItem = NewsDetailsSliderDataHandler.this.data.length;

            --currentItem;

            pager.setCurrentItem(currentItem, true);
            handler.postDelayed(this, 5000);
        }
    };


    public void StopSliding() {
        if (handler != null)
            handler.removeCallbacks(runnable);
    }


    public void StartSliding() {
        // Removing any pending post first keeps a single loop, however often this is called.
        if (handler != null)
            handler.removeCallbacks(runnable);

        handler.postDelayed(runnable, 5000);
    }
}
