/*
 * Uploads every locally stored user record to a SOAP web service, then that user's survey and up
 * to three cached photos, and finally replaces the local operator, facility and event-type lists
 * with the server's lists. onPreExecute reads the default settings and the user list from DBHelper
 * on the UI thread. doInBackground then makes the network calls in a fixed order, keeping the last
 * response string in the shared resultData field. Any exception that is not caught locally stops
 * all remaining steps. onPostExecute only logs resultData.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlSerializer;

/**
 * Runs as an AsyncTask. The Object parameters are never read, and the returned Object is the
 * resultData string.
 */
public class WCFCall extends AsyncTask<Object, Void, Object> {

	/**
	 * Each request element is built from this namespace plus a METHOD_NAME_* constant.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";	
    // The service address is the hhw.service.url setting, with the production address as default.
    private final String WSDL = System.getProperty("hhw.service.url", "https://hhwprocessing.example/HHWService.svc?singleWsdl");
    
    /**
     * Service operation names. Each one is paired with the SOAP_ACTION_* constant of the same
     * suffix when the call is made.
     */
    private static final String METHOD_NAME_USER = "SyncHHWUserData";
    private static final String METHOD_NAME_SURVEY = "SyncHHWSurveyData";
    private static final String METHOD_NAME_OPERATOR = "SyncOperator";
    private static final String METHOD_NAME_FACILITY = "SyncFacility";
    private static final String METHOD_NAME_EVENT = "SyncEventType";
    private static final String METHOD_NAME_IMAGE1 = "SyncImage1";
    private static final String METHOD_NAME_IMAGE2 = "SyncImage2";
    private static final String METHOD_NAME_IMAGE3 = "SyncImage3";
    
    /**
     * Each action header is sent with the request of the same suffix. A mismatch with the
     * request's method name would make the service reject or misroute the call.
     */
    final String SOAP_ACTION_USER = "http://tempuri.org/IHHWService/SyncHHWUserData";
    final String SOAP_ACTION_SURVEY = "http://tempuri.org/IHHWService/SyncHHWSurveyData";
    final String SOAP_ACTION_OPERATOR = "http://tempuri.org/IHHWService/SyncOperator";
    final String SOAP_ACTION_FACILITY = "http://tempuri.org/IHHWService/SyncFacility";
    final String SOAP_ACTION_EVENT = "http://tempuri.org/IHHWService/SyncEventType";
    final String SOAP_ACTION_IMAGE1 = "http://tempuri.org/IHHWService/SyncImage1";
    final String SOAP_ACTION_IMAGE2 = "http://tempuri.org/IHHWService/SyncImage2";
	final String SOAP_ACTION_IMAGE3 = "http://tempuri.org/IHHWService/SyncImage3";	
	
    /**
     * Created in onPreExecute, so the task must be started through execute(), which runs
     * onPreExecute before doInBackground uses this field.
     */
    DBHelper hhwDB;
    StringBuilder sb;
    TextView tv;
    
	private Context mContext;

	private XmlSerializer writer;

	/**
	 * Photos are read only from this fixed cache folder, using names built from the local user id.
	 */
	final String IMAGE_PATH = "/data/data/org.melnelor.hhwenvhlthscanningapp/cache/";
		
	/**
	 * Every service call overwrites this field, so after the run it holds the last successful
	 * response, or "" if none succeeded.
	 */
	String resultData = "";
	/**
	 * Replaced in onPreExecute; surveyList is reloaded for each user inside the upload loop.
	 */
	ArrayList<UserProperty> userList = new ArrayList<UserProperty>();
	ArrayList<SurveyProperty> surveyList = new ArrayList<SurveyProperty>();
	/**
	 * Replaced in onPreExecute. Its operator value is sent as both creator and updater of every
	 * survey.
	 */
	DefaultProperty dp = new DefaultProperty();
	
	/**
	 * The context is kept only to open DBHelper later in onPreExecute.
	 */
	public WCFCall(Context context) {
		mContext = context;
	}

