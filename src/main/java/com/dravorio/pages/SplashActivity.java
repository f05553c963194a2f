/*
 * Acts as the launch screen. It records itself as App.currentActivity and, on Android 8.0 or
 * later, registers the default notification channel, which such devices require before
 * notifications can be posted. After a 3000 ms delay it routes by sign-in state and child count,
 * then finishes so back does not return here.
 */
package com.dravorio.pages;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.managers.DataManager;

public class SplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        App.currentActivity = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.default_notification_channel_id), "News Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Default Notification News Channel");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // The Handler posts to the creating thread's looper, here the main thread, so starting
        // activities from run is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataManager.isSignedIn) {
                    // More than one child opens the selector; exactly one becomes currentChild
                    // before the dashboard opens; with none, no screen is started, yet the splash
                    // still finishes.
                    if(App.data.children.size()>1){
                        startActivity(new Intent(SplashActivity.this, ChildrenSliderActivity.class));
                    } else if(App.data.children.size()==1){
                        App.data.currentChild=App.data.children.get(0);
                        startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, 3000);
    }

    /**
     * Opens login directly, without waiting for the delayed routing or finishing this activity.
     */
    public void gotoLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
