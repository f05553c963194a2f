/*
 * Drives MainActivity through the bus screens after signing in one of two parents, and checks both
 * the views and the requests the server recorded. The screens covered are the tracking map, the
 * per-bus info tabs, the daily status list with its calendar, and the absence list with its add
 * form. Each test opens a target screen, waits with await for asynchronous replies, and advances
 * the paused main looper with idle or idleFor so that posted and delayed work runs. One test
 * restarts the server on a copied data directory whose bus list is emptied. The helpers tapDay and
 * pick drive the calendar widget and the date picker dialog.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravorio.fragments.BusAbsenceAddFragment;
import com.dravorio.pages.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.molo17.customizablecalendar.library.interactors.AUCalendar;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * School bus (issue 10): tracking, information, status and bus absences, against the stand-in
 * server.
 */
public class BusTest extends ServerTest {

    /**
     * Picks the password from the parent name: "parent.one" gets "one123" and any other name gets
     * "two456". It then hands over to the base class's open(target) to show that screen.
     */
    private MainActivity open(String parent, String target) throws Exception {
        signIn(parent, parent.equals("parent.one") ? "one123" : "two456");
        return open(target);
    }

    @Test
    public void trackingMovesTheMarkerToTheBus() throws Exception {
        MainActivity main = open("parent.one", "Bus");
        // The map fragment's view is read as a TextView further down, where its text carries the
        // driver's name and the bus position.
        View map = main.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getChildFragmentManager().findFragmentById(R.id.map).getView();
        await(() -> main.findViewById(R.id.map_holder).getVisibility() == View.VISIBLE);
        // Moves the looper's clock on by 1.1 s so that delayed work the screen posted after
        // showing the map runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, main.findViewById(R.id.img_error).getVisibility());
        // BUS-7, the child's first bus, has reported its first position
        assertEquals("Omar Khaled 24.713600, 46.675300", ((TextView) map).getText().toString());
        // Exactly one read of BUS-7 has been made at this point; the same count is checked again
        // after the tab changes.
        assertEquals(1, requests("GET /firebase/Buses/BUS-7.json"));
        // another tab in its place stops the reads of the bus
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_today);
        // Two rounds of 4 s of looper time plus 300 ms of real sleep give any repeated read both
        // its timer and its background thread time. With the tab switched, the count must still be
        // 1.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Thread.sleep(300);
        }
        assertEquals(1, requests("GET /firebase/Buses/BUS-7.json"));
    }

    @Test
    public void tripNotStartedShowsTheError() throws Exception {
        // parent.two's child rides BUS-12, whose trip has not started.
        MainActivity main = open("parent.two", "Bus");
        // a second read is asked for only once the first has been handled
        await(() -> {
            // Each poll of await moves the clock on by 3 s, so the screen's repeated reads can
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return requests("/firebase/Buses/BUS-12.json") >= 2;
        });
        // With the trip not started, the error image shows and the map stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_error).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.map_holder).getVisibility());
    }

    @Test
    public void trackingWithNoBusKeepsTheError() throws Exception {
        // the server's data with no buses at all
        Path data = Files.createTempDirectory("school");
        // Copies every file of the server's data directory into the temporary one, so only the
        // copy is edited.
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, data.resolve(file.getFileName()));
        }
        // Replaces the "Buses" member of bus.json with an empty array and writes the file back.
        JsonObject bus = JsonParser.parseString(Files.readString(data.resolve("bus.json"))).getAsJsonObject();
        bus.add("Buses", new JsonArray());
        Files.writeString(data.resolve("bus.json"), bus.toString());
        // The server is restarted so it loads the edited copy, named by the school.data property.
        // The property is cleared right after startServer, so it is set only while the server
        // starts.
        server.stop();
        System.setProperty("school.data", data.toString());
        startServer();
        System.clearProperty("school.data");
        MainActivity main = open("parent.one", "Bus");
        // After the bus info request is seen, 500 ms of real time lets the reply arrive, and idle
        // then delivers it on the main thread.
        await(() -> requested("GET /mobile2/BusDataInfoForMobile"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // With no bus to track, the error image stays visible and the map stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_error).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.map_holder).getVisibility());
    }

    @Test
    public void infoShowsOneTabPerBus() throws Exception {
        MainActivity main = open("parent.one", "BusInfo");
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // One tab is expected for each of the child's two buses.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("Bus 2", tabs.getTabAt(1).getText().toString());
        // Each row holds one bus's supervisor and helper, in tab order.
        String[][] buses = {{"Mr. Saeed Nasser", "Ms. Huda Fares"}, {"Mr. Ali Kamal", "Ms. Reem Said"}};
        for (int i = 0; i < 2; i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            // The pager may keep several pages attached, and its child order need not match the
            // page position. The page is therefore found by the supervisor's name rather than by
            // index.
            View page = null;
            for (int c = 0; c < pager.getChildCount(); c++)
                if (text(pager.getChildAt(c), R.id.txt_supervisor).equals(buses[i][0])) page = pager.getChildAt(c);
            // Selecting tab i must move the pager to page i.
            assertEquals(i, pager.getCurrentItem());
            assertEquals(buses[i][1], text(page, R.id.txt_helper));
            // The general supervisor and the school phone are the same on both pages.
            assertEquals("Mr. Waleed Saad", text(page, R.id.txt_general_supervisor));
            assertEquals("0114567890", text(page, R.id.txt_school_phone));
        }
    }

    @Test
    public void statusListsTodayThenAPickedDay() throws Exception {
        MainActivity main = open("parent.one", "BusStatus");
        RecyclerView rv = main.findViewById(R.id.rv);
        // Today's list has two rows: a bus notification and a row timed 14:10.
        await(() -> count(rv) == 2);
        assertEquals(main.getString(R.string.bus_notification), text(row(rv, 0), R.id.txt_title));
        assertEquals("The bus is on its way", text(row(rv, 0), R.id.txt_details));
        assertEquals("14:10", text(row(rv, 1), R.id.txt_time));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View cal = main.findViewById(R.id.cal);
        assertEquals(View.VISIBLE, cal.getVisibility());
        tapDay(cal, LocalDate.now().minusDays(2));
        // The day two days back also has two rows, and the await holds until its second row reads
        // bus_missed. This tells the reloaded list apart from today's.
        await(() -> count(rv) == 2 && text(row(rv, 1), R.id.txt_title).equals(main.getString(R.string.bus_missed)));
        assertEquals("06:20", text(row(rv, 0), R.id.txt_time));
    }

    @Test
    public void statusShowsTheBusAbsenceOrNone() throws Exception {
        MainActivity main = open("parent.one", "BusStatus");
        RecyclerView rv = main.findViewById(R.id.rv);
        await(() -> count(rv) == 2);
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        View cal = main.findViewById(R.id.cal);
        // BA-1 kept the child off both trips on today-10; today-5 had no bus events
        tapDay(cal, LocalDate.now().minusDays(10));
        // The first row of the absence day is titled bus_Absent.
        await(() -> count(rv) == 2 && text(row(rv, 0), R.id.txt_title).equals(main.getString(R.string.bus_Absent)));
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals("Not on the trip home", text(row(rv, 1), R.id.txt_details));
        tapDay(cal, LocalDate.now().minusDays(5));
        // A day with no events hides the list and shows the "none" text together with the error
        // image.
        await(() -> main.findViewById(R.id.txt_none).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_error).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        // Going back to the first tab reloads today's two rows and hides the calendar again.
        tabs.getTabAt(0).select();
        await(() -> count(rv) == 2 && rv.getVisibility() == View.VISIBLE);
        assertEquals("14:10", text(row(rv, 1), R.id.txt_time));
        assertEquals(View.GONE, cal.getVisibility());
    }

    /**
     * Taps day on the calendar's month page.
     */
    private static void tapDay(View cal, LocalDate day) {
        // Finds the index of the day's month in AUCalendar's month list, by comparing it with the
        // start of that month's first day.
        int position = AUCalendar.getInstance().getCalendar().getMonths().indexOf(day.withDayOfMonth(1).toDateTimeAtStartOfDay());
        RecyclerView months = cal.findViewById(android.R.id.content);
        // Scrolls to that month so its page is bound and can be read through row.
        months.scrollToPosition(position);
        ViewGroup page = (ViewGroup) row(months, position);
        // A month page holds week rows, and each week holds day TextViews. The first cell whose
        // text equals the day of the month is clicked.
        for (int w = 0; w < page.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) page.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++)
                if (((TextView) week.getChildAt(d)).getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                    week.getChildAt(d).performClick();
                    return;
                }
        }
        // Reached only when no cell on that page shows the day's number.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void absenceIsAddedAndDeleted() throws Exception {
        MainActivity main = open("parent.one", "BusAbsence");
        RecyclerView rv = main.findViewById(R.id.rv);
        // parent.one starts with two absences.
        await(() -> count(rv) == 2);
        main.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.current_fragment instanceof BusAbsenceAddFragment);
        // to before from, then no trip: both refused on the screen
        pick(main, R.id.to_editText, LocalDate.now().plusDays(1));
        pick(main, R.id.from_editText, LocalDate.now().plusDays(3));
        main.findViewById(R.id.save).performClick();
        assertEquals(main.getString(R.string.error_from_to), dialogText());
        // To is now +4, but no trip is ticked yet, so saving is refused with error_check_one.
        pick(main, R.id.to_editText, LocalDate.now().plusDays(4));
        main.findViewById(R.id.save).performClick();
        assertEquals(main.getString(R.string.error_check_one), dialogText());
        // With departure ticked the save goes through, and the app starts a new MainActivity aimed
        // at BusAbsence.
        main.findViewById(R.id.departure).performClick();
        main.findViewById(R.id.save).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals("BusAbsence", back.getStringExtra("target"));
        // The dates are formatted dd/MM/yyyy, as the list rows show them.
        String from = LocalDate.now().plusDays(3).toString("dd/MM/yyyy"), to = LocalDate.now().plusDays(4).toString("dd/MM/yyyy");
        assertEquals(1, requests("POST /mobile2/BusStudentAbcent"));

        // Opens the list from the intent the save started, as the app would.
        MainActivity list = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        RecyclerView rv2 = list.findViewById(R.id.rv);
        await(() -> count(rv2) == 3);
        // The new absence appears as the second of the three rows.
        View added = row(rv2, 1);
        assertEquals(from, text(added, R.id.from));
        assertEquals(to, text(added, R.id.to));
        // Only the departure trip was ticked, so only its mark shows.
        assertEquals(View.GONE, added.findViewById(R.id.arrival).getVisibility());
        assertEquals(View.VISIBLE, added.findViewById(R.id.departure).getVisibility());
        // Deleting the first row (BA-1) after confirming leaves two rows and sends one delete
        // request for BA-1.
        row(rv2, 0).findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        await(() -> count(rv2) == 2 && requests("DeleteBusStudentAbcent?BusAbcentStudentId=BA-1") == 1);
    }

    @Test
    public void absenceWithoutDatesIsRefusedAndLastDeletedLeavesNone() throws Exception {
        signIn("parent.two", "two456");
        // The controller is kept so the screen can be paused, stopped and destroyed later in the
        // test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "BusAbsence")).setup();
        MainActivity main = screen.get();
        RecyclerView rv = main.findViewById(R.id.rv);
        // parent.two has a single absence.
        await(() -> count(rv) == 1);
        row(rv, 0).findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        // Deleting the last absence hides the list and shows no_items.
        await(() -> rv.getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.no_items), dialogText());
        main.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A trip is ticked but no date is picked, so saving is refused with error_from_to, and the
        // progress bar stays hidden.
        main.findViewById(R.id.arrival).performClick();
        main.findViewById(R.id.save).performClick();
        assertEquals(main.getString(R.string.error_from_to), dialogText());
        assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
        // with a date, saved; the user leaves before the reply, which then starts no screen
        pick(main, R.id.from_editText, LocalDate.now().plusDays(1));
        // While the override is set, the save's AsyncTask is collected into held instead of
        // running. The default executor is then restored.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        main.findViewById(R.id.save).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Destroys the screen before the held task runs, so the reply arrives after the user has
        // left.
        screen.pause().stop().destroy();
        // Runs the first captured task on its own thread. The save still succeeds with its toast
        // and one POST, but no screen is started.
        new Thread(held.get(0)).start();
        await(() -> main.getString(R.string.save_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, requests("POST /mobile2/BusStudentAbcent"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Opens the date picker of the given field, sets the day, and confirms with the positive
     * button. The picker's months are zero-based while LocalDate's run 1 to 12, so March (3) is
     * passed as 2.
     */
    private static void pick(MainActivity main, int field, LocalDate day) {
        main.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed date reach the field before the caller reads it or saves.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
