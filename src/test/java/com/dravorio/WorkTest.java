/*
 * Tests the school work lists that MainActivity shows in a WorkFragment, and the
 * WorkDetailsActivity and WeeklyPlanDetailsActivity screens they open. openList waits until a list
 * has an adapter and the fragment's FilterDialog has its subjects. filter drives that dialog's
 * spinner and date pickers, and reload runs an action and waits for a different adapter object.
 * shown and rows flatten the nested RecyclerViews (one outer row per date group, each with an
 * inner list of items) into text or into views that tap clicks by subject. requests counts what
 * each action sent, and every expected date is derived from today's date.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.adapters.HomeworkGroupListAdapter;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.FilterDialog;
import com.dravorio.fragments.WorkFragment;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.WeeklyPlanDetailsActivity;
import com.dravorio.pages.WorkDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * School work: the homework, classwork, project, revision sheet and weekly plan lists, their
 * filter, and the two details screens.
 */
public class WorkTest extends ServerTest {

    /**
     * TODAY is read once when the class loads, and every expected date and filter range is
     * relative to it. DAY is its dd/MM/yyyy form, as the screens show dates.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String DAY = TODAY.format(DMY);

    /**
     * Opens MainActivity on the target's list, once its first reply is shown and its filter has
     * the subjects.
     */
    private MainActivity openList(String target) throws Exception {
        MainActivity main = open(target);
        // Both conditions must hold: filter picks from the spinner of subjects right after the
        // list opens.
        await(() -> list(main).getAdapter() != null
                && ((WorkFragment) main.current_fragment).filter.sub_Data != null);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        // current_fragment is the fragment MainActivity is showing, and its rv is the outer list.
        return main.current_fragment.getView().findViewById(R.id.rv);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The grouped list as shown: one line per date, "date: subject subject".
     */
    private static String shown(MainActivity main) {
        // For a day with two homework items a line reads "dd/MM/yyyy: Mathematics Science", and
        // lines follow the order of the groups.
        StringBuilder shown = new StringBuilder();
        // Laying the list out creates its child views, so getChildCount counts the visible groups.
        RecyclerView rv = layout(list(main));
        for (int i = 0; i < rv.getChildCount(); i++) {
            shown.append(text(rv.getChildAt(i), R.id.txt_date)).append(':');
            RecyclerView items = rv.getChildAt(i).findViewById(R.id.rv);
            for (int j = 0; j < items.getChildCount(); j++)
                shown.append(' ').append(text(items.getChildAt(j), R.id.txt_subject));
            shown.append('\n');
        }
        return shown.toString();
    }

    /**
     * The rows of the list: the items of every date group, or the plans.
     */
    private static List<View> rows(MainActivity main) {
        List<View> rows = new ArrayList<>();
        RecyclerView rv = layout(list(main));
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView items = rv.getChildAt(i).findViewById(R.id.rv);
            // A plan row has no inner rv, so items is null and the outer row itself is added. A
            // date group adds its inner rows instead.
            for (int j = 0; items != null && j < items.getChildCount(); j++)
                rows.add(items.getChildAt(j));
            if (items == null)
                rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /**
     * Taps the first row of that subject and starts the details screen it asks for.
     */
    private static <T extends Activity> T tap(MainActivity main, String subject, Class<T> page) {
        // Only the first row of that subject is clicked, and the test fails when no row has it.
        for (View row : rows(main))
            if (text(row, R.id.txt_subject).equals(subject)) {
                row.performClick();
                // Robolectric records the start without creating the activity, so the intent is
                // used to build it here.
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(page.getName(), started.getComponent().getClassName());
                return Robolectric.buildActivity(page, started).setup().get();
            }
        throw new AssertionError("no row of " + subject);
    }

    private WorkDetailsActivity details(MainActivity main, String subject) throws Exception {
        WorkDetailsActivity page = tap(main, subject, WorkDetailsActivity.class);
        // The details fill in after their reply arrives, so a non-empty subject is the sign that
        // it came.
        await(() -> text(page, R.id.txt_subject).length() > 0);
        return page;
    }

    /**
     * Opens the list's filter, picks the subject (null: "all") and, when given, the days, and
     * applies it.
     */
    private static void filter(MainActivity main, String subject, LocalDate from, LocalDate to) {
        // The filter menu item must show the fragment's FilterDialog.
        shadowOf(main).clickMenuItem(R.id.filter);
        FilterDialog filter = ((WorkFragment) main.current_fragment).filter;
        assertTrue(filter.isShowing());
        Spinner spinner = filter.findViewById(R.id.subject_spn);
        // Null stands for the localized "all" entry. The loop selects every matching item, so the
        // last match wins, and the assertion fails when none matched.
        subject = subject == null ? main.getString(R.string.all) : subject;
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(subject))
                spinner.setSelection(i);
        assertEquals(subject, spinner.getSelectedItem());
        // Days are set only when a from day is given, and then a to day is required too.
        if (from != null) {
            pick(filter.findViewById(R.id.from_txt), from);
            pick(filter.findViewById(R.id.to_txt), to);
        }
        filter.findViewById(R.id.apply_btn).performClick();
        assertFalse(filter.isShowing());
    }

    /**
     * DatePickerDialog months are zero-based, hence getMonthValue() - 1. Idling the looper lets
     * the date listener write the field before it is compared with the dd/MM/yyyy text.
     */
    private static void pick(View field, LocalDate day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day.format(DMY), ((TextView) field).getText().toString());
    }

