package com.rensadex.amanaDs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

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

	/**
	 * Starts the back-end stand-in (stubs/) unless it runs, and gives the simulated phone its device id
	 * and, as on a phone, one folder /sdcard as its external storage.
	 */
	public static void prepareDevice() {
		// Does nothing when the back end is already running.
		ShopBackend.ensureRunning();
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(DEVICE_ID);
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
	}

	/** Rows the back-end stand-in's gateway answers to a statement: what the app should show. */
	public static JSONArray query(String sql) throws Exception {
		// The statement is URL-encoded into one query parameter.
		URL url = new URL("http://store.shop.example:90/JSONTEST/api/Cusval?sql=" + URLEncoder.encode(sql, "UTF-8"));
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			// The "\A" delimiter reads the whole reply as one token; an empty reply throws
			// NoSuchElementException.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("Result");
		}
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
		// The deadline is real wall time, not simulated time.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Moves simulated time 50 ms forward and runs whatever falls due, so delayed posts
			// keep pace with real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			// Checked after the condition, so one last check always happens past the deadline.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// Gives background threads real time to finish and post their results.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the screen shows no progress bar or progress dialog for a second. */
	public static void settle(Activity activity, long timeoutMillis) {
		// Held in an array so the lambda can update it.
		long[] quietSince = {System.currentTimeMillis()};
		waitFor("the screen to settle", timeoutMillis, () -> {
			if (isBusy(activity)) {
				quietSince[0] = System.currentTimeMillis();
			}
			// Needs more than 1000 ms of unbroken quiet; any busy sighting restarts the count. The
			// timeout must be longer than that.
			return System.currentTimeMillis() - quietSince[0] > 1000;
		});
	}

	public static boolean isBusy(Activity activity) {
		// Only the latest dialog is checked, so a progress dialog under a newer dialog is not
		// seen.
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
		// Each call takes that intent off the queue.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and returns its intent. */
	public static Intent waitForStart(long timeoutMillis) {
		Intent[] started = new Intent[1];
		// Assigned inside the check so the intent taken off the queue is kept.
		waitFor("an activity to start", timeoutMillis, () -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** Creates, starts, resumes and shows the activity an intent names. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		return build(intent).setup().get();
	}

	/** The lifecycle controller of the activity an intent names, before it is created. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
		// The intent must name its component explicitly; the launcher intent from the package
		// manager does.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/** The shown view whose text is the given text, in the activity or a shown dialog, or null. */
	public static TextView findText(Activity activity, String text) {
		for (View root : roots(activity)) {
			TextView found = findText(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of that type under root, or null. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = first(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Empties the carts, cancels the toasts and lets the server be reached, which outlive a test (static state). */
	public static void resetShop() {
		ServerDown.requests.clear();
		ShoppingCartHelper.getCart().clear();
		WishingCartHelper.getCart().clear();
		SuperActivityToast.cancelAllSuperActivityToasts();
	}

	/** The product detail's view when it is the main screen's top section, else null. */
	public static View productDetail(Activity main) {
		Fragment top = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
		// Also null before the fragment has made its view.
		return top instanceof ProductDetail ? top.getView() : null;
	}

	/** The text of a product detail's view. */
	public static String detailText(Activity main, int id) {
		// Call only while productDetail returns a view.
		return ((TextView) productDetail(main).findViewById(id)).getText().toString();
	}

	/** Waits for the product detail to show its product. */
	public static void waitForProductDetail(Activity main) {
		// The detail counts as shown once its title has text and nothing is busy.
		waitFor("the product detail", 20000, () -> productDetail(main) != null
				&& detailText(main, R.id.titlev).length() > 0 && !isBusy(main));
	}

	/** Taps the New grid's product of that code and waits for its detail. */
	public static void openProduct(Activity main, String code) {
		GridView grid = (GridView) findId(main, "hotView");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((GridItem) grid.getAdapter().getItem(i)).getCode())) {
				// Every cell with that code is clicked, not only the first. With no match, this
				// fails after the 20 s wait.
				grid.performItemClick(null, i, i);
			}
		}
		waitForProductDetail(main);
	}

	/** Opens the main screen as the splash screen does, with an install id and the device id. */
	public static Activity openMainScreen() throws Exception {
		prepareDevice();
		Activity main = launch(new Intent(app(), RensaDex.class).putExtra("intalid", "1").putExtra("uuid", DEVICE_ID));
		settle(main, 20000);
		return main;
	}

	/** The shown view whose text is the given text, or null. */
	public static TextView findText(View view, String text) {
		// contentEquals needs the whole text to match; a partial match does not count.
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

	/** The shown view with an id of that name (or number), in the activity or a shown dialog, or null. */
	public static View findId(Activity activity, String idName) {
		int id = idName.matches("\\d+") ? Integer.parseInt(idName)
				: activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		for (View root : roots(activity)) {
			View found = root.findViewById(id);
			if (found != null && found.isShown()) {
				return found;
			}
		}
		return null;
	}

	/** The activity's window, then its shown dialogs' windows, oldest first (the order they are drawn in). */
	public static List<View> roots(Activity activity) {
		List<View> roots = new ArrayList<View>();
		roots.add(activity.getWindow().getDecorView());
		for (Dialog dialog : dialogs(activity)) {
			// Inserting at 1 turns the latest-first list around, so dialogs end up oldest first
			// after the activity.
			roots.add(1, dialog.getWindow().getDecorView());
		}
		return roots;
	}

	/** The activity's shown dialogs, latest first. */
	public static List<Dialog> dialogs(Activity activity) {
		List<Dialog> mine = new ArrayList<Dialog>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			// A dialog's context may wrap the activity, for example in a theme wrapper, so it is
			// unwrapped down to the activity.
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			// Only dialogs still showing are kept.
			if (owner == activity && dialogs.get(i).isShowing()) {
				mine.add(dialogs.get(i));
			}
		}
		return mine;
	}

	/** Taps a view as a finger would: a clickable view (a button, also in a row) is clicked, a row of a list or grid picks that row, else the view's clickable parent is clicked. */
	public static void tap(View view) {
		// Checked first, so a button inside a row gets the click, not the row.
		if (view.isClickable()) {
			view.performClick();
			return;
		}
		View row = view;
		while (row.getParent() instanceof View) {
			View parent = (View) row.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// row is the AdapterView's direct child here, which gives its position.
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
			row = parent;
		}
		// Reached only when no ancestor is an AdapterView. With no clickable ancestor, the
		// outermost view is clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Picks the options menu item whose title starts with the given text. */
	public static void menu(Activity activity, String title) {
		RoboMenu options = options(activity);
		for (int i = 0; i < options.size(); i++) {
			// The first prefix match wins, so "Cart" matches "Cart (2)".
			if (options.getItem(i).getTitle().toString().startsWith(title)) {
				// Calls the handler directly; no real menu is shown.
				activity.onOptionsItemSelected(options.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The options menu item titles. */
	public static List<String> menuTitles(Activity activity) {
		RoboMenu options = options(activity);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < options.size(); i++) {
			titles.add(options.getItem(i).getTitle().toString());
		}
		return titles;
	}

	/** The options menu as the activity makes and prepares it. */
	private static RoboMenu options(Activity activity) {
		// Built fresh on every call, so the titles carry the current cart counts.
		RoboMenu options = new RoboMenu(activity);
		activity.onCreateOptionsMenu(options);
		activity.onPrepareOptionsMenu(options);
		return options;
	}

	/** Types text into the field with that id (focusing it, as a finger does), replacing what it held, then presses its editor action when asked. */
	public static void type(Activity activity, String idName, String text, boolean pressAction) {
		TextView field = (TextView) findId(activity, idName);
		field.requestFocus();
		// Makes the activity report the field as focused; requestFocus alone does not.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
		if (pressAction) {
			// Always sends the search action, whatever action the field declares.
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
	}
}