	/**
	 * Runs on the UI thread before doInBackground, so the database is opened and the users are
	 * loaded before any network work starts.
	 */
	@Override
	protected void onPreExecute() {
		
		hhwDB = new DBHelper(mContext);
		dp = hhwDB.getTopDefaultData();
		userList = hhwDB.getAllContacts("");
	}

	/**
	 * Works through each user in order: user record, survey, image 1, image 2, image 3. It then
	 * refreshes the three lookup lists once.
	 */
	@Override
	protected Object doInBackground(Object... param) {
		// Create request
		try {
			// Read once and sent as Device_ID for every user; the survey requests read it again.
			String imeiNum = hhwDB.getImei();		
			//Upload User info
			for (int i = 0; i < userList.size(); i++) {				
				// One user request per local record. A null text field makes the toUpperCase calls
				// below throw, which ends the whole sync at the outer catch.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_USER);
				
				UserProperty up = userList.get(i);
				
				//add property
				request.addProperty("First_Name", up.fname.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("Last_Name", up.lname.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("Address_Line1", up.address1.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("Address_Line2", up.address2.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));

				request.addProperty("City", up.city.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("State", up.state.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("Zip", up.zip.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("Byear", up.byear.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				
				request.addProperty("Device_ID", imeiNum);
								
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
				String parsedCreatedDate;
				// Stored dates are in Date.toString() form ("E MMM dd HH:mm:ss z yyyy") and are
				// resent as "MM/dd/yyyy HH:mm:ss". An empty value sends the current time instead.
				// A value that fails to parse throws ParseException and aborts the whole sync. Day
				// and month names are parsed, and the digits written, in English whatever the
				// device's language.
				if(up.createdDate.length()>0){
					SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);
					Date pCreatedDate =  dateFormat.parse(up.createdDate);
					parsedCreatedDate = formatter.format(pCreatedDate);
					request.addProperty("Created_Date", parsedCreatedDate);
				}else{
					parsedCreatedDate = formatter.format(new Date());
					request.addProperty("Created_Date",parsedCreatedDate);
				}
				// Created_By is sent as stored, without the upper-casing and character cleanup
				// applied to the other text fields.
				request.addProperty("Created_By", up.createdBy);
				
				//Updated date
				String parsedUpdatedDate;
				// Same date rule as Created_Date: a parsed stored value, or the current time when
				// empty.
				if(up.lastUpdatedDate.length()>0){
					SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);
					Date pUpdatedDate =  dateFormat.parse(up.lastUpdatedDate);
					parsedUpdatedDate = formatter.format(pUpdatedDate);
					request.addProperty("Updated_Date", parsedUpdatedDate);
				}else{
					parsedUpdatedDate = formatter.format(new Date());
					request.addProperty("Updated_Date",parsedUpdatedDate);
				}
				request.addProperty("Updated_By", up.updatedBy.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				String parsedEventDate;			
				
				// The event date follows the same rule, so a record with no event date is reported
				// as happening at sync time.
				if(up.eventDate.length()>0){
					SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);
					Date pEventDate =  dateFormat.parse(up.eventDate);
					parsedEventDate = formatter.format(pEventDate);
					request.addProperty("Event_Date", parsedEventDate);
				}else{
					parsedEventDate = formatter.format(new Date());
					request.addProperty("Event_Date",parsedEventDate);
				}
				request.addProperty("Event_Type", up.eventtype.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				request.addProperty("Event_Location", up.facility.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
				// The local user id. The server's id for the user comes back as the response to
				// this call.
				request.addProperty("Device_User_ID", up.userId);
				// get sql user id
				String deviceDBsqlUserID = up.sqluserid;
				// A non-empty id is trimmed and must parse as an int, otherwise "0" is sent. For
				// example, " 42 " is sent as "42" and "abc" as "0". An empty id is sent empty.
				if (deviceDBsqlUserID.length() > 0) {
					deviceDBsqlUserID = deviceDBsqlUserID.trim();
					try {
						Integer.parseInt(deviceDBsqlUserID);
					} catch (Exception ex) {
						deviceDBsqlUserID = "0";
						ex.printStackTrace();
					}
				}
				
				request.addProperty("SQL_User_ID",deviceDBsqlUserID);		
				
				//Create envelope for soap calling
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Makes ksoap2 write the parameters in the form a .NET service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				
				System.out.println(request.toString());
				
				// A new transport is built for every call, all pointing at the same WSDL address.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
				androidHttpTransport.debug = true;

				System.out.println("envelope:" + envelope);

				androidHttpTransport.call(SOAP_ACTION_USER, envelope);

				//Gets and converts the response to the string
				SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

				resultData = result.toString();
				
				// Holds the user call's response for the image uploads, because resultData is
				// overwritten by the survey call before the images are sent.
				String sqlUserID = resultData;
				
				
			
			//Upload Survey data
			surveyList  = hhwDB.getSurvey(up.userId);
			// A response other than "0" is stored locally as the user's server id. A "0" response
			// leaves the local record as it is.
			if (!resultData.equals("0")) {
				hhwDB.updateSQLUserID(up.userId, resultData);
			}
			// Only the first survey in the list is sent, even when the user has several.
			if (surveyList.size() > 0) {
				SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME_SURVEY);
					request1.addProperty("Survey_Created_By", dp.operator);
											
					//Created on
					String parsedCreatedDate1;
					SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);					
					// The survey timestamps are taken from the user record's created and updated
					// dates, not from the survey itself.
					if(up.createdDate.length()>0){
						SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);
						Date pCreatedDate =  dateFormat.parse(up.createdDate);
						parsedCreatedDate1 = formatter2.format(pCreatedDate);
						request1.addProperty("Survey_Created_On", parsedCreatedDate1);
					}else{
						parsedCreatedDate1 = formatter2.format(new Date());
						request1.addProperty("Survey_Created_On",parsedCreatedDate1);
					}
										
					request1.addProperty("Survey_Updated_By", dp.operator);					
					//updated on
					String parsedUpdatedDate1;
					SimpleDateFormat formatter3 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);					
					if(up.lastUpdatedDate.length()>0){
						SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);
						Date pUpdatedDate =  dateFormat.parse(up.lastUpdatedDate);
						parsedUpdatedDate1 = formatter3.format(pUpdatedDate);
						request1.addProperty("Survey_Updated_On", parsedUpdatedDate1);
					}else{
						parsedUpdatedDate1 = formatter3.format(new Date());
						request1.addProperty("Survey_Updated_On",parsedUpdatedDate1);
					}					
					
					// The switches are stored as text. Only an exact "True" sends "1"; any other
					// value, including "true", sends "0".
					if (surveyList.get(0).isSuspectBusSwitch.equals("True")) {
						request1.addProperty("Is_Suspect_Business", "1");
					} else {
						request1.addProperty("Is_Suspect_Business", "0");
					}
					

					
					request1.addProperty("Num_Of_Household", surveyList.get(0).numHouseholdSpinner);
					request1.addProperty("How_Did_You_Hear", surveyList.get(0).howDidYouHearSpinner);
					
					if (surveyList.get(0).rentSwitch.equals("True")) {
						request1.addProperty("Is_Rented", "1");
					} else {
						request1.addProperty("Is_Rented", "0");
					}
					
					request1.addProperty("Housing_Type", surveyList.get(0).housingSurveyTypeSpinner);
					
					request1.addProperty("Load_Size", surveyList.get(0).loadSizeSpinner);
					
					if (surveyList.get(0).sharpsSwitch.equals("True")) {
						request1.addProperty("Has_Sharps", "1");
					} else {
						request1.addProperty("Has_Sharps", "0");
					}
					request1.addProperty("Comment_Text", surveyList.get(0).commentText.toUpperCase().replaceAll("[^a-zA-Z0-9]", " "));
					// Here resultData still holds the user call's response, which links the survey
					// to the server's user id.
					request1.addProperty("SQL_User_ID", resultData);
					request1.addProperty("Device_Survey_ID", surveyList.get(0).surveyid);
					request1.addProperty("Device_User_ID", surveyList.get(0).userid);
					// The device id is read again here instead of reusing imeiNum.
					request1.addProperty("Device_ID", hhwDB.getImei());						
										
					SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope1.dotNet = true;
					envelope1.setOutputSoapObject(request1);

					HttpTransportSE androidHttpTransport1 = new HttpTransportSE(WSDL);
					androidHttpTransport1.debug = true;

					androidHttpTransport1.call(SOAP_ACTION_SURVEY, envelope1);

					//Gets and converts the response to the string
					SoapPrimitive result1 = (SoapPrimitive) envelope1.getResponse();

					// From here on, resultData holds the survey response, not the user id.
					resultData = result1.toString();		

			} else {
				
				// With no stored survey, a survey with fixed default answers and empty device ids
				// is still sent for the user.
				SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME_SURVEY);
				request1.addProperty("Survey_Created_By", dp.operator);
								
				//Created on
				String parsedCreatedDate1;
				SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);					
				// Both branches send the current time, so the user's stored dates never reach this
				// default survey.
				if(up.createdDate.length()>0){
					Date pCreatedDate = Calendar.getInstance().getTime(); 
					parsedCreatedDate1 = formatter2.format(pCreatedDate);
					request1.addProperty("Survey_Created_On", parsedCreatedDate1);
				}else{
					parsedCreatedDate1 = formatter2.format(new Date());
					request1.addProperty("Survey_Created_On",parsedCreatedDate1);
				}
								
				request1.addProperty("Survey_Updated_By", dp.operator);					
				//Updated on
				String parsedUpdatedDate1;
				SimpleDateFormat formatter3 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);					
				if(up.lastUpdatedDate.length()>0){
					Date pUpdatedDate =  Calendar.getInstance().getTime();
					parsedUpdatedDate1 = formatter3.format(pUpdatedDate);
					request1.addProperty("Survey_Updated_On", parsedUpdatedDate1);
				}else{
					parsedUpdatedDate1 = formatter3.format(new Date());
					request1.addProperty("Survey_Updated_On",parsedUpdatedDate1);
				}					

				request1.addProperty("Is_Suspect_Business", "0");
				request1.addProperty("Num_Of_Household", "0");
				request1.addProperty("How_Did_You_Hear", "");
				request1.addProperty("Is_Rented", "0");
				// "Condo" is the fixed housing type for the default survey.
				request1.addProperty("Housing_Type", "Condo");
				request1.addProperty("Load_Size", "0");
				request1.addProperty("Has_Sharps", "0");
				request1.addProperty("Comment_Text", "");

				// As in the other branch, resultData is still the user call's response at this
				// point.
				request1.addProperty("SQL_User_ID", resultData);
				request1.addProperty("Device_Survey_ID", "");
				request1.addProperty("Device_User_ID", "");
				request1.addProperty("Device_ID", hhwDB.getImei());					
												
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope1.dotNet = true;
				envelope1.setOutputSoapObject(request1);

				HttpTransportSE androidHttpTransport1 = new HttpTransportSE(WSDL);
				androidHttpTransport1.debug = true;

				androidHttpTransport1.call(SOAP_ACTION_SURVEY, envelope1);

				//Gets and converts the response to the string
				SoapPrimitive result1 = (SoapPrimitive) envelope1.getResponse();

				resultData = result1.toString();									
			}

			//Upload image 1
			
			SoapObject request1 =  new SoapObject(NAMESPACE, METHOD_NAME_IMAGE1);
			// Uses sqlUserID, the user call's response, because resultData now holds the survey
			// response.
			request1.addProperty("SQL_User_ID", sqlUserID);
			
			// Photos are looked up in the app cache as <userId>image<n>.jpg. For userId 7 that is
			// /data/data/org.melnelor.hhwenvhlthscanningapp/cache/7image1.jpg.
			String fileName = IMAGE_PATH + up.userId + "image1.jpg";
			File file = new File(fileName);
			boolean image1Exists = false;
	        // A missing file skips this image's call entirely. A file that cannot be decoded gives
	        // a null Bitmap, and compress then throws, ending the sync.
	        if (file.exists()) {
	        	image1Exists = true;
	        	
	        	 Bitmap src = BitmapFactory.decodeFile(fileName);
	             
	             ByteArrayOutputStream baos = new ByteArrayOutputStream();
	             String strBase64 = "";
	             // The photo is re-encoded as JPEG at quality 90 whatever its original format.
	             // Base64.DEFAULT inserts line breaks into the encoded text.
	             src.compress(Bitmap.CompressFormat.JPEG, 90, baos);
	             byte[] imgBytes = baos.toByteArray();
	             strBase64 = Base64.encodeToString(imgBytes, Base64.DEFAULT);	            
	             request1.addProperty("Image1", strBase64);       
	        }
	        // The upload call is made only when the request actually carries image data.
	        if(image1Exists){
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				
				envelope1.dotNet = true;
				envelope1.setOutputSoapObject(request1);

				HttpTransportSE androidHttpTransport1= new HttpTransportSE(WSDL);
				androidHttpTransport1.debug = true;
	        	androidHttpTransport1.call(SOAP_ACTION_IMAGE1, envelope1);
	         //Gets and converts the response to the string
				SoapPrimitive result1 = (SoapPrimitive) envelope1.getResponse();
				resultData = result1.toString();			
	        }
	        
	        //Upload image 2
			request1 =  new SoapObject(NAMESPACE, METHOD_NAME_IMAGE2);
			request1.addProperty("SQL_User_ID", sqlUserID);
			fileName = IMAGE_PATH + up.userId + "image2.jpg";
			file = new File(fileName);
			boolean image2Exists = false;
	        if (file.exists()) {
	        	image2Exists = true;	        	
	        	Bitmap src = BitmapFactory.decodeFile(fileName);
	             
	             ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
	             String strBase64 = "";
	             src.compress(Bitmap.CompressFormat.JPEG, 90, baos1);
	             byte[] imgBytes1 = baos1.toByteArray();
	             strBase64 = Base64.encodeToString(imgBytes1, Base64.DEFAULT);
	             System.out.println("Image 2 Length:" + strBase64.length());
	             request1.addProperty("Image2", strBase64);
	        }
	        if(image2Exists){
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				
				envelope1.dotNet = true;
				envelope1.setOutputSoapObject(request1);

				HttpTransportSE androidHttpTransport1= new HttpTransportSE(WSDL);
				androidHttpTransport1.debug = true;
				try {					
					System.out.println("Start processing Image 2");
	        		androidHttpTransport1.call(SOAP_ACTION_IMAGE2, envelope1);
	        		System.out.println("Finish processing Image 2");
					//Gets and converts the response to the string
					SoapPrimitive result1 = (SoapPrimitive) envelope1.getResponse();
					resultData = result1.toString();
	        		
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("exception mesaage: " + ex.getClass().getName());
				}
			}
	        
	      //Upload image 3
			request1 =  new SoapObject(NAMESPACE, METHOD_NAME_IMAGE3);
			request1.addProperty("SQL_User_ID", sqlUserID);
			fileName = IMAGE_PATH + up.userId + "image3.jpg";
			file = new File(fileName);
			boolean image3Exists = false;
	        if (file.exists()) {
	        	image3Exists = true;
	        	
	        	 Bitmap src = BitmapFactory.decodeFile(fileName);
	             
	             ByteArrayOutputStream baos = new ByteArrayOutputStream();
	             String strBase64 = "";
	             src.compress(Bitmap.CompressFormat.JPEG, 90, baos);
	             byte[] imgBytes = baos.toByteArray();
	             strBase64 = Base64.encodeToString(imgBytes, Base64.DEFAULT);	            
	             request1.addProperty("Image3", strBase64);       
	        }
	        if(image3Exists){
				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				
				envelope1.dotNet = true;
				envelope1.setOutputSoapObject(request1);

				HttpTransportSE androidHttpTransport1= new HttpTransportSE(WSDL);
				androidHttpTransport1.debug = true;
	        	androidHttpTransport1.call(SOAP_ACTION_IMAGE3, envelope1);
	         //Gets and converts the response to the string
				SoapPrimitive result1 = (SoapPrimitive) envelope1.getResponse();
				resultData = result1.toString();			
	        }	        

					
			}
				