    /**
     * Runs the action and waits until the list shows a new reply.
     */
    private static void reload(MainActivity main, Runnable action) throws Exception {
        // A new adapter object marks a new reply. Waiting for it shows that the list was rebuilt,
        // not just that the action returned.
        Object before = list(main).getAdapter();
        action.run();
        await(() -> list(main).getAdapter() != before);
    }

    @Test
    public void homeworkListsTheYearAndFilters() throws Exception {
        MainActivity main = openList("Homework");
        // The school year starts on 1 August: before August it began last year, from August on it
        // began this year. On 15 March of year Y the range starts 01/08/Y-1, and on 15 September
        // it starts 01/08/Y.
        LocalDate start = LocalDate.of(TODAY.getMonthValue() < 8 ? TODAY.getYear() - 1 : TODAY.getYear(), 8, 1);
        // Homework asks for 10000000 rows from skip 0, while the other lists ask for 500.
        assertEquals(1, requests("getHomeworkJson?tack=10000000&skip=0&DateFrom="
                + start.format(DMY) + "&DateTo=" + DAY));
        assertTrue(list(main).getAdapter() instanceof HomeworkGroupListAdapter);
        String year = shown(main);
        assertTrue(year, year.startsWith(DAY + ": Mathematics Science\n"));

        reload(main, () -> filter(main, "Science", null, null));
        assertTrue(shown(main).startsWith(DAY + ": Science\n"));
        assertFalse(shown(main).contains("Mathematics"));
        // The request carries the subject's id, not its name.
        assertEquals(1, requests("SubjectId=SUB-SCI"));

        reload(main, () -> filter(main, null, null, null));
        assertEquals(year, shown(main));

        // Refresh repeats both calls. That makes four list requests (open, two filters, refresh)
        // and two subject requests (open, refresh).
        reload(main, ((WorkFragment) main.current_fragment)::onRefresh);
        assertEquals(4, requests("getHomeworkJson"));
        assertEquals(2, requests("getSubjectForHomework"));
        assertEquals(year, shown(main));
    }

    @Test
    public void filterKeepsItsSubjectsWhenTheListIsShownAgain() throws Exception {
        MainActivity main = openList("Homework");
        reload(main, () -> filter(main, "Science", null, null));
        Fragment homework = main.current_fragment;
        // Detaching and attaching rebuilds the fragment's view, and the filter must still hold its
        // subjects, so a second Science filter makes the second SUB-SCI request.
        reload(main, () -> {
            main.getSupportFragmentManager().beginTransaction().detach(homework).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(homework).commitNow();
        });
        reload(main, () -> filter(main, "Science", null, null));
        assertEquals(2, requests("SubjectId=SUB-SCI"));
    }

    @Test
    public void classworkProjectsAndRevisionSheetsListAndFilter() throws Exception {
        String[][] lists = {{"Classwork", "getClassworkJson", "getSubjectForClasswork", "Science", "English"},
                {"Project", "getProjectJson", "getSubjectForProject", "English", "Arabic"},
                {"RevisionSheet", "getRevisionSheetJson", "getSubjectForRevisionSheet", "Arabic", "Social Studies"}};
        for (String[] kind : lists) {
            MainActivity main = openList(kind[0]);
            // These lists ask for 500 rows, and each sends one subjects request when it opens.
            assertEquals(1, requests(kind[1] + "?tack=500&skip=0&DateFrom="));
            assertEquals(1, requests(kind[2]));
            String all = shown(main);
            assertTrue(all, all.startsWith(DAY + ": " + kind[3] + "\n") && all.contains(kind[4]));

            // A ten-day range ending today, with the second subject chosen, must drop the first
            // subject.
            reload(main, () -> filter(main, kind[4], TODAY.minusDays(10), TODAY));
            assertFalse(shown(main).contains(kind[3]));
            assertTrue(shown(main).contains(kind[4]));
        }
    }

