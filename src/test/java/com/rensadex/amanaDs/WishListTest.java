/*
 * A test adds two New-grid products to the wish list from their product screens and opens the list
 * from the main menu. It checks the rows against the database, removes one row, and moves the
 * other to the cart.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;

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
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void wishListShowsRemovesAndMovesToTheCart() throws Exception {
		Activity main = ShopFlow.openMainScreen();
		ShopFlow.tapOnProduct(main, "TAP-25", "Wish List");
		ShopFlow.tapOnProduct(main, "DRL-18", "Wish List");
		AppDriver.menu(main, "Wish list");
		Activity wishList = AppDriver.launch(AppDriver.nextStarted());
		ListView list = (ListView) wishList.findViewById(R.id.listView1);

		// Expected values come from the database view rather than literals, so they follow the
		// seed data.
		JSONObject tape = AppDriver.query("select id, long_desc, priceB from vCA_view_list where code='TAP-25'").getJSONObject(0);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals(tape.getString("long_desc"), ShopFlow.text(row, R.id.idescw1));
		assertEquals(tape.getString("id"), ShopFlow.text(row, R.id.pidw1));
		// Each price shows as "$" plus the double, so 89.0 appears as "$89.0".
		assertEquals("$" + tape.getDouble("priceB"), ShopFlow.text(row, R.id.pricev1));
		assertTrue(((ImageView) row.findViewById(R.id.whImage)).getDrawable() instanceof BitmapDrawable);

		// Removing the first row, TAP-25, leaves DRL-18, whose price is checked next.
		AppDriver.tap(row.findViewById(R.id.remove));
		AppDriver.settle(wishList, 5000);
		assertEquals(1, list.getChildCount());
		assertEquals("$89.0", ShopFlow.text(list.getChildAt(0), R.id.pricev1));

		AppDriver.tap(list.getChildAt(0).findViewById(R.id.add));
		assertEquals(" Item Added To Cart ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShoppingCartHelper.getCart().size());
		CartItem line = ShoppingCartHelper.getCart().get(0);
		assertEquals("105", line.getId());
		assertEquals("105", line.getCode());
		assertEquals(1, line.getQty());
		assertEquals(89.0, line.getPrice(), 0);
		// Adding the line to the cart leaves it on the wish list as well.
		assertEquals(1, WishingCartHelper.getCart().size());
	}
}
