/*
 * A fragment that lists the courses owned by the signed-in user and has a button that opens
 * NewCourse. onCreateView shows the dialog, finds its views and calls getCourses. The listener
 * that getCourses adds on the "courses" node keeps only entries whose user equals Home.userEmail.
 * Each snapshot rebuilds the list, sets the heading and installs a new CourseViewAdapter and
 * layout manager. The dialog sits in a static field so that the adapter's image callbacks can
 * close it, and onDestroyView removes the listener saved in coursesListener.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class Courses extends Fragment {
    RecyclerView courseList;
    Button createCourse;
    TextView coursesTitle;
    Context ctx;
    /**
     * It is static so that CourseViewAdapter can reach it without holding a reference. Each
     * onCreateView replaces it with a new dialog.
     */
    public static ProgressDialog progressDialog;
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    ArrayList<Course> courses;
    // Listener of the courses node, removed when the view is destroyed
    ValueEventListener coursesListener;

    boolean flag = false;
    public Courses() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View courseView = inflater.inflate(R.layout.fragment_courses, container, false);
        // ctx is the host activity. It is used for the dialog, the adapter and the layout manager.
        ctx = getActivity();
        progressDialog = ProgressDialog.show(ctx,"Please Wait...", "Loading your courses",true);
        courses = new ArrayList<>();
        courseList = courseView.findViewById(R.id.courseList);
        createCourse = courseView.findViewById(R.id.createCourse);
        coursesTitle = courseView.findViewById(R.id.coursesTitle);
        createCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),NewCourse.class));
            }
        });

        getCourses();
        return courseView;
    }
    public void getCourses(){
        // This stays registered while the view lives and fires again whenever any course changes.
        coursesListener = databaseReference.child("courses").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // It is cleared on each delivery, so a change to any course rebuilds the list
                // instead of appending repeats.
                courses.clear();
                for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                    flag = true;
                    // Ownership is an exact equals between the course's user field and
                    // Home.userEmail, which must already be set when this listener fires.
                    if(noteDataSnapshot.getValue(Course.class).getUser().equals(Home.userEmail)) {
                        Course course = noteDataSnapshot.getValue(Course.class);
                        courses.add(course);

                    }
                    else{
                        flag = false;
                    }

                }
                // When the user has courses, the dialog is closed by the image callback in
                // CourseViewAdapter. With none of theirs no row binds, so it is closed here.
                if(courses.size()==0){
                    progressDialog.dismiss();
                    // The heading is blank when the user owns no course and reads "Your Courses"
                    // otherwise.
                    coursesTitle.setText("");
                }
                else{
                    coursesTitle.setText("Your Courses");
                }
                CourseViewAdapter adapter = new CourseViewAdapter(ctx, courses);
                courseList.setAdapter(adapter);
                // A LinearLayoutManager built with only a context lays the rows out as a vertical
                // list.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                courseList.setLayoutManager(mLayoutManager);
                courseList.setItemAnimator(new DefaultItemAnimator());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // This path only logs the error; progressDialog is not touched here.
                Log.d("Operations", "Error: " + databaseError.toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        databaseReference.child("courses").removeEventListener(coursesListener);
    }
}
