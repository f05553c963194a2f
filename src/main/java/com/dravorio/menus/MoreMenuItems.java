/*
 * Builds the static list of "more" menu rows and renders it into a layout. initialize must run
 * before drawMenu; it rebuilds the list from scratch, and whether the student switcher appears
 * depends on DataManager.children at that moment. drawMenu inflates one view per visible row,
 * attaches sub-rows for the bus entry, and routes every click to the matching MenuItem.onClick.
 * The MenuItem objects outlive the views, so each draw resets the bus row's expanded flag.
 */
package com.dravorio.menus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.fragments.AbsencesFragment;
import com.dravorio.fragments.BusAbsenceFragment;
import com.dravorio.fragments.BusInfoFragment;
import com.dravorio.fragments.BusStatusFragment;
import com.dravorio.fragments.BusTrackingFragment;
import com.dravorio.fragments.ClassworkFragment;
import com.dravorio.fragments.EvaluationsFragment;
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
import com.dravorio.fragments.WalletFragment;
import com.dravorio.fragments.WeeklyPlanFragment;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.ProfileActivity;
import com.dravorio.pages.StudentsActivity;

import java.util.ArrayList;

public class MoreMenuItems {
    /**
     * Null until initialize runs, so drawMenu must not be called before it.
     */
    public static ArrayList<MenuItem> menu;

    public static void initialize() {
        menu = new ArrayList<>();
        fillMenu();
    }

    protected static void fillMenu() {
        MenuItem item;
        // The switch-student row appears only when more than one child is loaded, for example two
        // or more. With a null list or a single child it is left out.
        if (DataManager.children != null && DataManager.children.size() > 1)
        {
            item = new MenuItem();
            item.title = R.string.more_menu_change_student;
            item.access = MenuItem.PARENT_ONLY;
            item.icon = R.drawable.icn_arrows;
            item.targetClass = StudentsActivity.class;
            // The only row marked PARENT_ONLY, so it is the only row drawMenu can hide.
            item.targetAction = MenuItem.TARGET_NEW_PAGE;

            menu.add(item);
        }

        // Rows below keep the default TARGET_NEW_FRAGMENT action, so a click opens MainActivity
        // with the targetFragment name, and targetClass does not affect where it goes.
        item = new MenuItem();
        item.title = R.string.title_notifications;
        item.icon = R.drawable.icn_notification;
        item.targetClass = NotificationsFragment.class;
        item.targetFragment = "Notification";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_messages;
        item.icon = R.drawable.icn_chat;
        item.targetClass = MessagesFragment.class;
        item.targetFragment = "Message";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_classwork;
        item.icon = R.drawable.icn_classwork;
        item.targetClass = ClassworkFragment.class;
        item.targetFragment = "Classwork";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_homework;
        item.icon = R.drawable.icn_homework;
        item.targetFragment = "Homework";
        item.targetClass = HomeworkFragment.class;

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_project;
        item.icon = R.drawable.icn_projects;
        item.targetClass = ProjectsFragment.class;
        item.targetFragment = "Project";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_material_covered;
        item.icon = R.drawable.icn_sheet;
        item.targetClass = WeeklyPlanFragment.class;
        item.targetFragment = "WeeklyPlan";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_revision_sheets;
        item.icon = R.drawable.icn_sheets;
        item.targetClass = RevisionSheetsFragment.class;
        item.targetFragment = "RevisionSheet";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_news;
        item.icon = R.drawable.icn_horn;
        item.targetClass = NewsFragment.class;
        item.targetFragment = "News";

        menu.add(item);

        // Shares NewsFragment with the News row; only the target name "Event" tells them apart.
        item = new MenuItem();
        item.title = R.string.more_menu_event;
        item.icon = R.drawable.icn_calendar;
        item.targetClass = NewsFragment.class;
        item.targetFragment = "Event";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.evaluations;
        item.icon = R.drawable.icn_check_list;
        item.targetClass = EvaluationsFragment.class;
        item.targetFragment = "Evaluation";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_exam_results;
        item.icon = R.drawable.icn_check_list_pen;
        item.targetFragment = "ExamResult";
        item.targetClass = ExamResultsFragment.class;

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_exam_scedual;
        item.icon = R.drawable.icn_table;
        item.targetClass = ExamScheduleFragment.class;
        item.targetFragment = "ExamSchedule";

        menu.add(item);



        item = new MenuItem();
        item.title = R.string.absence;
        item.icon = R.drawable.icn_user_add;
        item.targetClass = AbsencesFragment.class;
        item.targetFragment = "Absence";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.survey;
        item.icon = R.drawable.icn_list;
        item.targetClass = SurveyFragment.class;
        item.targetFragment = "Survey";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_library;
        item.icon = R.drawable.icn_text;
        item.targetClass = LibraryFragment.class;
        item.targetFragment = "Library";

        menu.add(item);


        item = new MenuItem();
        item.title = R.string.more_menu_wallet;
        item.icon = R.drawable.clip;
        item.targetClass = WalletFragment.class;
        item.targetFragment = "Wallet";

        menu.add(item);


        // The bus screens open from the sub-list of one row.
        item = new MenuItem();
        item.title = R.string.more_menu_bus;
        item.icon = R.drawable.icn_bus_pin_bus;
        item.targetAction = MenuItem.TARGET_SUB_LIST;
        // Sub-rows keep the default fragment action, so each opens MainActivity with its own
        // target name.
        item.subMenu = new ArrayList<>();

        MenuItem subItem = new MenuItem();
        subItem.title = R.string.bus_tracking;
        subItem.icon = R.drawable.icn_bus_pin;
        subItem.targetClass = BusTrackingFragment.class;
        subItem.targetFragment = "Bus";

        item.subMenu.add(subItem);

        subItem = new MenuItem();
        subItem.title = R.string.bus_info;
        subItem.icon = R.drawable.icn_question;
        subItem.targetClass = BusInfoFragment.class;
        subItem.targetFragment = "BusInfo";

        item.subMenu.add(subItem);

        subItem = new MenuItem();
        subItem.title = R.string.bus_status;
        subItem.icon = R.drawable.busarrived;
        subItem.targetClass = BusStatusFragment.class;
        subItem.targetFragment = "BusStatus";

        item.subMenu.add(subItem);

        subItem = new MenuItem();
        subItem.title = R.string.bus_Absence;
        subItem.icon = R.drawable.absent;
        subItem.targetClass = BusAbsenceFragment.class;
        subItem.targetFragment = "BusAbsence";

        item.subMenu.add(subItem);

        menu.add(item);


        // Opens ProfileActivity directly as a new page instead of going through MainActivity.
        item = new MenuItem();
        item.title = R.string.title_activity_profile;
        item.icon = R.drawable.icn_photo;
        item.targetClass = ProfileActivity.class;
        item.targetAction = MenuItem.TARGET_NEW_PAGE;

        menu.add(item);
    }

