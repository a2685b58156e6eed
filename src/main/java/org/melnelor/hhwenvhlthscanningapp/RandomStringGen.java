package org.melnelor.hhwenvhlthscanningapp;

import android.content.Context;

import java.security.SecureRandom;
import java.util.HashSet;

/*
 * Random ids for new visitors and surveys. Only digits and lower-case letters are used, so an id
 * can never hold one of the upper-case licence keys that ScanDLActivity.replaceKey splits on.
 */
public class RandomStringGen {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final int LENGTH = 12;
    private final SecureRandom random = new SecureRandom();
    private final DBHelper mydb;

    public RandomStringGen(Context context) {
        mydb = new DBHelper(context);
    }

    private String RandomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A new survey id that no stored survey has.
     */
    public String GetUniqueRandomSurveyString() {
        HashSet<String> surveyIds = new HashSet<String>();
        for (SurveyProperty sp : mydb.getSurvey("")) {
            surveyIds.add(sp.surveyid);
        }
        String surveyId = RandomString();
        while (surveyIds.contains(surveyId)) {
            surveyId = RandomString();
        }
        return surveyId;
    }

    /**
     * A new visitor id that no stored visitor has.
     */
    public String GetUniqueRandomUserString() {
        String userId = RandomString();
        while (mydb.ExistUserIDInUserTable(userId)) {
            userId = RandomString();
        }
        return userId;
    }
}
