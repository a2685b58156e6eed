/*
 * Plain holder with one public String per survey column; fields start null, and switch answers are
 * held as text such as "True" or "False", as the tests read them back.
 */
package org.melnelor.hhwenvhlthscanningapp;

/*
 * One survey row of survey_tbl, as DBHelper.getSurvey reads it.
 */
public class SurveyProperty {
    public String surveyid;
    public String userid;
    public String isSuspectBusSwitch;
    public String numHouseholdSpinner;
    public String howDidYouHearSpinner;
    public String rentSwitch;
    public String housingSurveyTypeSpinner;
    public String loadSizeSpinner;
    public String sharpsSwitch;
    public String commentText;
    public String createdBy;
    public String createddate;
    public String lastupdateddate;
    public String updatedby;
}
