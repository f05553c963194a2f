/*
 * Describes one row of the "more" menu: string and drawable resource IDs, who may see it, and what
 * a click does. targetAction chooses between opening a page class, opening MainActivity with a
 * fragment name, logging out then opening a page, or toggling a nested sub-list.
 */
package com.dravorio.menus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.helpers.Animator;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;

import java.util.List;

public class MenuItem {
    public static final int TARGET_NEW_FRAGMENT = 0;
    public static final int TARGET_NEW_PAGE = 1;
    public static final int TARGET_LOGOUT = 2;
    /**
     * Rows with this action expand or collapse their subMenu instead of navigating.
     */
    public static final int TARGET_SUB_LIST = 3;
    public static final int TARGET_SUB_LIST2 = 4;

    public static final int BOTH = 0;
    public static final int PARENT_ONLY = 1;
    public static final int STUDENT_ONLY = 2;

    public boolean isExpanded;
    /**
     * Android string resource IDs, resolved through App.context by the getters.
     */
    public int title, subTitle;
    public int icon = 0;
    public String targetFragment;
    public Class targetClass;
    /**
     * drawMenu hides PARENT_ONLY rows when the user is not a parent.
     */
    public int access = BOTH;
    public int targetAction = TARGET_NEW_FRAGMENT;
    public List<MenuItem> subMenu;
    public String extra;


    public String getTitle() {
        return App.context.getString(title);
    }


    public String getSubTitle() {
        return App.context.getString(subTitle);
    }


    public Drawable getIcon() {
        return App.context.getDrawable(icon);
    }


    /**
     * Any exception is logged and swallowed, so a failed click leaves the screen as it was.
     * Actions without a case here, such as TARGET_SUB_LIST2, do nothing.
     */
    public void onClick(View v) {

        try {
            switch (targetAction) {
                case TARGET_LOGOUT:
                    DataManager.logout();
                    // falls through to open the target page

                case TARGET_NEW_PAGE: {
                    Intent intent = new Intent(App.currentActivity, targetClass);
                    // The intent is started from the application context, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.context.startActivity(intent);
                    break;
                }

                case TARGET_NEW_FRAGMENT: {
                    Intent intent = new Intent(App.currentActivity, MainActivity.class);
                    // MainActivity reads the "target" extra to pick the screen, so only
                    // targetFragment matters here and targetClass is not used.
                    intent.putExtra("target", targetFragment);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.context.startActivity(intent);
                    break;
                }
                case TARGET_SUB_LIST: {
                    // v must be the whole row, which holds sub_holder and btn. drawMenu passes the
                    // row for both the row click and the button click.
                    LinearLayout subHolder = v.findViewById(R.id.sub_holder);
                    ImageButton btn = v.findViewById(R.id.btn);
                    if (this.isExpanded) {
                        this.isExpanded = false;
                        Animator.collapse(subHolder);
                        btn.setImageResource(R.drawable.icn_chevron_down);
                    } else {
                        this.isExpanded = true;
                        Animator.expand(subHolder);
                        btn.setImageResource(R.drawable.icn_chevron_up);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            App.log(e.toString());
        }
    }
}
