/*
 * Stand-in for Firebase Instance ID (served, but it gets no token without Google Play services):
 * the result of FirebaseInstanceId.getInstanceId().
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
