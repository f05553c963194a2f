/*
 * Drives MainActivity's Today, Timetable and Calendar tabs for parent.one, and checks the views,
 * the opened fragments, the started intents and the server's recorded requests. The open helper
 * signs in and taps a tab, and calendar also waits for the items to arrive. frames advances the
 * paused clock so layout, scrolling and image loading finish. bar, cell and marked find parts of
 * the calendar widget's view tree to read or tap. The final test stops the server and checks the
 * error each tab then shows.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.classes.CalendarItem;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.fragments.CalendarFragment;
import com.dravorio.fragments.ClassworkFragment;
import com.dravorio.fragments.HomeworkFragment;
import com.dravorio.fragments.ProjectsFragment;
import com.dravorio.fragments.RevisionSheetsFragment;
import com.dravorio.fragments.TodayFragment;
import com.dravorio.fragments.WeeklyPlanFragment;
import com.dravorio.pages.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

/**
 * Today, Timetable and Calendar, the tabs of MainActivity's bottom navigation (issue 4), against
 * the stand-in server. Its calendar items lie around the real today (today: "Reading week opens";
 * today+3 to today+4: "Science fair"; none on today+2).
 */
public class DayTest extends ServerTest {

    /**
     * Computed once when the class loads, and used for every date the tests expect.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The background colour of calendar days that have an item, compared by marked.
     */
    private static final int EVENT_DAY = Color.rgb(0xFF, 0xCC, 0x80);

