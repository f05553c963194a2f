/*
 * Drives MainActivity through its Evaluation, ExamResult, ExamSchedule and Absence targets under
 * Robolectric, and checks what each screen shows and which requests, dialogs and started
 * activities it produces. Each test opens a screen, waits for its list through list, and taps rows
 * and buttons. It then reads the next started intent through started or checks the error dialog
 * through showsServiceError. Row expansion is animated, so animate advances the main looper before
 * visibility is checked, and layout is rerun before nested rows are read. Expected dates are built
 * relative to today, so they match on whatever day the tests run.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.fragments.EvaluationSkillsFragment;
import com.dravorio.fragments.EvaluationsFragment;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/**
 * Evaluations, exams and absences (issue 8), reached through MainActivity's targets.
 */
public class EvaluationTest extends ServerTest {

    private MainActivity open(Intent intent) throws Exception {
        // Signs in only when no child is selected yet, so an intent opened in the middle of a test
        // keeps the session and child already in DataManager.
        if (DataManager.currentChild == null)
            signIn("parent.one", "one123");
        // setup runs the activity through create, start and resume, so its fragment is attached
        // and its first request has been issued when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The screen's list once its reply has arrived, laid out so that its rows are bound.
     */
    private static RecyclerView list(MainActivity activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // A set adapter is taken as the sign that the reply has been handled; layout then binds
        // the visible rows.
        await(() -> rv.getAdapter() != null);
        return layout(rv);
    }

    private static Intent started() throws Exception {
        // Peeks first so the wait leaves the intent in the queue; getNextStartedActivity then
        // removes it, so the next call sees the following start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void animate() {
        // Advances the main looper by 300 ms of simulated time, so expand and collapse animations
        // started by a click have run before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Waits for the service error in the latest dialog, then closes it with its OK button.
     */
    private static void showsServiceError() throws Exception {
        String error = RuntimeEnvironment.getApplication().getString(R.string.service_error);
        // The wait goes on until the latest dialog is showing and its txt view holds exactly the
        // service error text, so an older or different dialog does not satisfy it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        // Pressing OK must dismiss the dialog, so no dialog is left open for the next step of the
        // test.
        assertFalse(dialog.isShowing());
    }

    private String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        // Formats today plus offset days as dd/MM/yyyy; for example, offset -4 gives the date four
        // days ago and offset 7 the date a week ahead.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
    }

    @Test
    public void quartersListTheirWeeksAndExpand() throws Exception {
        RecyclerView rv = list(open("Evaluation"));
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = rv.getChildAt(0);
        assertEquals("First quarter", text(first, R.id.txt));
        assertEquals("4", text(first, R.id.txt_weeks_number));
        RecyclerView weeks = first.findViewById(R.id.rv);
        // Quarter rows start collapsed, and a click on the row expands its nested week list.
        assertEquals(View.GONE, weeks.getVisibility());
        first.performClick();
        animate();
        assertEquals(View.VISIBLE, weeks.getVisibility());
        // Expanding changes the row's height, so the outer list is laid out again before the inner
        // week rows are read.
        layout(rv);
        View week = weeks.getChildAt(0);
        assertEquals("Week 1", text(week, R.id.txt_num));
        assertEquals("82.7", text(week, R.id.txt_grade));
        assertEquals("B", text(week, R.id.txt_total));
        // a recycled row shows its new quarter's state
        rebind(rv, first, 1);
        // Binding quarter 1 onto the expanded row must collapse it, because that quarter was never
        // opened; binding quarter 0 again must restore the expanded state, so expansion is tracked
        // per quarter rather than per view.
        assertEquals(View.GONE, weeks.getVisibility());
        rebind(rv, first, 0);
        assertEquals(View.VISIBLE, weeks.getVisibility());
        // A second click on an expanded quarter collapses it.
        first.performClick();
        animate();
        assertEquals(View.GONE, weeks.getVisibility());
    }

    @Test
    public void quarterAndWeekCertificatesOpen() throws Exception {
        RecyclerView rv = list(open("Evaluation"));
        View first = rv.getChildAt(0);
        first.findViewById(R.id.btn_download).performClick();
        // The quarter's button starts a view of its certificate under uploadsRootURL; the week
        // button further down opens that week's own file.
        assertEquals(App.uploadsRootURL + "certificates/S-1001-QR-1.pdf", started().getDataString());
        first.performClick();
        animate();
        layout(rv);
        ((RecyclerView) first.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.btn_download).performClick();
        assertEquals(App.uploadsRootURL + "certificates/S-1001-QR-1-week2.pdf", started().getDataString());
        // The certificate request must carry the current calendar year, and the request log is the
        // failure message so a mismatch shows what was sent.
        assertTrue(server.requests().toString(), requested("YearNumber=" + Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Test
    public void weekOpensItsSkillsAndBackReturnsToQuarters() throws Exception {
        RecyclerView rv = list(open("Evaluation"));
        View first = rv.getChildAt(0);
        first.performClick();
        animate();
        layout(rv);
        ((RecyclerView) first.findViewById(R.id.rv)).getChildAt(0).performClick();
        // The week click starts a MainActivity intent; opening it skips signing in, because a
        // child is already selected.
        MainActivity skills = open(started());
        RecyclerView groups = list(skills);
        assertEquals(5, groups.getAdapter().getItemCount());
        View arabic = groups.getChildAt(0);
        assertEquals("Arabic", text(arabic, R.id.txt_subject));
        assertEquals("B", text(arabic, R.id.txt_grade));
        // Result and percent agree: 17.0 out of 20 is 85.0%.
        assertEquals("17.0/20", text(arabic, R.id.txt_result));
        assertEquals("85.0%", text(arabic, R.id.txt_percent));
        RecyclerView skillList = arabic.findViewById(R.id.rv);
        arabic.findViewById(R.id.btn_exp).performClick();
        animate();
        assertEquals(View.VISIBLE, skillList.getVisibility());
        layout(groups);
        assertEquals("Reading", text(skillList.getChildAt(0), R.id.txt));
        // The trailing space is part of the expected grade text.
        assertEquals("8/10 ", text(skillList.getChildAt(0), R.id.txt_grade));
        rebind(groups, arabic, 1);
        assertEquals(View.GONE, skillList.getVisibility());
        // The skills request is built from the quarter code, the year id and LessonNo=1 for the
        // first week that was tapped.
        assertTrue(requested("StudentSkillEvaluations?quarter=QR-1&years="
                + "4266301B-F70F-4DAD-8018-64C2FBC7755D&LessonNo=1"));
        // a reply without its list shows the service error
        ((EvaluationSkillsFragment) skills.current_fragment).onServiceCompleted(new JSONObject("{\"ok\":true}"), "StudentSkillEvaluations");
        showsServiceError();

        // Back from the skills fragment returns to EvaluationsFragment in the same activity; the
        // wait covers its reload until the quarters adapter is set again.
        skills.onBackPressed();
        await(() -> skills.current_fragment instanceof EvaluationsFragment
                && skills.findViewById(R.id.rv) != null
                && ((RecyclerView) skills.findViewById(R.id.rv)).getAdapter() != null);
        assertEquals(3, ((RecyclerView) skills.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void examResultsShowOneTabPerExam() throws Exception {
        MainActivity activity = open("ExamResult");
        RecyclerView rv = list(activity);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("First quarter", tabs.getTabAt(0).getText());
        // The second tab, not the first, is selected when the screen opens.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Mid-year", tabs.getTabAt(1).getText());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Mathematics", text(rv.getChildAt(0), R.id.txt_subject));
        assertEquals("35.0/50", text(rv.getChildAt(0), R.id.txt_result));
        // 35.0 out of 50 is shown as 70% with no decimal, unlike the 85.0% on the skills screen.
        assertEquals("70%", text(rv.getChildAt(0), R.id.txt_percent));
        assertEquals("C", text(rv.getChildAt(0), R.id.txt_grade));
        // Selecting another tab rebinds the same list with that exam's subjects, so layout is
        // rerun before rows are read.
        tabs.getTabAt(0).select();
        layout(rv);
        assertEquals("12.0/20", text(rv.getChildAt(0), R.id.txt_result));
        assertEquals("D", text(rv.getChildAt(0), R.id.txt_grade));
    }

    @Test
    public void examScheduleShowsDatesAndTimesPerTab() throws Exception {
        MainActivity activity = open("ExamSchedule");
        RecyclerView rv = list(activity);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // With Mid-year at tab 0, the selected Final tab is the second one.
        assertEquals("Final", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertEquals(2, rv.getAdapter().getItemCount());
        View science = rv.getChildAt(1);
        assertEquals("Science", text(science, R.id.txt_subject));
        assertEquals(day(7), text(science, R.id.txt_date));
        assertEquals("From: 14:00:00", text(science, R.id.txt_from));
        assertEquals("To: 15:30:00", text(science, R.id.txt_to));
        tabs.getTabAt(0).select();
        layout(rv);
        assertEquals("Mid-year", tabs.getTabAt(0).getText());
        // day(-40) ties the Mid-year date to forty days before today, just as day(7) above is a
        // week ahead.
        assertEquals(day(-40), text(rv.getChildAt(0), R.id.txt_date));
        assertEquals("From: 08:00:00", text(rv.getChildAt(0), R.id.txt_from));
    }

    @Test
    public void absenceReasonIsSentAndShownOnReload() throws Exception {
        RecyclerView rv = list(open("Absence"));
        assertEquals(3, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals(day(-4), text(row, R.id.txt_date));
        // An absence with no cause shows the no_absence_cause hint.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_absence_cause), text(row, R.id.txt_hint));
        assertEquals("Doctor's appointment", text(rv.getChildAt(1), R.id.txt_details));
        row.findViewById(R.id.btn_exp).performClick();
        animate();
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_holder).getVisibility());
        // nothing typed yet: nothing is sent
        row.findViewById(R.id.btn_send).performClick();
        // Pressing send with the cause field empty must not post anything.
        assertFalse(requested("SetAbsentReasonJson"));
        // a recycled row shows its new absence's state, without the cause typed for another
        ((EditText) row.findViewById(R.id.txt_cause)).setText("Fever");
        // Binding position 2 onto the row must collapse it and clear the typed text, so a cause
        // typed for one absence is not carried to another.
        rebind(rv, row, 2);
        assertEquals(View.GONE, row.findViewById(R.id.content_holder).getVisibility());
        assertEquals("", text(row, R.id.txt_cause));
        rebind(rv, row, 0);
        ((EditText) row.findViewById(R.id.txt_cause)).setText("Fever, stayed home");
        row.findViewById(R.id.btn_send).performClick();
        // Keeps the loading dialog shown by the post so the test can check that the reload has
        // dismissed it.
        Dialog loader = ShadowDialog.getLatestDialog();

        // A successful post starts the Absence screen again; opening that intent reloads the list
        // with the stored cause.
        RecyclerView reloaded = list(open(started()));
        assertFalse(loader.isShowing());
        View sent = reloaded.getChildAt(0);
        assertEquals("Fever, stayed home", text(sent, R.id.txt_details));
        assertEquals("Fever, stayed home", text(sent, R.id.txt_hint));
        // Once a cause is stored, the send button is hidden.
        assertEquals(View.GONE, sent.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void unfinishedQuarterHasNoCertificateAndFailedWeekShowsRed() throws Exception {
        signIn("parent.two", "two456");
        // open skips its own sign-in here, because signing in as the second parent has already set
        // a child.
        MainActivity activity = open("Evaluation");
        RecyclerView rv = list(activity);
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.btn_download).getVisibility());
        View second = rv.getChildAt(1);
        // The unfinished quarter hides its download button as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_download).getVisibility());
        assertEquals("0", text(rv.getChildAt(2), R.id.txt_weeks_number));
        second.performClick();
        animate();
        layout(rv);
        TextView letter = ((RecyclerView) second.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.txt_total);
        assertEquals("F", letter.getText().toString());
        // The failed week's letter must use colorFail2, compared as a resolved colour int.
        assertEquals(activity.getColor(R.color.colorFail2), letter.getCurrentTextColor());
    }

    @Test
    public void refusedListsShowTheServiceError() throws Exception {
        signIn("parent.one", "one123");
        // Replacing the token after sign-in makes the server refuse every list request in the
        // loop.
        DataManager.token = "expired";
        for (String target : new String[]{"Evaluation", "ExamResult", "ExamSchedule", "Absence"}) {
            MainActivity activity = open(target);
            showsServiceError();
            // After the error the progress bar must be hidden; the target name is the failure
            // message, so a failing screen is named.
            assertEquals(target, View.GONE, activity.findViewById(R.id.pb).getVisibility());
        }
    }

    @Test
    public void refusedPostsShowTheServiceErrorAndOpenNothing() throws Exception {
        RecyclerView quarters = list(open("Evaluation"));
        // Both lists load with the valid token before it is replaced, so only the two posts that
        // follow are refused.
        RecyclerView absences = list(open("Absence"));
        DataManager.token = "expired";
        quarters.getChildAt(0).findViewById(R.id.btn_download).performClick();
        showsServiceError();
        View row = absences.getChildAt(0);
        row.findViewById(R.id.btn_exp).performClick();
        ((EditText) row.findViewById(R.id.txt_cause)).setText("Fever");
        row.findViewById(R.id.btn_send).performClick();
        showsServiceError();
        // Neither refused post may start an activity, so no certificate viewer and no reloaded
        // screen are opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
