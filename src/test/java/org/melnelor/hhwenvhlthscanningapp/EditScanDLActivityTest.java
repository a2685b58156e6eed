/*
 * Robolectric checks of EditScanDLActivity reached the way a user reaches it. A licence is scanned
 * for visitor a1, then scanned again the same day, and the intent that ScanDLActivity starts
 * builds the edit screen. The survey and photo checks are the shared helpers from
 * ScanDLActivityTest, so both screens are held to the same behaviour.
 */
package org.melnelor.hhwenvhlthscanningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The edit screen as ScanDLActivity opens it for a visitor already seen that day.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScanDLActivityTest {
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /** Visitor a1 is scanned, then scanned again the same day, which opens this screen for a1. */
    private EditScanDLActivity edit() {
        ScanDLActivityTest.scan(MainActivityTest.LICENCE, "a1");
        // The second scan's id z9 is never stored; only the edit intent, which carries a1, is
        // used. That is why the row count below stays 1.
        Intent i = shadowOf(ScanDLActivityTest.scan(MainActivityTest.LICENCE, "z9")).getNextStartedActivity();
        return Robolectric.buildActivity(EditScanDLActivity.class, i).setup().get();
    }

    @After
    public void emptyCache() {
        // Photos land in the shared cache directory; emptying it keeps one test's files from
        // satisfying another's existence checks.
        ScanDLActivityTest.clearCache();
    }

    @Test
    public void showsTheStoredVisitorAndSurvey() {
        // The survey is stored before edit() builds the screen, so it is expected to be loaded on
        // creation. Its "True" and "False" texts drive the switches, and the stored texts pick the
        // spinner entries.
        db.insertSurvey("s1", "a1", "True", "3", "Internet", "False", "Condo", "2", "True", "old paint", "SAM",
                "", "", "");
        // Name, city and zip come from the stored visitor a1, not from the second scan.
        EditScanDLActivity activity = edit();
        assertEquals("JOHN", ScanDLActivityTest.text(activity, R.id.fName));
        assertEquals("OAKLAND", ScanDLActivityTest.text(activity, R.id.city));
        assertEquals("94612", ScanDLActivityTest.text(activity, R.id.zip));
        assertTrue(((Switch) activity.findViewById(R.id.suspectBusSwitch)).isChecked());
        assertEquals("3", ((Spinner) activity.findViewById(R.id.numHouseholdSpinner)).getSelectedItem());
        assertEquals("Internet", ((Spinner) activity.findViewById(R.id.howDidYouHearSpinner)).getSelectedItem());
        assertEquals("Condo", ((Spinner) activity.findViewById(R.id.housingSurveyTypeSpinner)).getSelectedItem());
        assertEquals("2", ((Spinner) activity.findViewById(R.id.loadSizeSpinner)).getSelectedItem());
        assertEquals("old paint", ScanDLActivityTest.text(activity, R.id.editTextComment));
    }

    @Test
    public void saveDataUpdatesTheVisitor() {
        EditScanDLActivity activity = edit();
        ((EditText) activity.findViewById(R.id.address1)).setText("9 OAK AVE");
        // Saving from the edit screen must update a1's row in place: still one row, with the
        // address as typed.
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals("User Data Updated", ScanDLActivityTest.text(activity, R.id.messageText));
        assertEquals(1, db.numberOfRows());
        assertEquals("9 OAK AVE", db.getAllContacts("a1").get(0).address1);
    }

    @Test
    public void theSurveyIsInsertedOnceThenUpdated() {
        // Same survey checks as on the scan screen, run against a1's edit screen.
        ScanDLActivityTest.saveSurveyTwice(edit(), "a1", db);
    }

    @Test
    public void aPhotoIsKeptShownAgainAndDeleted() {
        // Same photo checks as on the scan screen; files are named after a1.
        ScanDLActivityTest.takeShowAndDeleteAPhoto(edit(), "a1");
    }
}
