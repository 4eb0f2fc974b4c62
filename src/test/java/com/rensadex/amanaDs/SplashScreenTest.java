/*
 * Starts the launcher activity, the splash. It is expected to register the device in the server's
 * install table and start RensaDex with the device id as "uuid" and the install id as "intalid".
 * The device identity is varied through shadows: the TelephonyManager device id, the Bluetooth
 * adapter name and Settings.Secure.ANDROID_ID. Without a network, the splash must warn and start
 * nothing.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void startOpensTheMainScreenWithTheDeviceId() throws Exception {
		AppDriver.prepareDevice();
		AppDriver.launch(AppDriver.launcher());

		// Waits up to 20 seconds for the splash to start the next activity.
		Intent main = AppDriver.waitForStart(20000);
		assertEquals(RensaDex.class.getName(), main.getComponent().getClassName());
		assertEquals(AppDriver.DEVICE_ID, main.getStringExtra("uuid"));
		// The install row is found by device id, and its install_id must equal the "intalid"
		// extra.
		String installId = AppDriver.query("select install_id from install where device_id='" + AppDriver.DEVICE_ID + "'")
				.getJSONObject(0).getString("install_id");
		assertEquals(installId, main.getStringExtra("intalid"));

		Activity rensaDex = AppDriver.launch(main);
		// The main screen must show its action bar and hold the frame container.
		assertTrue(rensaDex.getActionBar().isShowing());
		assertNotNull(rensaDex.findViewById(R.id.frame_container));
	}

	@Test
	public void aDeviceNameWithAQuoteRegistersTheDeviceAsItIs() throws Exception {
		AppDriver.prepareDevice();
		String deviceId = "358240052222220";
		shadowOf((TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		// A name containing an apostrophe must be stored exactly as given.
		BluetoothAdapter.getDefaultAdapter().setName("Jane's Phone");
		AppDriver.launch(AppDriver.launcher());

		Intent main = AppDriver.waitForStart(20000);
		JSONObject install = AppDriver.query("select install_id, device_name from install where device_id='" + deviceId + "'")
				.getJSONObject(0);
		assertEquals("Jane's Phone", install.getString("device_name"));
		assertEquals(install.getString("install_id"), main.getStringExtra("intalid"));
	}

	@Test
	public void aPhoneWithoutBluetoothThatWithholdsItsDeviceIdRegistersWithItsAndroidId() throws Exception {
		AppDriver.prepareDevice();
		// With the phone-state permission withheld and Bluetooth unsupported, the ANDROID_ID set
		// below must serve as both "uuid" and the install's device_id.
		shadowOf((TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Settings.Secure.putString(AppDriver.app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		AppDriver.launch(AppDriver.launcher());

		Intent main = AppDriver.waitForStart(20000);
		assertEquals("9774d56d682e549c", main.getStringExtra("uuid"));
		assertEquals(main.getStringExtra("intalid"), AppDriver.query("select install_id from install where device_id='9774d56d682e549c'")
				.getJSONObject(0).getString("install_id"));
	}

	@Test
	public void withoutNetworkTheSplashWarnsAndStays() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the shadow report no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		Activity splash = AppDriver.launch(AppDriver.launcher());
		AppDriver.waitFor("the warning", 5000,
				() -> AppDriver.findText(splash.getWindow().getDecorView(), "Pls Check Internet Connection!") != null);

		// The progress bar is hidden once the warning shows.
		assertEquals(View.GONE, splash.findViewById(R.id.progressBar1).getVisibility());
		// After 6 seconds no activity may have been started, so the splash stays open.
		Thread.sleep(6000);
		assertNull(AppDriver.nextStarted());
	}
}