    /**
     * Appends rows to holder without removing existing ones, so calling it twice on the same
     * holder shows each row twice. Only PARENT_ONLY is filtered; STUDENT_ONLY rows are always
     * drawn.
     */
    public static void drawMenu(ViewGroup holder) {
        for (MenuItem item : menu) {
            if (item.access == MenuItem.PARENT_ONLY && !DataManager.isParent) continue;
            ViewGroup menuItemHolder;
            LayoutInflater inflater = LayoutInflater.from(App.context);
            // Sub-list rows use more_item2, which must contain sub_holder and btn for
            // MenuItem.onClick to toggle it.
            if (item.targetAction == MenuItem.TARGET_SUB_LIST) {
                menuItemHolder = (ViewGroup) inflater.inflate(R.layout.more_item2, holder, false);
            } else {
                menuItemHolder = (ViewGroup) inflater.inflate(R.layout.more_item, holder, false);
            }

            // Inflated with attachToRoot false so the row gets holder's layout params, then added
            // by hand.
            holder.addView(menuItemHolder);
            TextView txt = menuItemHolder.findViewById(R.id.txt);
            // title is a resource ID, so this uses the int overload of setText, which looks up the
            // string.
            txt.setText(item.title);
            ImageView img = menuItemHolder.findViewById(R.id.img);
            img.setImageResource(item.icon);


            // For a sub-list row, the row itself is passed, so tapping anywhere on it toggles the
            // sub-list.
            menuItemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick(v);
                }
            });


            // Final copy so the button's click handler can hand the whole row to onClick.
            final ViewGroup holder2 = menuItemHolder;
            ViewGroup subMenuHolder = holder2.findViewById(R.id.sub_holder);
            if (item.targetAction == MenuItem.TARGET_SUB_LIST) {
                // A fresh row starts collapsed, whatever an earlier screen left the shared item at.
                item.isExpanded = false;
                // attach sub-menu
                for (MenuItem item2 : item.subMenu) {
                    // Sub-rows use the plain layout and are all drawn, whatever their access
                    // value.
                    ViewGroup subMenuItemHolder = (ViewGroup) inflater.inflate(R.layout.more_item, subMenuHolder, false);
                    subMenuHolder.addView(subMenuItemHolder);

                    TextView txt2 = subMenuItemHolder.findViewById(R.id.txt);
                    txt2.setText(item2.title);
                    ImageView img2 = subMenuItemHolder.findViewById(R.id.img);
                    img2.setImageResource(item2.icon);


                    subMenuItemHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item2.onClick(v);
                        }
                    });
                }

                // The button passes the row rather than itself, because onClick looks up
                // sub_holder and btn inside the view it receives.
                holder2.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.onClick(holder2);
                    }
                });
            }

        }
    }
}
