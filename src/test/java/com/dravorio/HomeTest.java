/*
 * Exercises the app's home screens under Robolectric: the child picker, dashboard, more menu,
 * students list, profile, settings and MainActivity's frame. Each test signs in, builds an
 * activity and acts on its views. It then identifies what was started by draining the
 * application's started-activity queue through started and naming the component with name. opened
 * goes one step further for MainActivity and builds it from the intent to learn which fragment its
 * target loads. Much of the checked state is static in DataManager, HistoryManager and App, so
 * tests read it directly after each action.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.fragments.CalendarFragment;
import com.dravorio.fragments.NotificationsFragment;
import com.dravorio.fragments.TimetableFragment;
import com.dravorio.fragments.TodayFragment;
import com.dravorio.managers.DataManager;
import com.dravorio.managers.HistoryManager;
import com.dravorio.pages.ChildrenSliderActivity;
import com.dravorio.pages.DashboardActivity;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.MoreActivity;
import com.dravorio.pages.ProfileActivity;
import com.dravorio.pages.SettingsActivity;
import com.dravorio.pages.StudentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home (issue 3): child picker, dashboard, more menu, students, profile, settings and
 * MainActivity's frame, against the stand-in server.
 */
public class HomeTest extends ServerTest {

    /**
     * The most recently started screen (screens start from activities and from App.context).
     */
    private static Intent started() {
        // Starts are taken from the application's queue, so intents launched through the
        // application context are included.
        Intent last = null;
        // Drains the whole queue and keeps only the last intent, so starts from earlier steps
        // don't leak into the next check; null comes back when nothing was started.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            last = next;
        return last;
    }

    private static String name(Intent intent) {
        // Drops everything up to the last dot; for example, com.dravorio.pages.MainActivity
        // becomes MainActivity.
        return intent.getComponent().getClassName().replaceFirst(".*\\.", "");
    }

    private static String startedName() {
        return name(started());
    }

    /**
     * Taps the view showing the string (rows without an id).
     */
    private static void tap(Activity activity, int string) {
        ArrayList<View> found = new ArrayList<>();
        // The whole decor view is searched by visible text, so rows without an id can still be
        // reached.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(string), View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is clicked; a string that is not shown makes get(0) throw
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Lays out first so every visible row is bound; only attached children are read, so rows
        // off screen are left out.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(text(rv.getChildAt(i), R.id.txt));
        return names;
    }

    @Test
    public void childPickerOpensTheChosenChildsDashboard() throws Exception {
        signIn("parent.two", "two456");
        ChildrenSliderActivity picker = Robolectric.buildActivity(ChildrenSliderActivity.class).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The second child is scrolled into place and laid out, then fetched by adapter position
        // rather than by child index.
        rv.scrollToPosition(1);
        layout(rv);
        View yousef = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("Yousef Hassan", text(yousef, R.id.txt));
        assertEquals("Grade 6 A", text(yousef, R.id.txt_grade));
        ImageView photo = yousef.findViewById(R.id.img);
        awaitPicture(photo, null);
        // The photo is fetched from the uploads path named by the student id.
        assertTrue(requested("GET /Uploads/students/S-2002.png"));
        yousef.performClick();
        // Tapping the card sets the current child before the dashboard is started.
        assertEquals("S-2002", DataManager.currentChild.StudentId);
        assertEquals("DashboardActivity", startedName());
    }

    @Test
    public void dashboardShowsTheChildsEvaluationsComingItemsAndBooks() throws Exception {
        signIn("parent.one", "one123");
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView evaluations = dash.findViewById(R.id.rv_evaluations), next = dash.findViewById(R.id.rv_next), books = dash.findViewById(R.id.rv_books);
        TextView badge = dash.findViewById(R.id.textCount);
        // Waits on all three asynchronous parts at once: both list adapters and the unread badge.
        await(() -> next.getAdapter() != null && books.getAdapter() != null && badge.getVisibility() == View.VISIBLE);
        assertTrue(requested("GET /mobile2/MobileDashboard"));
        assertTrue(requested("GET /mobile2/GetBorrowingBooks?IsReceived=false"));
        assertEquals("4", badge.getText().toString());
        assertEquals(View.GONE, dash.findViewById(R.id.pb).getVisibility());
        assertEquals(getString(R.string.title_dashboard), text(dash.getWindow().getDecorView(), R.id.action_bar_title));

        assertEquals(Arrays.asList("Arabic", "English", "Mathematics", "Science", "Social Studies"), names(evaluations));
        layout(next);
        View first = next.getChildAt(0);
        assertEquals("Reading week opens", text(first, R.id.txt_title));
        assertEquals("Library", text(first, R.id.txt_subject));
        // The day count is shown as two digits, 00 here.
        assertEquals("00", text(first, R.id.txt_days));
        layout(books);
        // Only one borrowed book is expected, from the IsReceived=false request.
        assertEquals(1, books.getChildCount());
        assertEquals("Kalila and Dimna", text(books.getChildAt(0), R.id.txt_book_title));
        // the news slider: NewsTest.dashboardSliderOpensTheSameNewsAsTheList
    }

