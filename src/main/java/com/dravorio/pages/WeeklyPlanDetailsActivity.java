/*
 * Shows one weekly plan: its icon, subject, title, date range and HTML body with clickable links,
 * plus a download button when the plan is a file. The plan arrives as the intent's "data" extra.
 * Without it, DataFinder is asked for the plan by the "Id" extra, and setData later takes the
 * fetched list and fills the view from its first plan. Back and up return to MainActivity's
 * "WeeklyPlan" section.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.WeeklyPlan;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.network.DataFinder;

import java.util.List;

public class WeeklyPlanDetailsActivity extends MasterPage {

    String item_id;
    WeeklyPlan data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_plan_details);
        setActivity();
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());



        Intent intent = getIntent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        item_id = intent.getStringExtra("Id");

        data = (WeeklyPlan) intent.getSerializableExtra("data");

        // With a plan in the intent the view fills at once; otherwise the fields stay empty until
        // setData is called with the fetched list.
        if (data != null) {

            fillView();
        } else {
            DataFinder.getWeeklyPlanDatails(this,item_id);
        }
    }


    private void fillView(){
        // The download button is only ever made visible here, so for non-file plans its visibility
        // stays as the layout sets it.
        if (data.IsFile){
            findViewById(R.id.down_btn).setVisibility(View.VISIBLE);
        }

        TextView content = findViewById(R.id.content_txt);
        content.setText(data.getHTMLText());
        // LinkMovementMethod makes the links inside the HTML body respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        ((ImageView) findViewById(R.id.img)).setImageResource(data.getIcon());
        ((TextView) findViewById(R.id.txt_subject)).setText(data.Subject);
        ((TextView) findViewById(R.id.txt_title)).setText(data.WeeklyPlanTitle);
        ((TextView) findViewById(R.id.txt_date_from)).setText(data.WeeklyPlanFromDate);
        ((TextView) findViewById(R.id.txt_date_to)).setText(data.WeeklyPlanToDate);


    }
    public void downloadFile(View v) {

        // Hands the plan's PDF address to whichever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getPDF()));
        startActivity(browserIntent);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up returns to MainActivity's "WeeklyPlan" section in a new task instead of
            // finishing.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("target", "WeeklyPlan");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back takes the same route as up rather than calling super.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "WeeklyPlan");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Only the first plan in the list is shown. A null or empty list throws, and the view stays
     * unfilled under the no_items dialog.
     */
    public void setData(List<WeeklyPlan> d) {
        try {
            App.log(String.valueOf(d));
            data =d.get(0);

            fillView();
        } catch (Exception ex) {
            new ErrorDialog(getString(R.string.no_items), this).show();
        }
    }
}
