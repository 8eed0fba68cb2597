package com.rensanix.magnusfernandes.e_learning;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Profile screen for the signed-in user, matched by Home.userEmail. It loads any saved profile
 * from the "profiles" node, lets the user edit details, date of birth, country and picture, and
 * saves by uploading the picture first and then writing the profile.
 */
public class ProfileFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    String TAG = "Operations"; //For Debugging Purposes
    boolean flag = false; // Used to check if data is saved in Firebase already.
    Calendar calendar; // Calendar to get the current date
    DatePickerDialog datePickerDialog; // Inflates a layout with a date of choice
    // Declaring objects for XML
    private Button changeDob;
    private Button saveChanges;
    private TextView dobText;
    private Button changePic;
    private ImageView profilePic;
    private Spinner countrySpinner;

    private EditText profileName;
    private EditText profileContact;
    private EditText profileOccupation;
    private EditText profileBio;
    // Userdefined Objects
    Profile profile; //User created profile
    ProgressDialog progressDialog; //Showing the progress while uploading data
    ArrayAdapter<String> adapter; //Used for the spinner and help in selecting default country according to locale
    /**
     * Request code matched in onActivityResult to recognise the image chooser's result.
     */
    private int PICK_IMAGE_REQUEST = 1; // Choose file
    private FirebaseStorage firebaseStorage = FirebaseStorage.getInstance(); // Firebase Storage reference
    // Firebase Database References
    DatabaseReference profilesDatabaseReference = FirebaseDatabase.getInstance().getReference().child("profiles");
    /**
     * Root reference. getIfSaved() queries its "profiles" child, which is the same node
     * profilesDatabaseReference writes to.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    // Strings to store the image URL from Firebase Storage and the UID of the saved profile
    String URL, savedUid;
    // Used to convert/receive image to bitmap for uploading to Firebase Storage
    Bitmap bitmap;
    // Firebase Snapshot, used to store Firebase DataSnapshots
    public static DataSnapshot datasnap;
    // Listener of the profile query, removed when the view is destroyed
    ValueEventListener profileListener;
    // Integers to get current day, month and year
    // These values are used to insert the current date when the user has not saved anything into Firebase
    // In other words, the user has not clicked the save button. The user can still change the date manually
    int day, month, year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Linking Java to XML Layout
        changeDob = view.findViewById(R.id.changeDob);
        saveChanges = view.findViewById(R.id.saveChanges);
        changePic = view.findViewById(R.id.changePic);
        profilePic = view.findViewById(R.id.profilePic);
        dobText = view.findViewById(R.id.dobText);
        countrySpinner = view.findViewById(R.id.country);
        profileName = view.findViewById(R.id.profileName);
        profileOccupation = view.findViewById(R.id.profileOccupation);
        profileContact = view.findViewById(R.id.profileContact);
        profileBio = view.findViewById(R.id.profileBio);
        // Getting the calendar object here
        calendar = Calendar.getInstance();
        // Fetching the current year, month and day (month stored 1-based)
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January 0 is stored as 1. This is the form shown in
        // dobText and saved as the date of birth.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Using the data in a string for insertion into TextView
        String date = day + " - " + month + " - " + year;
        dobText.setText(date);
        // Button for changing date called here
        changeDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declaring DatePickerDialog, the picker expects a 0-based month
                datePickerDialog = DatePickerDialog.newInstance(ProfileFragment.this, year,
                        month - 1, day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                // Setting accent color to teal
                datePickerDialog.setAccentColor(Color.parseColor("#16a085"));
                // Title to help the user know what task he is performing
                datePickerDialog.setTitle("Select your Date of Birth");
                // Method to display the dialog
                datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
            }
        });
        // Saving the changes including image, data and details
        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges();
            }
        });
        changePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser(); // Opens the file chooser
            }
        });
        // Below code to fetch the available locales and get a list of countries, adapt to adapter and display it in the spinner
        Locale[] locale = Locale.getAvailableLocales();
        ArrayList<String> countries = new ArrayList<String>();
        // Fetching data to be added to the adapter
        for( Locale loc : locale ){
            String country = loc.getDisplayCountry();
            // Locales with only a language have an empty display country and are skipped. Several
            // locales share one country, for example English and Spanish in the United States, so
            // duplicates are dropped before sorting.
            if( country.length() > 0 && !countries.contains(country) ){
                countries.add( country );
            }
        }
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
        // Setting the adapter to the spinner
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_selectable_list_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        // The list holds display names in the device language, so the current locale's display
        // country is looked up by the same text.
        countrySpinner.setSelection(adapter.getPosition(getResources().getConfiguration().locale.getDisplayCountry()));
        // Showing progress dialog while fetching the data from Firebase
        progressDialog = ProgressDialog.show(getContext(), "Please Wait...", "Loading your profile", true);
        // Getting data from Firebase
        getIfSaved();
        return view;
    }

    /**
     * Looks up the profile whose email equals Home.userEmail. If one is found, it fills the form
     * and remembers its uid in savedUid so a later save overwrites that profile.
     */
    public void getIfSaved() {
        // Getting data from Firebase
        profileListener = databaseReference.child("profiles").orderByChild("email").equalTo(Home.userEmail).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot noteDataSnapshot: dataSnapshot.getChildren()){
                        // The whole query result is kept in the static field for saveChanges(). It
                        // is set only when at least one child is returned; with no match it keeps
                        // its earlier value.
                        datasnap = dataSnapshot;
                        // DataSnapshot stored for later checks
                        if (noteDataSnapshot.getValue(Profile.class).getEmail().equals(Home.userEmail)){
                            // Setting the flag true if the account already has data into Firebase
                            flag = true;
                          // Creating a Profile object to assign data to XML
                            Profile profile = noteDataSnapshot.getValue(Profile.class);
                            // Assigning the UID taken from Profile to savedUid
                            savedUid = profile.getUid();
                            // Now assigning the data to the XML through Profile object
                            profileName.setText(profile.getName());
                            profileContact.setText(profile.getPhone());
                            profileOccupation.setText(profile.getOccupation());
                            profileBio.setText(profile.getBio());
                            dobText.setText(profile.getDob());
                            int selectionPosition = adapter.getPosition(profile.getCountry());
                            countrySpinner.setSelection(selectionPosition);
                            // Downloading image into the ImageView using Picasso Library
                            Picasso.with(getActivity()).load(profile.getDpurl()).into(profilePic, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onError() {
                                    Log.d(TAG, "Error loading image");
                                    progressDialog.dismiss();
                                }
                            });
                        }else{
                            // If flag false because the user has no account in Database
                            // Flag changed every iteration because dataSnapshot gives the entire list of nodes and it won't be possible to find the particular node you need easily
                            // Think of it as there being multiple Profiles rather than one. What we need to do is check for the correct profile and if it is found, then we start loading all the relevant data to XML.
                            flag = false;
                        }
                        // Finally breaking from the loop if flag true
                        if(flag) {
                            break;
                        }
                    }
                    // Dismissing the progress dialog if no saved data was found
                    if(!flag) {
                        progressDialog.dismiss();
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, "Error: " + databaseError.toString());
                }
            });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        databaseReference.child("profiles").orderByChild("email").equalTo(Home.userEmail).removeEventListener(profileListener);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // These below lines are deliberate because the system registers january as 0 and ends in 11 representing december.
        this.year = year;
        // The fields are updated so the next time the picker opens it starts at the chosen date.
        this.month = monthOfYear + 1;
        this.day = dayOfMonth;
        // Back to assigning data to Textview
        String date = day + " - " + month + " - " + this.year;
        dobText.setText(date);
        // Toast to show the user that the date was changed
        Toast.makeText(getActivity(), "Your Date of Birth is " + date.replace(" ", ""), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a Profile from the form, uploads the picture and then writes the profile under its
     * uid. The button stays disabled until the upload finishes.
     */
    public void saveChanges() {
        // Starting the Progress Dialog because saving the changes would take time
        progressDialog = ProgressDialog.show(getActivity(), "Please Wait...", "Updating your profile", true);
        // Disabling the button
        saveChanges.setEnabled(false);
        // Fetching a new UID from Firebase just in case we need to insert some profile data into Firebase Database
        String UID = profilesDatabaseReference.child("profiles").push().getKey();
        profile = new Profile();
        // Assigning a new UID to the profile(In case we might need it)
        profile.setUid(UID);
        // Reusing the stored uid keeps the same database child and the same storage path, so a
        // second save overwrites the first instead of adding another profile.
        if(savedUid != null && !savedUid.isEmpty()) {
            // Setting UID from an earlier saved data
            profile.setUid(savedUid); // If the user has saved data earlier
        }
        // All the data get saved to profile, each value accessed through exclusive XML ID's of each object
        profile.setName(profileName.getText().toString().trim());
        profile.setBio(profileBio.getText().toString().trim());
        // getSelectedItem() needs at least one country in the adapter.
        profile.setCountry(countrySpinner.getSelectedItem().toString());
        profile.setOccupation(profileOccupation.getText().toString().trim());
        profile.setEmail(Home.userEmail);
        // The date of birth is read back from the TextView, so it is either today's date, the
        // picked date or the text loaded from Firebase.
        profile.setDob(dobText.getText().toString());
        profile.setPhone(profileContact.getText().toString().trim());
        // Uploading image to Firebase Storage
        // Storage Output Stream(Loading the ImageView image to carry out operations)
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // No new image chosen, so the image currently shown is used
        if(bitmap == null) {
            // With no picked image, the picture on screen is re-uploaded. The cast requires the
            // ImageView to hold a BitmapDrawable. Only this branch scales to 70x70, and the bitmap
            // field then stays set, so later saves reuse it as is.
            BitmapDrawable drawable = (BitmapDrawable) profilePic.getDrawable();
            bitmap = drawable.getBitmap();
            // Scaling the bitmap down to make it smaller
            bitmap = Bitmap.createScaledBitmap(bitmap,70,70,true);
        }
        // Compressing to get choosen quality
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The file name comes from the profile uid, for example "profile_pictures/<uid>.png", so
        // each profile has one picture object that is replaced on every save.
        String imagePath = "profile_pictures/" + profile.getUid() + ".png";
        // Uploading the image to Storage
        StorageReference storageRef = firebaseStorage.getReference(imagePath);
        // Metadata being involved with the image
        StorageMetadata metadata = new StorageMetadata.Builder().setCustomMetadata("Account", profile.getEmail()).setCustomMetadata("Name", profile.getName()).build();
        UploadTask uploadTask = storageRef.putBytes(baos.toByteArray(), metadata);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, e.toString());
                progressDialog.dismiss();
                saveChanges.setEnabled(true);
            }
            // Finally, the upload was successful
        }).addOnSuccessListener(getActivity(), new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // Storing the download URL of the uploaded image in the profile
                URL = taskSnapshot.getDownloadUrl().toString();
                profile.setDpurl(URL);
                // Stays true unless the current user already has a saved profile
                boolean sflag = true;
                // If the DataSnapshot isn't null aka we have data
                if(datasnap != null) {
                    // sflag becomes false if any returned child has the current email. The write
                    // still uses profile.getUid(), not the key of the matched child.
                    for (DataSnapshot noteDataSnapshot : datasnap.getChildren()) {
                        // We want to check if current user has data into Firebase earlier
                        if (noteDataSnapshot.getValue(Profile.class).getEmail().equals(Home.userEmail)) {
                            // So, accordingly the post will be overwritten based on the earlier uid
                            profilesDatabaseReference.child(profile.getUid()).setValue(profile);
                            saveChanges.setEnabled(true);
                            sflag = false;
                        }
                    }
                    progressDialog.dismiss();
                }
                // If the user doesn't have a prior post
                if(sflag){
                    profilesDatabaseReference.child(profile.getUid()).setValue(profile);
                    progressDialog.dismiss();
                    saveChanges.setEnabled(true);
                }
            }
        });
    }
    private void showFileChooser() {
        // Simple Code to launch android's file chooser
        Intent intent = new Intent();
        // Aim to find images
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Start the Intent
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Taking care of what happens after the activity returns
        // Android's onActivityResult
        super.onActivityResult(requestCode, resultCode, data);

        // Every condition must hold before the bitmap is replaced. Cancelling the chooser or
        // getting no URI keeps the earlier picture and bitmap.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Uri has to be accessed from getData
            Uri filePath = data.getData();
            try {
                // Getting bitmap from getBitmap
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                // Setting the bitmap to the ImageView
                profilePic.setImageBitmap(bitmap);
            }
            catch (IOException e) {
                // Printing if error occured
                e.printStackTrace();
            }
        }
    }
}
