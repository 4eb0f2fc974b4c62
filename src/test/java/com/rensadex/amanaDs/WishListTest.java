package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.detail.ProductDetail;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.itemmodel.GridItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wish list: what was added from the product screen, removing a line, moving one to the cart. */
@RunWith(RobolectricTestRunner.class)
public class WishListTest {

	@After
	public void emptyCarts() {
		ShoppingCartHelper.getCart().clear();
		WishingCartHelper.getCart().clear();
		SuperActivityToast.cancelAllSuperActivityToasts();
	}

	@Test
	public void wishListShowsRemovesAndMovesToTheCart() throws Exception {
		Activity main = openMainScreenWithoutShowcase();
		tapOnProduct(main, "TAP-25", "Wish List");
		tapOnProduct(main, "DRL-18", "Wish List");
		AppDriver.menu(main, "Wish list");
		Activity wishList = AppDriver.launch(AppDriver.nextStarted());
		ListView list = (ListView) wishList.findViewById(R.id.listView1);

		JSONObject tape = AppDriver.query("select id, long_desc, priceB from vCA_view_list where code='TAP-25'").getJSONObject(0);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals(tape.getString("long_desc"), text(row, R.id.idescw1));
		assertEquals(tape.getString("id"), text(row, R.id.pidw1));
		assertEquals("$" + tape.getDouble("priceB"), text(row, R.id.pricev1));
		assertTrue(((ImageView) row.findViewById(R.id.whImage)).getDrawable() instanceof BitmapDrawable);

		AppDriver.tap(row.findViewById(R.id.remove));
		AppDriver.settle(wishList, 5000);
		assertEquals(1, list.getChildCount());
		assertEquals("$89.0", text(list.getChildAt(0), R.id.pricev1));

		AppDriver.tap(list.getChildAt(0).findViewById(R.id.add));
		assertEquals(" Item Added To Cart ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShoppingCartHelper.getCart().size());
		CartItem line = ShoppingCartHelper.getCart().get(0);
		assertEquals("105", line.getId());
		assertEquals("105", line.getCode());
		assertEquals(1, line.getQty());
		assertEquals(89.0, line.getPrice(), 0);
		assertEquals(1, WishingCartHelper.getCart().size());
	}

	/** The main screen, with the product screen's first-run showcase already seen. */
	static Activity openMainScreenWithoutShowcase() throws Exception {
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
