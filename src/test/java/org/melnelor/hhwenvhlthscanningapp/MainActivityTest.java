/*
 * Robolectric checks of the start screen driven through its buttons. They cover the spinner
 * contents before and after the lists are stored, saving defaults and their use by the next
 * auto-saved visitor, and the licence scan round trip through the zxing SCAN intent. IMEI
 * recording and the sync button are checked too. LICENCE and scan() are reused by the other screen
 * tests to stand in for a scanned card and for the scanner app.
 */
package org.melnelor.hhwenvhlthscanningapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/*
 * The start screen as the launcher opens it: defaults, licence scan, sync button, device id.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each field sits on its own line behind a three-letter key. ScanDLActivityTest expects these
     * lines to give the name, address, city, state, zip and the birth year 1985. The city is one
     * CheckCity accepts, so scanning this card auto-saves the visitor.
     */
    static final String LICENCE = "@\n\u001e\rANSI 636014080002DL00410288ZC03290024DLDAQD1234567\nDCSSMITH\nDACJOHN\n"
            + "DBB04151985\nDAG123 MAIN ST\nDAIOakland\nDAJCA\nDAK94612\n";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads every entry of a spinner's adapter as a string, the prompt at index 0 included.
     */
    private static String[] items(Activity activity, int id) {
        Spinner s = (Spinner) activity.findViewById(id);
        String[] items = new String[s.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = s.getItemAtPosition(i).toString();
        }
        return items;
    }

    @Test
    public void opensWithThePromptsThenOffersTheSyncedLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With empty tables each list holds only its prompt, which is why saveDefaults treats
        // position 0 as "nothing chosen".
        assertArrayEquals(new String[] {"Choose Location"}, items(main, R.id.facilitySpinner));
        assertArrayEquals(new String[] {"Choose Event Type"}, items(main, R.id.eventSpinner));
        assertArrayEquals(new String[] {"Choose Operator"}, items(main, R.id.operatorSpinner));

        DBHelper db = new DBHelper(app);
        db.insertFacility("OAKLAND HHW");
        db.insertEvent("DROP-OFF");
        db.insertOperator("SAM");
        db.insertOperator("ALEX");
        // A fresh activity is built because the lists are read in onResume. Operators are expected
        // in alphabetical order although they were inserted the other way round.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[] {"Choose Location", "OAKLAND HHW"}, items(main, R.id.facilitySpinner));
        assertArrayEquals(new String[] {"Choose Event Type", "DROP-OFF"}, items(main, R.id.eventSpinner));
        assertArrayEquals(new String[] {"Choose Operator", "ALEX", "SAM"}, items(main, R.id.operatorSpinner));
    }

    /** Scans LICENCE from the start screen, as the scanner app answers, and returns ScanDLActivity's intent. */
    static Intent scan(MainActivity main, String barcode) {
        // Robolectric's package manager knows no apps, so a fake activity answering the zxing SCAN
        // action is registered; without a match IntentIntegrator would not start the scan intent.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        main.findViewById(R.id.scanBtn).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The scan is started for a result; its action confirms that IntentIntegrator built the
        // zxing SCAN intent.
        Intent scanIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanIntent.getAction());
        // The scan intent also sits in the plain started-activity queue. Taking it off here leaves
        // that queue holding only what onActivityResult starts.
        shadow.getNextStartedActivity();
        // A null barcode stands for a cancel: RESULT_CANCELED with no data, so parseActivityResult
        // yields no contents. Otherwise the barcode rides in SCAN_RESULT.
        Intent answer = barcode == null ? null : new Intent().putExtra("SCAN_RESULT", barcode);
        shadow.receiveResult(scanIntent, barcode == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // ScanDLActivity's intent after a scan, or null after a cancel because nothing was
        // started.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void savedDefaultsReachTheNextAutoSavedVisitor() {
        DBHelper db = new DBHelper(app);
        db.insertFacility("OAKLAND HHW");
        db.insertEvent("DROP-OFF");
        db.insertOperator("SAM");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = (TextView) main.findViewById(R.id.mainMessage);

        ((Spinner) main.findViewById(R.id.facilitySpinner)).setSelection(1);
        ((Spinner) main.findViewById(R.id.eventSpinner)).setSelection(1);
        // Only location and event type are chosen and the operator is still on its prompt, so the
        // save is refused. No default row exists, which is why getTopDefaultData's empty operator
        // comes back.
        main.findViewById(R.id.saveDefaultsBtn).performClick();
        assertEquals("", db.getTopDefaultData().operator);
        assertEquals("Choose a location, an event type and an operator.", message.getText().toString());

        ((Spinner) main.findViewById(R.id.operatorSpinner)).setSelection(1);
        // With all three chosen at position 1 the default is stored.
        main.findViewById(R.id.saveDefaultsBtn).performClick();
        assertEquals("Defaults Saved", message.getText().toString());

        // Building ScanDLActivity auto-saves the visitor, which must take the just-saved location,
        // event type and operator, the operator also as its creator.
        Robolectric.buildActivity(ScanDLActivity.class, scan(main, LICENCE)).setup();
        UserProperty up = db.getAllContacts("").get(0);
        assertEquals("OAKLAND HHW", up.facility);
        assertEquals("DROP-OFF", up.eventtype);
        assertEquals("SAM", up.createdBy);
    }

    @Test
    public void aScanOpensScanDLActivityWithANewVisitorIdAndACancelOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent scanDL = scan(main, LICENCE);
        assertEquals(ScanDLActivity.class.getName(), scanDL.getComponent().getClassName());
        String contents = scanDL.getStringExtra("contents");
        // The extra is the barcode, then "\nRAND", then the new id. lastIndexOf finds the final
        // marker, and +5 skips its five characters, newline included.
        String userId = contents.substring(contents.lastIndexOf("\nRAND") + 5);
        // The barcode must pass through unchanged ahead of the marker.
        assertEquals(LICENCE, contents.substring(0, contents.lastIndexOf("\nRAND")));

        Robolectric.buildActivity(ScanDLActivity.class, scanDL).setup();
        // The id MainActivity generated must become the stored visitor's id.
        ArrayList<UserProperty> users = new DBHelper(app).getAllContacts(userId);
        assertEquals(1, users.size());
        assertEquals(userId, users.get(0).userId);
        assertEquals("SMITH", users.get(0).lname);

        // A cancelled scan starts no activity.
        assertNull(scan(main, null));
    }

    @Test
    public void theDeviceImeiIsRecorded() {
        // getImei needs READ_PHONE_STATE; without this grant MainActivity swallows the
        // SecurityException and stores nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setImei("356938035643809");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The value the shadow reports is expected to be stored as given.
        assertEquals("356938035643809", new DBHelper(app).getImei());
    }

    @Test
    public void theSyncButtonOpensSyncActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.syncBtn).performClick();
        // The sync button starts SyncActivity directly.
        assertEquals(SyncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
