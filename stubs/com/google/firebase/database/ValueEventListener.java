/*
 * Stand-in for Firebase Realtime Database's ValueEventListener, as the app implements it.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
