/*
 * Sends one SOAP 1.1 call per request off the main thread and hands the reply text to a listener.
 * invokeServiceRequest starts an AsyncTask whose background step builds a SoapObject named after
 * the entity's method, adds each name/value pair as a property, wraps it in an envelope and posts
 * it over HTTP. onPostExecute then passes the result string to the listener on the UI thread. On
 * failure the exception message goes to the listener in place of a reply.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyncData {

    /**
     * Joined with SERVICE_NAME and the method name to form the SOAP action; a method named Sync
     * gives the namespace followed by IHHWService/Sync.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SERVICE_NAME = "IHHWService";
    // The service address is the hhw.service.url setting, with the production address as default.
    private final String URL = System.getProperty("hhw.service.url", "http://soap-service.example/HHWService.svc");

    private static final String TAG = SyncData.class.getSimpleName();

    public interface DataProcessingListener {
        void hasProcessedData(String dataResponse);
    }

    /**
     * Receives every result, reply or error text, on the UI thread.
     */
    private DataProcessingListener dataProcessingListener;

    public SyncData(DataProcessingListener dataProcessingListener) {
        this.dataProcessingListener = dataProcessingListener;
    }

    /**
     * A fresh task is made per call because an AsyncTask instance can be executed only once.
     */
    public void invokeServiceRequest(ServiceTransportEntity serviceTransportEntity) {
        new AsynchronousRequestTask().execute(serviceTransportEntity);
    }

    private String processRequest(ServiceTransportEntity serviceTransportEntity) {
        String methodName = serviceTransportEntity.getMethodName();
        SoapObject request = new SoapObject(NAMESPACE, methodName);

        String soapAction = NAMESPACE + SERVICE_NAME + "/" + methodName;

        // Each pair becomes one property, in list order, with its value sent as a string.
        for (Pair<String, String> rpcPair : serviceTransportEntity.getTransportProperties()) {
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName(rpcPair.first);
            propertyInfo.setValue(rpcPair.second);
            request.addProperty(propertyInfo);
        }

        SoapSerializationEnvelope envelope = getSoapSerializationEnvelope(request);
        return executeHttpTransportCall(soapAction, envelope);
    }

    private class AsynchronousRequestTask extends AsyncTask<ServiceTransportEntity, String, String> {

        @Override
        protected String doInBackground(ServiceTransportEntity... serviceTransportEntity) {
            // Only the first entity is processed, matching the single argument that
            // invokeServiceRequest passes.
            return processRequest(serviceTransportEntity[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            dataProcessingListener.hasProcessedData(response);
        }
    }


    private String executeHttpTransportCall(String soapAction, SoapSerializationEnvelope envelope) {
        String resTxt;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(soapAction, envelope);
            // The cast expects a simple-typed reply; a complex one throws ClassCastException,
            // which the catch below handles.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = String.valueOf(response);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            // The listener then gets the exception message, which can be null, instead of a reply.
            resTxt = e.getMessage();
        }
        return resTxt;
    }

    private SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject request) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 write parameters in the form .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        return envelope;
    }
}
