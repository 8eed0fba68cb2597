/*
 * Stand-in for Firebase Realtime Database, which is not served here: one in-memory tree for the
 * app's process, with the members the app calls. Listeners get their snapshot on the main thread
 * after the calling code has returned, and again after every change under their path, until they
 * are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    // Nested maps keyed by child name. A write replaces the maps along its path instead of
    // changing them, so a snapshot keeps the data it was taken of.
    private Object root;
    final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();
    private long lastKey = System.currentTimeMillis() * 1000;

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    // Keys of one length that grow with time, so children stay in the order they were pushed.
    String newKey() {
        // Keys here are a dash followed by a counter, unlike Firebase push IDs, which are twenty
        // characters built from time and random characters.
        return "-" + ++lastKey;
    }

    Object get(List<String> path) {
        Object node = root;
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }

    void set(List<String> path, Object value) {
        root = with(root, path, value);
        for (Map.Entry<ValueEventListener, Query> listener : listeners.entrySet()) {
            List<String> listened = listener.getValue().path;
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))) {
                deliver(listener.getValue(), listener.getKey());
            }
        }
    }

    void listen(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        deliver(query, listener);
    }

    private void deliver(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener removed meanwhile gets nothing more.
                if (listeners.containsKey(listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Object with(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        copy.put(path.get(0), with(copy.get(path.get(0)), path.subList(1, path.size()), value));
        return copy;
    }
}