    /**
     * Signs parent.one in and opens MainActivity as the app does by default (Today); a non-zero
     * tab is then tapped in the bottom navigation.
     */
    private MainActivity open(int tab) throws Exception {
        signIn("parent.one", "one123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 stays on the default Today tab; any other value is the id of a bottom-navigation
        // item to click.
        if (tab != 0) main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The calendar tab, once its items have arrived (today's item shows).
     */
    private MainActivity calendar() throws Exception {
        MainActivity main = open(R.id.navigation_calendar);
        // The item view only shows once the calendar's items have been loaded and today's item is
        // set.
        await(() -> main.findViewById(R.id.event_data).getVisibility() == View.VISIBLE);
        frames();
        return main;
    }

    /**
     * Lets the paused clock run, so layout passes, scrolls and Picasso's hand-overs happen.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The calendar's month bar: "<", the name of the month in view, ">".
     */
    private static ViewGroup bar(MainActivity main) {
        return main.findViewById(R.id.cal).findViewById(android.R.id.text2);
    }

    /**
     * The month and year in the same pattern the bar shows, in the default locale.
     */
    private static String month(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("MMMM yyyy"));
    }

    /**
     * The cell of day (in the month in view or a later one, reached with ">").
     */
    private static TextView cell(MainActivity main, LocalDate day) {
        ViewGroup bar = bar(main);
        // Clicks ">" until the bar names the day's month, letting each scroll settle. The loop
        // stops after 12 clicks at most.
        for (int i = 0; i < 12 && !month(day).equals(((TextView) bar.getChildAt(1)).getText().toString()); i++) {
            bar.getChildAt(2).performClick();
            frames();
        }
        RecyclerView months = main.findViewById(R.id.cal).findViewById(android.R.id.content);
        LinearLayoutManager layout = (LinearLayoutManager) months.getLayoutManager();
        // Reads the month page that is fully in view, which is the one the bar names.
        ViewGroup page = (ViewGroup) layout.findViewByPosition(layout.findFirstCompletelyVisibleItemPosition());
        // Each week row has 7 cells, and the first cell whose text is the day of the month is
        // returned.
        for (int week = 0; week < page.getChildCount(); week++)
            for (int weekDay = 0; weekDay < 7; weekDay++) {
                TextView cell = (TextView) ((ViewGroup) page.getChildAt(week)).getChildAt(weekDay);
                if (cell.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) return cell;
            }
        throw new AssertionError(day + " is not shown");
    }

    private static boolean marked(TextView cell) {
        // Reads the cell's background as a plain colour and compares it with the event colour.
        return ((ColorDrawable) cell.getBackground()).getColor() == EVENT_DAY;
    }

    @Test
    public void todayTilesCountTodayAndOpenTodaysLists() throws Exception {
        MainActivity main = open(0);
        // tiles, counts and lists are parallel: tile i should show counts[i] and open lists[i].
        int[] tiles = {R.id.homework_holder, R.id.classwork_holder, R.id.projects_holder, R.id.material_covered_holder, R.id.sheets_holder};
        String[] counts = {"2", "1", "1", "2", "1"};
        Class<?>[] lists = {HomeworkFragment.class, ClassworkFragment.class, ProjectsFragment.class, WeeklyPlanFragment.class, RevisionSheetsFragment.class};
        String day = TODAY.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Waits for the last tile to show its count, by which time the stats reply has filled
        // every tile.
        await(() -> "1".equals(text(main.findViewById(R.id.sheets_holder), R.id.txt_val)));
        // The stats request writes the date as yyyy/M/d, without zero padding.
        assertTrue(requested("GET /api/GetHomeStats?Date=" + TODAY.format(DateTimeFormatter.ofPattern("yyyy/M/d"))));
        for (int i = 0; i < tiles.length; i++) {
            View tile = main.findViewById(tiles[i]);
            assertEquals(counts[i], text(tile, R.id.txt_val));
            // Notes the request count before the tap, so requestedSince looks only at requests
            // made after it.
            int sent = server.requests().size();
            tile.findViewById(R.id.item_content).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(lists[i], main.current_fragment.getClass());
            // Each list opened from a tile asks for today alone, with DateFrom and DateTo both
            // today in dd/MM/yyyy.
            await(() -> requestedSince(sent, "DateFrom=" + day + "&DateTo=" + day));
            // Going back must bring the Today fragment back with its tiles refilled before the
            // next tile is tried.
            main.onBackPressed();
            await(() -> main.current_fragment instanceof TodayFragment
                    && "1".equals(text(main.findViewById(R.id.sheets_holder), R.id.txt_val)));
        }
        // a reply with fewer than five counts leaves the tiles as they were
        ((TodayFragment) main.current_fragment).onServiceCompleted(new JSONObject("{\"ok\":true,\"Data\":[{\"Count\":\"3\"}]}"), "GetHomeStats");
        // The sheets tile still shows 1, so the one-count reply changed nothing.
        assertEquals("1", text(main.findViewById(R.id.sheets_holder), R.id.txt_val));
    }

    @Test
    public void timetableShowsPictureAndOpensFile() throws Exception {
        MainActivity main = open(R.id.navigation_timetable);
        ImageView img = main.findViewById(R.id.img);
        // Each poll runs frames so Picasso can deliver the picture, and ends once the loaded
        // bitmap is 240 pixels wide.
        await(() -> {
            frames();
            return img.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 240;
        });
        // The picture is fetched with width=1000.
        assertTrue(requested("GET /Uploads/timetables/grade-4a.png?width=1000"));
        assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
        // The download button opens the timetable file itself, under the uploads root and without
        // the width query.
        main.findViewById(R.id.btn_download).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(App.uploadsRootURL + "timetables/grade-4a.png", view.getDataString());
    }

    @Test
    public void calendarOpensOnThisMonthWithTodaysItem() throws Exception {
        MainActivity main = calendar();
        View item = main.findViewById(R.id.event_data);
        // The calendar is requested for school SCH-01.
        assertTrue(requested("GET /mobile2/getCalenderkJson?schoolId=SCH-01"));
        assertEquals(month(TODAY), ((TextView) bar(main).getChildAt(1)).getText().toString());
        assertEquals("Reading week opens", text(item, R.id.txt_title));
        assertEquals("Library", text(item, R.id.txt_location));
        assertEquals("08:00 - 09:00", text(item, R.id.txt_time));
        assertEquals(String.valueOf(TODAY.getDayOfMonth()), text(item, R.id.txt_day1));
        // A one-day item hides its second day.
        assertEquals(View.GONE, item.findViewById(R.id.txt_day2).getVisibility());

        // Tapping the item shows its details, and a second tap hides them.
        item.performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.txt_details).getVisibility());
        assertEquals("Every class visits the library this week.", text(item, R.id.txt_details));
        item.performClick();
        assertEquals(View.GONE, item.findViewById(R.id.txt_details).getVisibility());

        // an item without an end date ends on its start date
        CalendarItem noEnd = new CalendarItem();
        // Sets only the start date, in d/M/yyyy, and passes the item straight to the fragment.
        noEnd.PostDate = TODAY.format(DateTimeFormatter.ofPattern("d/M/yyyy"));
        ((CalendarFragment) main.current_fragment).setData(Collections.singletonList(noEnd));
        assertEquals(String.valueOf(TODAY.getDayOfMonth()), text(item, R.id.txt_day2));
    }

