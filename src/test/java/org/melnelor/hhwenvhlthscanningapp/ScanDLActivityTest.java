/*
 * Robolectric checks of ScanDLActivity, built straight from the intent MainActivity would send: a
 * licence barcode, then "\nRAND" and a visitor id. They cover auto-save for listed cities against
 * manual save, the same-day hand-off to the edit screen, and saving surveys and photos. Tab
 * visibility, the clear buttons, the file helpers and key splitting are checked as well. The
 * static helpers are shared with EditScanDLActivityTest, and the photo files go to CACHE, which is
 * emptied after each test.
 */
package org.melnelor.hhwenvhlthscanningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/*
 * The scan screen as the start screen opens it after a licence scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDLActivityTest {
    /**
     * The app's cache path, where the picture tab is expected to write files named by visitor id
     * and image number, for example a1image1.jpg.
     */
    static final File CACHE = new File("/data/data/org.melnelor.hhwenvhlthscanningapp/cache/");

    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * Builds the intent as MainActivity.onActivityResult does, skipping the scanner. setup() runs
     * create, start and resume, so any auto-save has happened by the time this returns.
     */
    static ScanDLActivity scan(String licence, String userId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanDLActivity.class);
        i.putExtra("contents", licence + "\nRAND" + userId);
        return Robolectric.buildActivity(ScanDLActivity.class, i).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Selects a tab the way a tap does, so the screen's navigation listener runs and switches
     * which controls show.
     */
    static void tab(Activity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
    }

    /** The host's part: the app's cache directory exists on a device. */
    static void makeCache() {
        CACHE.mkdirs();
    }

    @After
    public void emptyCache() {
        clearCache();
    }

    /**
     * listFiles gives null when the directory doesn't exist, as before any makeCache; the loop
     * guard covers that. Only the files are removed, and the directory stays.
     */
    static void clearCache() {
        File[] files = CACHE.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void aListedCityIsAutoSavedUpperCased() {
        // The city on this card is listed, so the visitor is saved as the screen opens and the
        // button reads AUTO SAVED.
        ScanDLActivity activity = scan(MainActivityTest.LICENCE, "a1");
        assertEquals("AUTO SAVED", text(activity, R.id.saveBtn));
        // The field shows the city as scanned, in mixed case, while the stored copy below is
        // upper-cased.
        assertEquals("Oakland", text(activity, R.id.city));
        UserProperty up = db.getAllContacts("a1").get(0);
        assertEquals("JOHN", up.fname);
        assertEquals("SMITH", up.lname);
        assertEquals("123 MAIN ST", up.address1);
        assertEquals("OAKLAND", up.city);
        assertEquals("CA", up.state);
        assertEquals("94612", up.zip);
        // Only the year of the birth-date line is stored.
        assertEquals("1985", up.byear);
        // A visitor saved on the device carries "0" here.
        assertEquals("0", up.sqluserid);
    }

    @Test
    public void anUnlistedCityWaitsForAManualSaveWhichInsertsThenUpdates() {
        // Swapping in an unlisted city stops the auto-save: no row is stored, and the warning asks
        // for a manual save.
        ScanDLActivity activity = scan(MainActivityTest.LICENCE.replace("DAIOakland", "DAIReno"), "b2");
        assertEquals("Alert! Manually Save User Data.", text(activity, R.id.messageText));
        assertEquals(0, db.numberOfRows());

        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals("User Data Saved", text(activity, R.id.messageText));
        // The first manual save inserts the visitor, city upper-cased.
        assertEquals("RENO", db.getAllContacts("b2").get(0).city);

        ((EditText) activity.findViewById(R.id.fName)).setText("Jon");
        // A second save after editing must update the same row, so the count stays 1 and the typed
        // name is stored upper-cased.
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals(1, db.numberOfRows());
        assertEquals("JON", db.getAllContacts("b2").get(0).fname);
    }

    @Test
    public void theSamePersonOnTheSameDayOpensTheEditScreen() {
        scan(MainActivityTest.LICENCE, "a1");
        // Same person on the same day: the second scan must hand over to the edit screen with the
        // first id a1, and its own id c3 must not be stored.
        ScanDLActivity again = scan(MainActivityTest.LICENCE, "c3");
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals(EditScanDLActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("a1", edit.getStringExtra("userid"));
        assertEquals(1, db.numberOfRows());
    }

    /** saveSurvey, as either screen runs it: one survey is inserted, then updated. */
    static void saveSurveyTwice(Activity activity, String userId, DBHelper db) {
        // A default is stored first because the survey's creator and updater are expected to be
        // the default operator.
        db.insertDefaultValues("d1", "OAKLAND HHW", "DROP-OFF", "SAM", "", "", "SAM");
        tab(activity, R.id.navigation_survey);
        ((Switch) activity.findViewById(R.id.rentSwitch)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.loadSizeSpinner)).setSelection(3);
        // Switching to the survey tab mirrors the user's path; spinner position 3 is expected to
        // be stored as "3".
        activity.findViewById(R.id.saveSurvey).performClick();
        assertEquals("Survey Data Saved", text(activity, R.id.messageText));
        ArrayList<SurveyProperty> surveys = db.getSurvey(userId);
        assertEquals(1, surveys.size());
        assertEquals("True", surveys.get(0).rentSwitch);
        assertEquals("3", surveys.get(0).loadSizeSpinner);
        assertEquals("SAM", surveys.get(0).createdBy);
        // The id is kept so the second save can be shown to reuse it.
        String surveyId = surveys.get(0).surveyid;

        ((Spinner) activity.findViewById(R.id.loadSizeSpinner)).setSelection(5);
        ((EditText) activity.findViewById(R.id.editTextComment)).setText("paint");
        // A later position 5 and a comment, saved again from the same screen.
        activity.findViewById(R.id.saveSurvey).performClick();
        // getSurvey("") lists every survey, so exactly one in the whole table proves the second
        // save updated rather than inserted.
        surveys = db.getSurvey("");
        assertEquals(1, surveys.size());
        assertEquals(surveyId, surveys.get(0).surveyid);
        assertEquals("5", surveys.get(0).loadSizeSpinner);
        assertEquals("paint", surveys.get(0).commentText);
        // Only the update is expected to fill the last-updated date and the updater.
        assertFalse(surveys.get(0).lastupdateddate.isEmpty());
        assertEquals("SAM", surveys.get(0).updatedby);
    }

    @Test
    public void theSurveyIsInsertedOnceThenUpdated() {
        saveSurveyTwice(scan(MainActivityTest.LICENCE, "a1"), "a1", db);
    }

    @Test
    public void theVisitorIdOutlivesARotation() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanDLActivity.class);
        i.putExtra("contents", MainActivityTest.LICENCE + "\nRANDa1");
        // The visitor is auto-saved as the screen opens.
        ActivityController<ScanDLActivity> controller = Robolectric.buildActivity(ScanDLActivity.class, i).setup();
        // recreate tears the activity down and rebuilds it from the same intent, as a rotation
        // does.
        controller.recreate();
        tab(controller.get(), R.id.navigation_survey);
        controller.get().findViewById(R.id.saveSurvey).performClick();
        // After the rebuild the survey must still be filed under a1, and the visitor must not be
        // stored a second time.
        assertEquals(1, db.getSurvey("a1").size());
        assertEquals(1, db.numberOfRows());
    }

    /** The picture tab, as either screen runs it, with a camera app on the device. */
    static void takeShowAndDeleteAPhoto(Activity activity, String userId) {
        // The photo file needs the cache directory to exist.
        makeCache();
        // A fake camera app is registered for ACTION_IMAGE_CAPTURE; without a match the capture
        // intent could not be started.
        ComponentName camera = new ComponentName("com.example.camera", "CameraActivity");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

        tab(activity, R.id.navigation_picture);
        // The picture tab opens with its instruction text.
        assertEquals("**Press the blue button to capture images**", text(activity, R.id.message));
        activity.findViewById(R.id.clickPictureBtn).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera's answer is faked with an 8×8 bitmap in the "data" extra, where a capture app
        // returns a thumbnail.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The first photo must be written as <userId>image1.jpg and fill only the first image
        // slot.
        File file = new File(CACHE, userId + "image1.jpg");
        assertTrue(file.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.firstImage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.secondImage).getVisibility());

        tab(activity, R.id.navigation_scan);
        // Images hide when another tab is selected, and they come back, with their delete button,
        // when the picture tab reopens.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.firstImage).getVisibility());
        tab(activity, R.id.navigation_picture);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.firstImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deleteFirstImage).getVisibility());

        // Deleting removes the file from the cache and hides its slot.
        activity.findViewById(R.id.deleteFirstImage).performClick();
        assertFalse(file.exists());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.firstImage).getVisibility());
    }

    @Test
    public void aPhotoIsKeptShownAgainAndDeleted() {
        takeShowAndDeleteAPhoto(scan(MainActivityTest.LICENCE, "a1"), "a1");
    }

    @Test
    public void eachTabShowsItsOwnControlsAndClearButtonsEmptyTheirField() {
        ScanDLActivity activity = scan(MainActivityTest.LICENCE, "a1");
        int[] scanControls = {R.id.fName, R.id.saveBtn, R.id.calc_clear_txt_city};
        int[] surveyControls = {R.id.loadSizeSpinner, R.id.rentSwitch, R.id.saveSurvey};
        int[] pictureControls = {R.id.clickPictureBtn, R.id.saveImagesBtn};
        int[][] shown = {scanControls, surveyControls, pictureControls};
        int[] tabs = {R.id.navigation_scan, R.id.navigation_survey, R.id.navigation_picture};
        // For each tab, only its own group of controls is VISIBLE and the other groups are
        // INVISIBLE, not GONE. The check s == t pairs groups with tabs by index, so tabs and shown
        // must stay in the same order.
        for (int t = 0; t < tabs.length; t++) {
            tab(activity, tabs[t]);
            for (int s = 0; s < shown.length; s++) {
                for (int id : shown[s]) {
                    assertEquals(s == t ? View.VISIBLE : View.INVISIBLE, activity.findViewById(id).getVisibility());
                }
            }
        }

        int[][] clears = {{R.id.calc_clear_txt_fName, R.id.fName}, {R.id.calc_clear_txt_lName, R.id.lName},
                {R.id.calc_clear_txt_addr1, R.id.address1}, {R.id.calc_clear_txt_city, R.id.city},
                {R.id.calc_clear_txt_zip, R.id.zip}, {R.id.calc_clear_txt_byear, R.id.byear}};
        // Each pair is a clear button and then its field. The field must start non-empty from the
        // scan so that clearing it is observable.
        for (int[] clear : clears) {
            assertFalse(text(activity, clear[1]).isEmpty());
            ((Button) activity.findViewById(clear[0])).performClick();
            assertEquals("", text(activity, clear[1]));
        }

        // Both the home tab and the back button must start MainActivity.
        tab(activity, R.id.navigation_home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writeToAFileAppendsWithABarAndGetFileContentReadsItBack() throws Exception {
        ScanDLActivity activity = scan(MainActivityTest.LICENCE, "a1");
        makeCache();
        String name = new File(CACHE, "log.txt").getPath();
        // WriteToAFile appends and joins entries with "|": "first" alone reads back unchanged,
        // then "second" gives "first|second", with no leading bar.
        activity.WriteToAFile("first", name);
        assertEquals("first", ScanDLActivity.GetFileContent(name));
        activity.WriteToAFile("second", name);
        assertEquals("first|second", ScanDLActivity.GetFileContent(name));
    }

    @Test
    public void replaceKeySplitsEveryKeyAndCheckCityKnowsTheListedCities() {
        ScanDLActivity activity = scan(MainActivityTest.LICENCE, "a1");
        // replaceKey puts a newline before each key it finds, so two keys in a row each gain one.
        // The state key is expected to come out with two newlines.
        assertEquals("\nDCSSMITH\nDACJOHN", activity.replaceKey("DCSSMITHDACJOHN"));
        assertEquals("\n\nDAJCA", activity.replaceKey("DAJCA"));
        // CheckCity ignores case, with both mixed and upper case matching, and rejects an unlisted
        // city and empty input.
        assertTrue(activity.CheckCity("San Leandro"));
        assertTrue(activity.CheckCity("LIVERMORE"));
        assertFalse(activity.CheckCity("Reno"));
        assertFalse(activity.CheckCity(""));
    }
}
