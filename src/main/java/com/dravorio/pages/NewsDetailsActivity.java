/*
 * onCreate asks DataFinder.getNewsDetails for the item named by the "Id" extra. setData keeps the
 * first News of the reply and calls fillView; on an empty reply or an error it hides the progress
 * and shows a dialog instead. The News object decides the picture mode: with isSlider the single
 * image view is hidden and a NewsDetailsSliderDataHandler drives the slider view. The handler is
 * kept in a field so onDestroy can stop it.
 */
package com.dravorio.pages;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.News;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.handlers.NewsDetailsSliderDataHandler;
import com.dravorio.helpers.AppUtils;
import com.dravorio.network.DataFinder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one news item, loaded by its "Id" extra: title, date, details, its pictures (a slider when
 * there are several) and a button for its video.
 */
public class NewsDetailsActivity extends MasterPage {

    String item_id;
    News data;
    NewsDetailsSliderDataHandler slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backTarget = "News";
        setContentView(R.layout.activity_news_details);
        setActivity();
        setTitle(R.string.news);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        item_id = getIntent().getStringExtra("Id");
        // fillView waits for setData.
        DataFinder.getNewsDetails(this, item_id);
    }

    /**
     * Reads data without a null check, so it must only run after setData has stored an item.
     */
    private void fillView() {
        findViewById(R.id.pb).setVisibility(View.GONE);
        findViewById(R.id.content_holder).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_title)).setText(data.Title);
        ((TextView) findViewById(R.id.txt_date)).setText(data.PostDate);
        // Tests the raw Details field but shows getDetails(); when the field is null, the view
        // keeps the layout's text.
        if (data.Details != null) {
            TextView details = findViewById(R.id.txt_details);
            details.setText(data.getDetails());
            // Makes links inside the HTML details clickable.
            details.setMovementMethod(LinkMovementMethod.getInstance());
        }

        ImageView img = findViewById(R.id.img);
        if (data.isSlider()) {
            // Hidden so that only the slider takes the picture's place.
            img.setVisibility(View.GONE);
            slider = new NewsDetailsSliderDataHandler(findViewById(R.id.slider), data.getImages());
        } else {
            // A single picture is loaded asynchronously, with no placeholder or error image.
            Picasso.get().load(data.getImage()).into(img);
        }

        // The video button is shown only for a YouTube item; nothing in this class hides it again.
        if (data.isYoutube()) {
            findViewById(R.id.btn_youtube).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View, the form a layout onClick handler needs. It reads data, which stays null until
     * setData has run.
     */
    public void watchVideo(View v) {
        AppUtils.watchYoutubeVideo(data.getYoutubeID());
    }

    @Override
    protected void onDestroy() {
        // slider is null when the item has a single picture or no reply came, hence the check.
        super.onDestroy();
        // The slider reposts itself every 5 s until stopped.
        if (slider != null)
            slider.StopSliding();
    }

    /**
     * Only the first item of the list is shown; an empty list shows no_items.
     */
    public void setData(List<News> d) {
        // String.valueOf logs "null" for a null list instead of throwing.
        App.log(String.valueOf(d));
        if (d != null && d.size() > 0) {
            data = d.get(0);
            fillView();
        } else {
            // fillView is skipped here, so pb must be hidden in this branch itself.
            findViewById(R.id.pb).setVisibility(View.GONE);
            new ErrorDialog(getString(R.string.no_items), this).show();
        }
    }

    @Override
    public void onError(String message, String target) {
        App.log(target + "\n" + message);
        findViewById(R.id.pb).setVisibility(View.GONE);
        // Each failure opens a new dialog, and the content stays hidden.
        new ErrorDialog(getString(R.string.service_error), this).show();
    }
}
