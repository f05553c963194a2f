/*
 * onCreate asks DataFinder.getEventDetails for the event named by the "Id" extra. The reply
 * arrives either at setData or at onError on this activity, and the progress view pb stays visible
 * until one of them runs. setData keeps the first event in data, and fillView then hides pb,
 * reveals content_holder and writes the fields.
 */
package com.dravorio.pages;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Event;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.AppUtils;
import com.dravorio.network.DataFinder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one event, loaded by its "Id" extra: title, dates, details, picture and the places still
 * available.
 */
public class EventDetailsActivity extends MasterPage {

    String item_id;
    Event data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backTarget = "Event";
        setContentView(R.layout.activity_event_details);
        setActivity();
        setTitle(R.string.more_menu_event);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing extra gives null, which is passed on to the request unchanged.
        item_id = getIntent().getStringExtra("Id");
        // fillView waits for setData.
        DataFinder.getEventDetails(this, item_id);
    }

    /**
     * Reads data without a null check, so it must only run after setData has stored an event.
     */
    private void fillView() {
        findViewById(R.id.pb).setVisibility(View.GONE);
        findViewById(R.id.content_holder).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.txt_date_from)).setText(data.getAvaibleFrom());
        ((TextView) findViewById(R.id.txt_date_to)).setText(data.getAvaibleTo());
        // AvaiableCount is the event's places and EventCount those already taken.
        ((TextView) findViewById(R.id.txt_places)).setText(String.valueOf(data.getAvaiableCount() - data.getEventCount()));
        // When details are null, the details view keeps whatever text the layout gave it.
        if (data.getDetails() != null) {
            TextView details = findViewById(R.id.txt_details);
            details.setText(AppUtils.getHTMLText(data.getDetails()));
            // Makes links inside the HTML details clickable.
            details.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Picasso loads the picture asynchronously and, unlike BookDetailsActivity, sets no
        // placeholder or error image.
        Picasso.get().load(data.getEventsImg()).into((ImageView) findViewById(R.id.img));
    }

    /**
     * Only the first item of the list is shown; an empty list shows no_items.
     */
    public void setData(List<Event> d) {
        // String.valueOf logs "null" for a null list instead of throwing.
        App.log(String.valueOf(d));
        if (d != null && d.size() > 0) {
            data = d.get(0);
            fillView();
        } else {
            // pb is hidden here because fillView, which normally hides it, is not reached in this
            // branch.
            findViewById(R.id.pb).setVisibility(View.GONE);
            new ErrorDialog(getString(R.string.no_items), this).show();
        }
    }

    @Override
    public void onError(String message, String target) {
        App.log(target + "\n" + message);
        findViewById(R.id.pb).setVisibility(View.GONE);
        // Every failure opens its own dialog; there is no once-only flag as in DashboardActivity.
        new ErrorDialog(getString(R.string.service_error), this).show();
    }
}
