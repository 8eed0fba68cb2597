/*
 * Stand-in for Firebase Authentication's FirebaseUser: the signed-in user, whose email is the
 * system property firebase.user.email, by default learner@example.com.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    public String getEmail() {
        return System.getProperty("firebase.user.email", "learner@example.com");
    }
}