    @Test
    public void workDetailsShowEachKindAndOpenItsFile() throws Exception {
        // Each entry holds the target, the subject to tap, text the content must hold, the file
        // path under the uploads root, and the teacher name, or null when the teacher line must be
        // hidden.
        String[][] items = {{"Homework", "Mathematics", "Decimals", "homework/worksheet.pdf", null},
                {"Classwork", "Science", "The solar system", "classwork/board.png", "Mr. Tarek Salem"},
                {"Project", "English", "Adjectives", "projects/project-brief.pdf", "Ms. Sarah Miles"},
                {"RevisionSheet", "Arabic", "Reading: My school", "sheets/revision-sheet.pdf", null}};
        for (String[] item : items) {
            WorkDetailsActivity page = details(openList(item[0]), item[1]);
            assertEquals(DAY, text(page, R.id.txt_date));
            assertTrue(text(page, R.id.content_txt).contains(item[2]));
            // The content text must show no "<", so no markup reaches the screen.
            assertFalse(text(page, R.id.content_txt).contains("<"));
            assertEquals(item[4] != null, page.findViewById(R.id.txt_teacher).getVisibility() == View.VISIBLE);
            if (item[4] != null)
                assertEquals(item[4], text(page, R.id.txt_teacher));
            RecyclerView files = page.findViewById(R.id.filesRecycleView);
            // The files list is measured and laid out by hand so that its first row exists to be
            // clicked.
            files.measure(0, 0);
            files.layout(0, 0, 1080, 500);
            files.getChildAt(0).findViewById(R.id.btn_view_file).performClick();
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The file opens as ACTION_VIEW on the uploads root plus the item's path.
            assertEquals(App.uploadsRootURL + item[3], opened.getDataString());
        }

        // a reply whose first date holds no item says so
        WorkDetailsActivity page = details(openList("Homework"), "Mathematics");
        // The reply is fed straight to onServiceCompleted under the homework method name, with one
        // date group whose Data array is empty.
        page.onServiceCompleted(new JSONObject("{\"Data\":[{\"Date\":\"" + DAY + "\",\"Data\":[]}]}"), "getHomeworkJson");
        assertEquals(page.getString(R.string.no_items), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
    }

    @Test
    public void homeworkDoneIsPostedAndStays() throws Exception {
        MainActivity main = openList("Homework");
        WorkDetailsActivity page = details(main, "Mathematics");
        // For homework the done switch is shown and starts unchecked. Clicking it posts the
        // homework id and shows the success text in a dialog.
        Switch done = page.getSwitch();
        assertEquals(View.VISIBLE, done.getVisibility());
        assertFalse(done.isChecked());
        done.performClick();
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.txt);
        await(() -> answer.getText().toString().equals(page.getString(R.string.suceess)));
        // Recorded as "METHOD path body": one POST with the id in a form body.
        assertEquals(1, requests("POST /mobile2/SetHomeworkDone HomeworkId=HW-101"));

        // Reopening the item shows the switch checked with its label, and still only one post was
        // made.
        WorkDetailsActivity again = details(main, "Mathematics");
        assertTrue(again.getSwitch().isChecked());
        assertEquals(View.VISIBLE, again.getSwitchText().getVisibility());
        assertEquals(1, requests("SetHomeworkDone"));
    }

    @Test
    public void finishedItemsOpenWithoutPostingAgain() throws Exception {
        // An item that is already done opens checked, and opening a project item posts nothing.
        assertTrue(details(openList("Homework"), "Social Studies").getSwitch().isChecked());
        details(openList("Project"), "Mathematics");
        assertEquals(0, requests("SetHomeworkDone"));
    }

