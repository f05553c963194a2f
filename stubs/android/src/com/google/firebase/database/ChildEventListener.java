/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): receives the
 * children of a location as they are added, changed or removed, on the main thread.
 * previousChildName is the key of the child before this one in key order, or null for the first.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    /**
     * Not called by this stand-in: children stay in key order, so none ever moves.
     */
    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
