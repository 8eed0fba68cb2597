/*
 * Drives the app's activities under Robolectric with native graphics, so bitmaps are really
 * decoded, and checks what the screens show and what lands in the in-memory database. Every test
 * first runs emptyDatabase, which drops the database singleton so that getInstance builds an empty
 * tree, and clears the properties that pick the user and the storage folder. Data goes in either
 * with addCourse before an activity starts or by driving the forms. Database deliveries and
 * picture loads arrive later on the main looper, so each start and each click goes through settle
 * before anything is checked.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens, each started from Home as the launcher starts it, with the data going
 * through the stand-ins in stubs/; then the rules that they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * The same address FirebaseUser gives when firebase.user.email is unset, so courses added with
     * it count as the signed-in user's.
     */
    private static final String USER = "learner@example.com";

    @Before
    public void emptyDatabase() throws Exception {
        // Each test starts on an empty database, with the default user and no loaded profile.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object is null; the next getInstance then builds a
        // fresh database with no data and no listeners.
        instance.set(null, null);
        System.clearProperty("firebase.user.email");
        System.clearProperty("firebase.storage.dir");
        // datasnap is static and would otherwise carry a profile snapshot from an earlier test
        // into this one.
        ProfileFragment.datasnap = null;
    }

    @Test
    public void homeShowsTheLibraryFirstAndSwitchesSections() {
        // Set before Home starts, because onCreate copies the email only once, into the static
        // userEmail.
        System.setProperty("firebase.user.email", "ada@example.com");
        Home home = startHome();
        assertEquals("ada@example.com", Home.userEmail);
        assertTrue(section(home) instanceof LibraryFragment);
        click(home, R.id.coursesButton);
        assertTrue(section(home) instanceof Courses);
        click(home, R.id.profileButton);
        assertTrue(section(home) instanceof ProfileFragment);
        click(home, R.id.libraryButton);
        assertTrue(section(home) instanceof LibraryFragment);
    }

    @Test
    public void libraryShowsThirteenCategoriesEachWithItsIconAndLabel() {
        GridView grid = startHome().findViewById(R.id.libraryGrid);
        assertEquals(13, grid.getAdapter().getCount());
        Set<Integer> icons = new HashSet<>();
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // getCreatedFromResId gives 0 for a drawable not built from a resource, so the set
            // must end up with 13 distinct, nonzero ids.
            icons.add(shadowOf(((ImageView) tile.findViewById(R.id.libraryItemIcon)).getDrawable()).getCreatedFromResId());
            labels.add(text(tile, R.id.libraryItemTitle));
        }
        assertEquals(13, icons.size());
        assertFalse(icons.contains(0));
        assertEquals(13, labels.size());
        // Position 4 is Cooking; the other tests rely on this when they click the fifth tile or
        // select item 4 of the category spinner.
        assertEquals("Cooking", text(grid.getAdapter().getView(4, null, grid), R.id.libraryItemTitle));
    }

    @Test
    public void categoryShowsEveryCourseOfItsTypeOnceWithItsPrice() {
        addCourse("Knife skills", "Cooking", "", USER);
        addCourse("Logos", "Design", "", USER);
        // Another user's course still belongs in its category; only the Courses section filters by
        // user.
        addCourse("Sauces", "Cooking", "20", "other@example.com");
        Home home = startHome();
        GridView library = home.findViewById(R.id.libraryGrid);
        // getChildAt works only because settle has let the grid lay out. The click starts
        // CategoryView, and getNextStartedActivity gives back the intent it used.
        library.getChildAt(4).performClick();
        CategoryView category = start(CategoryView.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Cooking", text(category, R.id.categoryTitle));
        GridView grid = category.findViewById(R.id.categoryViewList);
        // Two Cooking courses, in push order because the keys grow with time; the Design course is
        // left out.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Knife skills", text(first, R.id.categoryViewTitle));
        // An empty cost is shown as "Free".
        assertEquals("Free", text(first, R.id.categoryViewPrice));
        assertEquals("20", text(grid.getAdapter().getView(1, null, grid), R.id.categoryViewPrice));
        // A later write shows the category's courses again, each once.
        addCourse("Stocks", "Cooking", "5", USER);
        settle();
        assertEquals(3, ((GridView) category.findViewById(R.id.categoryViewList)).getAdapter().getCount());
        // A closed category screen hears of no more changes.
        ActivityController<CategoryView> closed =
                Robolectric.buildActivity(CategoryView.class, new Intent().putExtra("type", "Cooking")).setup();
        // setup has run create through resume, so the listener is registered; this settle delivers
        // its first snapshot before the activity is destroyed.
        settle();
        closed.pause().stop().destroy();
        addCourse("Roasts", "Cooking", "", USER);
        settle();
        // Still three: destroying the activity must remove its listener, or the Roasts write would
        // reach its list.
        assertEquals(3, closed.get().courses.size());
    }

    @Test
    public void coursesListsTheUsersOwnCoursesAndOpensNewCourse() {
        addCourse("Networks", "IT", "", USER);
        addCourse("Servers", "IT", "9", "other@example.com");
        Home home = startHome();
        click(home, R.id.coursesButton);
        assertEquals("Your Courses", text(home, R.id.coursesTitle));
        RecyclerView list = home.findViewById(R.id.courseList);
        // Only the course whose user is USER is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Networks", text(row, R.id.courseTitle));
        assertEquals("IT", text(row, R.id.courseDescription));
        assertEquals("Free", text(row, R.id.coursePrice));
        addCourse("Routing", "IT", "", USER);
        settle();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.courseList)).getAdapter().getItemCount());
        // A left section hears of no more changes.
        click(home, R.id.libraryButton);
        addCourse("Switching", "IT", "", USER);
        settle();
        // list still refers to the old RecyclerView, now detached; its count staying at 2 shows
        // the Switching write never reached the section that was left.
        assertEquals(2, list.getAdapter().getItemCount());
        click(home, R.id.coursesButton);
        // createCourse belongs to the freshly built Courses section.
        click(home, R.id.createCourse);
        assertEquals(NewCourse.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coursesClosesItsDialogWhenOnlyOthersHaveCourses() {
        addCourse("Servers", "IT", "9", "other@example.com");
        Home home = startHome();
        click(home, R.id.coursesButton);
        // None of the courses is this user's, yet the loading dialog must still be dismissed. The
        // title stays empty in that case.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(home, R.id.coursesTitle));
    }

    @Test
    public void createdCourseIsStoredWithItsPictureAndShownInCategoryAndCourses() throws Exception {
        Home home = startHome();
        click(home, R.id.coursesButton);
        click(home, R.id.createCourse);
        // The intent that Courses fired is replayed, so the form starts as it would from the
        // button.
        NewCourse form = start(NewCourse.class, shadowOf(home).getNextStartedActivity());
        fillAndCreate(form);
        // The form stores the course under the category at spinner position 4, Cooking.
        Course course = coursesOf("Cooking").get(0);
        assertEquals("Soups", course.getTitle());
        assertEquals(USER, course.getUser());
        assertEquals("15", course.getCost());
        assertEquals("Intermediate", course.getLevel());
        assertTrue(course.isCertificate());
        // With no picture chosen, the stored picture is 70 pixels wide; the picture test requires
        // a chosen one to differ from this.
        assertEquals(70, picture(course).getWidth());
        // The user's own list shows it, and its picture closes the loading dialog.
        click(home, R.id.libraryButton);
        // Coming back builds a new Courses section, which reads the stored course afresh.
        click(home, R.id.coursesButton);
        RecyclerView list = home.findViewById(R.id.courseList);
        assertEquals("Soups", text(list.getChildAt(0), R.id.courseTitle));
        // progressDialog is static on Courses, so it can be read without holding the fragment.
        assertFalse(Courses.progressDialog.isShowing());
    }

    @Test
    public void newCourseMovesBetweenPanelsAndFillsItsLabels() {
        NewCourse form = start(NewCourse.class, null);
        click(form, R.id.timings);
        assertEquals(View.GONE, form.findViewById(R.id.first).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.second).getVisibility());
        click(form, R.id.startDateButton);
        // Showing the picker is a pending transaction on the platform fragment manager, so it is
        // run before the lookup.
        form.getFragmentManager().executePendingTransactions();
        assertNotNull(form.getFragmentManager().findFragmentByTag("DatePickerDialog"));
        // Months count from 0 in this callback: month 0 gives "01", and day and month are padded
        // to two digits.
        form.onDateSet(null, 2027, 0, 5);
        click(form, R.id.endTimeButton);
        // endTimeButton was pressed last, so this time must go to the end time; the form has to
        // remember which button opened the picker.
        form.onTimeSet(null, 7, 3, 0);
        assertEquals("05 - 01 - 2027", text(form, R.id.startDate));
        assertEquals("07 : 03", text(form, R.id.endTime));
        // The earlier date went to the start date only, because startDateButton had opened that
        // picker.
        assertNotEquals("05 - 01 - 2027", text(form, R.id.endDate));
        ((SeekBar) form.findViewById(R.id.percentageBar)).setProgress(80);
        // The label follows the bar as a percentage, so 80 reads "80%".
        assertEquals("80%", text(form, R.id.percentage));
        click(form, R.id.details);
        assertEquals(View.VISIBLE, form.findViewById(R.id.first).getVisibility());
        click(form, R.id.timings);
        click(form, R.id.payment);
        assertEquals(View.VISIBLE, form.findViewById(R.id.third).getVisibility());
        SwitchCompat free = form.findViewById(R.id.coursetype);
        // Checking the switch marks the course free and hides the price field; unchecking it shows
        // the field again.
        free.setChecked(true);
        assertEquals(View.GONE, form.findViewById(R.id.coursePrice).getVisibility());
        free.setChecked(false);
        assertEquals(View.VISIBLE, form.findViewById(R.id.coursePrice).getVisibility());
    }

    @Test
    public void pictureChosenForACourseIsTheOneUploaded() throws Exception {
        ActivityController<NewCourse> controller = Robolectric.buildActivity(NewCourse.class).setup();
        NewCourse form = controller.get();
        type(form, R.id.courseTitle, "Soups");
        ((Spinner) form.findViewById(R.id.courseCategory)).setSelection(4);
        ((SeekBar) form.findViewById(R.id.percentageBar)).setProgress(80);
        click(form, R.id.changeCoursePic);
        // The chooser covers the form; what was entered before stays.
        controller.pause().stop();
        // Delivers the image chooser's answer, a content URI, for the intent that NewCourse
        // started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        controller.restart().resume();
        // Read after resume, once the result's picture has been set on coursePic.
        Bitmap chosen = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.coursePic)).getDrawable()).getBitmap();
        click(form, R.id.timings);
        click(form, R.id.payment);
        click(form, R.id.createCourse);
        settle();
        Course course = coursesOf("Cooking").get(0);
        assertEquals("Soups", course.getTitle());
        // The seek bar value is stored as text without the percent sign.
        assertEquals("80", course.getPercentage());
        // Shows that the chosen picture is not the 70-pixel default, so the equal widths below
        // prove it was the one uploaded.
        assertNotEquals(70, chosen.getWidth());
        assertEquals(chosen.getWidth(), picture(course).getWidth());
    }

    @Test
    public void profileIsSavedLoadedBackAndSavedAgainUnderTheSameUid() {
        Home home = startHome();
        click(home, R.id.profileButton);
        ProfileFragment profile = (ProfileFragment) section(home);
        type(home, R.id.profileName, "Ada");
        type(home, R.id.profileContact, "555 0100");
        type(home, R.id.profileOccupation, "Engineer");
        type(home, R.id.profileBio, "Counts");
        click(home, R.id.changeDob);
        assertNotNull(home.getFragmentManager().findFragmentByTag("DatePickerDialog"));
        // Month 4 is May; unlike NewCourse, the profile shows day and month without padding.
        profile.onDateSet(null, 1990, 4, 17);
        assertEquals("17 - 5 - 1990", text(home, R.id.dobText));
        Spinner country = home.findViewById(R.id.country);
        assertTrue(country.getCount() > 100);
        // The country list is long, so the position is looked up through the fragment's adapter
        // rather than written as a number.
        country.setSelection(profile.adapter.getPosition("France"));
        click(home, R.id.saveChanges);
        // The uid is taken from the static snapshot that the fragment keeps of the saved profiles.
        String uid = ProfileFragment.datasnap.getChildren().iterator().next().getValue(Profile.class).getUid();

        // Kept to show that the returning section builds new views and does not reuse these.
        TextView firstBio = home.findViewById(R.id.profileBio);
        click(home, R.id.libraryButton);
        // The loading dialog stays until the saved profile has come.
        home.findViewById(R.id.profileButton).performClick();
        // The click ran without settle, so the listener's snapshot is still queued. Executing the
        // replace now creates the new section with its dialog open.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ada", text(home, R.id.profileName));
        assertEquals("555 0100", text(home, R.id.profileContact));
        assertEquals("17 - 5 - 1990", text(home, R.id.dobText));
        assertEquals("France", ((Spinner) home.findViewById(R.id.country)).getSelectedItem());
        type(home, R.id.profileBio, "Counts twice");
        click(home, R.id.saveChanges);
        // Still one child: the second save writes to the uid it loaded instead of adding a new
        // profile.
        assertEquals(1, ProfileFragment.datasnap.getChildrenCount());
        Profile saved = ProfileFragment.datasnap.getChildren().iterator().next().getValue(Profile.class);
        assertEquals(uid, saved.getUid());
        assertEquals("Counts twice", saved.getBio());
        assertEquals("Counts", firstBio.getText().toString());
        // The profile picture was written as a file at the path that the dpurl URI gives.
        assertTrue(new File(Uri.parse(saved.getDpurl()).getPath()).isFile());
    }

    @Test
    public void profileSaveWhoseUploadFailsClosesItsDialog() throws Exception {
        // Points the storage setting at an ordinary file, which this test relies on to make the
        // upload fail.
        System.setProperty("firebase.storage.dir", File.createTempFile("storage", null).getPath());
        Home home = startHome();
        click(home, R.id.profileButton);
        click(home, R.id.saveChanges);
        // After the failure the dialog is dismissed and the save button works again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.findViewById(R.id.saveChanges).isEnabled());
    }

    @Test
    public void courseOfAUserWithASavedProfileIsAddedWithANotice() {
        Home home = startHome();
        click(home, R.id.profileButton);
        // Saves a profile first, so the course is created by a user who has one.
        click(home, R.id.saveChanges);
        fillAndCreate(start(NewCourse.class, null));
        assertEquals("Soups", coursesOf("Cooking").get(0).getTitle());
        // The notice is the toast that the form shows once the course is stored.
        assertEquals("Your course has been added!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the least a course needs: title, category 4 (Cooking), level 1 (Intermediate, as the
     * create test reads back), certificate on and a price of 15. It moves through the panels with
     * their buttons, and the last click creates the course.
     */
    private void fillAndCreate(NewCourse form) {
        type(form, R.id.courseTitle, "Soups");
        ((Spinner) form.findViewById(R.id.courseCategory)).setSelection(4);
        click(form, R.id.timings);
        ((Spinner) form.findViewById(R.id.courseLevel)).setSelection(1);
        ((SwitchCompat) form.findViewById(R.id.certificate)).setChecked(true);
        click(form, R.id.payment);
        type(form, R.id.coursePrice, "15");
        click(form, R.id.createCourse);
    }

    /**
     * Reads one category's stored courses through a fresh CategoryView, whose courses list the
     * listener has filled by the time start returns from settle.
     */
    private List<Course> coursesOf(String type) {
        return start(CategoryView.class, new Intent().putExtra("type", type)).courses;
    }

    private static Bitmap picture(Course course) throws Exception {
        try (FileInputStream in = new FileInputStream(Uri.parse(course.getURL()).getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Writes a course as the app pushes one. push reserves a time-ordered key, the key is copied
     * into UID, and setValue stores the course and notifies matching listeners.
     */
    private static void addCourse(String title, String category, String cost, String user) {
        Course course = new Course();
        course.setTitle(title);
        course.setCategory(category);
        course.setCost(cost);
        course.setUser(user);
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("courses").push();
        course.setUID(reference.getKey());
        reference.setValue(course);
    }

    private static Home startHome() {
        return start(Home.class, null);
    }

    /**
     * setup takes the activity through create, start and resume; settle then lets queued database
     * deliveries and picture loads reach it.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static Object section(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.sections);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the whole window, so it also finds views inside the fragment that is shown.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Lets the main looper run while Picasso's threads load pictures and post them back.
    private static void settle() {
        // Ten rounds of 100 ms looper time and 50 ms of real sleep, about half a second of wall
        // time. Background threads get real time to finish, and the results they post are then
        // run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
