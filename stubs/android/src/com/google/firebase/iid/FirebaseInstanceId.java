/*
 * Stand-in for Firebase Instance ID (firebase-iid is served, but without Google Play services it
 * gets no token: getToken() answers null and getInstanceId() fails): hands out a token made once
 * per process.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * The token of this process.
     */
    public String getToken() {
        return token;
    }

    /**
     * A task already completed with the token of this process.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