    @Test
    public void calendarDayTapsShowThatDaysItemOrNone() throws Exception {
        MainActivity main = calendar();
        View item = main.findViewById(R.id.event_data), none = main.findViewById(R.id.txt_none);
        View header = main.findViewById(R.id.cal);
        // today+2 has no item; today+3 is the first day of the two-day fair.
        LocalDate free = TODAY.plusDays(2), fair = TODAY.plusDays(3);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd MMMM yyyy");

        // An empty day is not marked; tapping it hides the item, shows "none", and starts the
        // selected range at that day.
        TextView cell = cell(main, free);
        assertFalse(marked(cell));
        cell.performClick();
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, item.getVisibility());
        assertEquals(free.format(shown), text(header, R.id.first_day_selected));

        // The fair's day is marked, and tapping it shows the fair running from today+3 to today+4
        // with its "to" part visible.
        cell = cell(main, fair);
        assertTrue(marked(cell));
        cell.performClick();
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("Science fair", text(item, R.id.txt_title));
        assertEquals(String.valueOf(fair.getDayOfMonth()), text(item, R.id.txt_day1));
        assertEquals(String.valueOf(fair.plusDays(1).getDayOfMonth()), text(item, R.id.txt_day2));
        assertEquals(View.VISIBLE, item.findViewById(R.id.txt_to).getVisibility());
        // a later day ends the range the first tap started
        assertEquals(free.format(shown), text(header, R.id.first_day_selected));
        assertEquals(fair.format(shown), text(header, R.id.last_day_selected));
    }

    @Test
    public void calendarNavigationAndScrollingMoveTheMonth() throws Exception {
        MainActivity main = calendar();
        View item = main.findViewById(R.id.event_data);
        TextView name = (TextView) bar(main).getChildAt(1);
        RecyclerView months = main.findViewById(R.id.cal).findViewById(android.R.id.content);
        LinearLayoutManager layout = (LinearLayoutManager) months.getLayoutManager();
        // The page index of the current month.
        int shown = layout.findFirstCompletelyVisibleItemPosition();
        // the whole school year, August to July
        assertEquals(12, months.getAdapter().getItemCount());

        // ">" moves the bar and the visible page on by one month.
        bar(main).getChildAt(2).performClick();
        frames();
        assertEquals(month(TODAY.plusMonths(1)), name.getText().toString());
        assertEquals(shown + 1, layout.findFirstCompletelyVisibleItemPosition());
        assertEquals(View.VISIBLE, item.getVisibility());

        // Scrolling back to the current month's page renames the bar to this month and hides the
        // item.
        months.scrollToPosition(shown);
        frames();
        assertEquals(month(TODAY), name.getText().toString());
        assertEquals(View.GONE, item.getVisibility());
    }

    @Test
    public void calendarMenuDownloadsTheMonthInView() throws Exception {
        MainActivity main = calendar();
        // The download asks for the month in view, which after one ">" is next month.
        YearMonth next = YearMonth.from(TODAY).plusMonths(1);
        bar(main).getChildAt(2).performClick();
        shadowOf(main).clickMenuItem(R.id.download);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The month is sent as its number, 1 to 12.
        assertTrue(requested("GET /mobile2/CalendarFile?month=" + next.getMonthValue()));
        Intent file = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // The file is named after the school and the month in yyyy-MM form.
        assertEquals(App.uploadsRootURL + "calendar/SCH-01-" + next + ".pdf", file.getDataString());
        // Opens the file's URL and checks that its first four bytes are "%PDF".
        try (InputStream pdf = new URL(file.getDataString()).openStream()) {
            assertEquals("%PDF", new String(pdf.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void serverDownShowsErrorsOnEachTab() throws Exception {
        MainActivity main = calendar();
        String error = main.getString(R.string.service_error);
        // The server stops only after the calendar has loaded, so every later step gets a failed
        // request.
        server.stop();

        // The menu's download shows a LoaderDialog, which switches to service_error and shows its
        // OK button once the request fails.
        shadowOf(main).clickMenuItem(R.id.download);
        LoaderDialog loader = (LoaderDialog) ShadowDialog.getLatestDialog();
        await(() -> loader.findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE);
        assertEquals(error, ((TextView) loader.findViewById(R.id.txt)).getText().toString());
        loader.findViewById(R.id.ok_btn).performClick();

        // Opening the timetable shows an ErrorDialog with service_error.
        main.findViewById(R.id.navigation_timetable).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(error, ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        ShadowDialog.getLatestDialog().dismiss();
        // no file to download
        main.findViewById(R.id.btn_download).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Reopening the calendar shows the error image and an error dialog, and hides the calendar
        // widget.
        main.findViewById(R.id.navigation_calendar).performClick();
        await(() -> main.findViewById(R.id.img_error).getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(error, ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        assertEquals(View.GONE, main.findViewById(R.id.cal).getVisibility());
    }
}
