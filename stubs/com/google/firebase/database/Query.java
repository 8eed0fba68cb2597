/*
 * Stand-in for Firebase Realtime Database's Query: a path of the in-memory FirebaseDatabase,
 * optionally narrowed to the children whose named child equals a value.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String name) {
        // Replaces any order and drops equalTo; the real Query throws on a second orderBy.
        return new Query(database, path, name, null);
    }

    /**
     * A repeated equalTo just replaces it; the real Query throws.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    DataSnapshot snapshot() {
        Object value = database.get(path);
        if (equalTo != null && value instanceof Map) {
            Map<String, Object> matching = new TreeMap<>();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                if (child.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                    matching.put(child.getKey(), child.getValue());
                }
            }
            value = matching;
        }
        return new DataSnapshot(value);
    }
}
