/*
 * Takes the text of a scanned card from the launching intent and splits it into coded fields. It
 * fills an editable user form and, for a listed city, looks up or inserts a user row through
 * DBHelper. A bottom navigation bar switches between the form, a three-slot photo section and a
 * survey section by changing view visibility inside one layout. The field randomText carries the
 * user id through the whole screen: it keys the user and survey rows, names the cached photo
 * files, and is kept across recreation through the saved instance state. PopulateDLData writes
 * into views, so it must run after setContentView. The save, photo and clear methods take a View
 * argument, as click handlers do.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class ScanDLActivity extends AppCompatActivity {

	/**
	 * The activity itself, kept so the anonymous navigation listener can build intents; inside the
	 * listener, this would refer to the listener instead.
	 */
	final Context context = this;
	/**
	 * Request code for the camera intent; onActivityResult ignores results that carry any other
	 * code.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	private TextView mTextMessage;
	/**
	 * User id shared by every save, photo and survey method. Empty means no id yet: PopulateDLData
	 * parses only while it is empty, and saveData and saveSurvey insert only when it is non-empty.
	 */
	String randomText = "";
	/**
	 * Replaced with a new DBHelper in each method that writes, so it holds whichever helper was
	 * created last.
	 */
	DBHelper mydb;
	/**
	 * Each tab shows one section and hides the others by visibility only, so typed text, spinner
	 * choices and shown photos stay in place while switching. Returning true marks the item
	 * selected; an unrecognised id returns false.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// The text style is reset on every tab change, before each case sets its own message.
			mTextMessage.setTextColor(Color.BLACK);
			mTextMessage.setTextSize(16);
			switch (item.getItemId()) {
				case R.id.navigation_scan:
					mTextMessage.setText("");
					HideSurveyQuestions();
					HideAllCameraFields();
					ShowScanFields();
					HideSurveyBtn();
					ShowSaveBtn();
					HideSaveImagesBtn();
					return true;
				// HideCameraFields runs before ShowCameraFields here. The first clears the photo
				// slots only when the user id has changed since they were last shown, and the
				// second then reloads every slot whose cache file exists for the current id.
				case R.id.navigation_picture:
					mTextMessage.setText("**Press the blue button to capture images**");
					HideSurveyQuestions();
					HideCameraFields();
					HideScanFields();
					ShowCameraFields();
					HideSaveBtn();
					HideSurveyBtn();
					ShowSaveImagesBtn();
					return true;
				case R.id.navigation_home:
					Intent i = new Intent(context, MainActivity.class);
					startActivity(i);
					// falls through: the survey section is shown as well
				case R.id.navigation_survey:
					mTextMessage.setText("");
					ShowSurveyQuestions();
					HideScanFields();
					HideAllCameraFields();
					ShowSurveyBtn();
					HideSaveBtn();
					HideSaveImagesBtn();
					return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before PopulateDLData, which writes into the form views this
		// inflates.
		setContentView(R.layout.activity_scan_dl);

		// Parsing runs only on a fresh start, so recreating the activity does not parse the scan
		// again or repeat the insert; the user id is restored instead.
		if (savedInstanceState == null) {
			System.out.println("before Populate DL Data at line 89");
			PopulateDLData();
			System.out.println("after Populate DL Data at line 91");
		} else {
			randomText = savedInstanceState.getString("randomText");
		}

		// mTextMessage must be assigned before setSelectedItemId below, because selecting the item
		// runs the listener, which sets its text.
		mTextMessage = (TextView) findViewById(R.id.message);
		BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
		// Selecting the scan tab through the navigation view invokes the listener, so the screen
		// opens with the form shown and the photo and survey sections hidden.
		navigation.setSelectedItemId(R.id.navigation_scan);

		// Each spinner stores the chosen item's text, and item 0 is selected by default, so
		// saveSurvey records "Select One" when nothing was picked in the first two.
		String[] arraySpinner = new String[]{
				"Select One", "Flyer", "Internet", "Friend", "News", "Website", "Email", "Event", "Signage"
		};
		Spinner s = (Spinner) findViewById(R.id.howDidYouHearSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);

		arraySpinner = new String[]{
				"Select One", "House", "Apartment", "Condo", "Townhouse", "Maufactured", "Land"
		};
		s = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);

		// Load sizes run from 0 to 7, while the household counts below run from 1 to 7.
		arraySpinner = new String[]{
				"0", "1", "2", "3", "4", "5", "6", "7"
		};
		s = (Spinner) findViewById(R.id.loadSizeSpinner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);

		arraySpinner = new String[]{
				"1", "2", "3", "4", "5", "6", "7"
		};
		s = (Spinner) findViewById(R.id.numHouseholdSpinner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the user id when the activity is recreated; onCreate reads it back instead of
		// parsing the scan again.
		outState.putString("randomText", randomText);
	}

	@Override
	public void onBackPressed() {
		// Go to home activity
		InvokeGoToHomeActivity();
	}

	/**
	 * Parses the scanned text into form fields, then chooses between three outcomes: handing off
	 * to EditScanDLActivity for a known user, inserting a new user, or only showing an alert. The
	 * launching intent must carry a "contents" extra; without it, calling toString on null throws
	 * a NullPointerException.
	 */
	public void PopulateDLData() {
		// A non-empty id means a scan was already handled, so nothing is parsed or written twice.
		if (!randomText.equals("")){
			return;
		}

		String fname = "";
		String lname = "";
		String address1 = "";
		String address2 = "";
		String city = "";
		String zip = "";
		String byear = "";
		String randStr = "";
		String state = "";


		String contents = getIntent().getStringExtra("contents").toString();
		// replaceKey puts a line break before each known code, so after the split each field
		// starts its own line. For "XDCSaaDACbb" the lines are "X", "DCSaa" and "DACbb", which set
		// lname to "aa" and fname to "bb".
		String tempStr = this.replaceKey(contents);

		String[] myArry = tempStr.split("\n");

		// Fields are matched by prefix and the code letters are cut off. A code that appears on
		// more than one line keeps its last value, and lines that match no prefix are skipped.
		for (int j = 0; j < myArry.length; j++){
			String myContent = myArry[j];

			if (myContent.startsWith("DCS")){
			lname = myContent.substring(3);
			}
			else if (myContent.startsWith("DAC")){
				fname = myContent.substring(3);
			}
			else if (myContent.startsWith("DAD")){
				String middleName = myContent.substring(3);
			}
			else if (myContent.startsWith("DAG")){
				address1= myContent.substring(3);
			}
			else if (myContent.startsWith("DAH")){
				address2 = myContent.substring(3);
			}
			else if (myContent.startsWith("DAI")){
				city = myContent.substring(3);
			}
			else if (myContent.startsWith("DAJ")){
				state = myContent.substring(3);
			}
			else if (myContent.startsWith("DAK")){
				zip = myContent.substring(3);
			}
			else if (myContent.startsWith("DBB")){
				// Seven characters are dropped here rather than three, so "DBB12345678" yields
				// "5678".
				byear = myContent.substring(7);
			}
			else if (myContent.startsWith("RAND")){
				randStr = myContent.substring(4);
			}
		}

		// The helper is created only after parsing and is used only in the listed-city branch
		// below.
		mydb = new DBHelper(this);

		TextView zipView = (TextView) findViewById(R.id.zip);
		zipView.setText(zip);
		TextView byearView = (TextView) findViewById(R.id.byear);
		byearView.setText(byear);
		// The parsed id replaces randomText even when it is empty; in that case the auto insert
		// below is skipped.
		randomText = randStr;

		TextView fnameView = (TextView) findViewById(R.id.fName);
		fnameView.setText(fname);
		TextView lnameView = (TextView) findViewById(R.id.lName);
		lnameView.setText(lname);
		TextView addressView = (TextView) findViewById(R.id.address1);
		addressView.setText(address1);
		TextView cityView = (TextView) findViewById(R.id.city);
		cityView.setText(city);
		// Only cities accepted by CheckCity are saved automatically. Any other city, including an
		// empty one, just shows an alert and leaves saving to the save button.
		if (!CheckCity(city)){
			TextView messageText = (TextView) findViewById(R.id.messageText);
			messageText.setText("Alert! Manually Save User Data.");
		}
		else {
			// The default row supplies the operator, event date, facility and event type used for
			// the lookup and for the new row.
			DefaultProperty dp = mydb.getTopDefaultData();
			System.out.println("in Populate DL Data at line 211:" + randomText);

			// Duplicates are detected by the upper-cased first name, last name and first address
			// line within the current default event date.
			String uniqueUserID = mydb.ExistUserInUserTable(fname.toUpperCase(), lname.toUpperCase(), address1.toUpperCase(), dp.eventDate);
			// A known user keeps the stored id instead of the scanned one, and editing moves to
			// EditScanDLActivity while this activity stays underneath.
			if (uniqueUserID.length() > 0){
				System.out.println("inside Save DL Data at line 239");
				randomText = uniqueUserID;
				Intent i = new Intent(context, EditScanDLActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", uniqueUserID);
				i.putExtras(bundle);
				startActivity(i);
			}
			else if (randomText.length() > 0) {
				// All text fields except zip and byear are upper-cased. The creation and update
				// stamps are both the current Date.toString().
				if (mydb.insertUser(fname.toUpperCase(), lname.toUpperCase(), address1.toUpperCase(), address2.toUpperCase(), city.toUpperCase(), state.toUpperCase(), zip, byear, randomText, new Date().toString(), dp.operator,
						new Date().toString(), "", dp.eventDate, dp.facility, dp.eventType, "0")) {
					System.out.println("This is done");
					// The save button label marks the auto insert; nothing else here resets it.
					Button button = (Button) findViewById(R.id.saveBtn);
					button.setText("AUTO SAVED");
				} else {
					System.out.println("This is Not done");
				}
			}
		}

	}

	/**
	 * Matching is case-insensitive but otherwise exact. "Castro Valley" passes, while " Oakland"
	 * with a leading space, or an empty string, returns false. A null city would throw.
	 */
	public Boolean CheckCity(String city) {
		Boolean result = false;
		switch(city.toLowerCase()){
			case "fremont":
			case "albany":
			case "berkeley":
			case "oakland":
			case "emeryville":
			case "piedmont":
			case "san leandro":
			case "san lorenzo":
			case "castro valley":
			case "hayward":
			case "union city":
			case "newark":
			case "sunol":
			case "pleasanton":
			case "dublin":
			case "livermore":
				result = true;
				break;
			default:
				result = false;

		}
		return result;
	}
	/**
	 * Inserts a line break before every occurrence of each key anywhere in the text, not only at
	 * field boundaries, so a key's letters inside a value also start a new line there. Text before
	 * the first key stays on the first line.
	 */
	public String replaceKey(String content){
		String[] keyArry = new String[]{
				"DCS", "DAC", "DAG", "DAI", "DAJ", "DAK",
				"DCA", "DCB", "DCD", "DBA", "DAD", "DBD", "DBB", "DBC", "DAY",
				"DAU", "DAJ", "DCF", "DCG", "DDE", "DDF", "DDG", "DAH", "DAZ",
				"DCI", "DCJ", "DCK", "DBN", "DBG", "DBS", "DCU", "DCE", "DCL",
				"DCM", "DCN", "DCO", "DCP", "DCQ", "DCR", "DDA", "DDB", "DDC", "DAQ"
		};

		for (int i = 0; i < keyArry.length; i++){
			content = content.replace(keyArry[i], "\n" + keyArry[i]);
		}

		return content;
	}
	/**
	 * Saves the form as edited by the user. It either updates the row for the current id, updates
	 * a row found by name, address and event date, or inserts a row under the current id.
	 */
	public void saveData(View view) {

		System.out.println("inside Save DL Data at line 263");
		EditText firstName = (EditText) findViewById(R.id.fName);
		String fname = firstName.getText().toString();

		EditText lastName = (EditText) findViewById(R.id.lName);
		String lname = lastName.getText().toString();

		EditText addr1 = (EditText) findViewById(R.id.address1);
		String address1 = addr1.getText().toString();

		EditText addr2 = (EditText) findViewById(R.id.address1);
		String address2 = addr2.getText().toString();

		EditText cityName = (EditText) findViewById(R.id.city);
		String city = cityName.getText().toString();

		EditText stateName = (EditText) findViewById(R.id.city);
		String state = stateName.getText().toString();

		EditText zipcode = (EditText) findViewById(R.id.zip);
		String zip = zipcode.getText().toString();

		EditText byearText = (EditText) findViewById(R.id.byear);
		String byear = byearText.getText().toString();
		// An empty year is stored as "0", so this method never passes an empty byear to the
		// database.
		if (byear.length() == 0){
			byear = "0";
		}
		mydb = new DBHelper(this);
		DefaultProperty dp = mydb.getTopDefaultData();
		String uniqueUserID = mydb.ExistUserInUserTable(fname.toUpperCase(), lname.toUpperCase(), address1.toUpperCase(), dp.eventDate);

		// The current id wins when its row exists. Only otherwise is a row found by name, address
		// and event date adopted, and its id then becomes randomText for the survey and the
		// photos.
		if (randomText.length() > 0 && mydb.ExistUserIDInUserTable(randomText)) {
			// Update User Table
			System.out.println("inside Save DL Data at line 321");
			mydb.updateUser(fname.toUpperCase(), lname.toUpperCase(), address1.toUpperCase(), city.toUpperCase(), zip.toUpperCase(), byear, randomText, new Date().toString(), dp.operator);

		}
		else if(uniqueUserID.length() > 0) {
			randomText = uniqueUserID;
			System.out.println("inside Save DL Data at line 325");
			mydb.updateUser(fname.toUpperCase(), lname.toUpperCase(), address1.toUpperCase(), city.toUpperCase(), zip.toUpperCase(), byear, randomText, new Date().toString(), dp.operator);
		}else if (randomText.length() > 0) {
			// Insert into Users Table
				System.out.println("inside Save DL Data at line 329");
				// This insert passes empty strings for the second address line and the state. With
				// no id and no match, nothing is written, yet the message below still reports that
				// the data was saved.
				if (mydb.insertUser(fname.toUpperCase(), lname.toUpperCase(), address1.toUpperCase(), "", city.toUpperCase(), "", zip.toUpperCase(), byear, randomText, new Date().toString(), dp.operator,
						new Date().toString(), "", dp.eventDate, dp.facility, dp.eventType, "0")) {
					System.out.println("Insert User is done");
				} else {
					System.out.println("Insert User is Not done");
				}

		}
		TextView messageText = (TextView) findViewById(R.id.messageText);
		messageText.setText("User Data Saved");
	}
	/**
	 * Collects the three switches and the four spinners, then updates or inserts one survey row
	 * keyed by randomText.
	 */
	public void saveSurvey(View view) {
		mydb = new DBHelper(this);
		Switch suspectBusSwitch = (Switch) findViewById(R.id.suspectBusSwitch);
		Switch rentSwitch = (Switch) findViewById(R.id.rentSwitch);
		Switch sharpsSwitch = (Switch) findViewById(R.id.sharpsSwitch);

		// Switch states are stored as the strings "True" and "False", not as booleans.
		String suspectBusSwitchValue = suspectBusSwitch.isChecked() ? "True" : "False";
		String rentSwitchValue = rentSwitch.isChecked() ? "True" : "False";
		String sharpsSwitchValue = sharpsSwitch.isChecked() ? "True" : "False";

		Spinner numHouseholdSpinner = (Spinner) findViewById(R.id.numHouseholdSpinner);
		Spinner howDidYouHearSpinner = (Spinner) findViewById(R.id.howDidYouHearSpinner);
		Spinner housingSurveyTypeSpinner = (Spinner) findViewById(R.id.housingSurveyTypeSpinner);
		Spinner loadSizeSpinner = (Spinner) findViewById(R.id.loadSizeSpinner);
		EditText editTextComment = (EditText) findViewById(R.id.editTextComment);

		RandomStringGen randomStringGen = new RandomStringGen(this);
		String surveyIDGen = randomStringGen.GetUniqueRandomSurveyString();
		System.out.println("inside Save Survey Data at line 390");
		DefaultProperty dp = mydb.getTopDefaultData();

		// There is at most one survey per user id: an existing survey is updated, otherwise a new
		// one is inserted when there is a user id. surveyIDGen is generated on every call but is
		// used only by the insert.
		if (mydb.ExistUserIDInSurveyTable(randomText)) {
			// Update Survey Table
			System.out.println("inside Save Survey Data at line 392");
			mydb.updateSurvey(randomText, suspectBusSwitchValue, numHouseholdSpinner.getSelectedItem().toString(), howDidYouHearSpinner.getSelectedItem().toString(), rentSwitchValue, housingSurveyTypeSpinner.getSelectedItem().toString(), loadSizeSpinner.getSelectedItem().toString(), sharpsSwitchValue, editTextComment.getText().toString(), new Date().toString(), dp.operator);
		}
		else if (randomText.length() > 0)
		{
			// Insert to Survey Table
			System.out.println("inside Save Survey Data at line 398");
			if (mydb.insertSurvey(surveyIDGen, randomText, suspectBusSwitchValue, numHouseholdSpinner.getSelectedItem().toString(), howDidYouHearSpinner.getSelectedItem().toString(), rentSwitchValue, housingSurveyTypeSpinner.getSelectedItem().toString(), loadSizeSpinner.getSelectedItem().toString(), sharpsSwitchValue, editTextComment.getText().toString(), dp.operator, new Date().toString(), new Date().toString(),"")) {
				System.out.println("Insert Survey is done");
			} else {
				System.out.println("Insert Survey is Not done");
			}
		}

		// The message is set even when neither branch wrote anything.
		TextView messageText = (TextView) findViewById(R.id.messageText);
		messageText.setText("Survey Data Saved");
	}

	/**
	 * Starts a new MainActivity without finishing this one.
	 */
	public void InvokeGoToHomeActivity(){
	    Intent i = new Intent(this, MainActivity.class);
	    startActivity(i);
	}
	/**
	 * Reads the file line by line and joins the lines with no separator, so a file holding "a", a
	 * line break and "b" comes back as "ab". Each line is also printed to standard output, and a
	 * file that cannot be opened or read throws IOException to the caller.
	 */
	public static String GetFileContent(String filename) throws IOException {
		FileInputStream fis = new FileInputStream(filename);

		BufferedInputStream bis = new BufferedInputStream(fis);
		BufferedReader br = new BufferedReader(new InputStreamReader(bis));

		StringBuilder sb = new StringBuilder();

		String line;

		while ((line = br.readLine()) != null) {
			System.out.println("line: " + line);
			sb.append(line);
		}
		fis.close();
		return sb.toString();
	}

	/**
	 * Appends to an existing file by reading it whole and rewriting it with a "|" separator before
	 * the new content. The method returns false when writing fails and reports the failure through
	 * messageText.
	 */
	public boolean WriteToAFile(String filecontent, String filename){

		TextView messageText = (TextView) findViewById(R.id.messageText);
		// For an existing file holding "A" and new content "B", the file ends up as "A|B"; a file
		// created here gets just "B". Line breaks in the old content are lost because
		// GetFileContent drops them.
		try {
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			else
			{
				String filecontents = GetFileContent(filename);
				filecontent = filecontents + "|" + filecontent;
			}
			FileOutputStream fOut = new FileOutputStream(filename);
			// getBytes encodes with the platform default charset.
			fOut.write(filecontent.getBytes());
			fOut.close();

		} catch (Exception ex) {
			System.out.println(ex);
			messageText.setText("Cannot Save Data! " + ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * If no installed app handles image capture, resolveActivity returns null and the tap does
	 * nothing.
	 */
	public void dispatchTakePictureIntent(View view) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			// The bitmap read from the "data" extra is what this method shows in a slot and writes
			// to the cache.
			Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

			ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);
			ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
			ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

			Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
			Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
			Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);
			// Every photo method builds this same directory path and passes it to cacheImageFile
			// with randomText plus image1, image2 or image3 as the file name.
			String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";

			// The photo fills the first invisible slot of the three. For example, with slot 1
			// shown and slot 2 hidden, it goes to slot 2. When all three are shown, the photo is
			// dropped.
			if (firstImageView.getVisibility() == View.INVISIBLE) {
				firstImageView.setImageBitmap(imageBitmap);
				try
				{
					// A null from cacheImageFile becomes an IOException that is only printed, so
					// the photo is still shown but not stored. Because names combine the user id
					// and the slot, each id has at most three cached photos.
					File imageFile = cacheImageFile(path, randomText + "image1.jpg");
					if (imageFile == null) {
						throw new IOException("Invalid image name: " + randomText);
					}
					FileOutputStream out = new FileOutputStream(imageFile);
					// The bitmap is written as PNG despite the .jpg name, and the quality value
					// has no effect for PNG. BitmapFactory decodes by content, so ShowCameraFields
					// can still read the file.
					imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				catch ( IOException exception)
				{
					exception.printStackTrace();
				}
				firstImageView.setVisibility(View.VISIBLE);
				deleteFirstImage.setVisibility(View.VISIBLE);
			} else if (secondImageView.getVisibility() == View.INVISIBLE) {
				secondImageView.setImageBitmap(imageBitmap);
				try
				{
					File imageFile = cacheImageFile(path, randomText + "image2.jpg");
					if (imageFile == null) {
						throw new IOException("Invalid image name: " + randomText);
					}
					FileOutputStream out = new FileOutputStream(imageFile);
					imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				catch ( IOException exception)
				{
					exception.printStackTrace();
				}
				secondImageView.setVisibility(View.VISIBLE);
				deleteSecondImage.setVisibility(View.VISIBLE);
			} else if(thirdImageView.getVisibility() == View.INVISIBLE){
				thirdImageView.setImageBitmap(imageBitmap);
				try
				{
					File imageFile = cacheImageFile(path, randomText + "image3.jpg");
					if (imageFile == null) {
						throw new IOException("Invalid image name: " + randomText);
					}
					FileOutputStream out = new FileOutputStream(imageFile);
					imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				catch ( IOException exception)
				{
					exception.printStackTrace();
				}
				thirdImageView.setVisibility(View.VISIBLE);
				deleteThirdImage.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Hides all six form fields and their clear buttons and blanks the status message.
	 */
	public void HideScanFields(){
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

		TextView messageText = (TextView) findViewById(R.id.messageText);
		messageText.setText("");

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
	 * Shows five fields and their clear buttons; the byear field and its clear button stay hidden
	 * even here.
	 */
	public void ShowScanFields(){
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
	 * Acts only when the id stored in the randomTextKey view differs from randomText. In that case
	 * all slots and the capture button are hidden and the new id is recorded, so photos shown for
	 * another id are not left on screen. With the same id, nothing changes.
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
		if (!randomText.equals(randomTextKey.getText().toString())) {
			firstImageView.setVisibility(View.INVISIBLE);
			secondImageView.setVisibility(View.INVISIBLE);
			thirdImageView.setVisibility(View.INVISIBLE);
			deleteFirstImage.setVisibility(View.INVISIBLE);
			deleteSecondImage.setVisibility(View.INVISIBLE);
			deleteThirdImage.setVisibility(View.INVISIBLE);
			clickPictureBtn.setVisibility(View.INVISIBLE);
			randomTextKey.setText(randomText);
		}
	}

	/**
	 * Hides the photo section unconditionally but leaves randomTextKey unchanged, so the next
	 * HideCameraFields still compares against the last recorded id.
	 */
	public void HideAllCameraFields() {
		ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);
		ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
		ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);

		Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
		Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
		Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);
		Button clickPictureBtn = (Button) findViewById(R.id.clickPictureBtn);

		firstImageView.setVisibility(View.INVISIBLE);
		secondImageView.setVisibility(View.INVISIBLE);
		thirdImageView.setVisibility(View.INVISIBLE);
		deleteFirstImage.setVisibility(View.INVISIBLE);
		deleteSecondImage.setVisibility(View.INVISIBLE);
		deleteThirdImage.setVisibility(View.INVISIBLE);
		clickPictureBtn.setVisibility(View.INVISIBLE);

	}

	/**
	 * Reloads each slot from its cache file when that file exists; slots without a file keep their
	 * current visibility. The capture button is shown in every case.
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
		File imgFile = cacheImageFile(path, randomText + "image1.jpg");

		if(imgFile != null && imgFile.exists()){
			firstImageView.setVisibility(View.VISIBLE);
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			firstImageView.setImageBitmap(myBitmap);
			deleteFirstImage.setVisibility(View.VISIBLE);
		}
		imgFile = cacheImageFile(path, randomText + "image2.jpg");
		if(imgFile != null && imgFile.exists()){
			secondImageView.setVisibility(View.VISIBLE);
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			secondImageView.setImageBitmap(myBitmap);
			deleteSecondImage.setVisibility(View.VISIBLE);
		}
		imgFile = cacheImageFile(path, randomText + "image3.jpg");
		if(imgFile != null && imgFile.exists()){
			thirdImageView.setVisibility(View.VISIBLE);
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			thirdImageView.setImageBitmap(myBitmap);
			deleteThirdImage.setVisibility(View.VISIBLE);
		}
		clickPictureBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the cached file and clears the slot. Resource id 0 leaves the view with no image,
	 * and making the slot invisible lets the next capture fill it again.
	 */
	public void DeleteFirstImage(View view) {
		ImageView firstImageView = (ImageView) findViewById(R.id.firstImage);

		Button deleteFirstImage = (Button) findViewById(R.id.deleteFirstImage);
		String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";
		File f = cacheImageFile(path, randomText + "image1.jpg");
		if (f != null && f.exists()){
			f.delete();
		}
		firstImageView.setImageResource(0);
		firstImageView.setVisibility(View.INVISIBLE);
		deleteFirstImage.setVisibility(View.INVISIBLE);
	}

	public void DeleteSecondImage(View view) {
		ImageView secondImageView = (ImageView) findViewById(R.id.secondImage);
		Button deleteSecondImage = (Button) findViewById(R.id.deleteSecondImage);
		String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";
		File f = cacheImageFile(path, randomText + "image2.jpg");
		if (f != null && f.exists()){
			f.delete();
		}
		secondImageView.setImageResource(0);
		secondImageView.setVisibility(View.INVISIBLE);
		deleteSecondImage.setVisibility(View.INVISIBLE);
	}

	public void DeleteThirdImage(View view) {
		ImageView thirdImageView = (ImageView) findViewById(R.id.thirdImage);
		Button deleteThirdImage = (Button) findViewById(R.id.deleteThirdImage);
		String path = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";
		File f = cacheImageFile(path, randomText + "image3.jpg");
		if (f != null && f.exists()){
			f.delete();
		}
		thirdImageView.setImageResource(0);
		thirdImageView.setVisibility(View.INVISIBLE);
		deleteThirdImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns path plus name only if its canonical form lies inside the canonical base directory,
	 * and null otherwise. Both sides are canonicalised, so a symbolic link in the base path does
	 * not upset the comparison. For example, "abcimage1.jpg" resolves under the base and is
	 * returned, while "../ximage1.jpg" resolves to the parent directory and gives null. The path
	 * must end with a separator for the plain concatenation to place the name inside it.
	 */
	private File cacheImageFile(String path, String name) {
		try {
			String base = new File(path).getCanonicalPath();
			File f = new File(path + name).getCanonicalFile();
			// Appending the separator keeps a sibling directory whose name merely begins with the
			// base's name from passing the prefix test, and it also rejects the base directory
			// itself.
			if (f.getPath().startsWith(base + File.separator)) {
				return f;
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Hides the eight label and control pairs of the survey; the values already chosen are kept.
	 */
	public void HideSurveyQuestions(){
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
	 * Shows the same eight pairs that HideSurveyQuestions hides.
	 */
	public void ShowSurveyQuestions(){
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
	 * These six small methods each toggle one of the save-images, save and survey buttons; the
	 * listener calls them so that only the active section's button is visible.
	 */
	public void HideSaveImagesBtn(){
		Button saveImagesBtn = (Button) findViewById(R.id.saveImagesBtn);

		saveImagesBtn.setVisibility(View.INVISIBLE);
	}

	public void ShowSaveImagesBtn(){
		Button saveImagesBtn = (Button) findViewById(R.id.saveImagesBtn);

		saveImagesBtn.setVisibility(View.VISIBLE);
	}

	public void HideSaveBtn(){
		Button saveBtn = (Button) findViewById(R.id.saveBtn);

		saveBtn.setVisibility(View.INVISIBLE);
	}

	public void ShowSaveBtn(){
		Button saveBtn = (Button) findViewById(R.id.saveBtn);

		saveBtn.setVisibility(View.VISIBLE);
	}

	public void HideSurveyBtn(){
		Button saveSurvey = (Button) findViewById(R.id.saveSurvey);

		saveSurvey.setVisibility(View.INVISIBLE);
	}

	public void ShowSurveyBtn(){
		Button saveSurvey = (Button) findViewById(R.id.saveSurvey);

		saveSurvey.setVisibility(View.VISIBLE);
	}

	/**
	 * Besides clearing and focusing the fName field, this toggles the soft keyboard, which hides
	 * it if it is already showing. The other clear methods only focus their field.
	 */
	public void ClearFName(View view) {
		EditText fname = (EditText) findViewById(R.id.fName);
		fname.setText("");
		fname.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void ClearLName(View view) {
		EditText lname = (EditText) findViewById(R.id.lName);
		lname.setText("");
		lname.requestFocus();
	}

	public void ClearAddr1(View view) {
		EditText addr1 = (EditText) findViewById(R.id.address1);
		addr1.setText("");
		addr1.requestFocus();
	}

	public void ClearCity(View view) {
		EditText city = (EditText) findViewById(R.id.city);
		city.setText("");
		city.requestFocus();
	}

	public void ClearZip(View view) {
		EditText zip = (EditText) findViewById(R.id.zip);
		zip.setText("");
		zip.requestFocus();
	}

	public void ClearBYear(View view) {
		EditText byear = (EditText) findViewById(R.id.byear);
		byear.setText("");
		byear.requestFocus();
	}
}
