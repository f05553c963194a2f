/*
 * Sets up the app process and fills static fields that the rest of the app reads as shared
 * globals: the application context, the server root URLs, the manager objects and two typefaces.
 * The platform calls attachBaseContext first, which installs MultiDex and starts ACRA crash
 * reporting, so failures from onCreate onward can be reported. onCreate then derives the URLs,
 * initializes Joda time, runs the settings and data manager inits, loads fonts for the current
 * culture, and sets up the menu items and the year-start and today dates.
 */
package com.dravorio;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dravorio.helpers.FontsOverride;
import com.dravorio.managers.DataManager;
import com.dravorio.managers.HistoryManager;
import com.dravorio.managers.SettingsManager;
import com.dravorio.menus.MoreMenuItems;

import net.danlew.android.joda.JodaTimeAndroid;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.MailSenderConfigurationBuilder;
import org.acra.data.StringFormat;

@AcraCore(buildConfigClass = BuildConfig.class)
public class App extends MultiDexApplication {

    /**
     * Passed as the host activity to the dialogs that list rows open.
     */
    public static Activity currentActivity;
    /**
     * Passed to each ServiceAsyncTask started from a list row.
     */
    public static Class currentActivityClass;
    public static Context context;
    public static SettingsManager settings;
    public static DataManager data;
    public static HistoryManager history;
    public static Typeface tfBold;
    public static Typeface tfNormal;
    /**
     * Base for service endpoints, which callers build by plain concatenation, as in rootURL +
     * "SetAbsentReasonJson".
     */
    public static String rootURL;
    public static String uploadsRootURL;

    /**
     * Every message is logged at error level under one fixed tag.
     */
    public static void log(String s)
    {
        // Log.e rejects a null message, and exception messages are often null
        Log.e("puzzle---------->> ", String.valueOf(s));

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

        //start error service
        CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this)
                .setBuildConfigClass(BuildConfig.class)
                .setReportFormat(StringFormat.JSON);
        // Crash reports are JSON, and the mail sender plugin is switched on to deliver them.
        builder.getPluginConfigurationBuilder(MailSenderConfigurationBuilder.class)
                .setMailTo("crash.reports@app.example").setEnabled(true);
        ACRA.init(this, builder);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else, because setFonts and the list adapters read App.context.
        App.context = getApplicationContext();
        rootURL = getResources().getString(R.string.root_url);
        // Swaps one path segment, so ".../mobile2/" becomes ".../Uploads/". A root without
        // "/mobile2/" leaves uploadsRootURL equal to rootURL.
        uploadsRootURL = rootURL.replace("/mobile2/","/Uploads/");
        JodaTimeAndroid.init(this);

        // If SettingsManager.init throws, DataManager.init is skipped. Only the message is logged,
        // and startup goes on to setFonts and the data calls.
        try {
            SettingsManager.init();
            DataManager.init();

        } catch (Exception e) {
            App.log(e.getMessage());
        }
        setFonts();
        MoreMenuItems.initialize();
        data.setYearStartDate();
        data.setTodayDate();
    }


    /**
     * Reads App.settings.culture on each call, so App.context and App.settings must be set. For
     * culture "en", the paths are "fonts/AppBold-en.ttf" and "fonts/AppNormal-en.ttf". Bold backs
     * tfBold and SERIF, and Normal backs tfNormal, DEFAULT, MONOSPACE and SANS_SERIF.
     */
    public static void setFonts(){
        App.tfBold = Typeface.createFromAsset(App.context.getAssets(),"fonts/AppBold-" + App.settings.culture + ".ttf");
        App.tfNormal = Typeface.createFromAsset(App.context.getAssets(),"fonts/AppNormal-" + App.settings.culture + ".ttf");
        FontsOverride.setDefaultFont(App.context, "DEFAULT", "fonts/AppNormal-" + App.settings.culture + ".ttf");
        FontsOverride.setDefaultFont(App.context, "MONOSPACE", "fonts/AppNormal-" + App.settings.culture + ".ttf");
        FontsOverride.setDefaultFont(App.context, "SERIF", "fonts/AppBold-" + App.settings.culture + ".ttf");
        FontsOverride.setDefaultFont(App.context, "SANS_SERIF", "fonts/AppNormal-" + App.settings.culture + ".ttf");
    }


}
