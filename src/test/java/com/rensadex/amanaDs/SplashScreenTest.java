package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void cancelToasts() {
		SuperActivityToast.cancelAllSuperActivityToasts();
	}

	@Test
	public void startOpensTheMainScreenWithTheDeviceId() throws Exception {
		AppDriver.prepareDevice();
		AppDriver.launch(AppDriver.launcher());

		Intent main = AppDriver.waitForStart(20000);
		assertEquals(RensaDex.class.getName(), main.getComponent().getClassName());
		assertEquals(AppDriver.DEVICE_ID, main.getStringExtra("uuid"));
		assertEquals(installIdOf(AppDriver.DEVICE_ID), main.getStringExtra("intalid"));

		Activity rensaDex = AppDriver.launch(main);
		assertTrue(rensaDex.getActionBar().isShowing());
		assertNotNull(rensaDex.findViewById(R.id.frame_container));
	}

	/** The install id the back-end holds for a device, asked of its gateway. */
	private static String installIdOf(String deviceId) throws Exception {
		String sql = "select install_id from install where device_id='" + deviceId + "'";
		URL url = new URL("http://store.shop.example:90/JSONTEST/api/Cusval?sql=" + URLEncoder.encode(sql, "UTF-8"));
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("Result").getJSONObject(0).getString("install_id");
		}
	}

	@Test
	public void withoutNetworkTheSplashWarnsAndStays() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		Activity splash = AppDriver.launch(AppDriver.launcher());
		AppDriver.waitFor("the warning", 5000,
				() -> AppDriver.findText(splash.getWindow().getDecorView(), "Pls Check Internet Connection!") != null);

		assertEquals(View.GONE, splash.findViewById(R.id.progressBar1).getVisibility());
		Thread.sleep(6000);
		assertNull(AppDriver.nextStarted());
	}
}
