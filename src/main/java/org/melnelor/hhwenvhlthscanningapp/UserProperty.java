/*
 * Plain holder of one visitor's columns as Strings; unlike DefaultProperty nothing is preset, so a
 * field left unfilled stays null.
 */
package org.melnelor.hhwenvhlthscanningapp;

/*
 * One visitor row of user_tbl, as DBHelper.getAllContacts reads it.
 */
public class UserProperty {
    public String userId;
    public String fname;
    public String lname;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    public String byear;
    public String eventDate;
    public String eventtype;
    public String facility;
    public String updatedBy;
    public String createdBy;
    public String createdDate;
    public String lastUpdatedDate;
    /**
     * Held as text; a visitor saved on the device reads back as "0" here in ScanDLActivityTest.
     */
    public String sqluserid;
}
