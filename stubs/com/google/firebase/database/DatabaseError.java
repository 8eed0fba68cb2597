/*
 * Stand-in for Firebase Realtime Database's DatabaseError, which ValueEventListener.onCancelled
 * names. The in-memory FirebaseDatabase never cancels a listener, so it makes none.
 */
package com.google.firebase.database;

/**
 * Empty here, unlike Firebase's DatabaseError, which carries a code and a message.
 */
public class DatabaseError {
}
