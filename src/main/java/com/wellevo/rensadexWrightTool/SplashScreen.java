/*
 * Shows a full-screen splash, collects device details (location, display language, Bluetooth name,
 * model and a device id), then registers the device with a remote service and opens the RensaDex
 * activity. onCreate fills the detail fields on the UI thread before it starts the IntentLauncher
 * thread, which reads them, waits, sends one HTTP GET and parses the install id from the JSON
 * reply. The launcher then hands the install id and device id to RensaDex and finishes this
 * activity. Without a network connection the launcher never starts and the screen stays on an
 * error toast.
 */
package com.wellevo.rensadexWrightTool;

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
import com.rensadex.amanaDs.RensaDex;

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

public class SplashScreen extends Activity  

{
	private static String TAG = SplashScreen.class.getName();
	/**
	 * The launcher multiplies this by 100, so the value 50 gives a 5000 ms wait.
	 */
	private static long SLEEP_TIME = 50; // Sleep for some time
	BluetoothAdapter mBluetoothAdapter;
	String devicename;
	String model;
	String instal_id, uid, lat, lon, language;
	ProgressBar probar;
	boolean check;
	/**
	 * Both are written by the launcher thread; res_result stays null if the request fails before
	 * any line is read.
	 */
	String line = null, res_result = null;
	InputStream is;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.leessplash);
		probar = (ProgressBar) findViewById(R.id.progressBar1);
		GPSTracker gps = new GPSTracker(this);
		gps.canGetLocation();
		lat = String.valueOf(gps.getLatitude());
		lon = String.valueOf(gps.getLongitude());
		language = Locale.getDefault().getDisplayLanguage();
		// String.valueOf turns a null name into the text "null", so devicename is never null here.
		devicename = String.valueOf(getLocalBluetoothName());
		model = Build.MODEL;

		// Screens of size large or bigger use ANDROID_ID; other devices try the telephony id first
		// and fall back to ANDROID_ID when it is null or refused.
		if (isTablet(this)) {
			uid = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} else {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			try {
				uid = tm.getDeviceId();
			} catch (SecurityException e) {
				// newer platforms keep the device id from apps
			}
			if (uid == null) {
				uid = Settings.Secure.getString(this.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		}

		Log.e("laguage", language);
		Log.e("devicename", devicename);
		Log.e("lattitu", lat);
		Log.e("longitude", lon);
		Log.e("id", uid);
		Log.e("model", model);

		// Only this branch leads on to RensaDex; in the else branch nothing ever leaves the splash
		// screen.
		check = ConnectionCheck.isNetworkAvail(SplashScreen.this);
		if (check) {
			IntentLauncher launcher = new IntentLauncher();
			launcher.start();
		} else {

			SuperActivityToast superActivityToast = new SuperActivityToast(this,
					SuperToast.Type.PROGRESS);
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
		// The mask keeps only the screen-size bits of screenLayout, so the comparison is not
		// disturbed by the other layout flags.
		int screenLayout = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every screen smaller than xlarge, including large tablets, is locked to portrait when
		// the configuration changes.
		if (!isXLargeScreen(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static boolean isTablet(Context context) {
		// The threshold is LARGE, so both large and xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public String getLocalBluetoothName() {
		// The adapter is looked up once and kept in the field for later calls.
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// a device without Bluetooth has no name to give
		if (mBluetoothAdapter == null) {
			return null;
		}
		String name;
		try {
			name = mBluetoothAdapter.getName();
		} catch (SecurityException e) {
			// newer platforms give the name only to apps allowed to connect
			return null;
		}
		// When the adapter has no name, its hardware address is returned instead.
		if (name == null) {
			System.out.println("Name is null!");
			name = mBluetoothAdapter.getAddress();
		}
		return name;
	}

	/**
	 * Used to launch your activity after a few seconds have elapsed.
	 */
	private class IntentLauncher extends Thread {
		/**
		 * Sleep for some time and than start new activity.
		 */
		public void run() {
			String Url = SplashScreen.this.getResources().getString(
					R.string.Url);
			try {
				// Sleeping
				Thread.sleep(100 * SLEEP_TIME);
				try {
					// The six values fill the ? placeholders in order: longitude, latitude, device
					// name, device id, language, model.
					final String checkSqlstr = RensaDexConfig.sql(
							"iConsumer_getNewAppID ?, ?,'iAndroid',?,?,?,?",
							lon, lat, devicename, uid, language, model);
					try {
						HttpClient httpclient = new DefaultHttpClient();
						HttpGet httpget = new HttpGet(Url
								+ "uname=API_USER&pwd=API_PASSWORD&sql=" + checkSqlstr);
						HttpResponse response = httpclient.execute(httpget);
						int status = response.getStatusLine().getStatusCode();
						Log.e("status", "" + status);
						HttpEntity entity = response.getEntity();
						is = entity.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						// res_result is rebuilt after each line, so after the loop it holds the
						// whole body with a newline after every line.
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
							res_result = sb.toString();
						}
						Log.e("json", res_result);
					} catch (Exception e) {
					}

					try {
						JSONObject jsonobj1 = new JSONObject(res_result);
						JSONArray jsonarr = jsonobj1.getJSONArray("Result");
						// Each entry overwrites instal_id, so the value that remains is the one
						// from the last entry read; the exception that ends the loop is caught
						// below.
						for (int i = 0; i <= jsonarr.length(); i++) {
							JSONObject jsonobj2 = jsonarr.getJSONObject(i);
							instal_id = jsonobj2.getString("SQLResult_install_id");
						}

					} catch (JSONException e) {
					}

					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			// Every exception above is caught, so this point is reached even when the request or
			// parsing fails, and instal_id may then be null.
			Intent mainIntent = new Intent(getApplicationContext(), RensaDex.class);
			// start your next activity
			Bundle animationOptions = ActivityOptions.makeCustomAnimation(
					getApplicationContext(), R.anim.animation1,
					R.anim.animation2).toBundle();
			// RensaDex receives the install id under the key "intalid" and the device id under
			// "uuid".
			mainIntent.putExtra("intalid", instal_id);
            mainIntent.putExtra("uuid", uid);
			startActivity(mainIntent, animationOptions);
			// Finishing removes the splash from the back stack, so Back from RensaDex does not
			// return here.
			SplashScreen.this.finish();
		}
	}
}
