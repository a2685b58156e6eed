/*
 * Lets an operator review and edit one user's record on three views of a single layout, chosen by
 * a bottom navigation bar: the scanned personal fields, a survey of switches, spinners and a
 * comment, and up to three camera pictures. onCreate reads the user id from the launching intent,
 * fills the spinners, and loads the stored user and survey rows through DBHelper. The id is then
 * copied into randomText, which keys the database saves and the cached picture file names. Each
 * navigation item only toggles the visibility of view groups and of the matching save button, so
 * hidden views keep their values. saveData and saveSurvey write the forms back, while captured
 * pictures are written to the cache directory and reloaded from there when the picture view opens.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class EditScanDLActivity extends AppCompatActivity {

    /**
     * Holds the activity so the anonymous navigation listener, where this refers to the listener,
     * can build intents.
     */
    final Context context = this;
    /**
     * Status line styled and set by the navigation listener; it is assigned in onCreate before the
     * listener is registered, which the listener depends on.
     */
    private TextView mTextMessage;
    /**
     * Key for the current user, copied from userid at the end of PopulateDLData; saves, picture
     * file names and the camera key check all read it, and while it is empty saveSurvey stores
     * nothing.
     */
    String randomText = "";
    /**
     * Taken from the launching intent's "userid" extra in onCreate and used to look up the user
     * and survey rows.
     */
    String userid = "";
    /**
     * Request code passed with the camera intent and checked in onActivityResult to recognise that
     * result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Each method that needs a helper assigns a new DBHelper here or to hhwDB before using it,
     * rather than reusing an earlier instance.
     */
    DBHelper mydb;
    DBHelper hhwDB;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // messageText is a separate status view from mTextMessage; each branch clears it so an
            // earlier save confirmation does not linger on the new view.
            TextView messageText = (TextView) findViewById(R.id.messageText);

            // The style is reset on every selection, including unknown item ids that fall through
            // to return false.
            mTextMessage.setTextColor(Color.BLACK);
            mTextMessage.setTextSize(16);
            // Each case shows one group, hides the others and shows only the save button belonging
            // to the shown group; returning true marks the item as selected.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    messageText.setText("");
                    mTextMessage.setText("");
                    // The home item launches MainActivity without finishing this activity, then
                    // still rearranges this screen as the survey view below.
                    Intent i = new Intent(context, MainActivity.class);
                    startActivity(i);
                    // Home also switches this screen to the survey view
                    messageText.setText("");
                    mTextMessage.setText("");
                    ShowSurveyQuestions();
                    HideScanFields();
                    HideAllCameraFields();
                    ShowSurveyBtn();
                    HideSaveBtn();
                    HideSaveImagesBtn();
                    return true;
                case R.id.navigation_scan:
                    messageText.setText("");
                    HideSurveyQuestions();
                    HideAllCameraFields();
                    // ShowScanFields leaves the birth-year field and its clear button hidden, so
                    // only five of the six scan fields appear on this view.
                    ShowScanFields();
                    HideSurveyBtn();
                    ShowSaveBtn();
                    HideSaveImagesBtn();
                    return true;
                case R.id.navigation_picture:
                    messageText.setText("");
                    mTextMessage.setText("**Press the blue button to capture images**");
                    HideSurveyQuestions();
                    // HideCameraFields resets the picture slots only when the user key has changed
                    // since the last visit, and ShowCameraFields then redisplays the pictures
                    // cached for randomText; this order matters because ShowCameraFields only ever
                    // turns slots on.
                    HideCameraFields();
                    HideScanFields();
                    ShowCameraFields();
                    HideSaveBtn();
                    HideSurveyBtn();
                    ShowSaveImagesBtn();
                    return true;
                case R.id.navigation_survey:
                    messageText.setText("");
                    mTextMessage.setText("");
                    ShowSurveyQuestions();
                    HideScanFields();
                    HideAllCameraFields();
                    ShowSurveyBtn();
                    HideSaveBtn();
                    HideSaveImagesBtn();
                    return true;
            }
            // Unknown item ids leave the current selection unchanged.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_dl);
        // The launching intent must carry a "userid" string extra; without it getStringExtra
        // returns null and the toString call throws, so the activity cannot open.
        userid = getIntent().getStringExtra("userid").toString();

        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the scan item goes through the listener above, so the screen opens with the
        // scan fields shown and the survey and picture groups hidden.
        navigation.setSelectedItemId(R.id.navigation_scan);

        // Each spinner gets an adapter over a fixed string array. PopulateSurveyData later looks
        // stored answers up in these adapters with getPosition, so a stored answer is restored
        // only when it matches one of these strings exactly.
        String[] arraySpinner = new String[] {
                "Select One", "Flyer", "Internet", "Friend", "News", "Website", "Email", "Event", "Signage"
        };
        Spinner s = (Spinner) findViewById(R.id.howDidYouHearSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        arraySpinner = new String[] {
                "Select One", "House", "Apartment", "Condo", "Townhouse", "Maufactured", "Land"
        };
        s = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        // Load size runs from "0" to "7" and household count from "1" to "7"; both are stored and
        // compared as text, not as numbers.
        arraySpinner = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7"
        };
        s = (Spinner) findViewById(R.id.loadSizeSpinner);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        arraySpinner = new String[] {
                "1", "2", "3", "4", "5", "6", "7"
        };
        s = (Spinner) findViewById(R.id.numHouseholdSpinner);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        // These must run after the adapters are set, because PopulateSurveyData reads the adapters
        // back from the spinners; PopulateDLData also sets randomText, which the saves and picture
        // paths need.
        PopulateDLData();
        PopulateSurveyData();
    }


    @Override
    public void onBackPressed() {
        // Back starts MainActivity instead of finishing, so this activity stays underneath it in
        // the task.
        InvokeGoToHomeActivity();
    }

    /**
     * Toggles for the picture view's save button, called by the navigation listener alongside the
     * other Show and Hide methods; INVISIBLE keeps the button's layout space, so surrounding views
     * do not shift.
     */
    public void HideSaveImagesBtn() {
        Button btnSaveImages = (Button) findViewById(R.id.saveImagesBtn);
        btnSaveImages.setVisibility(View.INVISIBLE);
    }

    public void ShowSaveImagesBtn() {
        Button btnSaveImages = (Button) findViewById(R.id.saveImagesBtn);
        btnSaveImages.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the stored survey for userid into the survey controls. Every returned row is applied
     * in turn, so with several rows the last one wins and with none the controls keep their
     * defaults from onCreate.
     */
    public void PopulateSurveyData() {
        Spinner numHouseholdSpinner = (Spinner) findViewById(R.id.numHouseholdSpinner);
        ArrayAdapter<String> arrayNumHouseholdSpinner = (ArrayAdapter) numHouseholdSpinner.getAdapter();
        Spinner howDidYouHearSpinner = (Spinner) findViewById(R.id.howDidYouHearSpinner);
        ArrayAdapter<String> arrayHowDidYouHearSpinner = (ArrayAdapter) howDidYouHearSpinner.getAdapter();
        Spinner housingSurveyTypeSpinner = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);
        ArrayAdapter<String> arrayHousingSurveyTypeSpinner = (ArrayAdapter) housingSurveyTypeSpinner.getAdapter();
        Spinner loadSizeSpinner = (Spinner) findViewById(R.id.loadSizeSpinner);
        ArrayAdapter<String> arrayLoadSizeSpinner = (ArrayAdapter) loadSizeSpinner.getAdapter();
        EditText editTextComment = (EditText) findViewById(R.id.editTextComment);
        Switch suspectBusSwitch = (Switch) findViewById(R.id.suspectBusSwitch);
        Switch rentSwitch = (Switch) findViewById(R.id.rentSwitch);
        Switch sharpsSwitch = (Switch) findViewById(R.id.sharpsSwitch);

        // A fresh helper replaces whatever hhwDB held before.
        hhwDB = new DBHelper(this);


        ArrayList <SurveyProperty> surveyList = hhwDB.getSurvey(userid);

        for (int i = 0; i < surveyList.size(); i++) {
            SurveyProperty sp = surveyList.get(i);
            String isSuspectBusSwitch = sp.isSuspectBusSwitch;
            // Only the exact string "True" checks a switch; any other text, such as "False" or
            // "true", leaves it off, matching the values saveSurvey writes.
            if (isSuspectBusSwitch.equals("True")) {
                suspectBusSwitch.setChecked(true);
            } else {
                suspectBusSwitch.setChecked(false);
            }

            if (sp.sharpsSwitch.equals("True")) {
                sharpsSwitch.setChecked(true);
            } else {
                sharpsSwitch.setChecked(false);
            }

            if (sp.rentSwitch.equals("True")) {
                rentSwitch.setChecked(true);
            } else {
                rentSwitch.setChecked(false);
            }

            // getPosition finds the stored text in the adapter built in onCreate; for example "2"
            // in the household list "1" to "7" gives position 1.
            numHouseholdSpinner.setSelection(arrayNumHouseholdSpinner.getPosition(sp.numHouseholdSpinner));

            howDidYouHearSpinner.setSelection(arrayHowDidYouHearSpinner.getPosition(sp.howDidYouHearSpinner));

            housingSurveyTypeSpinner.setSelection(arrayHousingSurveyTypeSpinner.getPosition(sp.housingSurveyTypeSpinner));

            loadSizeSpinner.setSelection(arrayLoadSizeSpinner.getPosition(sp.loadSizeSpinner));

            editTextComment.setText(sp.commentText);
        }
    }

    /**
     * Loads the user's scanned fields for userid and shows them in the scan view. Later rows
     * overwrite earlier ones, so the last row wins; with no rows every shown field is set to an
     * empty string.
     */
    public void PopulateDLData() {

        String lname = "";
        String fname = "";
        String address1 = "";
        String city = "";
        String state = "";
        String zip = "";
        String byear = "";

        hhwDB = new DBHelper(this);


        ArrayList <UserProperty> userList = hhwDB.getAllContacts(userid);

        for (int i = 0; i < userList.size(); i++) {
            UserProperty up = userList.get(i);

            lname = up.lname;
            fname = up.fname;
            address1 = up.address1;
            city = up.city;
            state = up.state;
            zip = up.zip;
            byear = up.byear;
        }

        // These are the same six views saveData reads back, so the screen round-trips exactly
        // these values.
        TextView fnameView = (TextView) findViewById(R.id.fName);
        fnameView.setText(fname);
        TextView lnameView = (TextView) findViewById(R.id.lName);
        lnameView.setText(lname);
        TextView addressView = (TextView) findViewById(R.id.address1);
        addressView.setText(address1);
        TextView cityView = (TextView) findViewById(R.id.city);
        cityView.setText(city);
        TextView zipView = (TextView) findViewById(R.id.zip);
        zipView.setText(zip);
        TextView byearView = (TextView) findViewById(R.id.byear);
        byearView.setText(byear);

        // From here on randomText holds the user key; saveData, saveSurvey and every picture file
        // name depend on this assignment, so PopulateDLData must run before any of them.
        randomText = userid;
        mydb = new DBHelper(this);

    }

    /**
     * Reads the six scan fields and updates the user row keyed by randomText, stamping it with the
     * current date text and the operator from the top default record. When no user row has that
     * key nothing is written; the status text is set in either case.
     */
    public void saveData(View view) {
        EditText firstName = (EditText) findViewById(R.id.fName);
        String fname = firstName.getText().toString();

        EditText lastName = (EditText) findViewById(R.id.lName);
        String lname = lastName.getText().toString();

        EditText addr1 = (EditText) findViewById(R.id.address1);
        String address1 = addr1.getText().toString();

        EditText cityName = (EditText) findViewById(R.id.city);
        String city = cityName.getText().toString();

        EditText zipcode = (EditText) findViewById(R.id.zip);
        String zip = zipcode.getText().toString();

        EditText byearText = (EditText) findViewById(R.id.byear);
        String byear = byearText.getText().toString();

        mydb = new DBHelper(this);
        DefaultProperty dp = mydb.getTopDefaultData();

        if (mydb.ExistUserIDInUserTable(randomText)) {
            // String.valueOf(new Date()) yields Date.toString text in the device's default time
            // zone, which is what is stored as the change time.
            mydb.updateUser(fname, lname, address1, city, zip, byear, randomText, String.valueOf(new Date()), dp.operator);
        }
        TextView messageText = (TextView) findViewById(R.id.messageText);
        messageText.setText("User Data Updated");


    }

    /**
     * Writes the survey controls for randomText: an update when a survey row already exists for
     * that key, otherwise an insert under a newly generated survey id. Switches are stored as
     * "True" or "False" so PopulateSurveyData can read them back.
     */
    public void saveSurvey(View view) {
        mydb = new DBHelper(this);
        Switch suspectBusSwitch = (Switch) findViewById(R.id.suspectBusSwitch);
        Switch rentSwitch = (Switch) findViewById(R.id.rentSwitch);
        Switch sharpsSwitch = (Switch) findViewById(R.id.sharpsSwitch);

        String suspectBusSwitchValue = "";
        if (suspectBusSwitch.isChecked()) {
            suspectBusSwitchValue = "True";
        } else {
            suspectBusSwitchValue = "False";
        }

        String rentSwitchValue = "";
        if (rentSwitch.isChecked()) {
            rentSwitchValue = "True";
        } else {
            rentSwitchValue = "False";
        }

        String sharpsSwitchValue = "";
        if (sharpsSwitch.isChecked()) {
            sharpsSwitchValue = "True";
        } else {
            sharpsSwitchValue = "False";
        }

        Spinner numHouseholdSpinner = (Spinner) findViewById(R.id.numHouseholdSpinner);
        Spinner howDidYouHearSpinner = (Spinner) findViewById(R.id.howDidYouHearSpinner);
        Spinner housingSurveyTypeSpinner = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);
        Spinner loadSizeSpinner = (Spinner) findViewById(R.id.loadSizeSpinner);
        EditText editTextComment = (EditText) findViewById(R.id.editTextComment);
        //Generate random string
        RandomStringGen rd = new RandomStringGen(this);
        // The id is generated on every call but used only by the insert branch.
        String surveyIDGen = rd.GetUniqueRandomSurveyString();
        DefaultProperty dp = mydb.getTopDefaultData();


        // With an empty key nothing is stored, while the status text below is still set to report
        // the survey as saved.
        if (randomText.length() > 0) {
            boolean surveyExistBool = mydb.ExistUserIDInSurveyTable(randomText);
            if (surveyExistBool) {
                mydb.updateSurvey(randomText, suspectBusSwitchValue, numHouseholdSpinner.getSelectedItem().toString(),
                        howDidYouHearSpinner.getSelectedItem().toString(), rentSwitchValue,
                        housingSurveyTypeSpinner.getSelectedItem().toString(), loadSizeSpinner.getSelectedItem().toString(),
                        sharpsSwitchValue, editTextComment.getText().toString(), String.valueOf(new Date()), dp.operator);
            } else {
                // The insert passes the current date text twice and an empty string last; its
                // result is only printed to standard output, not shown to the user.
                boolean b = mydb.insertSurvey(surveyIDGen, randomText, suspectBusSwitchValue,
                        numHouseholdSpinner.getSelectedItem().toString(),
                        howDidYouHearSpinner.getSelectedItem().toString(), rentSwitchValue,
                        housingSurveyTypeSpinner.getSelectedItem().toString(),
                        loadSizeSpinner.getSelectedItem().toString(), sharpsSwitchValue, editTextComment.getText().toString(),
                        dp.operator, String.valueOf(new Date()), String.valueOf(new Date()), "");
                if (b) {
                    System.out.println("Insert Survey is done");
                } else {
                    System.out.println("Insert Survey is Not done");
                }
            }
        }

        TextView messageText = (TextView) findViewById(R.id.messageText);
        messageText.setText("Survey Data Saved");
    }

    /**
     * Used by onBackPressed; the home navigation item builds the same intent itself.
     */
    public void InvokeGoToHomeActivity() {
        //Go to Home activity
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Camera button handler. resolveActivity returns null when no installed app can take the
     * picture, and the check skips starting the intent in that case, where startActivityForResult
     * would throw ActivityNotFoundException.
     */
    public void dispatchTakePictureIntent(View view) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored. Without an output location the
        // camera returns a small thumbnail Bitmap in the "data" extra, and that thumbnail is what
        // gets stored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            // An invisible image view counts as a free slot: the picture goes into the first free
            // slot of the three, checked in order, so with slot 1 shown and slot 2 free it lands
            // in slot 2.
            ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);
            ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
            ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

            Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
            Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
            Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);

            // Picture files live in the app cache directory, named key plus "imageN.jpg"; for key
            // ab12 and slot 2 the name is ab12image2.jpg, the same name ShowCameraFields and the
            // delete handlers build.
            String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";


            //Check if First Image control view is empty
            if (firstImageView.getVisibility() == View.INVISIBLE) {
                firstImageView.setImageBitmap(imageBitmap);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path + randomText +"image1" + ".jpg");
                    // Writes at quality 100; an IOException from opening or writing is printed and
                    // the slot is still shown, so a slot can display a picture with no file behind
                    // it.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Making the slot visible marks it as taken for the next capture.
                firstImageView.setVisibility(View.VISIBLE);
                deleteFirstImage.setVisibility(View.VISIBLE);

            } else {
                //Check if Second Image control view is empty
                if (secondImageView.getVisibility() == View.INVISIBLE) {
                    secondImageView.setImageBitmap(imageBitmap);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path + randomText +"image2" + ".jpg");
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    secondImageView.setVisibility(View.VISIBLE);
                    deleteSecondImage.setVisibility(View.VISIBLE);
                } else {
                    // There is no further branch: a capture arriving while all three slots are
                    // shown is dropped.
                    if (thirdImageView.getVisibility() == View.INVISIBLE) {
                        thirdImageView.setImageBitmap(imageBitmap);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(path + randomText +"image3" + ".jpg");
                            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        thirdImageView.setVisibility(View.VISIBLE);
                        deleteThirdImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Hides the six scan fields and their clear buttons; INVISIBLE keeps their space so the other
     * groups drawn in the same layout do not move, and the typed text survives a later return to
     * the scan view.
     */
    public void HideScanFields() {
        EditText fnameView = (EditText) findViewById(R.id.fName);
        EditText lNameView = (EditText) findViewById(R.id.lName);
        EditText address1View = (EditText) findViewById(R.id.address1);
        EditText cityView = (EditText) findViewById(R.id.city);
        EditText zipView = (EditText) findViewById(R.id.zip);
        EditText byearView = (EditText) findViewById(R.id.byear);

        fnameView.setVisibility(View.INVISIBLE);
        lNameView.setVisibility(View.INVISIBLE);
        address1View.setVisibility(View.INVISIBLE);
        cityView.setVisibility(View.INVISIBLE);
        zipView.setVisibility(View.INVISIBLE);
        byearView.setVisibility(View.INVISIBLE);

        Button clearFName = (Button) findViewById(R.id.calc_clear_txt_fName);
        Button clearLName = (Button) findViewById(R.id.calc_clear_txt_lName);
        Button clearAddr1 = (Button) findViewById(R.id.calc_clear_txt_addr1);
        Button clearCity = (Button) findViewById(R.id.calc_clear_txt_city);
        Button clearZip = (Button) findViewById(R.id.calc_clear_txt_zip);
        Button clearBYear = (Button) findViewById(R.id.calc_clear_txt_byear);

        clearFName.setVisibility(View.INVISIBLE);
        clearLName.setVisibility(View.INVISIBLE);
        clearAddr1.setVisibility(View.INVISIBLE);
        clearCity.setVisibility(View.INVISIBLE);
        clearZip.setVisibility(View.INVISIBLE);
        clearBYear.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the scan fields and their clear buttons, except birth year, whose field and clear
     * button are set invisible here too.
     */
    public void ShowScanFields() {
        EditText fnameView = (EditText) findViewById(R.id.fName);
        EditText lNameView = (EditText) findViewById(R.id.lName);
        EditText address1View = (EditText) findViewById(R.id.address1);
        EditText cityView = (EditText) findViewById(R.id.city);
        EditText zipView = (EditText) findViewById(R.id.zip);
        EditText byearView = (EditText) findViewById(R.id.byear);

        fnameView.setVisibility(View.VISIBLE);
        lNameView.setVisibility(View.VISIBLE);
        address1View.setVisibility(View.VISIBLE);
        cityView.setVisibility(View.VISIBLE);
        zipView.setVisibility(View.VISIBLE);
        byearView.setVisibility(View.INVISIBLE);

        Button clearFName = (Button) findViewById(R.id.calc_clear_txt_fName);
        Button clearLName = (Button) findViewById(R.id.calc_clear_txt_lName);
        Button clearAddr1 = (Button) findViewById(R.id.calc_clear_txt_addr1);
        Button clearCity = (Button) findViewById(R.id.calc_clear_txt_city);
        Button clearZip = (Button) findViewById(R.id.calc_clear_txt_zip);
        Button clearBYear = (Button) findViewById(R.id.calc_clear_txt_byear);

        clearFName.setVisibility(View.VISIBLE);
        clearLName.setVisibility(View.VISIBLE);
        clearAddr1.setVisibility(View.VISIBLE);
        clearCity.setVisibility(View.VISIBLE);
        clearZip.setVisibility(View.VISIBLE);
        clearBYear.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the picture group only when randomText differs from the key held in the randomTextKey
     * view, then records the current key there. On a repeat visit for the same user it changes
     * nothing, leaving already shown slots as they are.
     */
    public void HideCameraFields() {
        ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);
        ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
        ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

        Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
        Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
        Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);

        Button clickPictureBtn = (Button) findViewById(R.id.clickPictureBtn);
        TextView randomTextKey = (TextView) findViewById(R.id.randomTextKey);

        //Check if randomText of User differs from the key used in the random text storage
        if (!randomText.equals(randomTextKey.getText().toString())) {
            firstImageView.setVisibility(View.INVISIBLE);
            secondImageView.setVisibility(View.INVISIBLE);
            thirdImageView.setVisibility(View.INVISIBLE);

            deleteFirstImage.setVisibility(View.INVISIBLE);
            deleteSecondImage.setVisibility(View.INVISIBLE);
            deleteThirdImage.setVisibility(View.INVISIBLE);

            //Hide the Camera button
            clickPictureBtn.setVisibility(View.INVISIBLE);

            //Modify the random text key to reflect user change
            randomTextKey.setText(randomText);
        }
    }

    /**
     * Hides every image slot, delete button and the camera button unconditionally, without
     * updating the randomTextKey view, so the next picture visit for the same user skips the reset
     * in HideCameraFields and rebuilds slots from the cache files.
     */
    public void HideAllCameraFields() {
        ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);
        ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
        ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

        Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
        Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
        Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);

        Button clickPictureBtn = (Button) findViewById(R.id.clickPictureBtn);
        TextView randomTextKey = (TextView) findViewById(R.id.randomTextKey);

        firstImageView.setVisibility(View.INVISIBLE);
        secondImageView.setVisibility(View.INVISIBLE);
        thirdImageView.setVisibility(View.INVISIBLE);

        deleteFirstImage.setVisibility(View.INVISIBLE);
        deleteSecondImage.setVisibility(View.INVISIBLE);
        deleteThirdImage.setVisibility(View.INVISIBLE);

        clickPictureBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a slot and its delete button for each cached picture file of the current key, and
     * always shows the camera button. It never hides a slot, so a missing file leaves that slot's
     * visibility as it already was.
     */
    public void ShowCameraFields() {
        ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);
        ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
        ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

        Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
        Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
        Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);

        Button clickPictureBtn = (Button) findViewById(R.id.clickPictureBtn);

        String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";

        File image1File = new File(path + randomText +"image1" + ".jpg");
        if (image1File.exists()) {
            firstImageView.setVisibility(View.VISIBLE);
            // The bitmap is decoded from the cache file on each visit to the picture view.
            Bitmap image1Bitmap = BitmapFactory.decodeFile(image1File.getAbsolutePath());
            firstImageView.setImageBitmap(image1Bitmap);

            deleteFirstImage.setVisibility(View.VISIBLE);
        }

        File image2File = new File(path + randomText +"image2" + ".jpg");
        if (image2File.exists()) {
            secondImageView.setVisibility(View.VISIBLE);
            Bitmap image2Bitmap = BitmapFactory.decodeFile(image2File.getAbsolutePath());
            secondImageView.setImageBitmap(image2Bitmap);

            deleteSecondImage.setVisibility(View.VISIBLE);
        }

        File image3File = new File(path + randomText +"image3" + ".jpg");
        if (image3File.exists()) {
            thirdImageView.setVisibility(View.VISIBLE);
            Bitmap image3Bitmap = BitmapFactory.decodeFile(image3File.getAbsolutePath());
            thirdImageView.setImageBitmap(image3Bitmap);

            deleteThirdImage.setVisibility(View.VISIBLE);
        }

        clickPictureBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Removes slot 1's cached file, clears the view and hides it with its delete button; the
     * hidden view makes slot 1 the first free slot again for the next capture in onActivityResult.
     */
    public void DeleteFirstImage(View view) {
        ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);

        Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);

        String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";

        File image1File = new File(path + randomText +"image1" + ".jpg");
        if (image1File.exists()) {
            image1File.delete();
        }

        // setImageResource(0) clears the drawable so no stale picture shows if the view is made
        // visible again.
        firstImageView.setImageResource(0);
        firstImageView.setVisibility(View.INVISIBLE);

        deleteFirstImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as DeleteFirstImage, for slot 2 and its image2 file.
     */
    public void DeleteSecondImage(View view) {
        ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);

        Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);

        String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";

        File image2File = new File(path + randomText +"image2" + ".jpg");
        if (image2File.exists()) {
            image2File.delete();
        }

        secondImageView.setImageResource(0);
        secondImageView.setVisibility(View.INVISIBLE);

        deleteSecondImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as DeleteFirstImage, for slot 3 and its image3 file.
     */
    public void DeleteThirdImage(View view) {
        ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

        Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);

        String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";

        File image3File = new File(path + randomText +"image3" + ".jpg");
        if (image3File.exists()) {
            image3File.delete();
        }

        thirdImageView.setImageResource(0);
        thirdImageView.setVisibility(View.INVISIBLE);

        deleteThirdImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the eight label and control pairs of the survey; the controls keep their values, so
     * returning to the survey view shows them unchanged.
     */
    public void HideSurveyQuestions() {
        TextView suspectBusinessLbl = (TextView) findViewById(R.id.suspectBusinessLbl);
        Switch suspectBusSwitch = (Switch) findViewById(R.id.suspectBusSwitch);

        TextView numOfHouseHoldsLbl = (TextView) findViewById(R.id.numOfHouseHoldsLbl);
        Spinner numHouseholdSpinner = (Spinner) findViewById(R.id.numHouseholdSpinner);

        TextView sharpsLbl = (TextView) findViewById(R.id.sharpsLbl);
        Switch sharpsSwitch = (Switch) findViewById(R.id.sharpsSwitch);

        TextView loadSizeLbl = (TextView) findViewById(R.id.loadSizeLbl);
        Spinner loadSizeSpinner = (Spinner) findViewById(R.id.loadSizeSpinner);

        TextView housingSurveyTypeLbl = (TextView) findViewById(R.id.housingSurveyTypeLbl);
        Spinner housingSurveyTypeSpinner = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);

        TextView rentLbl = (TextView) findViewById(R.id.rentLbl);
        Switch rentSwitch = (Switch) findViewById(R.id.rentSwitch);

        TextView howDidYouHearLbl = (TextView) findViewById(R.id.howDidYouHearLbl);
        Spinner howDidYouHearSpinner = (Spinner) findViewById(R.id.howDidYouHearSpinner);

        TextView commentLbl = (TextView) findViewById(R.id.commentLbl);
        TextView editTextComment = (TextView) findViewById(R.id.editTextComment);

        suspectBusinessLbl.setVisibility(View.INVISIBLE);
        suspectBusSwitch.setVisibility(View.INVISIBLE);

        numOfHouseHoldsLbl.setVisibility(View.INVISIBLE);
        numHouseholdSpinner.setVisibility(View.INVISIBLE);

        sharpsLbl.setVisibility(View.INVISIBLE);
        sharpsSwitch.setVisibility(View.INVISIBLE);

        loadSizeLbl.setVisibility(View.INVISIBLE);
        loadSizeSpinner.setVisibility(View.INVISIBLE);

        housingSurveyTypeLbl.setVisibility(View.INVISIBLE);
        housingSurveyTypeSpinner.setVisibility(View.INVISIBLE);

        rentLbl.setVisibility(View.INVISIBLE);
        rentSwitch.setVisibility(View.INVISIBLE);

        howDidYouHearLbl.setVisibility(View.INVISIBLE);
        howDidYouHearSpinner.setVisibility(View.INVISIBLE);

        commentLbl.setVisibility(View.INVISIBLE);
        editTextComment.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of HideSurveyQuestions over the same eight pairs; a control added to one must be
     * added to the other, or it will stay visible or hidden across views.
     */
    public void ShowSurveyQuestions() {
        TextView suspectBusinessLbl = (TextView) findViewById(R.id.suspectBusinessLbl);
        Switch suspectBusSwitch = (Switch) findViewById(R.id.suspectBusSwitch);

        TextView numOfHouseHoldsLbl = (TextView) findViewById(R.id.numOfHouseHoldsLbl);
        Spinner numHouseholdSpinner = (Spinner) findViewById(R.id.numHouseholdSpinner);

        TextView sharpsLbl = (TextView) findViewById(R.id.sharpsLbl);
        Switch sharpsSwitch = (Switch) findViewById(R.id.sharpsSwitch);

        TextView loadSizeLbl = (TextView) findViewById(R.id.loadSizeLbl);
        Spinner loadSizeSpinner = (Spinner) findViewById(R.id.loadSizeSpinner);

        TextView housingSurveyTypeLbl = (TextView) findViewById(R.id.housingSurveyTypeLbl);
        Spinner housingSurveyTypeSpinner = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);

        TextView rentLbl = (TextView) findViewById(R.id.rentLbl);
        Switch rentSwitch = (Switch) findViewById(R.id.rentSwitch);

        TextView howDidYouHearLbl = (TextView) findViewById(R.id.howDidYouHearLbl);
        Spinner howDidYouHearSpinner = (Spinner) findViewById(R.id.howDidYouHearSpinner);

        TextView commentLbl = (TextView) findViewById(R.id.commentLbl);
        TextView editTextComment = (TextView) findViewById(R.id.editTextComment);

        suspectBusinessLbl.setVisibility(View.VISIBLE);
        suspectBusSwitch.setVisibility(View.VISIBLE);

        numOfHouseHoldsLbl.setVisibility(View.VISIBLE);
        numHouseholdSpinner.setVisibility(View.VISIBLE);

        sharpsLbl.setVisibility(View.VISIBLE);
        sharpsSwitch.setVisibility(View.VISIBLE);

        loadSizeLbl.setVisibility(View.VISIBLE);
        loadSizeSpinner.setVisibility(View.VISIBLE);

        housingSurveyTypeLbl.setVisibility(View.VISIBLE);
        housingSurveyTypeSpinner.setVisibility(View.VISIBLE);

        rentLbl.setVisibility(View.VISIBLE);
        rentSwitch.setVisibility(View.VISIBLE);

        howDidYouHearLbl.setVisibility(View.VISIBLE);
        howDidYouHearSpinner.setVisibility(View.VISIBLE);

        commentLbl.setVisibility(View.VISIBLE);
        editTextComment.setVisibility(View.VISIBLE);
    }

    /**
     * Save buttons for the scan and survey views; together with the picture view's button, the
     * listener shows one of them per view.
     */
    public void HideSaveBtn() {
        Button btnSave = (Button) findViewById(R.id.saveBtn);
        btnSave.setVisibility(View.INVISIBLE);
    }

    public void ShowSaveBtn() {
        Button btnSave = (Button) findViewById(R.id.saveBtn);
        btnSave.setVisibility(View.VISIBLE);
    }

    public void HideSurveyBtn() {
        Button btnSaveSurvey = (Button) findViewById(R.id.saveSurvey);
        btnSaveSurvey.setVisibility(View.INVISIBLE);
    }

    public void ShowSurveyBtn() {
        Button btnSaveSurvey = (Button) findViewById(R.id.saveSurvey);
        btnSaveSurvey.setVisibility(View.VISIBLE);
    }

    /**
     * Each clear handler empties one scan field; they take a View to match the click-handler
     * signature and leave the stored row untouched until saveData runs.
     */
    public void ClearFName(View view) {
        EditText fNameView = (EditText) findViewById(R.id.fName);
        fNameView.setText("");
    }

    public void ClearLName(View view) {
        EditText lNameView = (EditText) findViewById(R.id.lName);
        lNameView.setText("");
    }

    public void ClearAddr1(View view) {
        EditText address1View = (EditText) findViewById(R.id.address1);
        address1View.setText("");
    }

    public void ClearCity(View view) {
        EditText cityView = (EditText) findViewById(R.id.city);
        cityView.setText("");
    }

    public void ClearZip(View view) {
        EditText zipView = (EditText) findViewById(R.id.zip);
        zipView.setText("");
    }

    /**
     * No method here makes the birth-year clear button visible, since ShowScanFields sets it
     * invisible as well.
     */
    public void ClearBYear(View view) {
        EditText byearView = (EditText) findViewById(R.id.byear);
        byearView.setText("");
    }
}
