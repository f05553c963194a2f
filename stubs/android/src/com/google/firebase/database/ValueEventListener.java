/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): receives the
 * value at a location, on the main thread.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
