/*
 * An Android screen that collects a new course in three panels (details, schedule and level, then
 * price) and saves it to Firebase. Navigation buttons swap panel visibility and copy the panel
 * being left into one shared Course object: firstClick covers the details, secondClick the
 * schedule, and createCourse reads the price. The date and time pickers call back into this
 * activity, and the dateT/timeT flags choose which label gets the picked value. createCourse
 * uploads the course image as PNG to Firebase Storage, and only after the upload succeeds does it
 * write the course, with its download URL, under courses/<key>.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Implements both picker callbacks, so every date and time dialog opened by dateInit or timeInit
 * reports back to onDateSet or onTimeSet here.
 */
public class NewCourse extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    private LinearLayout container;
    private LinearLayout first;
    private LinearLayout second;
    private LinearLayout third;
    private Button details;
    private Button timings;
    private Button timings2;
    private Button payment;
    private Button createCourse;
    private EditText courseTitle;
    private EditText courseIntro;
    private EditText courseDescription;
    private EditText coursePreRequisites;
    private EditText courseAgenda;
    private SeekBar coursePercentage;
    private EditText coursePrice;
    private TextView percentage;
    private TextView startDateText;
    private TextView endDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private Spinner level;
    private Spinner category;
    private ImageView courseImage;
    private Button courseImageButton;
    private Button startDate;
    private Button endDate;
    private Button startTime;
    private Button endTime;
    private SwitchCompat certificate;
    private SwitchCompat courseType;
    ProgressDialog progressDialog;



    /**
     * Spinner entries in display order; the selected string itself is what firstClick stores as
     * the category.
     */
    private String[] categories = {"3d + Animation", "Audio + Music", "Business", "CAD", "Cooking", "Design",
            "Developer", "Education + Elearning", "IT", "Marketing", "Photography", "Video", "Web"};

    /**
     * Set once in onCreate from the launch time and used as the time picker's initial value;
     * onTimeSet's own minute parameter hides this field, so picking a time never changes it.
     */
    int hour, minute;
    /**
     * Initial date for every date picker; onDateSet's year parameter hides the field, so these
     * keep the launch date.
     */
    int year, month, day;
    Calendar calendar;
    /**
     * Set by the button that opened a picker just before it is shown; true sends the result to the
     * start label, false to the end label.
     */
    boolean dateT,timeT;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;

    /**
     * Request code passed by showFileChooser and checked again in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Stays null until the first onStart, which uses it as a once-only guard.
     */
    private Course course;
    /**
     * Holds the picked image; while null, createCourse falls back to the image currently in
     * courseImage.
     */
    Bitmap bitmap;
    private String URL;
    /**
     * Starts at "50" to match setProgress(50), which runs before the listener is attached and so
     * never updates this field itself.
     */
    private String percent = "50";

    /**
     * Every course is written as a child of this node, keyed by the id that createCourse
     * generates.
     */
    DatabaseReference coursesDatabaseReference = FirebaseDatabase.getInstance().getReference()
            .child("courses");
    /**
     * Read once when the activity is constructed, so profiles loaded afterwards are not seen here.
     */
    private DataSnapshot datasnap = ProfileFragment.datasnap;

    private FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course);
        container = findViewById(R.id.container);
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        third = findViewById(R.id.third);
        details = findViewById(R.id.details);
        timings = findViewById(R.id.timings);
        timings2 = findViewById(R.id.timings2);
        payment = findViewById(R.id.payment);
        createCourse = findViewById(R.id.createCourse);
        courseTitle = findViewById(R.id.courseTitle);
        courseIntro = findViewById(R.id.courseIntro);
        courseDescription = findViewById(R.id.courseDescription);
        coursePreRequisites = findViewById(R.id.coursePreRequisites);
        courseAgenda = findViewById(R.id.courseAgenda);
        coursePercentage = findViewById(R.id.percentageBar);
        coursePrice = findViewById(R.id.coursePrice);
        percentage = findViewById(R.id.percentage);
        startDateText = findViewById(R.id.startDate);
        endDateText = findViewById(R.id.endDate);
        startTimeText = findViewById(R.id.startTime);
        endTimeText = findViewById(R.id.endTime);
        level = findViewById(R.id.courseLevel);
        category = findViewById(R.id.courseCategory);
        courseImage = findViewById(R.id.coursePic);
        courseImageButton = findViewById(R.id.changeCoursePic);
        startDate = findViewById(R.id.startDateButton);
        endDate = findViewById(R.id.endDateButton);
        startTime = findViewById(R.id.startTimeButton);
        endTime = findViewById(R.id.endTimeButton);
        certificate = findViewById(R.id.certificate);
        courseType = findViewById(R.id.coursetype);

        // Only the first panel shows at launch; the buttons then switch between the three.
        second.setVisibility(View.GONE);
        third.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Month is zero-based, so day 5 of month index 2 gives "05 - 03 - " followed by the year;
        // both date labels start with today's date.
        String date = (day < 10 ? "0" : "") + day + " - " + (month + 1 < 10 ? "0" : "") + (month + 1) + " - " + year;
        // 24-hour, zero-padded: 9:07 gives "09 : 07".
        String time = (hour < 10 ? "0" : "") + hour + " : " + (minute < 10 ? "0" : "") + minute ;
        startDateText.setText(date);
        endDateText.setText(date);
        startTimeText.setText(time);
        endTimeText.setText(time);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to the foreground, including after the
        // image chooser closes; the form is set up once, so what was entered stays.
        if(course != null) return;

        ArrayAdapter<String> adapter = new ArrayAdapter<> (NewCourse.this,
                android.R.layout.simple_selectable_list_item, categories);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);

        ArrayAdapter leveladapter  = ArrayAdapter.createFromResource(this,
                R.array.levelarray, android.R.layout.simple_spinner_item);

        leveladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level.setAdapter(leveladapter);

        // Its fields are filled only by firstClick, secondClick and createCourse.
        course = new Course();

        // Goes back from the schedule panel to the details panel, saving the schedule values first
        // so they are kept on the Course object.
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondClick();
                TransitionManager.beginDelayedTransition(container);
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            }
        });

        // Moves forward from details to schedule; this is the only place where title, category,
        // agenda, intro, description and prerequisites are copied into the course.
        timings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstClick();
                TransitionManager.beginDelayedTransition(container);
                second.setVisibility(View.VISIBLE);
                first.setVisibility(View.GONE);
            }
        });

        // Goes back from the price panel to the schedule panel without saving anything, because
        // the price is only read in createCourse.
        timings2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransitionManager.beginDelayedTransition(container);
                second.setVisibility(View.VISIBLE);
                third.setVisibility(View.GONE);
            }
        });

        // Saves the schedule panel and then shows the price panel.
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondClick();
                TransitionManager.beginDelayedTransition(container);
                third.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            }
        });

        createCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCourse();
            }
        });

        courseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });

        courseType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked shows the price field and checked hides it; createCourse still reads
                // coursePrice whether or not it is visible.
                if(isChecked == false){
                    coursePrice.setVisibility(View.VISIBLE);
                }else{
                    coursePrice.setVisibility(View.GONE);
                }
            }
        });

        // The flag has to be set before the dialog opens, because onDateSet only checks dateT to
        // decide which label to update.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateT = true;
                dateInit("Select Course Start Date");
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateT = false;
                dateInit("Select Course End Date");
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeT = true;
                timeInit("Select Course Start Time");
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeT = false;
                timeInit("Select Course End Time");
            }
        });

        // Progress goes straight into percent as a string, so dragging to 75 stores "75" and the
        // label shows "75%".
        coursePercentage.setProgress(50);
        coursePercentage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                percent = String.valueOf(progress);
                percentage.setText(percent+ "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

    }

    /**
     * Opens a light-themed date picker with the given title, starting at the launch date held in
     * year, month and day.
     */
    public void dateInit(String text) {
        datePickerDialog = DatePickerDialog.newInstance(NewCourse.this, year, month, day);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#16a085"));
        datePickerDialog.setTitle(text);
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * The final true argument selects 24-hour mode, which matches the HH : MM labels built in
     * onTimeSet.
     */
    public void timeInit(String text) {
        timePickerDialog = TimePickerDialog.newInstance(NewCourse.this, hour, minute, true);
        timePickerDialog.setThemeDark(false);
        timePickerDialog.setAccentColor(Color.parseColor("#16a085"));
        timePickerDialog.setTitle(text);
        timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
    }

    /**
     * Copies the details panel into the course, trimming the text fields; the category is whatever
     * the spinner currently shows.
     */
    public void firstClick(){
        course.setTitle(courseTitle.getText().toString().trim());
        course.setCategory(category.getSelectedItem().toString());
        course.setAgenda(courseAgenda.getText().toString().trim());
        course.setIntro(courseIntro.getText().toString().trim());
        course.setDescription(courseDescription.getText().toString().trim());
        course.setPrereq(coursePreRequisites.getText().toString().trim());

    }

    /**
     * Copies the percentage, certificate switch, level and the four date and time labels as
     * displayed text (for example "09 : 07"), not as parsed values.
     */
    public void secondClick(){
        course.setPercentage(percent);
        course.setCertificate(certificate.isChecked());
        course.setLevel(level.getSelectedItem().toString());
        course.setStartdate(startDateText.getText().toString());
        course.setEnddate(endDateText.getText().toString());
        course.setStarttime(startTimeText.getText().toString());
        course.setEndtime(endTimeText.getText().toString());

    }


    /**
     * Shows a blocking progress dialog, finishes filling the course, uploads its image, and writes
     * the course to the database only from the upload's success callback.
     */
    public void createCourse(){
        progressDialog = ProgressDialog.show(NewCourse.this,
                "Please Wait...", "Creating your new course", true);
        // Disabled so a second tap cannot start another upload while one is pending; the failure
        // and success paths turn it back on.
        createCourse.setEnabled(false);
        course.setCost(coursePrice.getText().toString().trim());
        // push().getKey() creates a unique key on the client without writing anything; only the
        // key is used, as the course id and as the image file name.
        String UID = coursesDatabaseReference.child("profiles").push().getKey();
        course.setUID(UID);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // No picture chosen: upload a scaled-down copy of the default image
        if(bitmap == null){
            // Assumes the ImageView holds a BitmapDrawable; any other drawable type would make
            // this cast throw.
            BitmapDrawable drawable = (BitmapDrawable) courseImage.getDrawable();
            bitmap = drawable .getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, 70, 70, true);
        }

        // PNG is lossless, so the quality value 100 has no effect; a picked photo is uploaded at
        // full resolution.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // Course id and image name share one key, so each course has exactly one image path.
        String imagePath = "course_images/" + course.getUID() + ".png";
        StorageReference storageRef = firebaseStorage.getReference(imagePath);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Requires a signed-in user, because getCurrentUser() is dereferenced here and again in
        // the metadata below.
        course.setUser(auth.getCurrentUser().getEmail());

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setCustomMetadata("Account",  auth.getCurrentUser().getEmail())
                .setCustomMetadata("Name", course.getTitle())
                .setCustomMetadata("Description", course.getDescription())
                .build();

        // The upload runs asynchronously; nothing after this statement waits for it to finish.
        UploadTask uploadTask = storageRef.putBytes(baos.toByteArray(), metadata);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure nothing is written to the database; the dialog closes and the button
                // becomes usable again so the user can retry.
                Log.d("Operations", e.toString());
                progressDialog.dismiss();
                createCourse.setEnabled(true);
            }
        }).addOnSuccessListener(this, new OnSuccessListener<UploadTask.TaskSnapshot>(){
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The URL comes from the finished upload, so the saved course always points at the
                // image that was just stored.
                URL =  taskSnapshot.getDownloadUrl().toString();
                course.setURL(URL);
                boolean sflag = false;
                if (datasnap != null) {
                    // Save only when a loaded profile belongs to the current user
                    for (DataSnapshot noteDataSnapshot : datasnap.getChildren()) {
                        Log.d("Operations", "Saving: " + String.valueOf(datasnap.getChildrenCount()));
                        Profile profile = noteDataSnapshot.getValue(Profile.class);
                        // Compares each stored profile's email with Home.userEmail; the course is
                        // written once for each matching profile.
                        if(profile.getEmail().equals(Home.userEmail)) {
                            coursesDatabaseReference.child(course.getUID()).setValue(course);
                            createCourse.setEnabled(true);
                            Toast.makeText(NewCourse.this, "Your course has been added!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs after the loop whether or not a profile matched; with no match no write
                    // happens and the create button stays disabled.
                    progressDialog.dismiss();
                }else sflag = true;

                // With no snapshot loaded, the course is saved without any profile check.
                if(sflag) {
                    coursesDatabaseReference.child(course.getUID()).setValue(course);
                    progressDialog.dismiss();
                    createCourse.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Built the same way as in onCreate: hour 14, minute 5 gives "14 : 05".
        String time = (hourOfDay < 10 ? "0" : "") + hourOfDay + " : " + (minute < 10 ? "0" : "") + minute ;
        if(timeT == true){
            startTimeText.setText(time);
        } else {
            endTimeText.setText(time);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1 before padding: index 11 shows as "12".
        String date = (dayOfMonth < 10 ? "0" : "") + dayOfMonth + " - " +  (monthOfYear + 1 < 10 ? "0" : "") +
                (monthOfYear + 1 ) + " - " + year;
        // dateT was set by whichever date button opened this dialog.
        if(dateT == true){
            startDateText.setText(date);
        } else {
            endDateText.setText(date);
        }

    }

    /**
     * Opens a chooser for any image type; the result comes back through onActivityResult with
     * PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks, and results that carry no content URI.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // Loads the image at full size; createCourse compresses this same bitmap as it is,
                // without scaling it.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                courseImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                // If reading fails, bitmap keeps its previous value, so the last good image or the
                // default image is uploaded.
                e.printStackTrace();
            }
        }
    }
}