    @Test
    public void dashboardNavigationAndBellLeadOn() throws Exception {
        signIn("parent.one", "one123");
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dash.findViewById(R.id.btn_notifications).performClick();
        assertEquals("Notification", started().getStringExtra("target"));
        int[] items = {R.id.navigation_today, R.id.navigation_calendar, R.id.navigation_timetable};
        String[] targets = {"Today", "Calendar", "Timetable"};
        // items and targets are paired by index; each tab starts MainActivity with a target extra
        // naming its screen.
        for (int i = 0; i < items.length; i++) {
            dash.navigation.setSelectedItemId(items[i]);
            assertEquals(targets[i], started().getStringExtra("target"));
        }
        dash.navigation.setSelectedItemId(R.id.navigation_more);
        assertEquals("MoreActivity", startedName());
        // Moving to the more menu also finishes the dashboard.
        assertTrue(dash.isFinishing());
    }

    @Test
    public void refusedDashboardShowsOneErrorAndStopsLoading() throws Exception {
        signIn("parent.one", "one123");
        DataManager.token = "expired";
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits until all three requests have been made and an ErrorDialog is the latest dialog.
        await(() -> requested("MobileDashboard") && requested("GetBorrowingBooks") && requested("UnreadNotification")
                && ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        // the other two refusals arrive too
        Thread.sleep(500);
        // The sleep gives the remaining refused replies time to arrive, and idling runs their
        // handlers; only one dialog may have been shown even so.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(getString(R.string.service_error), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        assertEquals(View.GONE, dash.findViewById(R.id.pb).getVisibility());
        // The evaluations section stays hidden when its load is refused.
        assertEquals(View.GONE, dash.findViewById(R.id.evaluations_holder).getVisibility());
    }

    @Test
    public void moreMenuOpensEveryScreen() throws Exception {
        signIn("parent.two", "two456");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(R.id.navigation_more, more.navigation.getSelectedItemId());
        ViewGroup holder = more.findViewById(R.id.holder);
        List<String> opened = new ArrayList<>();
        // Each menu row either starts a screen directly or, when it has a sub_holder, expands to
        // show sub-rows that each start a screen.
        for (int i = 0; i < holder.getChildCount(); i++) {
            View row = holder.getChildAt(i);
            row.performClick();
            ViewGroup sub = row.findViewById(R.id.sub_holder);
            if (sub == null) {
                opened.add(opened(started()));
                continue;
            }
            // The expand animation needs looper time before the sub list is visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, sub.getVisibility());
            // Only the bus row is expected to have sub-rows.
            assertEquals(getString(R.string.more_menu_bus), text(row, R.id.txt));
            for (int j = 0; j < sub.getChildCount(); j++) {
                sub.getChildAt(j).performClick();
                opened.add(opened(started()));
            }
        }
        // The list follows the menu's row order for the second parent, with the four bus screens
        // in place of the single bus row.
        assertEquals(Arrays.asList("StudentsActivity", "NotificationsFragment", "MessagesFragment", "ClassworkFragment",
                "HomeworkFragment", "ProjectsFragment", "WeeklyPlanFragment", "RevisionSheetsFragment", "NewsFragment",
                "EventFragment", "EvaluationsFragment", "ExamResultsFragment", "ExamScheduleFragment", "AbsencesFragment",
                "SurveyFragment", "LibraryFragment", "WalletFragment", "BusTrackingFragment", "BusInfoFragment",
                "BusStatusFragment", "BusAbsenceFragment", "ProfileActivity"), opened);

        // back on the menu later, the bus row opens again with one tap
        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The bus row's index equals the position of its first sub-screen in opened, because each
        // earlier row added exactly one entry; here that is 17.
        ViewGroup busRow = (ViewGroup) ((ViewGroup) again.findViewById(R.id.holder)).getChildAt(opened.indexOf("BusTrackingFragment"));
        busRow.performClick();
        // On a fresh menu, one tap expands the bus row again, so the state left by the earlier
        // menu does not cost an extra tap.
        assertEquals(View.VISIBLE, busRow.findViewById(R.id.sub_holder).getVisibility());
        again.navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals("DashboardActivity", startedName());
    }

    /**
     * The screen the intent opens: a page, or the fragment MainActivity loads for its target.
     */
    private static String opened(Intent intent) {
        // A component other than MainActivity is returned by its short name; for MainActivity the
        // activity is built from the intent, and its current fragment's class name is returned.
        if (!name(intent).equals("MainActivity"))
            return name(intent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main.current_fragment.getClass().getSimpleName();
    }

    @Test
    public void studentsSearchAndSwitchChild() throws Exception {
        signIn("parent.two", "two456");
        StudentsActivity students = Robolectric.buildActivity(StudentsActivity.class).setup().get();
        RecyclerView rv = students.findViewById(R.id.rv);
        SearchView search = students.findViewById(R.id.search);
        assertEquals(Arrays.asList("Lina Hassan", "Yousef Hassan"), names(rv));
        // The queries check that case is ignored and that Arabic script is matched; a query with
        // no match empties the list.
        String[][] queries = {{"LINA"}, {"يوسف"}, {"nobody"}};
        String[][] found = {{"Lina Hassan"}, {"Yousef Hassan"}, {}};
        for (int i = 0; i < queries.length; i++) {
            // Passing true submits the query, as if it had been entered.
            search.setQuery(queries[i][0], true);
            assertEquals(Arrays.asList(found[i]), names(rv));
        }
        // Closing the search restores the full list.
        search.findViewById(R.id.search_close_btn).performClick();
        assertEquals(Arrays.asList("Lina Hassan", "Yousef Hassan"), names(rv));

        rv.getChildAt(1).performClick();
        assertEquals("S-2002", DataManager.currentChild.StudentId);
        // Choosing the second child switches the current child and opens the dashboard.
        assertEquals("DashboardActivity", startedName());
        students.navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals("DashboardActivity", startedName());
    }

    @Test
    public void profileShowsChildEditsRowsPreviewsPhotoAndLogsOut() throws Exception {
        signIn("parent.one", "one123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View root = profile.getWindow().getDecorView();
        assertEquals("Omar Khaled", text(root, R.id.name_txt));
        assertEquals("Grade 4 A", text(root, R.id.grade_txt));
        ImageView img = profile.findViewById(R.id.img);
        awaitPicture(img, null);
        assertTrue(requested("GET /Uploads/students/S-1001.png"));

        // yes after the confirm dialog keeps the new text, no restores the old one
        View user = root.findViewWithTag("user");
        // Both rounds check the same text view: after yes the first value is kept, and after no
        // the second value is dropped, so the view still shows the first.
        TextView shown = user.findViewWithTag("txt");
        for (boolean yes : new boolean[]{true, false}) {
            user.findViewWithTag("edit").performClick();
            ((EditText) user.findViewWithTag("txt_edit")).setText(yes ? "omar.k" : "other");
            if (yes) {
                user.findViewWithTag("yes").performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
            } else {
                user.findViewWithTag("no").performClick();
            }
            assertEquals("omar.k", shown.getText().toString());
            // Either answer closes the edit field.
            assertEquals(View.GONE, user.findViewWithTag("txt_edit").getVisibility());
        }

        // Password row: mismatched entries give the no_match error after the confirm dialog, leave
        // the shown text empty and keep the second field open for a retry.
        View pass = root.findViewWithTag("pass");
        pass.findViewWithTag("edit").performClick();
        ((EditText) pass.findViewWithTag("txt_edit")).setText("secret1");
        ((EditText) pass.findViewWithTag("txt_edit_2")).setText("secret2");
        pass.findViewWithTag("yes").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertEquals(getString(R.string.no_match), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        assertEquals("", ((TextView) pass.findViewWithTag("txt")).getText().toString());
        assertEquals(View.VISIBLE, pass.findViewWithTag("txt_edit_2").getVisibility());
        ((EditText) pass.findViewWithTag("txt_edit_2")).setText("secret1");
        pass.findViewWithTag("yes").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        // Once both fields agree, the confirmed value is shown and the second field closes.
        assertEquals("secret1", ((TextView) pass.findViewWithTag("txt")).getText().toString());
        assertEquals(View.GONE, pass.findViewWithTag("txt_edit_2").getVisibility());

        // Captures the current drawable so the wait after the pick can tell when a different
        // picture appears.
        Drawable photo = img.getDrawable();
        img.performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picture from the stubs tree is copied to a temp file and returned as the ACTION_PICK
        // result through a file uri.
        File picked = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/server/Uploads/books/camel.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitPicture(img, photo);

        tap(profile, R.string.page_settings);
        assertEquals("SettingsActivity", startedName());
        tap(profile, R.string.page_language);
        // The settings and language rows both open SettingsActivity.
        assertEquals("SettingsActivity", startedName());
        tap(profile, R.string.page_logout);
        assertEquals("LoginActivity", startedName());
        // Logout clears the signed-in flag, child and token in DataManager and in HistoryManager's
        // stored values.
        assertFalse(DataManager.isSignedIn);
        assertNull(DataManager.currentChild);
        assertFalse(HistoryManager.getBoolean("isSignedIn"));
        assertEquals("", HistoryManager.getString("token"));
    }

    @Test
    public void changeStudentComesBackAfterLogoutAndNewSignIn() throws Exception {
        signIn("parent.one", "one123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        tap(profile, R.string.page_logout);
        signIn("parent.two", "two456");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ViewGroup holder = more.findViewById(R.id.holder);
        // After logout and a new sign-in as a parent with two children, the first menu row must
        // read change student again.
        assertEquals(getString(R.string.more_menu_change_student), text(holder.getChildAt(0), R.id.txt));
    }

    @Test
    public void languageChoiceReopensChildPickerInThatLanguage() throws Exception {
        signIn("parent.two", "two456");
        // Each entry holds a language code and the expected first child's name and grade; Arabic
        // comes first, so the switch back to English is checked too.
        String[][] languages = {{"ar", "لينا حسن", "الصف الثاني ب"}, {"en", "Lina Hassan", "Grade 2 B"}};
        for (String[] language : languages) {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            Typeface font = App.tfBold;
            settings.findViewById(language[0].equals("ar") ? R.id.lang_ar : R.id.lang_en).performClick();
            assertEquals(language[0], HistoryManager.getString("lang"));
            // Each language choice reloads the bold font, so the saved reference must differ
            // afterwards.
            assertNotSame(font, App.tfBold);
            // Settings finishes and starts the child picker, which is built from that intent to
            // read its header and first row.
            assertTrue(settings.isFinishing());
            Intent next = started();
            assertEquals(ChildrenSliderActivity.class.getName(), next.getComponent().getClassName());
            ChildrenSliderActivity picker = Robolectric.buildActivity(ChildrenSliderActivity.class, next).setup().get();
            ArrayList<View> header = new ArrayList<>();
            picker.getWindow().getDecorView().findViewsWithText(header, language[0].equals("ar") ? "اختر الطالب" : "Choose a child", View.FIND_VIEWS_WITH_TEXT);
            // The header text must appear exactly once in the chosen language.
            assertEquals(1, header.size());
            RecyclerView rv = picker.findViewById(R.id.rv);
            layout(rv);
            assertEquals(language[1], text(rv.getChildAt(0), R.id.txt));
            assertEquals(language[2], text(rv.getChildAt(0), R.id.txt_grade));
        }
    }

    @Test
    public void mainFrameShowsTitlePhotoBadgeAndNavigates() throws Exception {
        MainActivity main = open("Today");
        View bar = main.getWindow().getDecorView();
        TextView badge = main.findViewById(R.id.textCount);
        ImageView photo = main.findViewById(R.id.action_bar_img);
        awaitPicture(photo, null);
        // The unread badge appears only after its own request returns, so it is awaited separately
        // from the photo.
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString());
        assertTrue(requested("GET /mobile2/UnreadNotification"));
        assertEquals(getString(R.string.title_today), text(bar, R.id.action_bar_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_bar_icon).getVisibility());

        main.findViewById(R.id.btn_notifications).performClick();
        // Fragment changes are committed on the main looper, so it is idled before
        // current_fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.current_fragment instanceof NotificationsFragment);
        assertEquals(getString(R.string.title_notifications), text(bar, R.id.action_bar_title));
        int[] items = {R.id.navigation_calendar, R.id.navigation_timetable, R.id.navigation_today};
        Class<?>[] tabs = {CalendarFragment.class, TimetableFragment.class, TodayFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.navigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], main.current_fragment.getClass());
        }
        // Back from a bottom-tab screen leads to the dashboard, while back from the Homework
        // screen leads to the more menu.
        main.onBackPressed();
        assertEquals("DashboardActivity", startedName());
        main.navigation.setSelectedItemId(R.id.navigation_more);
        assertEquals("MoreActivity", startedName());

        MainActivity homework = open("Homework");
        homework.onBackPressed();
        assertEquals("MoreActivity", startedName());
        homework.navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals("DashboardActivity", startedName());
        // Going home from a MainActivity screen also finishes it.
        assertTrue(homework.isFinishing());
    }

    private static String getString(int id) {
        // Strings are read from the application, so they come out in its current locale.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
