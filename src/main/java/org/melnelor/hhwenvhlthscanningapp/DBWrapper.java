/*
 * Activity that hands contact queries to its own DBHelper, which is built with the activity as its
 * context.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/*
 * Activity that forwards contact queries to DBHelper.
*/

public class DBWrapper extends Activity {
  DBHelper mydb = new DBHelper(this);
  final Context context = this;

  public ArrayList<UserProperty> getAllContacts(String userID) {
    return mydb.getAllContacts(userID);
  }
}
