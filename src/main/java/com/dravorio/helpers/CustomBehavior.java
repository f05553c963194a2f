/*
 * A CoordinatorLayout behavior with no overridden callbacks, so it keeps the base Behavior
 * defaults. The two-argument constructor is the one used when the behavior is declared in a
 * layout.
 */
package com.dravorio.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomBehavior extends CoordinatorLayout.Behavior<View> {
    private static final  int HEIGHT = 3;

    private static final int WIDTH = 2;

    private static final int Y = 1;

    private static final int X = 0;

    private int[] mTarget;

    private int[] mView;

    private int mTargetId;

    public CustomBehavior() {
    }

    public CustomBehavior(Context context, AttributeSet attributeSet) {
    }
}
