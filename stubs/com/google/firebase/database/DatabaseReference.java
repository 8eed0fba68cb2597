/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path of the in-memory
 * FirebaseDatabase that can be written.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(Arrays.asList(path.split("/")));
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new unique key; nothing is written until its setValue. */
    public DatabaseReference push() {
        return child(database.newKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores the bean's properties as this node, replacing what was there. */
    public void setValue(Object bean) {
        // Every value is treated as a bean here, so a string, a map or null is not stored the way
        // Firebase stores it.
        database.set(path, DataSnapshot.properties(bean));
    }
}
