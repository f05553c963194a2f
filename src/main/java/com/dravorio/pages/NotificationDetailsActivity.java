/*
 * Fills one notification view from the intent's "data" extra when there is one, then asks
 * DataFinder for the notification by its "Id" and refills the view when setData gets the reply.
 * fillView is the one place that swaps the progress view for the content, so the early extra and
 * the later reply both go through it. A failed request or an empty reply hides the progress and
 * shows an ErrorDialog instead. downloadFile opens the PDF of whatever notification data holds at
 * that moment.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Notification;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.AppUtils;
import com.dravorio.network.DataFinder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one notification: title, date, content, and its picture or a button for its PDF. The row's
 * "data" extra shows at once; the notification is then loaded by its "Id" extra, which is also how
 * the server learns it was read.
 */
public class NotificationDetailsActivity extends MasterPage {

    String item_id;
    Notification data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backTarget = "Notification";
        setContentView(R.layout.activity_notification_details);
        setActivity();
        setTitle(R.string.title_notifications);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        item_id = intent.getStringExtra("Id");
        data = (Notification) intent.getSerializableExtra("data");
        // Without the extra, the progress stays up until the request answers.
        if (data != null) {
            fillView();
        }
        // The request runs even when the extra was already shown, and its reply replaces what the
        // extra put on screen.
        DataFinder.getNotificationDatails(this, item_id);
    }

    private void fillView() {
        findViewById(R.id.pb).setVisibility(View.GONE);
        findViewById(R.id.content_holder).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_title)).setText(data.Title);
        ((TextView) findViewById(R.id.txt_date)).setText(data.messageDate);
        TextView content = findViewById(R.id.txt_content);
        content.setText(data.getHTMLText());
        // LinkMovementMethod makes the links in the HTML content tappable.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView img = findViewById(R.id.img);
        // Visibility is set both ways because fillView can run twice on the same views, once for
        // the extra and once for the reply.
        if (data.IsImage) {
            img.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getImage()).into(img);
        } else {
            img.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_pdf).setVisibility(data.IsPDF ? View.VISIBLE : View.GONE);
    }

    public void downloadFile(View v) {
        AppUtils.openPDF(this, data.getPDF());
    }

    /**
     * Only the first item of the list is shown; an empty list shows no_items.
     */
    public void setData(List<Notification> d) {
        App.log(String.valueOf(d));
        if (d != null && d.size() > 0) {
            // The kept item becomes data, so it is also the one whose PDF downloadFile opens.
            data = d.get(0);
            fillView();
        } else {
            findViewById(R.id.pb).setVisibility(View.GONE);
            new ErrorDialog(getString(R.string.no_items), this).show();
        }
    }

    @Override
    public void onError(String message, String target) {
        App.log(target + "\n" + message);
        findViewById(R.id.pb).setVisibility(View.GONE);
        new ErrorDialog(getString(R.string.service_error), this).show();
    }
}
