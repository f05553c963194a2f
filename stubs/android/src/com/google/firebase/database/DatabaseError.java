/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): why a read
 * failed (the server could not be reached, or did not answer 200 with JSON).
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
