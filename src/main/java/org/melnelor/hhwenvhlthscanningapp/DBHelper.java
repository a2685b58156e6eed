/*
 * Keeps the app's local SQLite store: people in user_tbl, their survey answers in survey_tbl
 * joined by the same userid text, a history of default facility, event type and operator choices
 * in default_tbl, one-column lookup lists, and stored IMEI values. Before a user or default row is
 * written, the insert methods read the current maximum counter and store that value plus one. The
 * lookup readers return arrays with a prompt string at index 0. ExistUserInUserTable calls
 * getSurvey through ExistUserIDInSurveyTableWithMaxLoadSize to decide whether a matching person's
 * userid is returned.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Every read or write opens the database through getReadableDatabase or getWritableDatabase. Each
 * cursor is closed inside the method that made it, except the one returned by getData.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "HHW.db";
    public static final String CONTACTS_TABLE_NAME = "user_tbl";
    public static final String SURVEY_TABLE_NAME = "survey_tbl";

    /**
     * Holds the same text as CONTACTS_COLUMN_ID, because survey_tbl rows point back to user_tbl
     * through this column.
     */
    public static final String SURVEY_USER_ID = "userid";

    public static final String CONTACTS_COLUMN_FNAME = "fname";
    public static final String CONTACTS_COLUMN_LNAME = "lname";
    public static final String CONTACTS_COLUMN_ADDR1 = "address1";
    public static final String CONTACTS_COLUMN_ADDR2 = "address2";
    public static final String CONTACTS_COLUMN_CITY = "city";
    public static final String CONTACTS_COLUMN_STATE = "state";

    public static final String CONTACTS_COLUMN_ZIP = "zipcode";
    public static final String CONTACTS_COLUMN_ID = "userid";
    public static final String CONTACTS_COLUMN_BYEAR = "byear";
    public static final String CONTACTS_COLUMN_EVENT_DATE = "eventdate";
    public static final String CONTACTS_COLUMN_FACILITY = "facility";
    public static final String CONTACTS_COLUMN_EVENTTYPE = "eventtype";

    public static final String CONTACTS_COLUMN_SQL_USERID = "sqluserid";
    public static final String CONTACTS_COLUMN_CREATED_By = "createdby";
    public static final String CONTACTS_COLUMN_CREATED_DATE = "createddate";
    public static final String CONTACTS_COLUMN_UPDATED_BY = "updatedby";
    public static final String CONTACTS_COLUMN_UPDATED_DATE = "lastupdateddate";

    //SURVEY
    public static final String SURVEY_COLUMN_ID = "surveyid";
    public static final String SURVEY_COLUMN_ISSUSPECTBUSSWITCH = "isSuspectBusSwitch";
    public static final String SURVEY_COLUMN_NUMHOUSEHOLDSPINNER = "numHouseholdSpinner";
    public static final String SURVEY_COLUMN_HOWDIDYOUHEARSPINNER = "howDidYouHearSpinner";
    public static final String SURVEY_COLUMN_RENTSWITCH = "rentSwitch";
    public static final String SURVEY_COLUMN_HOUSINGSURVEYTYPESPINNER = "housingSurveyTypeSpinner";
    public static final String SURVEY_COLUMN_LOADSIZESPINNER = "loadSizeSpinner";
    public static final String SURVEY_COLUMN_SHARPSSWITCH = "sharpsSwitch";
    public static final String SURVEY_COLUMN_COMMENTTEXT = "commentText";

    public static final String SURVEY_COLUMN_CREATED_By = "createdby";
    public static final String SURVEY_COLUMN_CREATED_DATE = "createddate";
    public static final String SURVEY_COLUMN_UPDATED_BY = "updatedby";
    public static final String SURVEY_COLUMN_UPDATED_DATE = "lastupdateddate";

    private HashMap hp;

    public DBHelper(Context context) {
        // Schema version 1. A higher number passed here would make the framework call onUpgrade on
        // an existing database.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text. userid is the unique key set by the caller, while ID holds the
        // sequential counter that insertUser computes and getAllContacts sorts on.
        db.execSQL(
                "create table user_tbl " +
                        "(userid text primary key, fname text,lname text,address1 text, address2 text, city text, state text, zipcode text, byear text," +
                        "createddate text, createdby text, lastupdateddate text,updatedby text, eventdate text, facility text, eventtype text, sqluserid text, ID text)"
        );

        // surveyid is the key, and userid is not unique here, so one user can have several survey
        // rows.
        db.execSQL(
                "create table survey_tbl " +
                        "(surveyid text primary key, userid text,isSuspectBusSwitch text,numHouseholdSpinner text, howDidYouHearSpinner text, rentSwitch text, housingSurveyTypeSpinner text, loadSizeSpinner text," +
                        "sharpsSwitch text, commentText text, createddate text, createdby text, lastupdateddate text,updatedby text)"
        );

        // The id column holds the counter written by insertDefaultValues. The newest default set
        // is the row with the highest id.
        db.execSQL(
                "create table default_tbl " +
                        "(defaultid text primary key, id text, facility text, eventtype text," +
                        "operator text, eventdate text, createddate text, createdby text)"
        );

        // The lookup tables have no key, so inserting the same name twice stores two rows.
        db.execSQL("create table eventtype_tbl (event text)");
        db.execSQL("create table facility_tbl (facility text)");
        db.execSQL("create table operator_tbl (operator text)");
        // imei is the primary key, so inserting a value that is already stored makes db.insert
        // return -1 without throwing. The method still reports true.
        db.execSQL("create table imei_tbl (imei text primary key)");

    }

    /**
     * Returns true whatever db.insert returned. The same holds for the other three lookup inserts
     * below.
     */
    public boolean insertImei(String imei) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("imei",imei);
        db.insert("imei_tbl", null, contentValues);
        return true;
    }

    public boolean insertOperator(String operatorName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("operator",operatorName);
        db.insert("operator_tbl", null, contentValues);
        return true;
    }

    public boolean insertEvent(String eventName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("event",eventName);
        db.insert("eventtype_tbl", null, contentValues);
        return true;
    }

    public boolean insertFacility(String facilityName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("facility",facilityName);
        db.insert("facility_tbl", null, contentValues);
        return true;
    }

    /**
     * Returns the last non-empty imei in the order the rows come back. It returns "" when the
     * table has no rows or every stored value is empty.
     */
    public String getImei() {
        String retimei  = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select imei from imei_tbl", null );
        res.moveToFirst();
        List<String> list = new ArrayList<String>();
        while(res.isAfterLast() == false){
            String imei = res.getString(res.getColumnIndex("imei"));
            list.add(imei);
            res.moveToNext();
        }
        res.close();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).length() > 0) {
                    retimei = list.get(i);
                }
            }
        }
        else {
            retimei = "";
        }
        return retimei;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs the same CREATE TABLE statements as a fresh install, against the database as it
        // currently stands.
        onCreate(db);
    }


    //region DEFAULT DATA
    public int getMaxIDDefaultData() {
        int maxID =  0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select id from default_tbl", null );
        res.moveToFirst();
        ArrayList<Integer> numList = new ArrayList<>();
        while(res.isAfterLast() == false) {
            int num = Integer.parseInt(res.getString(res.getColumnIndex("id")));
            numList.add(num);
            res.moveToNext();
        }
        res.close();
        if (numList.size() > 0) {
            maxID = Collections.max(numList);
        }
        return maxID;
    }

    /**
     * eventDate is set to the current time in Date.toString form and is never read from the table.
     * This is the same text form that ExistUserInUserTable parses. facility, eventType and
     * operator come from the last row whose id matches the maximum, and they are left unassigned
     * when no row matches.
     */
    public DefaultProperty getTopDefaultData() {
        SQLiteDatabase db = this.getReadableDatabase();
        String maxID = Integer.toString(getMaxIDDefaultData());
        // The id has no quotes or wildcards, so LIKE here matches only rows whose id equals the
        // maximum's digits.
        Cursor res =  db.rawQuery( "select facility, eventtype, operator, eventdate from default_tbl where id like " + maxID, null);
        res.moveToFirst();

        DefaultProperty dp = new DefaultProperty();
        dp.eventDate = Calendar.getInstance().getTime().toString();
        while(res.isAfterLast() == false){
            dp.facility = res.getString(res.getColumnIndex("facility"));
            dp.eventType = res.getString(res.getColumnIndex("eventtype"));
            dp.operator = res.getString(res.getColumnIndex("operator"));
            res.moveToNext();
        }
        res.close();

        return dp;
    }

    /**
     * The id column gets the current maximum plus 1, so the first row gets 1 and later rows count
     * upward. The caller's defaultid must be unique because it is the key.
     */
    public boolean insertDefaultValues (String defaultid, String facility, String eventtype,
                                        String operator, String eventdate, String createddate, String createdby)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        int maxID = getMaxIDDefaultData();

        contentValues.put("defaultid", defaultid);
        contentValues.put("id",(maxID + 1));
        contentValues.put("facility", facility);
        contentValues.put("eventtype", eventtype);
        contentValues.put("operator", operator);
        contentValues.put("eventdate", eventdate);
        contentValues.put("createddate", createddate);
        contentValues.put("createdby", createdby);
        db.insert("default_tbl", null, contentValues);

        return true;

    }
    //endregion


    public boolean updateSQLUserID (String deviceUserID, String sqlUserID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("sqlUserID", sqlUserID);

        db.update(CONTACTS_TABLE_NAME, contentValues, "userid = ? ", new String[]{deviceUserID});

        return true;
    }

    /**
     * MAX over an empty table still yields one row holding NULL. That NULL is skipped, so the
     * result is an empty array. Otherwise it holds a single element, the highest ID.
     */
    public String[] getMaxIDUser() {

        SQLiteDatabase db = this.getReadableDatabase();
        // The CAST makes MAX compare the text IDs as numbers, so "10" ranks above "9".
        Cursor res =  db.rawQuery( "SELECT MAX(CAST(id AS SIGNED)) As ID FROM user_tbl", null );
        res.moveToFirst();
        List<String> list = new ArrayList<String>();
        while(res.isAfterLast() == false){
            String id = res.getString(res.getColumnIndex("ID"));
            if (id != null) {
                list.add(id);
            }
            res.moveToNext();
        }
        res.close();
        String[] items = new String[list.size()];
        items = list.toArray(items);
        return items;
    }

    //insert users to user table
    public boolean insertUser(String fname, String lname, String addr1, String addr2, String city,
                              String state, String zipcode, String byear, String randomTextUserID, String createddate, String createdBy,
                              String lastupdateddate, String updatedby, String eventdate, String facility, String eventtype, String sqluserid)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        int id= 0;

        // An empty array means no users yet, so the first user gets ID 1. Three stored users with
        // IDs 1 to 3 give the next one 4.
        String[] maxID= getMaxIDUser();
        if (maxID.length > 0) {
            id = Integer.parseInt(maxID[0]);
        }

        contentValues.put("id",(id + 1));
        // randomTextUserID becomes the primary key, so a duplicate makes db.insert return -1. The
        // method still reports true.
        contentValues.put("userid",randomTextUserID);
        contentValues.put("fname", fname);
        contentValues.put("lname", lname);
        contentValues.put("address1", addr1);
        contentValues.put("address2", addr2);
        contentValues.put("city", city);
        contentValues.put("state", state);
        contentValues.put("zipcode", zipcode);
        contentValues.put("byear", byear);
        contentValues.put("createddate", createddate);
        contentValues.put("createdby", createdBy);
        contentValues.put("lastupdateddate", lastupdateddate);
        contentValues.put("updatedby",updatedby);
        contentValues.put("eventdate",eventdate);
        contentValues.put("facility", facility);
        contentValues.put("eventtype", eventtype);
        contentValues.put("sqluserid",sqluserid);

        db.insert("user_tbl", null, contentValues);
        return true;
    }

    //insert survey information to survey table
    public boolean insertSurvey (String surveyid, String userid, String isSuspectBusSwitch, String numHouseholdSpinner, String howDidYouHearSpinner, String rentSwitch,
                                 String housingSurveyTypeSpinner, String loadSizeSpinner, String sharpsSwitch, String commentText, String createdBy,
                                 String createddate, String lastupdateddate, String updatedby) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("surveyid", surveyid);
        contentValues.put("userid", userid);
        contentValues.put("isSuspectBusSwitch", isSuspectBusSwitch);
        contentValues.put("numHouseholdSpinner", numHouseholdSpinner);
        contentValues.put("howDidYouHearSpinner", howDidYouHearSpinner);
        contentValues.put("rentSwitch", rentSwitch);
        contentValues.put("housingSurveyTypeSpinner", housingSurveyTypeSpinner);
        contentValues.put("loadSizeSpinner", loadSizeSpinner);
        contentValues.put("sharpsSwitch", sharpsSwitch);
        contentValues.put("commentText", commentText);
        contentValues.put("createddate", createddate);
        // The content key createdBy is written in a different letter case than the schema's
        // createdby. SQLite treats the two as the same column.
        contentValues.put("createdBy", createdBy);
        contentValues.put("lastupdateddate", lastupdateddate);
        contentValues.put("updatedby", updatedby);

        db.insert("survey_tbl", null, contentValues);

        return true;
    }

    //get all locations from database
    public  String[] getFacilityData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select facility from facility_tbl order by Facility ASC", null );
        res.moveToFirst();
        List<String> list = new ArrayList<String>();
        list.add("Choose Location");
        while(res.isAfterLast() == false){
            String location = res.getString(res.getColumnIndex("facility"));
            list.add(location);
            res.moveToNext();
        }
        res.close();

        String[] items = new String[list.size()];
        items = list.toArray(items);
        return items;
    }

    public  String[] getEventData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select event from eventtype_tbl order by event ASC", null );
        res.moveToFirst();
        List<String> list = new ArrayList<String>();
        list.add("Choose Event Type");
        while(res.isAfterLast() == false){
            String eventtype = res.getString(res.getColumnIndex("event"));
            list.add(eventtype);
            res.moveToNext();
        }
        res.close();

        String[] items = new String[list.size()];
        items = list.toArray(items);
        return items;
    }

    public  String[] getOperatorData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select operator from operator_tbl order by operator ASC", null );
        res.moveToFirst();
        List<String> list = new ArrayList<String>();
        list.add("Choose Operator");
        while(res.isAfterLast() == false){
            String operator = res.getString(res.getColumnIndex("operator"));
            list.add(operator);
            res.moveToNext();
        }
        res.close();

        String[] items = new String[list.size()];
        items = list.toArray(items);
        return items;
    }

    /**
     * The caller owns the returned cursor and must close it. The id is placed into the SQL text
     * directly, not bound as an argument.
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from user_tbl where userid=" + id, null);
        return res;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
        return numRows;
    }

    /**
     * Only the listed fields and the update stamps change. address2, state and the event fields
     * keep their stored values.
     */
    public boolean updateUser (String fname , String lname, String addr1, String city,
                               String zipcode, String byear, String userid, String lastupdateddate, String updatedby) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("fname", fname);
        contentValues.put("lname", lname);

        contentValues.put("address1", addr1);
        contentValues.put("city", city);
        contentValues.put("zipcode", zipcode);
        contentValues.put("byear", byear);

        contentValues.put("lastupdateddate", lastupdateddate);
        contentValues.put("updatedby", updatedby);

        db.update("user_tbl", contentValues, "userid = ? ", new String[] {userid});

        return true;
    }

    /**
     * Matches on userid, not surveyid, so every survey row of that user receives the same new
     * answers.
     */
    public boolean updateSurvey (String userid, String isSuspectBusSwitch, String numHouseholdSpinner, String howDidYouHearSpinner, String rentSwitch,
                                 String housingSurveyTypeSpinner, String loadSizeSpinner, String sharpsSwitch, String commentText
            , String lastupdateddate, String updatedby)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("isSuspectBusSwitch", isSuspectBusSwitch);
        contentValues.put("numHouseholdSpinner", numHouseholdSpinner);
        contentValues.put("howDidYouHearSpinner", howDidYouHearSpinner);
        contentValues.put("loadSizeSpinner", loadSizeSpinner);
        contentValues.put("sharpsSwitch", sharpsSwitch);
        contentValues.put("rentSwitch", rentSwitch);
        contentValues.put("housingSurveyTypeSpinner", housingSurveyTypeSpinner);
        contentValues.put("commentText", commentText);
        contentValues.put("lastupdateddate", lastupdateddate);
        contentValues.put("updatedby", updatedby);

        db.update("survey_tbl", contentValues, "userid = ? ", new String[] {userid});

        return true;
    }

    /**
     * Walks the cursor and counts rows. Any count above zero means the userid is present.
     */
    public boolean ExistUserIDInUserTable(String userid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery ("select * from user_tbl where userid = ?", new String[] {String.valueOf(userid)});
        res.moveToFirst();
        int index = 0;
        while(!res.isAfterLast()) {
            index++;
            res.moveToNext();
        }
        res.close();
        return index != 0;
    }

    /**
     * Matches name and first address line with LIKE, which in SQLite ignores ASCII letter case,
     * and only then compares dates. It returns the userid of the last row registered on the same
     * calendar day as eventdate. It returns "" when no row qualifies or when that user's latest
     * survey has load size "7".
     */
    public String ExistUserInUserTable(String fName, String lName, String address1, String eventdate) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from user_tbl where fName like ? and lName like ? and address1 like ?",
                new String[] {String.valueOf(fName), String.valueOf(lName), String.valueOf(address1)});
        res.moveToFirst();
        int index = 0;
        String userid ="";
        // Both dates are reduced to MM/dd/yyyy, so two stamps from the same day at different hours
        // compare equal.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

        // only users registered on the same day as the given event date count
        while(!res.isAfterLast())
        {
            try {

                String getEventDateInDB = res.getString(res.getColumnIndex("eventdate"));

                // Stored event dates must be in the Date.toString form parsed here. A row whose
                // date fails to parse throws into the empty catch and is skipped without counting.
                Date eventDateInDB = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US).parse(getEventDateInDB);
                String parseEventDateInDB = formatter.format(eventDateInDB);
                Date eventDateToday = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US).parse(eventdate);
                String parsedEventDateToday = formatter.format(eventDateToday);
                if (parseEventDateInDB.equals(parsedEventDateToday)){
                    index++;
                    userid = res.getString(res.getColumnIndex("userid"));
                }
            } catch (Exception e) {
            }
            res.moveToNext();
        }
        res.close();

        // Only the userid from the last matching row is checked against the load size rule.
        if (index > 0) {
            if (ExistUserIDInSurveyTableWithMaxLoadSize(userid)) //with max load size, not allowed to pass
                return "";
            else
                return userid; //can pass if available survey with no max load size
        }
        else
            return "";
    }

    /**
     * Keeps the loadSizeSpinner of the last row getSurvey returns, or "0" when the user has no
     * surveys. It returns true only when that value is exactly the string "7".
     */
    public boolean ExistUserIDInSurveyTableWithMaxLoadSize(String userid) { // check incoming user if has load size max

        ArrayList<SurveyProperty> userSurvey = getSurvey(userid);
        String loadSize = "0";
        for (int i = 0; i < userSurvey.size(); i++) {
            loadSize = userSurvey.get(i).loadSizeSpinner;

        }
        if (loadSize.equals("7")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Uses LIKE, so % or _ in userid act as wildcards, and letter case is ignored for ASCII.
     */
    public boolean ExistUserIDInSurveyTable(String userid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from survey_tbl where userid like ?", new String[] {String.valueOf(userid)});
        res.moveToFirst();

        int index = 0;
        while(!res.isAfterLast()) {
            index++;
            res.moveToNext();
        }
        res.close();
        return index != 0;
    }

    public void DeleteAllFacility() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A DELETE with no WHERE clause empties the table. The other DeleteAll methods work the
        // same way on their own tables.
        SQLiteStatement stmt = db.compileStatement("DELETE FROM facility_tbl");
        stmt.execute();
    }

    public void DeleteAllOperator() {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM operator_tbl");
        stmt.execute();
    }

    public void DeleteAllEvent() {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM eventtype_tbl");
        stmt.execute();
    }

    /**
     * Deletes by the numeric ID counter, not by userid, and returns the number of rows removed.
     */
    public Integer DeleteUser (Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("user_tbl", "id = ? ", new String[] { Integer.toString(id) });
    }

    public void DeleteAllUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM user_tbl");
        stmt.execute();
    }

    public void DeleteAllSurveys() {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM survey_tbl");
        stmt.execute();
    }

    /**
     * A non-empty userID selects matching rows with LIKE. An empty one returns all users sorted by
     * numeric ID from highest to lowest, so the most recently inserted user comes first.
     */
    public  ArrayList<UserProperty> getAllContacts(String userID) {

        ArrayList<UserProperty> userList = new ArrayList<UserProperty>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;

        if (userID.length() > 0) {
            res=  db.rawQuery( "select * from user_tbl where userid like ?", new String[] {userID} );
        }
        else {
            res=  db.rawQuery( "select * from user_tbl order by CAST(ID AS SIGNED) desc", null );
        }

        res.moveToFirst();

        while(res.isAfterLast() == false){
            UserProperty up = new UserProperty();
            up.userId = res.getString(res.getColumnIndex("userid"));
            up.fname = res.getString(res.getColumnIndex("fname"));
            up.lname = res.getString(res.getColumnIndex("lname"));

            up.address1 = res.getString(res.getColumnIndex("address1"));
            up.address2 = res.getString(res.getColumnIndex("address2"));
            up.city = res.getString(res.getColumnIndex("city"));
            up.state = res.getString(res.getColumnIndex("state"));
            up.zip = res.getString(res.getColumnIndex("zipcode"));
            up.byear = res.getString(res.getColumnIndex("byear"));
            up.eventDate = res.getString(res.getColumnIndex("eventdate"));
            up.eventtype = res.getString(res.getColumnIndex("eventtype"));
            up.facility = res.getString(res.getColumnIndex("facility"));

            up.updatedBy = res.getString(res.getColumnIndex("updatedby"));
            up.createdBy = res.getString(res.getColumnIndex("createdby"));
            up.createdDate = res.getString(res.getColumnIndex("createddate"));
            up.lastUpdatedDate = res.getString(res.getColumnIndex("lastupdateddate"));
            // A stored empty sqluserid is reported as "0", so callers see a number-like value in
            // place of an empty string.
            if (res.getString(res.getColumnIndex("sqluserid")).length() == 0) {
                up.sqluserid = "0";

            }
            else {
                up.sqluserid = res.getString(res.getColumnIndex("sqluserid"));
            }

            userList.add(up);

            res.moveToNext();
        }
        res.close();
        return userList;
    }

    //region SURVEY

    public ArrayList<SurveyProperty> getSurvey(String userID) {

        ArrayList<SurveyProperty> surveyList = new ArrayList<SurveyProperty>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;

        if (userID.length() > 0) {
            res = db.rawQuery("select * from survey_tbl where userid like ?", new String[] {userID});
        }
        else {
            res = db.rawQuery("select * from survey_tbl", null);
        }
        res.moveToFirst();

        while(res.isAfterLast() == false){
            SurveyProperty up = new SurveyProperty();
            up.surveyid= res.getString(res.getColumnIndex("surveyid"));
            up.userid= res.getString(res.getColumnIndex("userid"));
            up.isSuspectBusSwitch= res.getString(res.getColumnIndex("isSuspectBusSwitch"));
            up.numHouseholdSpinner= res.getString(res.getColumnIndex("numHouseholdSpinner"));
            up.howDidYouHearSpinner= res.getString(res.getColumnIndex("howDidYouHearSpinner"));
            up.rentSwitch= res.getString(res.getColumnIndex("rentSwitch"));
            up.housingSurveyTypeSpinner= res.getString(res.getColumnIndex("housingSurveyTypeSpinner"));
            up.loadSizeSpinner= res.getString(res.getColumnIndex("loadSizeSpinner"));
            up.sharpsSwitch= res.getString(res.getColumnIndex("sharpsSwitch"));
            up.commentText= res.getString(res.getColumnIndex("commentText"));
            up.createdBy= res.getString(res.getColumnIndex("createdby"));
            up.createddate= res.getString(res.getColumnIndex("createddate"));
            up.lastupdateddate= res.getString(res.getColumnIndex("lastupdateddate"));
            up.updatedby= res.getString(res.getColumnIndex("updatedby"));

            surveyList.add(up);
            res.moveToNext();
        }
        res.close();
        return surveyList;
    }

    //endregion

}
