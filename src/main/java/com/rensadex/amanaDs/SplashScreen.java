/*
 * A launch screen that collects device details (location, display language, Bluetooth name, model
 * and an identifier), sends them in one HTTP request, and then opens the RensaDex activity.
 * onCreate fills the shared fields on the main thread and starts the IntentLauncher thread only
 * when ConnectionCheck reports a network. The thread reads those fields, stores the returned
 * install id in instal_id, and passes it to the next activity together with uid. Without a network
 * the screen stays open, showing a red toast with the progress bar hidden.
 */
package com.rensadex.amanaDs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.location.GPSTracker;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

	private static String TAG = SplashScreen.class.getName();

	/**
	 * Sleep Time
	 */
	private static long SLEEP_TIME = 50;

	InputStream is;

	String line = null;
	/**
	 * Holds the whole response body once the read loop ends; stays null if the request throws
	 * before reading.
	 */
	String res_result = null;

	String instal_id;
	
	String uid;
	
	ProgressBar probar;
	
	String  lat, lon, language, devicename, model;
	
	boolean check;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.leessplash);
		 probar = (ProgressBar) findViewById(R.id.progressBar1);
		 
		 GPSTracker gps = new GPSTracker(SplashScreen.this);
			gps.canGetLocation();
			 lat =  String.valueOf(gps.getLatitude()); 
			 lon =  String.valueOf(gps.getLongitude());
		 
			language  = Locale.getDefault().getDisplayLanguage();
			
			
			// getLocalBluetoothName can return null, and String.valueOf then gives the text
			// "null", so devicename is never null.
			devicename  =  String.valueOf (getLocalBluetoothName());
		
			model  = Build.MODEL;
			
		
			// Large and extra-large layouts use ANDROID_ID; other screens try the telephony device
			// id first.
			if(isTablet(SplashScreen.this)){
			    uid = Settings.Secure.getString(getContentResolver(),
			             Settings.Secure.ANDROID_ID);
			}
			else{
				TelephonyManager tManager = (TelephonyManager) this
						.getSystemService( Context.TELEPHONY_SERVICE );
				try {
					uid = tManager.getDeviceId();
				} catch (SecurityException e) {
					// newer platforms keep the device id from apps
				}
				// Covers both a missing device id and the SecurityException path above, so uid
				// falls back to ANDROID_ID.
				if (uid == null) {
					uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}
			
			Log.e("laguage", language);
			Log.e("devicename", devicename);
			Log.e("lattitu", lat);
			Log.e("longitude", lon);
			Log.e("id", uid);
			Log.e("model", model);
			check = ConnectionCheck.isNetworkAvail(this);
			// The launcher thread is the only path to the next activity, so without a network the
			// app stays on this screen.
			if(check){
			IntentLauncher launcher = new IntentLauncher();
			launcher.start();
			}
			else{
				
				SuperActivityToast superActivityToast = new SuperActivityToast(SplashScreen.this, SuperToast.Type.PROGRESS);

			    superActivityToast.setText("Pls Check Internet Connection!");

			    superActivityToast.setBackground(SuperToast.Background.RED);

			    superActivityToast.setIndeterminate(true);
			    superActivityToast.setProgressIndeterminate(true);

			    superActivityToast.show();
			    probar.setVisibility(View.GONE);
			}
		
	}
	@SuppressLint("InlinedApi")
	public static boolean isXLargeScreen(Context context) {

		// Keeps only the size bits of screenLayout: SMALL=1, NORMAL=2, LARGE=3, XLARGE=4, so only
		// 4 passes here.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Every layout except extra-large is locked to portrait.
		if (!isXLargeScreen(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	public static boolean isTablet(Context context) {
	    // Same masked comparison as isXLargeScreen, but with the lower bound LARGE, so sizes 3 and
	    // 4 count as tablets.
	    return (context.getResources().getConfiguration().screenLayout 
	            & Configuration.SCREENLAYOUT_SIZE_MASK) 
	        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	  BluetoothAdapter mBluetoothAdapter; 

	    public String getLocalBluetoothName(){
	        // The adapter is fetched once and cached in the field for later calls.
	        if(mBluetoothAdapter == null){
	            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
	        }
	        // a device without Bluetooth has no name to give
	        if(mBluetoothAdapter == null){
	            return null;
	        }
	        String name;
	        try {
	            name = mBluetoothAdapter.getName();
	        } catch (SecurityException e) {
	            // newer platforms give the name only to apps allowed to connect
	            return null;
	        }

	        if(name == null){
	            System.out.println("Name is null!");
	            // Falls back to the adapter's hardware address when the name is null.
	            name = mBluetoothAdapter.getAddress();
	        }

	        return name;
	    }
	    
	private class IntentLauncher extends Thread {

		@Override
		/**
		 * Sleep for some time and than start new activity.
		 */
		public void run() {
			String Url = getResources().getString(R.string.Url);

			try {
				/* Sleeping */
				Thread.sleep(100 * SLEEP_TIME);
				
				String sql;
				try
				{
					  sql= "iConsumer_getNewAppID ?, ?,'iAndroid',?,?,?,?"; 
					
					  // Fills the six placeholders in order: longitude, latitude, device name,
					  // uid, language, model. 'iAndroid' is fixed text between the first two and
					  // the last four.
					  String encodedString = RensaDexConfig.sql(sql, lon, lat, devicename, uid, language, model);

	                  String method="uname=YOUR_USER&pwd=YOUR_PASSWORD&sql=";
					
					HttpClient httpclient=new DefaultHttpClient();
					// The query is the base URL, the login prefix and the encoded statement joined
					// together.
					HttpGet httpget=new HttpGet(""+Url+method+encodedString);
					HttpResponse res=httpclient.execute(httpget);
					int status = res.getStatusLine().getStatusCode();
					Log.e("status", ""+status);
					HttpEntity entity =res.getEntity();
					
					is= entity.getContent();
					 BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				 	        
				 	        StringBuilder sb = new StringBuilder();
				 	        
				 	        while ((line = reader.readLine()) != null) {
				 	            sb.append(line + "\n");
				 	            // Rebuilt after every line, so the final value is the full body
				 	            // with a newline after each line.
				 	            res_result = sb.toString();
				 	        }
				 	      
				 	        Log.e("json", res_result);
				            
				}
				          	catch(Exception e)
				           	{

			                 }
				
				try
				{
					JSONObject jsonobj1 = new JSONObject(res_result);
					JSONArray jsonarr = jsonobj1.getJSONArray("Result");
					// Each element overwrites instal_id, so the value passed on is the last one
					// read before the loop stops.
					for(int i=0;i<=jsonarr.length();i++)
					{
						JSONObject jsonobj2 = jsonarr.getJSONObject(i);
						
						instal_id = jsonobj2.getString("SQLResult_install_id");
					}
				}
				 catch (JSONException e) {
					 
				}
				
				
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				
			} catch (Exception e) {
				// Any failure, including a failed request, ends up here. The activity below still
				// starts, possibly with instal_id null.
				Log.e(TAG, e.toString());
			}

			/* Calling a new Activity. */
			Intent mainIntent = new Intent(getApplicationContext(),
					RensaDex.class);
			// Custom enter and exit animations, passed as the options bundle to startActivity.
			ActivityOptions activityOptions = ActivityOptions
					.makeCustomAnimation(getApplicationContext(),
							R.anim.animation1, R.anim.animation2);
			Bundle animationOptions = activityOptions.toBundle();
		
			// The key strings must match what RensaDex reads.
			mainIntent.putExtra("intalid", instal_id);
			mainIntent.putExtra("uuid", uid);
			
			startActivity(mainIntent, animationOptions);
			// Finishing the splash removes it from the back stack, so Back does not return to it.
			SplashScreen.this.finish();

		} 
	}
}
