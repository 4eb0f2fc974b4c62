package com.rensadex.amanaDs;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.GridItem;

/** Steps of the shop's flows that the wish-list, cart and checkout tests share. */
final class ShopFlow {

	private ShopFlow() {
	}

	/** The main screen, with the product screen's first-run showcase already seen. */
	static Activity openMainScreen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putBoolean("FIRSTRUN", false).commit();
		return AppDriver.openMainScreen();
	}

	/** Opens the New grid's product of that code, taps a button of its screen, and goes back to the grid. */
	static void tapOnProduct(Activity main, String code, String button) {
		GridView grid = (GridView) AppDriver.findId(main, "hotView");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((GridItem) grid.getAdapter().getItem(i)).getCode())) {
				grid.performItemClick(null, i, i);
			}
		}
		AppDriver.waitFor("the product detail", 20000, () -> detail(main) != null
				&& ((TextView) detail(main).findViewById(R.id.titlev)).length() > 0 && !AppDriver.isBusy(main));
		AppDriver.tap(AppDriver.findText(main, button));
		main.onBackPressed();
		AppDriver.settle(main, 5000);
	}

	private static View detail(Activity main) {
		Fragment top = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
		return top instanceof ProductDetail ? top.getView() : null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
