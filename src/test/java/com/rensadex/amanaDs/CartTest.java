/*
 * Checks the shopping cart screen, each test starting from an empty cart and reaching it the way a
 * user would. Products are added from their own screens, and the Cart entry of the main menu then
 * opens the cart. Tests read expected values from the back end's vCA_view_list, so prices are not
 * fixed in the test. They then compare the row views, the totals bar and the static cart list from
 * ShoppingCartHelper.getCart().
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart: its lines and totals, quantities, deleting a line, and checkout's first checks. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Runs after every test, so lines added here are not seen by the next test.
	 */
	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void cartShowsItsLinesAndPlusMinusChangeQuantityAndTotals() throws Exception {
		// The first row is TAP-25 and the second DRL-18, in the order they were added. DRL-18's
		// price is taken to be 89.0 in every totals check.
		Activity cart = openCartWith("TAP-25", "DRL-18");
		JSONObject tape = AppDriver.query("select id, priceB from vCA_view_list where code='TAP-25'").getJSONObject(0);
		ListView list = (ListView) cart.findViewById(R.id.cartlistView);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals(tape.getString("id"), ShopFlow.text(row, R.id.pid));
		// A unit price is shown with Java's default double text, so 9.99 shows as "$9.99" and 89.0
		// as "$89.0", not "$89.00".
		assertEquals("$" + tape.getDouble("priceB"), ShopFlow.text(row, R.id.pricev));
		assertEquals("1", ShopFlow.text(row, R.id.qty));
		assertTrue(((ImageView) row.findViewById(R.id.cartImage)).getDrawable() instanceof BitmapDrawable);
		// With TAP-25 at 9.99, the expected text is "Total Qty =2" and "Total Amt=$98.99".
		assertTotals(cart, 2, tape.getDouble("priceB") + 89.0);

		AppDriver.tap(row.findViewById(R.id.plusbtn));
		AppDriver.tap(row.findViewById(R.id.plusbtn));
		assertEquals("3", ShopFlow.text(row, R.id.qty));
		// Two plus taps take the quantity from 1 to 3. The line total is then 3 × 9.99, shown as
		// "$29.97", and the cart total is 29.97 + 89.0 = "$118.97" with 4 pieces.
		assertEquals(String.format("$%1.2f", 3 * tape.getDouble("priceB")), ShopFlow.text(row, R.id.itotal));
		assertTotals(cart, 4, 3 * tape.getDouble("priceB") + 89.0);

		// Three minus taps from 3 go 3→2→1→1, so the quantity never drops below 1. The model line
		// agrees with the view.
		AppDriver.tap(row.findViewById(R.id.minusbtn));
		AppDriver.tap(row.findViewById(R.id.minusbtn));
		AppDriver.tap(row.findViewById(R.id.minusbtn));
		assertEquals("1", ShopFlow.text(row, R.id.qty));
		assertEquals(1, ShoppingCartHelper.getCart().get(0).getQty());
		assertTotals(cart, 2, tape.getDouble("priceB") + 89.0);
	}

	@Test
	public void aRowReusedForALineWithoutAPictureShowsAndChangesThatLine() throws Exception {
		Activity cart = openCartWith("TAP-25");
		CartItem plain = new CartItem();
		plain.setId("999");
		plain.setPrice(2.5);
		plain.setQty(3);
		ShoppingCartHelper.getCart().add(plain);
		ListView list = (ListView) cart.findViewById(R.id.cartlistView);

		// Builds a row for TAP-25, then passes it as the convertView for the added line. The
		// reused row must show the line without a picture and show none of the old row's values.
		View row = list.getAdapter().getView(0, null, list);
		row = list.getAdapter().getView(1, row, list);

		assertEquals("999", ShopFlow.text(row, R.id.pid));
		assertEquals("3", ShopFlow.text(row, R.id.qty));
		// The line total is 2.5 × 3, formatted to two places as "$7.50".
		assertEquals("$7.50", ShopFlow.text(row, R.id.itotal));
		AppDriver.tap(row.findViewById(R.id.plusbtn));
		// The plus button acts on the line the row now shows, not the one it was first built for.
		assertEquals(4, plain.getQty());
		assertEquals(1, ShoppingCartHelper.getCart().get(0).getQty());
	}

	@Test
	public void deleteAsksThenRemovesTheLine() throws Exception {
		Activity cart = openCartWith("TAP-25", "DRL-18");
		ListView list = (ListView) cart.findViewById(R.id.cartlistView);

		AppDriver.tap(list.getChildAt(0).findViewById(R.id.deletebtn));
		AppDriver.settle(cart, 5000);
		assertTrue(AppDriver.findText(cart, "Are you sure?") != null);
		// Until the dialog is confirmed, the cart still holds both lines.
		assertEquals(2, ShoppingCartHelper.getCart().size());
		AppDriver.tap(AppDriver.findText(cart, "Yes,delete it"));
		AppDriver.settle(cart, 5000);

		assertNull(AppDriver.findText(cart, "Are you sure?"));
		assertEquals(1, ShoppingCartHelper.getCart().size());
		// Row 0 held TAP-25, so the line left is DRL-18, whose id is "105".
		assertEquals("105", ShoppingCartHelper.getCart().get(0).getId());
		assertEquals(1, list.getChildCount());
		assertTotals(cart, 1, 89.0);
	}

	@Test
	public void checkoutOfAnEmptyCartSaysCartIsEmpty() throws Exception {
		Activity cart = AppDriver.launch(new Intent(AppDriver.app(), Cart.class));

		AppDriver.tap(cart.findViewById(R.id.checkoutbtn));
		AppDriver.settle(cart, 5000);

		assertTrue(AppDriver.findText(cart, "Cart is Empty") != null);
		// An empty cart starts no screen at checkout.
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void checkoutWhenSignedOutOpensSignIn() throws Exception {
		Activity cart = openCartWith("TAP-25");

		AppDriver.tap(cart.findViewById(R.id.checkoutbtn));

		// With a line in the cart, checkout starts the Sing activity.
		assertEquals(Sing.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	/** Adds each product from its screen, then opens the cart from the main menu. */
	private static Activity openCartWith(String... codes) throws Exception {
		// Each code is added once through the product's own "Add to Cart" button, so every line
		// starts with quantity 1.
		Activity main = ShopFlow.openMainScreen();
		for (String code : codes) {
			ShopFlow.tapOnProduct(main, code, "Add to Cart");
		}
		AppDriver.menu(main, "Cart");
		// The menu tap only records an intent; the cart activity is built from that intent and
		// then given time to load.
		Activity cart = AppDriver.launch(AppDriver.nextStarted());
		AppDriver.settle(cart, 5000);
		return cart;
	}

	private static void assertTotals(Activity cart, int qty, double amount) {
		// The quantity label has a space before "=" and the amount label has none.
		assertEquals("Total Qty =" + qty, ShopFlow.text(cart.getWindow().getDecorView(), R.id.totalQty));
		assertEquals(String.format("Total Amt=$%1.2f", amount), ShopFlow.text(cart.getWindow().getDecorView(), R.id.totaltxt));
	}
}
