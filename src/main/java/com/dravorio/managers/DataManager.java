/*
 * Holds the signed-in session as static fields shared across the app, and moves it to and from
 * preferences through HistoryManager. init reads the stored sign-in flag, credentials, child list,
 * token and push token, then asks Firebase for an instance token; when that arrives, setFcmToken
 * stores it and, if signed in, registers it for every child. logout clears the fields and saves
 * the cleared state with saveLoginData. saveLoginData writes children_txt, not the parsed children
 * list, so a change to the list survives a save only if the text is updated too.
 */
package com.dravorio.managers;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.classes.Child;
import com.dravorio.helpers.ServiceAsyncTask;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataManager {
    /**
     * logout sets isParent false, and init never reads the stored role flags, so after a restart
     * the three role flags keep these field values.
     */
    public static boolean isSignedIn = false;
    public static boolean isParent = true;
    public static boolean isStudent = false;
    public static boolean isTeacher = false;
    /**
     * Parsed from children_txt by init. It stays null when nothing is stored and becomes null
     * again on logout. setFcmToken and getChildIndexByID walk it directly.
     */
    public static List<Child> children;
    public static Child currentChild;
    public static String children_txt;
    public static String token;
    public static String username, password;
    public static Date yearStartDate, today;
    public static String fcmToken;


    /**
     * The start year is the current one, stepped back by one when today's month is before August.
     * Months count from zero here, so January through July step back.
     */
    public static void setYearStartDate() {
        Date date = Calendar.getInstance().getTime();
        int year = date.getYear();
        if (date.getMonth() < Calendar.AUGUST) year--;
        yearStartDate = new Date(year + 1900, Calendar.AUGUST, 1);
    }


    /**
     * Rebuilds the date from its day, month and year fields only, so the time of day is dropped.
     */
    public static void setTodayDate() {
        Date date = Calendar.getInstance().getTime();
        today = new Date(date.getYear() + 1900, date.getMonth(), date.getDate());
    }


    /**
     * The token is stored first, so it is kept even when no one is signed in. While signed in, one
     * registration request per child is sent, each keyed by that child's UserGuid.
     */
    public static void setFcmToken(String token) {
        HistoryManager.put("fcmToken", token);
        fcmToken = token;
        if (isSignedIn) {
            for (Child child : children) {
                // Each request takes currentChild when it is made, so the loop points it at each
                // child in turn.
                currentChild = child;
                String service_url = App.rootURL + "RegisterNotificationForUser";
                HashMap<String, String> params = new HashMap<>();
                params.put("Userid", currentChild.UserGuid);
                params.put("RegisterId", fcmToken);
                params.put("platform", "android");
                new ServiceAsyncTask(null, App.currentActivityClass, true, params).execute(service_url);
            }
            // Leaves the first child selected after the loop, replacing whichever child was
            // current before this call.
            currentChild = children.get(0);
        }
    }


    /**
     * fcmToken is left untouched. The saved child text becomes empty, so the next init skips
     * parsing and children stays null.
     */
    public static void logout() {
        children = null;
        children_txt = "";
        isSignedIn = false;
        isParent = false;
        isStudent = false;
        isTeacher = false;
        token = "";
        username = "";
        password = "";
        currentChild = null;
        saveLoginData();
    }


    /**
     * Stored strings only replace a field when they are non-empty, because a missing key reads
     * back as an empty string. The child list, token and push token are read only when the stored
     * sign-in flag is true.
     */
    public static void init() {
        isSignedIn = HistoryManager.getBoolean("isSignedIn");
        String un = HistoryManager.getString("UserName");
        if (!TextUtils.isEmpty(un)) username = un;
        String pw = HistoryManager.getString("Password");
        if (!TextUtils.isEmpty(pw)) password = pw;

        if (isSignedIn) {
            String children_txt = HistoryManager.getString("children");
            if (!TextUtils.isEmpty(children_txt)) {
                DataManager.children_txt = children_txt;
                children = new GsonBuilder().create()
                        .fromJson(DataManager.children_txt, new TypeToken<List<Child>>() {
                        }.getType());
            }

            String token = HistoryManager.getString("token");
            if (!TextUtils.isEmpty(token)) DataManager.token = token;

            String fcmToken = HistoryManager.getString("fcmToken");
            if (!TextUtils.isEmpty(fcmToken)) DataManager.fcmToken = fcmToken;
        }

        // The token arrives asynchronously after init returns. On success, setFcmToken runs and
        // sends registrations again for every child when signed in. On failure, only a log line is
        // written.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        App.log("completed ");
                        if (!task.isSuccessful()) {
                            App.log("getInstanceId failed " + task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        setFcmToken(token);
                    }
                });
    }


    /**
     * The push token is not written here; setFcmToken stores it. Any exception during the writes
     * is dropped without a log.
     */
    public static void saveLoginData() {
        try {
            HistoryManager.put("isSignedIn", isSignedIn);
            HistoryManager.put("children", children_txt);
            HistoryManager.put("UserName", username);
            HistoryManager.put("Password", password);
            HistoryManager.put("isParent", isParent);
            HistoryManager.put("isStudent", isStudent);
            HistoryManager.put("isTeacher", isTeacher);
            HistoryManager.put("token", token);
        } catch (Exception e) {

        }
    }


    /**
     * Scans in list order and returns the position of the first child whose StudentId matches, or
     * -1 when none does.
     */
    public static int getChildIndexByID(String StudentId){
        App.log("get child " + StudentId);
        for (Child child : children)
            if (child.StudentId.equals(StudentId))
                return children.indexOf(child);
        return -1;
    }
}
