/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): reads a
 * location of the tree from the stand-in school server in the REST form. GET
 * <databaseUrl><path>.json answers the JSON subtree at path (null when absent); limitToLast(n)
 * adds ?orderBy="$key"&limitToLast=n, which the server answers with the last n children in key
 * order (integer keys first, by value, then the others as text). The children are taken in the
 * order the server sends them: it orders them only for a limitToLast query, as the app's are.
 * Requests run on a background thread, listeners on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Query {
    /**
     * How long a child listener waits before it asks the server again.
     */
    static final long POLL_MILLIS = 3000;

    final FirebaseDatabase database;
    /**
     * Keys from the root joined by "/"; "" is the root.
     */
    final String path;
    /**
     * The number of last children to keep, or 0 for all.
     */
    private final int limitToLast;
    /**
     * The child listeners added here and not removed since.
     */
    private final Set<ChildEventListener> listeners = new HashSet<>();

    Query(FirebaseDatabase database, String path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /**
     * The server orders by key whenever limitToLast is set, so this query is returned as it is.
     */
    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    /**
     * Loads the value once and hands it to the listener, or the failure to onCancelled.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        load((value, error) -> {
            if (error != null) listener.onCancelled(error);
            else listener.onDataChange(new DataSnapshot(value));
        });
    }

    /**
     * Reports the children present through onChildAdded, then asks the server again every
     * POLL_MILLIS until removeEventListener: new children arrive through onChildAdded, changed
     * ones through onChildChanged, and those gone (or pushed out of limitToLast) through
     * onChildRemoved. A failed request is skipped and tried again at the next poll.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        listeners.add(listener);
        poll(listener, new LinkedHashMap<>());
        return listener;
    }

    /**
     * Stops the polls of a listener added here: it is called no more, even for a request under way.
     */
    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    private void poll(final ChildEventListener listener, final Map<String, JsonElement> known) {
        if (!listeners.contains(listener)) return;
        load((value, error) -> {
            if (!listeners.contains(listener)) return;
            if (error == null) {
                Map<String, JsonElement> children = children(value);
                for (String key : new ArrayList<>(known.keySet())) {
                    if (!children.containsKey(key))
                        listener.onChildRemoved(new DataSnapshot(known.remove(key)));
                }
                String previous = null;
                for (Map.Entry<String, JsonElement> child : children.entrySet()) {
                    JsonElement old = known.put(child.getKey(), child.getValue());
                    if (old == null)
                        listener.onChildAdded(new DataSnapshot(child.getValue()), previous);
                    else if (!old.equals(child.getValue()))
                        listener.onChildChanged(new DataSnapshot(child.getValue()), previous);
                    previous = child.getKey();
                }
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> poll(listener, known), POLL_MILLIS);
        });
    }

    /**
     * The children of value in the order the server sent them (for a limitToLast query: the last
     * limitToLast by key, already ordered and cut by the server).
     */
    private static Map<String, JsonElement> children(JsonElement value) {
        Map<String, JsonElement> children = new LinkedHashMap<>();
        if (value == null || !value.isJsonObject()) return children;
        for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet())
            children.put(child.getKey(), child.getValue());
        return children;
    }

    /**
     * GETs this location on a background thread and hands the parsed JSON (JsonNull when absent)
     * or the failure to reply on the main thread.
     */
    private void load(final Reply reply) {
        String query = limitToLast > 0 ? "?orderBy=%22%24key%22&limitToLast=" + limitToLast : "";
        final String url = database.url + path + ".json" + query;
        new Thread(() -> {
            JsonElement value = null;
            DatabaseError error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        value = JsonParser.parseReader(in);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                error = new DatabaseError(e.toString());
            }
            final JsonElement result = value;
            final DatabaseError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> reply.onReply(result, failure));
        }).start();
    }

    private interface Reply {
        void onReply(JsonElement value, DatabaseError error);
    }
}
