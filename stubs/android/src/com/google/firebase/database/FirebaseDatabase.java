/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): the entry
 * point. The tree is read over HTTP in the REST form from the stand-in school server; its URL is
 * the app's string resource firebase_database_url, as the real client reads its URL from the
 * app's resources.
 */
package com.google.firebase.database;

import android.app.Application;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * The database URL, ending in "/"; a path and ".json" are appended to it.
     */
    String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /**
     * Reads firebase_database_url from the running application's resources on the first call.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseDatabase(app.getString(app.getResources()
                        .getIdentifier("firebase_database_url", "string", app.getPackageName())));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application to read firebase_database_url from", e);
            }
        }
        return instance;
    }

    /**
     * Points this instance at a server on host:port, which serves the tree under /firebase/.
     */
    public void useEmulator(String host, int port) {
        url = "http://" + host + ":" + port + "/firebase/";
    }

    /**
     * The root of the tree.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
