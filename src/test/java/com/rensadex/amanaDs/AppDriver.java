package com.rensadex.amanaDs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopbackend.ShopBackend;

/**
 * Drives the app under Robolectric as a device would: real time passes for its threads and
 * AsyncTasks while the main looper runs and simulated time keeps up.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** The simulated phone's device id. */
	public static final String DEVICE_ID = "358240051111110";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the back-end stand-in (stubs/) unless it runs, and gives the simulated phone its device id. */
	public static void prepareDevice() {
		ShopBackend.ensureRunning();
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(DEVICE_ID);
	}

	/** The manifest's launcher intent. */
	public static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/** Runs the main looper until done holds; fails after timeoutMillis of real time. */
	public static void waitFor(String what, long timeoutMillis, BooleanSupplier done) {
		if (!runUntil(timeoutMillis, done)) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** Runs the main looper until done holds or timeoutMillis of real time pass; tells which. */
	public static boolean runUntil(long timeoutMillis, BooleanSupplier done) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the screen shows no progress bar or progress dialog for a second. */
	public static void settle(Activity activity, long timeoutMillis) {
		long[] quietSince = {System.currentTimeMillis()};
		waitFor("the screen to settle", timeoutMillis, () -> {
			if (isBusy(activity)) {
				quietSince[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - quietSince[0] > 1000;
		});
	}

	public static boolean isBusy(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (dialog instanceof ProgressDialog && dialog.isShowing())
				|| hasShownProgressBar(activity.getWindow().getDecorView());
	}

	private static boolean hasShownProgressBar(View view) {
		if (view instanceof ProgressBar && view.isShown()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasShownProgressBar(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and returns its intent. */
	public static Intent waitForStart(long timeoutMillis) {
		Intent[] started = new Intent[1];
		waitFor("an activity to start", timeoutMillis, () -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** Creates, starts, resumes and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The shown view whose text is the given text, or null. */
	public static TextView findText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
