/*
 * Checks the news list, news details, dashboard slider, events list and event details, each opened
 * through MainActivity or an intent taken from a tapped row. A details screen is built only after
 * its intent is checked to name the expected activity, and it counts as loaded when its content
 * holder becomes visible. Expected dates are computed from the day the test runs. A final test
 * stops the server and expects the service error on each list.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravorio.classes.News;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.ImageViewerDialog;
import com.dravorio.fragments.NewsFragment;
import com.dravorio.pages.DashboardActivity;
import com.dravorio.pages.EventDetailsActivity;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.NewsDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * News and events (issue 6), against the stand-in server.
 */
public class NewsTest extends ServerTest {

    /**
     * For example, day(-4) is four days before today as dd/MM/yyyy; event screens show the same
     * date with '-' in place of '/'.
     */
    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Opens MainActivity on the target and waits for its list to hold the rows.
     */
    private RecyclerView list(String target, int rows) throws Exception {
        RecyclerView rv = open(target).findViewById(R.id.rv);
        // Waits for the exact row count, so a partly filled list does not pass.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return layout(rv);
    }

    /**
     * Opens the details screen the intent names and waits for its item; returns its views.
     */
    private static View details(Class<? extends Activity> page, Intent intent) throws Exception {
        // A row that starts the wrong screen fails here rather than later on a missing view.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // The content holder becoming visible marks the item as loaded, and the progress bar must
        // be hidden by then.
        await(() -> activity.findViewById(R.id.content_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        return activity.getWindow().getDecorView();
    }

    private static void awaitPicture(View page) throws Exception {
        // With no earlier drawable to compare against, any bitmap shown in img satisfies the wait.
        awaitPicture(page.findViewById(R.id.img), null);
    }

    @Test
    public void newsListRefreshesAndOpensItsRow() throws Exception {
        RecyclerView rv = list("News", 5);
        assertEquals("Sports day results", text(rv.getChildAt(0), R.id.txt_title));
        assertEquals("New books in the library", text(rv.getChildAt(1), R.id.txt_title));
        assertEquals(day(-4), text(rv.getChildAt(1), R.id.txt_date));
        // Only the first item shows the video badge.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.img_youtube).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.img_youtube).getVisibility());

        RecyclerView.Adapter<?> first = rv.getAdapter();
        ((NewsFragment) ((MainActivity) App.currentActivity).current_fragment).onRefresh();
        await(() -> rv.getAdapter() != first && rv.getAdapter().getItemCount() == 5);
        // Exactly two list requests are expected, the first load and the refresh, both asking for
        // every item from offset zero.
        assertEquals(2, requests("GET /mobile2/getNewsJson?tack=1000000&skip=0"));
        // a reply without its list shows the service error
        ((NewsFragment) ((MainActivity) App.currentActivity).current_fragment).onServiceCompleted(new JSONObject("{\"ok\":true}"), "getNewsJson");
        assertEquals(App.currentActivity.getString(R.string.service_error), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        // Dismissing the dialog keeps it from being taken for a later one.
        ShadowDialog.getLatestDialog().dismiss();

        // The new adapter's rows are laid out again before one of them is tapped.
        Intent open = tap(layout(rv), 1);
        assertEquals("NW-2", open.getStringExtra("Id"));
        assertEquals("New books in the library", text(details(NewsDetailsActivity.class, open), R.id.txt_title));
    }

    @Test
    public void newsDetailsShowPicturesViewerAndVideo() throws Exception {
        View page = details(NewsDetailsActivity.class, tap(list("News", 5), 0));
        assertEquals("Sports day results", text(page, R.id.txt_title));
        assertEquals(day(-1), text(page, R.id.txt_date));
        String details = text(page, R.id.txt_details);
        assertTrue(details, details.startsWith("Thank you to every family who came to sports day."));
        // The details text is shown without any HTML tags.
        assertTrue(details, details.contains("Grade 2 won the tug of war") && !details.contains("<"));

        // two pictures: the slider replaces the single image; a tap opens the viewer
        View slider = page.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The single image view is found by its position, as the second child of the slider's
        // parent.
        assertEquals(View.GONE, ((ViewGroup) slider.getParent()).getChildAt(1).getVisibility());
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Pager pages exist only after a layout pass, so the test waits for a child before
        // clicking.
        await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.img).performClick();
        ImageViewerDialog viewer = (ImageViewerDialog) ShadowDialog.getLatestDialog();
        // The viewer opens on the tapped page's picture URL.
        assertEquals(App.uploadsRootURL + "news/sports-day.png", viewer.URL);
        assertTrue(viewer.isShowing());

        page.findViewById(R.id.btn_youtube).performClick();
        // The video button starts a view intent whose data is the item's video id under the
        // vnd.youtube scheme.
        assertEquals("vnd.youtube:SportsDay2026", shadowOf(App.currentActivity).getNextStartedActivity().getDataString());

        // back leads to the news list
        App.currentActivity.onBackPressed();
        // Back starts MainActivity on the News target rather than only finishing the screen.
        Intent back = shadowOf(App.currentActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("News", back.getStringExtra("target"));
    }

    @Test
    public void newsWithOnePictureOrNoneAndAMissingItem() throws Exception {
        RecyclerView rv = list("News", 5);
        // Rows 1 and 3 show no slider and no video button, and each ends with a bitmap in the
        // single image view.
        for (int row : new int[]{1, 3}) {
            View page = details(NewsDetailsActivity.class, tap(layout(rv), row));
            assertEquals(View.GONE, page.findViewById(R.id.slider).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.img).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.btn_youtube).getVisibility());
            awaitPicture(page);
        }

        // The unknown id is opened directly, without a list row, and ends in the no-items error
        // with the progress bar hidden.
        NewsDetailsActivity gone = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent().putExtra("Id", "NW-99")).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(gone.getString(R.string.no_items), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
        assertEquals(View.GONE, gone.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void dashboardSliderOpensTheSameNewsAsTheList() throws Exception {
        signIn("parent.one", "one123");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View slider = dashboard.findViewById(R.id.slider);
        ViewPager pager = slider.findViewById(R.id.viewpager);
        await(() -> slider.getVisibility() == View.VISIBLE && pager.getChildCount() > 0);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The dashboard slider holds three items.
        assertEquals(3, pager.getAdapter().getCount());
        View card = layout(pager).getChildAt(0);
        card.findViewById(R.id.img).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        // The card passes its News object and its id; the details screen then shows the same title
        // as the first list row.
        assertEquals(text(card, R.id.txt_title), ((News) open.getSerializableExtra("data")).Title);
        assertEquals("NW-1", open.getStringExtra("Id"));
        assertEquals("Sports day results", text(details(NewsDetailsActivity.class, open), R.id.txt_title));
    }

    @Test
    public void eventListShowsOpenAndClosedAndOpensDetails() throws Exception {
        RecyclerView rv = list("Event", 4);
        String[][] rows = {
                {"Robotics workshop", "Available"},
                {"Chess tournament", "Not Available"},
                {"Visit to the science museum", "Available"},
                {"Family fun day", "Not Available"}};
        for (int i = 0; i < rows.length; i++) {
            // Each event's availability text is checked by row, since rows are laid out in adapter
            // order.
            assertEquals(rows[i][0], text(rv.getChildAt(i), R.id.txt_title));
            assertEquals(rows[i][1], text(rv.getChildAt(i), R.id.txt_hint));
        }
        // The third event started five days ago, shown with dashes.
        assertEquals(day(-5).replace('/', '-'), text(rv.getChildAt(2), R.id.txt_start_date));

        Intent open = tap(layout(rv), 2);
        assertEquals("EV-1", open.getStringExtra("Id"));
        View page = details(EventDetailsActivity.class, open);
        assertEquals("Visit to the science museum", text(page, R.id.txt_title));
        assertEquals(day(-5).replace('/', '-'), text(page, R.id.txt_date_from));
        assertEquals(day(4).replace('/', '-'), text(page, R.id.txt_date_to));
        // The details show the event running from five days ago to four days ahead, with 14
        // places.
        assertEquals("14", text(page, R.id.txt_places));
        assertEquals("Bus, ticket and lunch included. Leaves at 8:00.", text(page, R.id.txt_details).trim());
        awaitPicture(page);
    }

    @Test
    public void unreachableServerShowsServiceError() throws Exception {
        signIn("parent.one", "one123");
        server.stop();
        for (String target : new String[]{"News", "Event"}) {
            MainActivity main = open(target);
            await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(main.getString(R.string.service_error), ((ErrorDialog) ShadowDialog.getLatestDialog()).Message);
            assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
            // Dismissing the dialog lets the next target's wait see its own error dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
