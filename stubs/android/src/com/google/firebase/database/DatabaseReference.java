/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): a location in
 * the tree, read from the stand-in school server (see Query).
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, 0);
    }

    /**
     * The location pathString below this one ("a" or "a/b").
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }
}
