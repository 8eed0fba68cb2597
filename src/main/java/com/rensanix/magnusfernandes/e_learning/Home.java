/*
 * Hosts the sections in one container and shows one at a time. Each button press builds a fresh
 * fragment and replaces whatever R.id.sections holds, so a section keeps no state once the user
 * switches away from it.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher activity: shows one section at a time, the library first, and switches between
 * the Library, Courses and Profile sections with its three buttons.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {
    /**
     * The signed-in user's email, which the sections match courses and profiles against.
     */
    public static String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set before any section loads, because each of them reads it.
        userEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        findViewById(R.id.libraryButton).setOnClickListener(this);
        findViewById(R.id.coursesButton).setOnClickListener(this);
        findViewById(R.id.profileButton).setOnClickListener(this);
        // On a first start only: after recreation the fragment manager restores the section that
        // was shown, and replacing it here would throw that section away.
        if (savedInstanceState == null) {
            showSection(new LibraryFragment());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.coursesButton) {
            showSection(new Courses());
        } else if (view.getId() == R.id.profileButton) {
            showSection(new ProfileFragment());
        } else {
            showSection(new LibraryFragment());
        }
    }

    private void showSection(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.sections, fragment).commit();
    }
}
