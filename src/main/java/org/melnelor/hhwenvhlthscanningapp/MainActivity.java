package org.melnelor.hhwenvhlthscanningapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * Start screen: the defaults (location, event type, operator) that every later save uses, the
 * licence scan that opens ScanDLActivity, and the way to SyncActivity. The device's IMEI is
 * recorded here for the sync and the export.
 */
public class MainActivity extends AppCompatActivity {

    DBHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mydb = new DBHelper(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            String imei = telephonyManager.getImei();
            if (imei != null) {
                mydb.insertImei(imei);
            }
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE the IMEI stays unknown.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are replaced by each sync, so they are read again whenever this screen shows.
        SetSpinner(R.id.facilitySpinner, mydb.getFacilityData());
        SetSpinner(R.id.eventSpinner, mydb.getEventData());
        SetSpinner(R.id.operatorSpinner, mydb.getOperatorData());
    }

    private void SetSpinner(int id, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner s = (Spinner) findViewById(id);
        s.setAdapter(adapter);
    }

    public void saveDefaults(View view) {
        Spinner facilitySpinner = (Spinner) findViewById(R.id.facilitySpinner);
        Spinner eventSpinner = (Spinner) findViewById(R.id.eventSpinner);
        Spinner operatorSpinner = (Spinner) findViewById(R.id.operatorSpinner);
        TextView messageText = (TextView) findViewById(R.id.mainMessage);

        // Index 0 of each list is its prompt, not a value.
        if (facilitySpinner.getSelectedItemPosition() < 1 || eventSpinner.getSelectedItemPosition() < 1
                || operatorSpinner.getSelectedItemPosition() < 1) {
            messageText.setText("Choose a location, an event type and an operator.");
            return;
        }
        String now = new Date().toString();
        String operator = operatorSpinner.getSelectedItem().toString();
        mydb.insertDefaultValues(UUID.randomUUID().toString(), facilitySpinner.getSelectedItem().toString(),
                eventSpinner.getSelectedItem().toString(), operator, now, now, operator);
        messageText.setText("Defaults Saved");
    }

    public void scanLicence(View view) {
        new IntentIntegrator(this).initiateScan(Collections.singletonList("PDF_417"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A cancelled scan has no contents and opens nothing.
        if (result != null && result.getContents() != null) {
            String userId = new RandomStringGen(this).GetUniqueRandomUserString();
            Intent i = new Intent(this, ScanDLActivity.class);
            i.putExtra("contents", result.getContents() + "\nRAND" + userId);
            startActivity(i);
        }
    }

    public void openSync(View view) {
        Intent i = new Intent(this, SyncActivity.class);
        startActivity(i);
    }
}