    @Test
    public void rangeWithNothingShowsNoItemsUntilARangeWithItems() throws Exception {
        for (String target : new String[]{"Homework", "Classwork", "WeeklyPlan"}) {
            MainActivity main = openList(target);
            // A range 30 to 40 days ahead holds nothing in any of the three lists, so the no-items
            // dialog and the error image must appear.
            filter(main, null, TODAY.plusDays(30), TODAY.plusDays(40));
            await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
            assertEquals(main.getString(R.string.no_items), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
            assertEquals(View.VISIBLE, main.current_fragment.getView().findViewById(R.id.img_error).getVisibility());
            // Clearing the dialogs keeps the next round's wait from seeing this round's dialog.
            ShadowDialog.reset();
            // A range from 60 days back to today has items and must hide the error image again.
            reload(main, () -> filter(main, null, TODAY.minusDays(60), TODAY));
            assertEquals(View.GONE, main.current_fragment.getView().findViewById(R.id.img_error).getVisibility());
        }
    }

    @Test
    public void dayWithoutHomeworkStopsTheSpinner() throws Exception {
        MainActivity main = open("Today");
        // Moves the day 200 days ahead, to a day the test expects to have no homework. The 200L
        // keeps the product in long range: 200 * 86400000 ms is 17,280,000,000, beyond the int
        // range.
        DataManager.today = new java.util.Date(DataManager.today.getTime() + 200L * 24 * 3600 * 1000);
        // Tapping the homework card on the Today screen must show no-items and hide the fragment's
        // progress bar.
        main.findViewById(R.id.homework_holder).findViewById(R.id.item_content).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(main.getString(R.string.no_items), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        assertEquals(View.GONE, main.current_fragment.getView().findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void expiredSessionShowsServiceError() throws Exception {
        for (String target : new String[]{"Homework", "Classwork"}) {
            MainActivity main = openList(target);
            String token = DataManager.token;
            // An unknown token is set for this round only. The saved one is restored at the end so
            // the next target can load.
            DataManager.token = "expired";
            ((WorkFragment) main.current_fragment).onRefresh();
            // the earlier screen's second refused reply may still be on its way: wait for this one's
            View error = main.current_fragment.getView().findViewById(R.id.img_error);
            await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && error.getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.service_error), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
            DataManager.token = token;
            ShadowDialog.reset();
        }
    }

    @Test
    public void weeklyPlansListAndOpenWithTheirPdf() throws Exception {
        MainActivity main = openList("WeeklyPlan");
        // Weekly plans ask for 500 rows, like the other lists apart from homework.
        assertEquals(1, requests("getWeeklyPlanJson?tack=500&skip=0&DateFrom="));
        List<View> rows = rows(main);
        // Plans come Science then Mathematics, Social Studies is never listed, and the Mathematics
        // plan starts two days before today.
        assertEquals("Science", text(rows.get(0), R.id.txt_subject));
        assertEquals("Mathematics", text(rows.get(1), R.id.txt_subject));
        for (View row : rows)
            assertFalse(text(row, R.id.txt_subject).equals("Social Studies"));
        assertEquals(TODAY.minusDays(2).format(DMY), text(rows.get(1), R.id.txt_date_from));

        reload(main, () -> filter(main, "Mathematics", null, null));
        // Filtering by Mathematics must leave exactly one plan row.
        assertEquals(1, rows(main).size());
        WeeklyPlanDetailsActivity page = tap(main, "Mathematics", WeeklyPlanDetailsActivity.class);
        assertEquals("Week plan: Multiplication tables", text(page, R.id.txt_title));
        assertTrue(text(page, R.id.content_txt).contains("Lesson 1: introduction to Multiplication tables"));
        // The download button opens the plan's PDF under the uploads root.
        page.findViewById(R.id.down_btn).performClick();
        assertEquals(App.uploadsRootURL + "plans/weekly-plan.pdf", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void weeklyPlanOpenedByItsIdAloneIsLoaded() throws Exception {
        MainActivity main = openList("WeeklyPlan");
        rows(main).get(0).performClick();
        Intent byId = shadowOf(main).getNextStartedActivity();
        // Without the data extra only the plan id is left, so the page has to load the plan
        // itself, with a request by weeklyplanid with tack=2.
        byId.removeExtra("data");
        WeeklyPlanDetailsActivity page = Robolectric.buildActivity(WeeklyPlanDetailsActivity.class, byId).setup().get();
        await(() -> text(page, R.id.txt_title).length() > 0);
        assertEquals(1, requests("getWeeklyPlanJson?tack=2&skip=0&weeklyplanid=WP-102"));
        assertEquals("Science", text(page, R.id.txt_subject));
    }
}
