/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: a user is
 * always signed in, the one that FirebaseUser names.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    public static FirebaseAuth getInstance() {
        // Builds a new object on each call, unlike Firebase, which returns one shared instance per
        // app.
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser();
    }
}
