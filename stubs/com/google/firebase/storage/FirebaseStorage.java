/*
 * Stand-in for Firebase Storage, which is not served here: files under a folder on this machine,
 * the system property firebase.storage.dir, by default firebase-storage in the system temp folder.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        // New each call; the real getInstance returns a shared instance.
        return new FirebaseStorage();
    }

    public StorageReference getReference(String path) {
        String temp = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", temp), path));
    }
}
