package com.rensadex.amanaDs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program: the manifest's launcher activity under Robolectric, then each activity it
 * starts. Every screen's shown views are printed and drawn to target/screens/NN-Name.png.
 * A screen counts as shown when it starts another, or after a second and a half with no progress
 * bar or progress dialog, or after 20 seconds. Options (-D): app.network=off starts with no network; app.menu=New,Popular,... picks those
 * options menu items in turn on the last screen.
 * Not a test: surefire's default includes skip it; run it with mvn test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	private final File screens = new File("target/screens");
	private int shot;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		screens.mkdirs();
		Context app = AppDriver.app();
		if ("off".equals(System.getProperty("app.network"))) {
			ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(connectivity).setActiveNetworkInfo(null);
		}
		AppDriver.prepareDevice();
		Activity activity = follow(AppDriver.launcher());
		String menu = System.getProperty("app.menu", "");
		for (String title : menu.isEmpty() ? new String[0] : menu.split(",")) {
			RoboMenu options = new RoboMenu(activity);
			activity.onCreateOptionsMenu(options);
			activity.onPrepareOptionsMenu(options);
			MenuItem item = find(options, title.trim());
			System.out.println("== menu: " + item.getTitle());
			activity.onOptionsItemSelected(item);
			Intent started = AppDriver.nextStarted();
			if (started != null) {
				activity = follow(started);
			} else {
				AppDriver.settle(activity, 30000);
				show(activity);
			}
		}
	}

	private static MenuItem find(RoboMenu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().startsWith(title)) {
				return menu.getItem(i);
			}
		}
		throw new IllegalArgumentException("no menu item " + title);
	}

	/** Shows the screen an intent starts, then each screen it starts in turn; returns the last. */
	private Activity follow(Intent intent) throws Exception {
		while (true) {
			System.out.println("== start: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
			Activity activity = AppDriver.launch(intent);
			Intent[] next = new Intent[1];
			long[] quietSince = {System.currentTimeMillis()};
			AppDriver.runUntil(20000, () -> {
				if ((next[0] = AppDriver.nextStarted()) != null) {
					return true;
				}
				if (AppDriver.isBusy(activity)) {
					quietSince[0] = System.currentTimeMillis();
				}
				return System.currentTimeMillis() - quietSince[0] > 1500;
			});
			show(activity);
			if (next[0] == null) {
				return activity;
			}
			intent = next[0];
		}
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		File png = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		System.out.println("== screen " + png + " (" + activity.getTitle() + ")");
		print(decor, "");
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