			// Refresh the operator list from the server
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_OPERATOR);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.dotNet = true;			 
			 envelope.setOutputSoapObject(request);

			 HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			 androidHttpTransport.debug = true;
			 System.out.println(envelope);
			 androidHttpTransport.call(SOAP_ACTION_OPERATOR, envelope);
				//Gets and converts the response to the string					 			
			 SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			 resultData = result.toString();
			 
			// The reply is a comma-separated list. A non-empty reply replaces all local operators
			// with its non-empty entries; for example, "A,,B" stores "A" and "B". An empty reply
			// keeps the existing list.
			if ( resultData.length()>0 ){
				hhwDB.DeleteAllOperator();
				String[] operatorList = resultData.split(",");
				for (int index=0; index<operatorList.length;index++){
					if(operatorList[index].length()>0)
					hhwDB.insertOperator(operatorList[index]);					
				}
			}
			
			
			// Facilities are refreshed the same way: the local list is cleared and reloaded only
			// when the reply is non-empty.
			request = new SoapObject(NAMESPACE, METHOD_NAME_FACILITY);
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.dotNet = true;			 
			 envelope.setOutputSoapObject(request);

			 androidHttpTransport = new HttpTransportSE(WSDL);
			 androidHttpTransport.debug = true;
			 System.out.println(envelope);
			 androidHttpTransport.call(SOAP_ACTION_FACILITY, envelope);
				//Gets and converts the response to the string					 			
			 result = (SoapPrimitive) envelope.getResponse();
			 resultData = result.toString();
			 
			if ( resultData.length()>0 ){
				hhwDB.DeleteAllFacility();
				String[] facilityList = resultData.split(",");
				for (int index=0; index<facilityList.length; index++){
					if(facilityList[index].length()>0)
						hhwDB.insertFacility(facilityList[index]);					
				}
			}
			

			// Event types are refreshed last, with the same clear-and-reload rule.
			request = new SoapObject(NAMESPACE, METHOD_NAME_EVENT);
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.dotNet = true;			 
			 envelope.setOutputSoapObject(request);

			 androidHttpTransport = new HttpTransportSE(WSDL);
			 androidHttpTransport.debug = true;
			 System.out.println(envelope);
			 androidHttpTransport.call(SOAP_ACTION_EVENT, envelope);
				//Gets and converts the response to the string					 			
			 result = (SoapPrimitive) envelope.getResponse();
			 resultData = result.toString();
			 
			if ( resultData.length()>0 ){
				hhwDB.DeleteAllEvent();
				String[] eventList = resultData.split(",");
				for (int index=0; index<eventList.length; index++){
					if(eventList[index].length()>0)
						hhwDB.insertEvent(eventList[index]);					
				}
			}					 
						
		} catch (Exception e) {
			// Any uncaught failure lands here and skips every later step. Users whose calls
			// already completed stay uploaded, and the survey link saved through updateSQLUserID
			// is kept.
			e.printStackTrace();
			System.out.println(e.getStackTrace());
			System.out.println(e.getMessage());
		}

		// Returns the response of the last successful call, or "" if none succeeded.
		return resultData;
	}

	/**
	 * Reads the resultData field instead of the result parameter. Both branches only print it.
	 */
	@Override
	protected void onPostExecute(Object result) {
		if (resultData != null) {
			System.out.println("Return String value 1: " + resultData);
		} else {
			System.out.println("Return String value 2: " + resultData);
		}
	}
}
