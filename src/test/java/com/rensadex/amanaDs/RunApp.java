package com.rensadex.amanaDs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program: the manifest's launcher activity under Robolectric, then each activity it
 * starts, also once a step's request is answered (an intent for another app, such as the e-mail
 * chooser, is only printed). Every screen's shown views (and shown dialogs) are printed and drawn to
 * target/screens/NN-Name.png. A screen counts as shown when it starts another, or after a second
 * and a half with no progress bar or progress dialog, or after 20 seconds.
 * Options (-D): app.network=off starts with no network; app.steps="step;step;..." then does these
 * steps in turn, showing the screen after each: menu:TITLE (the options menu item whose title
 * starts so), tap:TEXT (the shown view with that text, or the list row holding it), tap:#ID (the
 * view with that id name or number), type:#ID=TEXT (types into a field), search:#ID=TEXT (types and presses
 * the field's search action), back (the back button: to the shown screen's latest dialog, else to the
 * screen). A screen that another starts is paused and stopped; when the shown one finishes, it is
 * destroyed and the one beneath restarted and resumed. When the last one finishes, the run ends.
 * Not a test: surefire's default includes skip it; run it with mvn test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	private final File screens = new File("target/screens");
	/**
	 * The head is the screen in front: push adds there, and peek always gives the screen that
	 * steps act on.
	 */
	private final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<ActivityController<? extends Activity>>();
	private int shot;

	@Test
	public void run() throws Exception {
		// Sends the app's Log output to the console, next to the run's own lines.
		ShadowLog.stream = System.out;
		screens.mkdirs();
		Context app = AppDriver.app();
		if ("off".equals(System.getProperty("app.network"))) {
			ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network info, the app sees no network at all.
			shadowOf(connectivity).setActiveNetworkInfo(null);
		}
		AppDriver.prepareDevice();
		follow(AppDriver.launcher());
		String steps = System.getProperty("app.steps", "");
		// "".split(";") would give one empty step, which would throw as unknown, so an empty
		// property means no steps.
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			System.out.println("== step: " + step);
			Activity activity = shown.peek().get();
			// For "back" indexOf gives -1, so arg is the whole step and goes unused;
			// "type:#search=acme" gives "#search=acme".
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("menu:")) {
				AppDriver.menu(activity, arg);
			} else if (step.startsWith("tap:#")) {
				AppDriver.tap(AppDriver.findId(activity, arg.substring(1)));
			} else if (step.startsWith("tap:")) {
				AppDriver.tap(AppDriver.findText(activity, arg));
			} else if (step.startsWith("type:#") || step.startsWith("search:#")) {
				// The limit of 2 lets the typed text hold '='. A step with no '=' has no field[1]
				// and throws here.
				String[] field = arg.substring(1).split("=", 2);
				AppDriver.type(activity, field[0], field[1], step.startsWith("search:"));
			} else if (step.equals("back")) {
				List<Dialog> dialogs = AppDriver.dialogs(activity);
				if (dialogs.isEmpty()) {
					activity.onBackPressed();
				} else {
					dialogs.get(0).onBackPressed();
				}
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			// If the step started a screen, it is shown now, and the next step acts on it.
			if (follow(AppDriver.nextStarted())) {
				continue;
			}
			closeFinished();
			if (shown.isEmpty()) {
				break;
			}
			// Work the step set off may start a screen late, so the top screen gets up to 30
			// seconds before it is drawn.
			AppDriver.settle(shown.peek().get(), 30000);
			if (follow(AppDriver.nextStarted())) {
				continue;
			}
			show(shown.peek().get());
		}
		if (shown.isEmpty()) {
			System.out.println("== the app closed");
		}
	}

	/**
	 * Pauses, stops and destroys each screen that finished; when the shown one did, the one beneath
	 * is restarted and resumed, as on a phone.
	 */
	private void closeFinished() {
		boolean topClosed = false;
		// This walks from the top down. Only the top screen is still resumed; those beneath were
		// already paused and stopped in follow, so they are only destroyed.
		for (Iterator<ActivityController<? extends Activity>> it = shown.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> screen = it.next();
			if (screen.get().isFinishing()) {
				if (screen == shown.peek()) {
					screen.pause().stop();
					topClosed = true;
				}
				screen.destroy();
				it.remove();
			}
		}
		if (topClosed && !shown.isEmpty()) {
			shown.peek().restart().resume();
		}
	}

	/** Shows the screen an intent (or null) starts, then each screen it starts in turn; tells whether one was shown. */
	private boolean follow(Intent intent) throws Exception {
		boolean showed = false;
		while (intent != null) {
			System.out.println("== start: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
			// An intent with no component is for another app, so it is only printed, and nothing
			// is pushed.
			if (intent.getComponent() == null) {
				break;
			}
			// This keeps the phone's order: the old screen pauses before the new one is created,
			// and stops once the new one is set up.
			ActivityController<? extends Activity> beneath = shown.peek();
			if (beneath != null) {
				beneath.pause();
			}
			ActivityController<? extends Activity> screen = AppDriver.build(intent).setup();
			if (beneath != null) {
				beneath.stop();
			}
			shown.push(screen);
			// The screen beneath may have finished itself while starting this one, so it is
			// destroyed now rather than left under it.
			closeFinished();
			Activity activity = screen.get();
			// These are one-element arrays because the lambda can only write to effectively final
			// locals.
			Intent[] next = new Intent[1];
			long[] quietSince = {System.currentTimeMillis()};
			// This stops as soon as a start is queued, or once 1500 ms pass with no busy sign.
			// Each busy poll resets the clock. The wait is 20 s at most.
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
			showed = true;
			intent = next[0];
		}
		return showed;
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// shot goes up even for screens that are not drawn, so the file numbers match the printed
		// lines, e.g. "03-Sing.png".
		File png = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		System.out.println("== screen " + png + " (" + activity.getTitle() + ")");
		// A zero size would make createBitmap throw, so such a screen gets only its header line.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		dropDisappearingViews(decor);
		for (View root : AppDriver.roots(activity)) {
			print(root, "");
			canvas.save();
			// A smaller root, such as a dialog, is centred: a 480x800 decor and a 300x200 root
			// give (90, 300).
			canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		// This is the latest toast of the test, which may repeat one an earlier screen printed.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A removed fragment's view stays drawn as a disappearing child, its exit animation cleared
	 * before any frame ran it (Robolectric draws no frames): drop those, as that animation's end would.
	 */
	private static void dropDisappearingViews(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// This is a private framework field, read by reflection; it is null when nothing is
			// disappearing.
			List<View> disappearing = ReflectionHelpers.getField(group, "mDisappearingChildren");
			if (disappearing != null) {
				disappearing.clear();
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				dropDisappearingViews(group.getChildAt(i));
			}
		}
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Views with no id have -1, so they print no id.
		if (view.getId() > 0) {
			String id;
			try {
				// Ids made at runtime have no resource entry, and the lookup throws; the number is
				// printed instead.
				id = view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = String.valueOf(view.getId());
			}
			line.append(" #").append(id);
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
