/*
 * Tests the sync screen end to end against a SOAP service listening on loopback. Each test seeds
 * the database through DBHelper, opens SyncActivity from the start screen's sync button, waits for
 * its background work, then checks what the service recorded and what the database, cache folder
 * and download folder hold. setUp puts the service's address in the hhw.service.url system
 * property, sends AsyncTask work to a one-thread executor, creates the cache and registers the
 * device IMEI. tearDown undoes each of these steps. settle must run after each action that starts
 * background work, before any assertion reads its results.
 */
package org.melnelor.hhwenvhlthscanningapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import hhwservice.HHWServiceStandIn;

/*
 * The sync screen as the start screen opens it, against the service stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {
    /**
     * The download test reads its one run folder from here; tearDown deletes only the files
     * directly inside each run folder, then the run folders, then this folder.
     */
    private static final File HHW_DATA = new File("/storage/self/primary/Download/HHWData");
    /**
     * Registered in setUp; the tests expect it back as Device_ID on sent visitors and near the end
     * of each CSV row.
     */
    private static final String IMEI = "356938035643809";

    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
    /**
     * Because this executor has a single thread, waiting on a task submitted last proves that
     * every earlier task has finished, which settle relies on.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private HHWServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the port actually bound, so tests
        // never contend for a fixed one.
        service = new HHWServiceStandIn(0);
        System.setProperty("hhw.service.url", service.url());
        // AsyncTasks then run on background rather than Robolectric's default executor, so settle
        // can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ScanDLActivityTest.makeCache();
        HHW_DATA.getParentFile().mkdirs();
        db.insertImei(IMEI);
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
        System.clearProperty("hhw.service.url");
        background.shutdown();
        ScanDLActivityTest.clearCache();
        // listFiles gives null when the folder was never created, as in every test but the
        // download one; the loop condition covers that.
        File[] runs = HHW_DATA.listFiles();
        for (int i = 0; runs != null && i < runs.length; i++) {
            for (File f : runs[i].listFiles()) {
                f.delete();
            }
            runs[i].delete();
        }
        HHW_DATA.delete();
    }

    /** Two visitors: u1 with a survey and a photo, u2 with neither. */
    private void visitors() throws Exception {
        String now = new Date().toString();
        db.insertUser("JOHN", "SMITH", "1 MAIN ST", "", "OAKLAND", "CA", "94612", "1985", "u1", now, "SAM", now, "",
                now, "OAKLAND HHW", "DROP-OFF", "0");
        db.insertUser("ANA", "LOPEZ", "2 OAK AVE", "", "HAYWARD", "CA", "94541", "1990", "u2", now, "SAM", now, "",
                now, "OAKLAND HHW", "DROP-OFF", "0");
        db.insertSurvey("s1", "u1", "True", "2", "Flyer", "False", "House", "3", "False", "paint", "SAM", now, now, "");
        // The name pairs visitor u1 with image slot 1. The sync test expects it under "<sql
        // id>/Image1" and the download test as u1image1.txt. The bytes are PNG despite the .jpg
        // name; the tests only check that something non-empty arrives.
        try (FileOutputStream out = new FileOutputStream(new File(ScanDLActivityTest.CACHE, "u1image1.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the background work end, then runs what it handed to the main thread. */
    private void settle() throws Exception {
        background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens SyncActivity from the start screen and waits for its sync to end. */
    private SyncActivity openSync() throws Exception {
        // setup() drives the start screen through create, start and resume; the click only records
        // the intent, which is then used to build SyncActivity as the start screen would launch
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.syncBtn).performClick();
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        settle();
        return activity;
    }

    @Test
    public void syncSendsEveryVisitorAndReplacesTheLists() throws Exception {
        visitors();
        // An operator the service does not list; the operator assertion below then shows that sync
        // replaces the stored list rather than adding to it.
        db.insertOperator("GONE");
        Locale locale = Locale.getDefault();
        // Under an Arabic locale default number formatting can use non-ASCII digits, and Java's \d
        // matches only 0 to 9, so the Created_Date check proves dates are sent in ASCII digits.
        // The finally block restores the locale even if openSync throws.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        SyncActivity activity;
        try {
            activity = openSync();
        } finally {
            Locale.setDefault(locale);
        }
        // A visible delete button and an empty status text are how this screen shows a complete
        // sync.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnConfirmDialog).getVisibility());
        assertEquals("", ScanDLActivityTest.text(activity, R.id.syncText));

        // Both visitors were inserted with sqluserid "0"; after sync each holds the distinct
        // number the service assigned, which is written back to the database.
        String sql1 = db.getAllContacts("u1").get(0).sqluserid;
        String sql2 = db.getAllContacts("u2").get(0).sqluserid;
        assertNotEquals("0", sql1);
        assertNotEquals(sql1, sql2);
        assertEquals("JOHN", service.visitors.get(sql1).get("First_Name"));
        assertEquals(IMEI, service.visitors.get(sql1).get("Device_ID"));
        assertTrue(service.visitors.get(sql1).get("Created_Date").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("u2", service.visitors.get(sql2).get("Device_User_ID"));
        // Two survey records arrive although only u1 has a survey: u2's carries an empty survey id
        // and comment. The comment "paint" arrives upper-cased.
        assertEquals(2, service.surveys.size());
        for (Map<String, String> survey : service.surveys.values()) {
            boolean first = survey.get("SQL_User_ID").equals(sql1);
            assertEquals(first ? "s1" : "", survey.get("Device_Survey_ID"));
            assertEquals(first ? "PAINT" : "", survey.get("Comment_Text"));
        }
        assertTrue(Base64.decode(service.images.get(sql1 + "/Image1"), Base64.DEFAULT).length > 0);
        // Only u1 has a photo, so exactly one image key exists.
        assertEquals(1, service.images.size());
        // The first entry is a prompt; the rest are the service's list, with the locally added
        // operator gone.
        assertArrayEquals(new String[] {"Choose Operator", "ALEX GARCIA", "JAMIE CHEN", "SAM PATEL"}, db.getOperatorData());
        assertEquals(4, db.getFacilityData().length);
        assertEquals(3, db.getEventData().length);

        // A second sync sends the visitors with their stored numbers; the service files a non-zero
        // id under the same key, so it still holds two visitors instead of four.
        SyncActivity again = openSync();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnConfirmDialog).getVisibility());
        assertEquals(2, service.visitors.size());
    }

    @Test
    public void anUnsentVisitorKeepsTheSyncIncomplete() throws Exception {
        visitors();
        // With the service stopped every request fails. Running twice shows that a failed pass
        // leaves nothing that lets the next one pass, and u1 keeps "0" so it will be numbered when
        // a later sync succeeds.
        service.stop();
        for (int i = 0; i < 2; i++) {
            SyncActivity activity = openSync();
            assertEquals("Sync Not Complete. Try Again!", ScanDLActivityTest.text(activity, R.id.syncText));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnConfirmDialog).getVisibility());
        }
        assertEquals("0", db.getAllContacts("u1").get(0).sqluserid);
    }

    private void answerDeleteDialog(SyncActivity activity, int button) {
        activity.findViewById(R.id.btnConfirmDialog).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteDeviceDataEmptiesTheDeviceOnlyOnYes() throws Exception {
        visitors();
        openSync();
        SyncActivity activity = openSync();

        answerDeleteDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.numberOfRows());
        assertEquals(1, db.getSurvey("").size());
        // At this point the cache holds only u1's photo.
        assertEquals(1, ScanDLActivityTest.CACHE.listFiles().length);

        answerDeleteDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Data Deleted Successfully", ScanDLActivityTest.text(activity, R.id.syncText));
        assertEquals(0, db.numberOfRows());
        assertEquals(0, db.getSurvey("").size());
        assertEquals(0, ScanDLActivityTest.CACHE.listFiles().length);
    }

    @Test
    public void downloadDeviceDataWritesTheCsvFilesAndPhotos() throws Exception {
        visitors();
        String now = new Date().toString();
        // The comment holds a comma, double quotes and a newline. The CSV check below expects it
        // as "paint, ""oil""\nfilters": wrapped in quotes, inner quotes doubled, newline kept, and
        // not upper-cased.
        db.updateSurvey("u1", "True", "2", "Flyer", "False", "House", "3", "False", "paint, \"oil\"\nfilters", now, "SAM");
        // The comma in the address must make the CSV quote that field.
        db.updateUser("ANA", "LOPEZ", "2 OAK AVE, APT 3", "HAYWARD", "94541", "1990", "u2", now, "SAM");
        SyncActivity activity = openSync();
        activity.findViewById(R.id.btnDownload).performClick();
        assertEquals("Data Downloaded Successfully. Please reboot device.",
                ScanDLActivityTest.text(activity, R.id.syncText));

        File run = HHW_DATA.listFiles()[0];
        String users = new String(Files.readAllBytes(new File(run, "HHWUserDataFile_" + run.getName() + ".csv").toPath()));
        String surveys = new String(Files.readAllBytes(new File(run, "HHWSurveyDataFile_" + run.getName() + ".csv").toPath()));
        // Two lines for two visitors means the user file has no header row.
        assertEquals(2, users.split("\n").length);
        assertTrue(users.contains(",JOHN,SMITH,,1 MAIN ST,"));
        assertTrue(users.contains(",ANA,LOPEZ,,\"2 OAK AVE, APT 3\",,HAYWARD,"));
        assertTrue(users.contains("," + IMEI + ",,u2,1990\n"));
        assertTrue(surveys, surveys.endsWith(",\"paint, \"\"oil\"\"\nfilters\",,u1,s1," + IMEI + "\n"));
        // Although sync sends a survey record for u2, the survey file holds only surveys stored on
        // the device.
        assertFalse(surveys.contains("u2"));
        // A colon in the folder name would be rejected by FAT-style storage.
        assertFalse(run.getName().contains(":"));
        String photo = new String(Files.readAllBytes(new File(run, "u1image1.txt").toPath()));
        assertTrue(Base64.decode(photo, Base64.DEFAULT).length > 0);
    }

    @Test
    public void syncDataHandsTheServiceAnswerOrItsErrorToTheListener() throws Exception {
        // A one-element array so the anonymous listener can hand the answer back to the test.
        final String[] answer = new String[1];
        SyncData syncData = new SyncData(new SyncData.DataProcessingListener() {
            @Override
            public void hasProcessedData(String dataResponse) {
                answer[0] = dataResponse;
            }
        });
        ArrayList<Pair<String, String>> visitor = new ArrayList<Pair<String, String>>();
        visitor.add(new Pair<String, String>("First_Name", "JOHN"));
        visitor.add(new Pair<String, String>("SQL_User_ID", "0"));
        // SQL_User_ID "0" asks the service to number the visitor; on this test's fresh service the
        // first number is "1", which the listener receives.
        syncData.invokeServiceRequest(new ServiceTransportEntity("SyncHHWUserData", visitor));
        settle();
        assertEquals("1", answer[0]);
        assertEquals("JOHN", service.visitors.get("1").get("First_Name"));

        syncData.invokeServiceRequest(new ServiceTransportEntity("SyncFacility", new ArrayList<Pair<String, String>>()));
        settle();
        // The list operations answer one comma-joined string.
        assertEquals("HAYWARD HHW FACILITY,LIVERMORE HHW FACILITY,OAKLAND HHW FACILITY", answer[0]);

        service.stop();
        syncData.invokeServiceRequest(new ServiceTransportEntity("SyncFacility", new ArrayList<Pair<String, String>>()));
        settle();
        // After stop the connection is refused, and the listener receives the error message
        // instead of an exception reaching the test.
        assertTrue(answer[0], answer[0].contains("refused"));
    }

    @Test
    public void createFilesMakesTheThreeListFiles() throws Exception {
        // Called directly on an activity whose sync has finished; only the three files' existence
        // is checked, not their contents.
        openSync().CreateFiles();
        for (String name : new String[] {"listlocations.txt", "listEvents.txt", "loadOperator.txt"}) {
            assertTrue(name, new File(ScanDLActivityTest.CACHE, name).exists());
        }
    }
}
