package com.rensadex.amanaDs.interfa;

import android.os.AsyncTask;
import android.util.Log;

import com.rensadex.amanaDs.config.RensaDexConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts one SOAP envelope to the shop's SOAP service as soon as it is made. It runs on AsyncTask's
 * serial executor, so it reaches the server before any task the caller starts after it; nothing
 * reads the reply.
 */
public class BackgroundLoad extends AsyncTask<String, Void, Void> {

	public BackgroundLoad(String soapEnvelope) {
		// The constructor starts the work itself, so each instance posts exactly once.
		execute(soapEnvelope);
	}

	@Override
	protected Void doInBackground(String... envelope) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(RensaDexConfig.InfoURL[0]);
			StringEntity entity = new StringEntity(envelope[0], "UTF-8");
			entity.setContentType("text/xml; charset=utf-8");
			httppost.setEntity(entity);
			// SOAP 1.1 carries the operation in this header, written as a quoted URI.
			httppost.setHeader("SOAPAction", "\"http://tempuri.org/isql\"");
			HttpResponse res = httpclient.execute(httppost);
			Log.e("soap status", "" + res.getStatusLine().getStatusCode());
			// Reads the reply to its end so the connection is released.
			res.getEntity().consumeContent();
		} catch (Exception e) {
			Log.e("soap", "" + e);
		}
		return null;
	}
}
