package com.rensadex.amanaDs;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

/** Steps of the shop's flows that the wish-list, cart and checkout tests share. */
final class ShopFlow {

	private ShopFlow() {
	}

	/** The main screen, with the product screen's first-run showcase already seen. */
	static Activity openMainScreen() throws Exception {
		// commit writes at once, so the flag is set before the main screen reads it.
		PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putBoolean("FIRSTRUN", false).commit();
		return AppDriver.openMainScreen();
	}

	/** Opens the New grid's product of that code, taps a button of its screen, and goes back to the grid. */
	static void tapOnProduct(Activity main, String code, String button) {
		AppDriver.openProduct(main, code);
		AppDriver.tap(AppDriver.findText(main, button));
		// The back press leaves the product screen; the grid is given up to 5 s to come back.
		main.onBackPressed();
		AppDriver.settle(main, 5000);
	}

	static String text(View row, int id) {
		// The view with that id must exist in the row and be a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
