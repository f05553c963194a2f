/*
 * Shows the current child's profile (picture, name, grade) under a collapsing app bar and lets the
 * user edit fields inline, change the photo, and leave for other screens. onCreate applies the
 * saved locale, binds the views and registers this activity as the scroll listener;
 * onOffsetChanged turns the scroll offset into a fraction that drives the toolbar title fade.
 * Editable rows are RelativeLayouts whose children are found by tag. editClicked opens a row, and
 * yesClicked stores it in current_field before asking for confirmation. onAnswer, called back by
 * QuestionDialog, then copies the text or closes the row.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.QuestionDialog;
import com.dravorio.listeners.OnQuestionListener;
import com.dravorio.managers.DataManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class ProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, OnQuestionListener {

    /**
     * Fractions of the app bar's total scroll range: from 0.99 the toolbar title fades in, and
     * from 0.3 the details flag is cleared; each fade lasts 400 ms.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.99f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 400;
    private AppBarLayout mAppBarLayout;
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private Toolbar mToolbar;
    private View mTitle;
    /**
     * Request code sent by editImageClicked; onActivityResult treats every result the same way,
     * whatever its request code.
     */
    public static final int PICK_IMAGE = 1;
    private static final int REQUEST_CROP_ICON = 2;
    /**
     * Row waiting for confirmation: set by yesClicked, read and closed by onAnswer.
     */
    private RelativeLayout current_field;
    /**
     * Header and large profile images; onActivityResult reloads both from a picked photo at the
     * same 80 and 200 pixel sizes used in onCreate.
     */
    ImageView img;
    ImageView img2;
    public BottomNavigationView navigation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies App.settings.culture as the default locale and as the configuration of this
        // activity's base context resources, before the layout loads its strings.
        Locale l = new Locale(App.settings.culture);
        Locale.setDefault(l);
        Configuration config= new Configuration();
        config.locale=l;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        // The layout must be inflated before bindActivity looks up the views, and the listener can
        // only be added once mAppBarLayout is bound.
        setContentView(R.layout.activity_profile);
        bindActivity();
        mAppBarLayout.addOnOffsetChangedListener(this);

        // A zero-length fade-out hides the toolbar title at once, so the view matches
        // mIsTheTitleVisible starting false.
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);
        // The item is selected before the listener is attached, so this programmatic selection
        // does not start a navigation.
        navigation.setSelectedItemId(R.id.navigation_more);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        findViewById(R.id.action_bar_icon).setVisibility(View.VISIBLE);
        img = findViewById(R.id.action_bar_img);
        Picasso.get().load(App.data.currentChild.getImage()).resize(80,80).centerCrop().into(img);
        img2 = findViewById(R.id.img);
        Picasso.get().load(App.data.currentChild.getImage()).resize(200,200).centerCrop().into(img2);
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.title_activity_profile);
        ((TextView) findViewById(R.id.name_txt)).setText(App.data.currentChild.getName());
        ((TextView) findViewById(R.id.grade_txt)).setText(App.data.currentChild.getGrade());
    }
    private void bindActivity() {
        mToolbar = findViewById(R.id.main_toolbar);
        mTitle = findViewById(R.id.actionbar);
        mAppBarLayout = findViewById(R.id.main_appbar);
        navigation = findViewById(R.id.navigation);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offsets run from 0 down to minus the range, so abs gives the collapsed fraction: range
        // 300, offset -297 gives 0.99 (title shown), offset -90 gives 0.3.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * The flag limits animations to threshold crossings, so a new fade does not start on every
     * offset callback while the bar keeps moving.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if(!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Only updates mIsTheTitleContainerVisible, flipping it when the fraction crosses 0.3 in
     * either direction.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if(mIsTheTitleContainerVisible) {
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * setFillAfter keeps the final alpha after the animation ends; the view's visibility property
     * itself is not changed, only its drawn alpha.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Intent intent;
            // Home restarts the dashboard and finishes this screen; More opens MoreActivity and
            // keeps this one; every other id goes to MainActivity with a "target" extra.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    intent = new Intent(ProfileActivity.this, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;
                case R.id.navigation_today:
                case R.id.navigation_timetable:
                case R.id.navigation_calendar:
                case R.id.navigation_more:
                default:
                    // Ids outside the inner cases, including unknown ones, reach MainActivity with
                    // target "Home".
                    String target="Home";
                    switch (item.getItemId()) {
                        case R.id.navigation_timetable:
                            target = "Timetable";
                            break;
                        case R.id.navigation_calendar:
                            target = "Calendar";
                            break;
                        case R.id.navigation_today:
                            target = "Today";
                            break;
                        case R.id.navigation_more:
                            intent = new Intent(ProfileActivity.this, MoreActivity.class);
                            startActivity(intent);
                            return true;
                    }
                    intent = new Intent(ProfileActivity.this, MainActivity.class);
                    intent.putExtra("target",target);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button opens the dashboard.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // which is why every App.context launch here adds it.
            App.context.startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Replaces the default back behaviour: this activity is not finished, and MoreActivity is
        // started instead.
        Intent intent = new Intent(this, MoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }

    public void backClicked(View v) {
        Intent intent = new Intent(this, MoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }
    public void logoutClicked(View v) {
        // Clears sign-in data through DataManager before the login screen is shown.
        DataManager.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }
    public void settingsClicked(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }
    public void languageClicked(View v) {
        // Opens the same settings screen as settingsClicked, where the language is chosen.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }
    public void editClicked(View v) {
        // The clicked button's parent is the row; its children are found by tag, so each editable
        // row must contain views tagged "txt", "edit", "txt_edit", "yes" and "no".
        RelativeLayout p = (RelativeLayout) v.getParent();
        p.findViewWithTag("txt").setVisibility(View.GONE);
        p.findViewWithTag("edit").setVisibility(View.GONE);
        ((EditText) p.findViewWithTag("txt_edit")).setText(((TextView) p.findViewWithTag("txt")).getText());
        p.findViewWithTag("txt_edit").setVisibility(View.VISIBLE);
        p.findViewWithTag("txt_edit").requestFocus();
        p.findViewWithTag("yes").setVisibility(View.VISIBLE);
        p.findViewWithTag("no").setVisibility(View.VISIBLE);
        // Rows tagged "pass" also show a second entry field, which onAnswer compares with the
        // first.
        if(p.getTag().toString().equals("pass")){
            p.findViewWithTag("txt_2").setVisibility(View.VISIBLE);
            p.findViewWithTag("txt_edit_2").setVisibility(View.VISIBLE);
        }
    }
    public void yesClicked(View v) {
        // The row is remembered because the answer arrives later through onAnswer, with this
        // activity as the listener.
        current_field = ((RelativeLayout) v.getParent());
        new QuestionDialog(getResources().getString(R.string.sure_submit), this, this).show();
    }
    public void noClicked(View v){
        // Cancels without a dialog: the row goes back to display mode and the edited text is
        // discarded.
        RelativeLayout p = ((RelativeLayout) v.getParent());
        p.findViewWithTag("txt").setVisibility(View.VISIBLE);
        p.findViewWithTag("edit").setVisibility(View.VISIBLE);
        p.findViewWithTag("txt_edit").setVisibility(View.GONE);
        p.findViewWithTag("yes").setVisibility(View.GONE);
        p.findViewWithTag("no").setVisibility(View.GONE);
        if(p.getTag().toString().equals("pass")){
            p.findViewWithTag("txt_2").setVisibility(View.GONE);
            p.findViewWithTag("txt_edit_2").setVisibility(View.GONE);
        }
    }
    public void editImageClicked(View v) {
        // ACTION_PICK with an image MIME type lets the user choose any image; the result comes
        // back in onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i,PICK_IMAGE);
    }
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // On success the stream is opened and decoded once, and any failure (such as an unreadable
        // Uri) is logged and reported with a toast; any other result code shows the "no photo"
        // toast.
        if (resultCode == RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                Picasso.get().load(imageUri).resize(80,80).centerCrop().into(img);
                Picasso.get().load(imageUri).resize(200,200).centerCrop().into(img2);
            } catch (Exception e) {
                App.log(e.getMessage());
                Toast.makeText(this, getResources().getString(R.string.photo_error), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,  getResources().getString(R.string.photo_none), Toast.LENGTH_LONG).show();
        }
        // a cancelled pick delivers no intent
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null) {
            // Some sources return a bitmap under the "data" extra; it is compressed to JPEG at
            // quality 75 into an in-memory buffer.
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                ByteArrayOutputStream imageStream=new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG,75,imageStream);
            }
        }
    }
    @Override
    public void onAnswer(boolean result) {
        // A null row means no confirmation is pending, and the answer is ignored.
        if(current_field!=null){
            if(result) {
                // A password row is accepted only when both entry fields hold the same text; for
                // example "abc" and "abd" show the mismatch error.
                if(current_field.getTag().equals("pass")){
                    if(!((EditText) current_field.findViewWithTag("txt_edit")).getText().toString().equals(((EditText) current_field.findViewWithTag("txt_edit_2")).getText().toString())) {
                        new ErrorDialog(getString(R.string.no_match),this).show();
                        // the row stays open, with the text not taken, to correct the two fields
                        return;
                    }
                }
                ((TextView) current_field.findViewWithTag("txt")).setText(((EditText) current_field.findViewWithTag("txt_edit")).getText());
            }
            // Reached on a declined answer or an accepted one: the row returns to display mode.
            current_field.findViewWithTag("txt").setVisibility(View.VISIBLE);
            current_field.findViewWithTag("edit").setVisibility(View.VISIBLE);
            current_field.findViewWithTag("txt_edit").setVisibility(View.GONE);
            current_field.findViewWithTag("yes").setVisibility(View.GONE);
            current_field.findViewWithTag("no").setVisibility(View.GONE);
            if(current_field.getTag().equals("pass")){
                current_field.findViewWithTag("txt_2").setVisibility(View.GONE);
                current_field.findViewWithTag("txt_edit_2").setVisibility(View.GONE);
            }
        }
    }

    public void gotoNotifications(View v) {
        // Opens MainActivity on its notifications section via the "target" extra.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "Notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
