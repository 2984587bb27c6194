package com.valderia.nopaper.webservice;

import android.content.Context;
import android.util.Log;

import com.valderia.nopaper.utils.SystemMethod;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls the operations of the ASP.NET web service over SOAP 1.1.
 */
public class WebServerHelper {

	public static final String NAMESPACE = "http://tempuri.org/";

	protected Context mcontext;

	public WebServerHelper(Context context) {
		mcontext = context;
	}

	/**
	 * Sends every parameter as a string and returns the response body (the
	 * &lt;Method&gt;Response element), or null when the call fails.
	 */
	public SoapObject InvokeMethod(String pUrl, String pMethodName, List<clsParameterList> pParameters) {
		SoapObject request = new SoapObject(NAMESPACE, pMethodName);
		for (clsParameterList oParameter : pParameters) {
			request.addProperty(oParameter.getName(), oParameter.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			new HttpTransportSE(pUrl).call(NAMESPACE + pMethodName, envelope);
			return (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			Log.e("WebServerHelper", pMethodName + " failed: " + e);
			return null;
		}
	}

	public String GetValue(SoapObject soapChilds, String PropertyName) {
		return SystemMethod.GetValue(soapChilds, PropertyName);
	}
}
