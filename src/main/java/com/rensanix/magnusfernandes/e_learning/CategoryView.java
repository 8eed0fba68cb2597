/*
 * Shows, in a grid, every course whose category matches the "type" extra. onCreate reads that
 * extra, titles the screen, opens a progress dialog and then calls getCourses. getCourses
 * subscribes to the whole "courses" node, and each snapshot refills the shared courses list with
 * the matching courses, installs a fresh CategoryViewGridAdapter and closes the dialog. onDestroy
 * detaches the listener kept in coursesListener, so getCourses must have run before it.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class CategoryView extends AppCompatActivity {
    private TextView categoryTitle;
    private GridView gridView;
    private Context ctx;
    private String type = "";
    ArrayList<Course> courses;
    ProgressDialog progressDialog;
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    // Listener of the courses node, removed when the screen is destroyed
    ValueEventListener coursesListener;
    boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view);
        Intent intent = getIntent();
        // The extras must carry "type". Its text is both the screen title and the category string
        // matched in getCourses.
        type = intent.getExtras().getString("type");
        categoryTitle = findViewById(R.id.categoryTitle);
        categoryTitle.setText(type);
        ctx = this;
        // The dialog stays open until the first snapshot arrives or the read is cancelled; either
        // callback dismisses it.
        progressDialog = ProgressDialog.show(this,"Please Wait...", "Loading "+type+" courses",true);
        courses = new ArrayList<>();
        gridView = findViewById(R.id.categoryViewList);
        getCourses(type);
    }
    public void getCourses(final String type){
        // This listener stays registered until the screen is destroyed, so onDataChange runs on
        // every later change under "courses", not only once.
        coursesListener = databaseReference.child("courses").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each delivery rebuild the list from scratch, so courses
                // from earlier snapshots are not appended again.
                courses.clear();
                for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                    flag = true;
                    // The match is an exact, case-sensitive equals, so a course in "web" is not
                    // shown for the type "Web".
                    if(noteDataSnapshot.getValue(Course.class).getCategory().equals(type)) {
                        Course course = noteDataSnapshot.getValue(Course.class);
                        courses.add(course);
                    }
                    else{
                        flag = false;
                    }
                }

                // A new adapter is set on each snapshot rather than updating the old one. When
                // nothing matches, the grid is simply empty.
                gridView.setAdapter(new CategoryViewGridAdapter(ctx,courses));
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("Operations", "Error: " + databaseError.toString());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseReference.child("courses").removeEventListener(coursesListener);
    }
}
