package com.dravorio.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shows or hides a view by animating its height, so the views below it slide along.
 */
public class Animator {
    private static final int DURATION = 250;

    /**
     * Measures the view at its parent's width and grows it from 1 px to that height. At the end
     * the view gets back the height it had in its layout.
     */
    public static void expand(final View v) {
        final int layoutHeight = v.getLayoutParams().height;
        View parent = (View) v.getParent();
        int width = parent != null ? parent.getWidth() : 0;
        v.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // 1 px rather than 0, so the view is still drawn and its animation runs.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? layoutHeight
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(DURATION);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view to nothing, then hides it (GONE) and gives back its layout height. A view
     * that has not been laid out yet, such as one in a freshly created list row, is hidden at
     * once.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        if (initialHeight == 0 || v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.GONE);
            return;
        }
        final int layoutHeight = v.getLayoutParams().height;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    v.getLayoutParams().height = layoutHeight;
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(DURATION);
        v.startAnimation(a);
    }
}
