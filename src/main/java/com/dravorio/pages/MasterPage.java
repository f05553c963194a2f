/*
 * Base activity for the app's pages: it records the running activity in App, installs a custom
 * action bar layout, applies the language from SettingsManager.culture, and offers helpers that
 * reach views in that action bar by resource name. Subclasses set hasActionbar and actionbar
 * before calling super.onCreate, since the action bar is set up there. They may also set
 * backTarget so that back and the Up arrow reopen MainActivity on a given screen. openTab gives
 * screens outside MainActivity the same bottom navigation, passing the target names that
 * MainActivity's onCreate reads.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONObject;

public class MasterPage extends AppCompatActivity implements OnServiceListener {

    /**
     * Bottom bar of a subclass layout; this class never assigns it, and MainActivity does so after
     * setContentView.
     */
    public BottomNavigationView navigation;
    /**
     * Layout used as the custom action bar view; a subclass may point it at another layout before
     * super.onCreate.
     */
    protected int actionbar = R.layout.actionbar;
    /**
     * When false, the action bar is left as is, setTitle falls back to the default, and the icon,
     * bell and switch helpers do nothing.
     */
    boolean hasActionbar=true;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // App holds the page whose onCreate ran most recently.
        App.currentActivityClass = this.getClass();
        App.currentActivity = this;
        if(hasActionbar) {
            // The title is read before the custom view replaces the default one, then written into
            // it through the overridden setTitle.
            CharSequence ttl=getTitle();
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(actionbar);
            setTitle(ttl);

            }

        // The chosen culture becomes the process default locale and the resources' locale, so
        // strings and formats loaded after this follow it; it is applied again on each page's
        // creation.
        Locale locale = new Locale(SettingsManager.culture);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }




    @Override
    public void setTitle(CharSequence title)
    {
        if(hasActionbar) {
            // Action bar ids are looked up by name at run time rather than through R, so with
            // hasActionbar set the custom view must contain a view named action_bar_title.
            int titleId = getResources().getIdentifier("action_bar_title", "id", getPackageName());
            ((TextView) findViewById(titleId)).setText(title);

        }
        else
            super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId)
    {

        if(hasActionbar) {
            int textid = getResources().getIdentifier("action_bar_title", "id", getPackageName());
            ((TextView) findViewById(textid)).setText(titleId);

        }
        else
            super.setTitle(titleId);
    }

    /**
     * Shows the icon container and loads the image at uri through Picasso, scaled to 80 by 80
     * pixels and cropped from the center to fill that square.
     */
    public void setIcon(String uri){
        if(hasActionbar) {
            int iconId = getResources().getIdentifier("action_bar_icon", "id", getPackageName());
            findViewById(iconId).setVisibility(View.VISIBLE);
            int imgId = getResources().getIdentifier("action_bar_img", "id", getPackageName());
            ImageView img = findViewById(imgId);
            Picasso.get().load(uri).resize(80,80).centerCrop().into(img);

        }

    }

    public void setSubtitle(String title)
    {

    }

    /**
     * Shows or hides the bell and its count badge together.
     */
    public void setNotificationsButtonVisibility(boolean visible)
    {
        if(hasActionbar) {

            int buttonId = getResources().getIdentifier("btn_notifications", "id", getPackageName());
            findViewById(buttonId).setVisibility(visible?View.VISIBLE:View.GONE);
            int textId = getResources().getIdentifier("textCount", "id", getPackageName());
            findViewById(textId).setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Swaps the bell for the done switch; setNotificationsButtonVisibility(true) shows the bell
     * again but leaves the switch visible.
     */
    public void showSwitch()
    {
        if(hasActionbar) {
            int buttonId = getResources().getIdentifier("btn_notifications", "id", getPackageName());
            findViewById(buttonId).setVisibility(View.GONE);
            int switchId = getResources().getIdentifier("done_switch", "id", getPackageName());
            findViewById(switchId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the helpers above, getSwitch and getSwitchText look the views up whether or not
     * hasActionbar is set.
     */
    public Switch getSwitch()
    {
        int switchId = getResources().getIdentifier("done_switch", "id", getPackageName());
        return findViewById(switchId);
    }

    public View getSwitchText()
    {
        int textId = getResources().getIdentifier("done_txt", "id", getPackageName());
        return (findViewById(textId));
    }

    /**
     * The bell of the shared action bar (android:onClick): opens the notifications list.
     */
    public void gotoNotifications(View v) {
        // Opens a new MainActivity whose target extra selects the notifications fragment.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "Notification");
        startActivity(intent);
    }

    /**
     * A details page names here the MainActivity screen that its Up arrow and back lead to.
     */
    protected String backTarget;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a backTarget, the Up arrow is left to the default handling.
        if (backTarget != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (backTarget == null) {
            super.onBackPressed();
            return;
        }
        // Starts MainActivity on the named screen; for example, backTarget "Message" opens the
        // messages list. This page is not finished.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", backTarget);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The bottom navigation of the screens outside MainActivity: Home opens the dashboard, More
     * the more menu, and Today, Calendar and Timetable open MainActivity on that tab; this screen
     * then finishes, as MainActivity does.
     */
    protected boolean openTab(int itemId) {
        Intent intent;
        switch (itemId) {
            case R.id.navigation_home:
                intent = new Intent(this, DashboardActivity.class);
                break;
            case R.id.navigation_more:
                intent = new Intent(this, MoreActivity.class);
                break;
            case R.id.navigation_today:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("target", "Today");
                break;
            case R.id.navigation_calendar:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("target", "Calendar");
                break;
            case R.id.navigation_timetable:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("target", "Timetable");
                break;
            // Other ids return false, so a navigation listener that returns this result leaves the
            // selection unchanged.
            default:
                return false;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Service callbacks do nothing by default; subclasses override the ones they use.
     */
    @Override
    public void onError(String message, String target) {

    }

    @Override
    public void onServiceCompleted(JSONObject data, String target) {

    }

    /**
     * Hook that MainActivity and MessageDetailsActivity override to bind their views after
     * setContentView.
     */
    protected void setActivity() {
    }

}
