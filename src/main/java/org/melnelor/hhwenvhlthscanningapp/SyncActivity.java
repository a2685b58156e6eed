/*
 * Shows the result of a sync and lets the user clear or export the device's data. After a WCFCall
 * task runs, it checks each local user's sqluserid and shows the delete button only if no user
 * still has "0". The delete button opens a confirmation dialog. Its Yes branch clears the user and
 * survey tables and removes plain files from the app cache folder. DownloadDeviceData writes the
 * users, and the first survey of each, as comma-separated rows in a new timestamped folder under
 * Download/HHWData. Each user's cached images go beside them as Base64 text. The syncText view is
 * the status line that each of these paths updates.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SyncActivity extends AppCompatActivity{
    /**
     * Assigned a new DBHelper by confirmDeleteDialog and by DownloadDeviceData before use; the Yes
     * handler reads the instance made when its dialog was built.
     */
    DBHelper hhwDB ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        // Declared final so the anonymous WCFCall subclass can read it in onPostExecute.
        final DBHelper db = new DBHelper(this);
        // The sync status is read once the upload has finished.
        WCFCall wcf = new WCFCall(SyncActivity.this) {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                ArrayList<UserProperty> userList = db.getAllContacts("");
                boolean isDataSynced = true;
                Button deleteBtn = (Button)findViewById(R.id.btnConfirmDialog);
                TextView messageText = (TextView)findViewById(R.id.syncText);

                // With no users the loop never runs, isDataSynced stays true, and the delete
                // button is shown.
                for (int i = 0; i < userList.size(); i++) {
                    UserProperty up = userList.get(i);

                    // One user whose sqluserid is the string "0" is enough to hide the button;
                    // later matches only set the same message again.
                    if (up.sqluserid.equals("0"))
                    {
                        isDataSynced = false;
                        messageText.setText("Sync Not Complete. Try Again!");
                    }
                }

                if(isDataSynced) {
                    deleteBtn.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the button's space in the layout, unlike GONE.
                    deleteBtn.setVisibility(View.INVISIBLE);
                }
            }
        };
        wcf.execute();

    }

    /**
     * Has a View parameter so it can serve as a click handler; it acts only when the clicked view
     * is btnConfirmDialog.
     */
    public void DeleteDeviceData(View view) {

        if (view.getId() == R.id.btnConfirmDialog) {

           confirmDeleteDialog();
        }
    }

    private void confirmDeleteDialog() {
        hhwDB = new DBHelper(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Device Data !");
        builder.setMessage("You are about to delete user, survey, and images records on this device. Do you really want to proceed?");

        // A non-cancellable dialog ignores the back key and outside taps, so it closes only
        // through Yes or No.
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "You chose to delete all records", Toast.LENGTH_SHORT).show();

                // Database rows are cleared first, then cache files; only entries whose isFile is
                // true are deleted, so subfolders of the cache stay.
                hhwDB.DeleteAllUsers();
                hhwDB.DeleteAllSurveys();
                String cachePath =  "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";
                TextView messageText = (TextView) findViewById(R.id.syncText);
                messageText.setTextColor(Color.BLUE);
                File dir = new File(cachePath);
                // try to delete the file
                File[] files = dir.listFiles();
                if (files.length != 0) {
                    for (File f: files)
                    {
                        if(f.isFile() && f.exists()) {
                            f.delete();
                            System.out.println("successfully deleted");
                        }
                    }
                }
                // The text was turned blue above and is set once the loop ends, whatever each
                // delete call returned.
                messageText.setText("Data Deleted Successfully");

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "You chose not to delete all records", Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }


    /**
     * Makes three empty files in the cache folder when they are missing; each has its own try
     * block, so an exception on one does not stop the next.
     */
    public void CreateFiles()
    {
        String LOCATION_FILE = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/listlocations.txt";
        try {
            File file = new File(LOCATION_FILE);
            // we need to create it.
            if (!file.exists())
                file.createNewFile();
        } catch (Exception e) {
        }
        String EVENT_FILE = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/listEvents.txt";
        try {
            File file1 = new File(EVENT_FILE);
            // we need to create it.
            if (!file1.exists())
            {
                file1.createNewFile();
            }
        } catch (Exception e) {
        }
        String OPERATOR_FILE = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/loadOperator.txt";
        try {
            File file2 = new File(OPERATOR_FILE);
            // we need to create it.
            if (!file2.exists()) {
                file2.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions raised inside are caught at the end and shown on syncText with their message, not
     * passed to the caller.
     */
    public void DownloadDeviceData(View view) throws Exception {
        try
        {

            //needed for a unique directory
            Date now = Calendar.getInstance().getTime();

            String timeStampVal = now.toString();

            // Strips spaces and colons from Date.toString so the result can name a folder; a time
            // part such as 14:03:22 becomes 140322.
            timeStampVal = timeStampVal.replace(" ", "").replace(":", "");

            //new directory
            File folder = new File("/storage/self/primary/Download/HHWData/" + timeStampVal);


            try {
                // mkdirs returns false when the folder already exists or cannot be made; either
                // way the code goes on, and if the folder is missing the FileOutputStream calls
                // below throw into the outer catch.
                if (folder.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            //user deploy file
            String userlogfile = "/storage/self/primary/Download/HHWData/"+timeStampVal+"/HHWUserDataFile_"+timeStampVal+".csv";

            //survey deploy file
            String surveylogfile = "/storage/self/primary/Download/HHWData/"+timeStampVal+"/HHWSurveyDataFile_"+timeStampVal+".csv";

            String bodyuser = "";
            String bodysurvey = "";

            //creates user deploy file
            FileOutputStream osuser = new FileOutputStream(userlogfile);

            //creates survey deploy file
            FileOutputStream osSurvey = new FileOutputStream(surveylogfile);

            hhwDB = new DBHelper(this);
            ArrayList<UserProperty> userList = hhwDB.getAllContacts("");

            // The device IMEI is read once and written into every user row and every survey row.
            String devImei = hhwDB.getImei();

            for (int i = 0; i < userList.size(); i++) {
                UserProperty up = userList.get(i);
                // Each row starts with an empty column because it opens with a comma, and two more
                // empty columns sit after lname and after the IMEI; only free-text fields go
                // through CsvField, while dates, types, ids and the facility are written as they
                // are.
                bodyuser = bodyuser + "," + CsvField(up.fname) + "," + CsvField(up.lname) + "," + "" +
                      "," + CsvField(up.address1) + "," + CsvField(up.address2) + "," + CsvField(up.city) + "," + CsvField(up.state) + "," + CsvField(up.zip) +
                        "," + up.eventDate + "," + up.eventtype + "," + up.facility + "," + up.createdBy +
                        "," + up.createdDate + "," + up.updatedBy + "," + up.lastUpdatedDate +"," + devImei + "," + "" +","+ up.userId + "," + CsvField(up.byear)+ "\n";

                // Surveys are fetched per user id; at most the first one is exported below.
                ArrayList<SurveyProperty> surveyList = hhwDB.getSurvey(up.userId);

                // The same cache folder that the delete dialog clears.
                String IMAGE_PATH = File.separator+ "data" + File.separator + "data" + File.separator + "org.melnelor.hhwenvhlthscanningapp" +File.separator+"cache" + File.separator;

                // Up to three images per user are looked up, named by userId plus image1 to
                // image3; for user 42, 42image1.jpg becomes 42image1.txt in the export folder.
                String filename = IMAGE_PATH+up.userId + "image1.jpg";

               if( new File(filename).exists()){
                   //moves images to phone
                   String f = "/storage/self/primary/Download/HHWData/"+timeStampVal+"/"+up.userId + "image1.txt";

                   FileOutputStream oStream = new FileOutputStream(f);
                   Bitmap bm = BitmapFactory.decodeFile(filename);
                   ByteArrayOutputStream baos = new ByteArrayOutputStream();
                   // Each found image is decoded and compressed again as JPEG at quality 90 before
                   // being Base64-encoded.
                   bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                   // Base64.DEFAULT wraps its output with line breaks, so the .txt holds several
                   // lines.
                   String strBase64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                   oStream.write(strBase64Image.getBytes());
                   oStream.close();
                }
                String filename2 = IMAGE_PATH+up.userId + "image2.jpg";
                if( new File(filename2).exists()){
                    //moves images to phone
                    String f2 = "/storage/self/primary/Download/HHWData/"+timeStampVal+"/"+up.userId + "image2.txt";
                    FileOutputStream oStream = new FileOutputStream(f2);

                    Bitmap bm = BitmapFactory.decodeFile(filename2);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    String strBase64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    oStream.write(strBase64Image.getBytes());
                    oStream.close();
                }
                String filename3 = IMAGE_PATH+up.userId + "image3.jpg";
                if( new File(filename3).exists()){
                    //moves images to phone
                    String f3 = "/storage/self/primary/Download/HHWData/"+timeStampVal+"/"+up.userId + "image3.txt";
                    FileOutputStream oStream = new FileOutputStream(f3);

                    Bitmap bm = BitmapFactory.decodeFile(filename3);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    String strBase64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    oStream.write(strBase64Image.getBytes());
                    oStream.close();
                }

                // A user without a survey gets a user row but no survey row; the survey row also
                // opens with an empty column and has another before userid.
                if (surveyList.size() > 0) {
                    SurveyProperty sp = surveyList.get(0);
                    bodysurvey = bodysurvey+ ","+sp.createdBy+","+sp.createddate+","+sp.updatedby+","+sp.lastupdateddate+","+sp.isSuspectBusSwitch+","+
                            sp.numHouseholdSpinner+","+sp.howDidYouHearSpinner+","+sp.rentSwitch+","+sp.housingSurveyTypeSpinner+
                            ","+sp.loadSizeSpinner+","+sp.sharpsSwitch+","+CsvField(sp.commentText)+","+""+","+sp.userid+","+sp.surveyid+ ","+ devImei+"\n";
                }

            }
            // Rows are built in memory and written once per file here, so an exception earlier
            // leaves both CSV files empty, though image files already written stay.
            osuser.write(bodyuser.getBytes());
            osSurvey.write(bodysurvey.getBytes());
            osuser.close();
            osSurvey.close();
            TextView messageText = (TextView) findViewById(R.id.syncText);
            messageText.setText("Data Downloaded Successfully. Please reboot device.");

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            TextView messageText = (TextView) findViewById(R.id.syncText);
            messageText.setText("Cannot Download Data! " + ex.getMessage());
        }
    }

    // A field that holds a comma, a quote or a line break is quoted, with its quotes doubled.
    private static String CsvField(String value) {
        // (?s) lets . match line breaks, so a newline anywhere in the value is found; null and
        // values with no special character come back unchanged. For a"b,c the quote is doubled and
        // the whole is wrapped, giving "a""b,c".
        if (value == null || !value.matches("(?s).*[,\"\r\n].*")) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}
