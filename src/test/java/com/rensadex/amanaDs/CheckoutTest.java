/*
 * Walks checkout from the shipping form to the order review and then to the PDF receipt. AppDriver
 * launches each step from the intent the previous step started (nextStarted), so the steps run
 * strictly in order. The app's output is checked against the local DbHelper table, the server's
 * tax-rate procedure and the sales_order and order_line rows. The class runs in Robolectric's
 * native graphics mode.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.database.DbHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.sharedper.SessionManager;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Shipping details, the order review, placing the order and its PDF receipt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {

	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void shippingDetailsAreSavedAndPrefilledWhenKnown() throws Exception {
		// Signing in starts the shipping form, and that form is launched here.
		Intent fromSignIn = SignInTest.signIn("jane@shop.example", "secret1", true);
		Activity form = AppDriver.launch(fromSignIn);
		fill(form, "Jane Doe", "1 Main St", "Sacramento", "CA", "95814");
		AppDriver.tap(form.findViewById(R.id.continuebtn));

		// Continue starts ShipmentShow, passing the address as extras.
		Intent review = AppDriver.nextStarted();
		assertEquals(ShipmentShow.class.getName(), review.getComponent().getClassName());
		assertEquals("Jane Doe", review.getStringExtra("name"));
		assertEquals("CA", review.getStringExtra("state"));
		assertEquals("95814", review.getStringExtra("zip"));
		// The details are stored locally under the sign-in email and password, and exactly one row
		// is expected.
		Cursor saved = new DbHelper(form).getReadableDatabase().query(DbHelper.TABLE_NAME,
				new String[] { "cname", "caddr1", "city", "cstate", "czip" }, "cemail=? and cpassword=?",
				new String[] { "jane@shop.example", "secret1" }, null, null, null);
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		// Column indexes follow the projection: 1 is caddr1 and 2 is city.
		assertEquals("1 Main St", saved.getString(1));
		assertEquals("Sacramento", saved.getString(2));
		saved.close();

		ShoppingCartHelper.getCart().add(new CartItem()); // checkout needs a line; which one does not matter here
		Activity cart = AppDriver.launch(new Intent(AppDriver.app(), Cart.class));
		AppDriver.tap(cart.findViewById(R.id.checkoutbtn));
		// For an account whose details are known, checkout is expected to open ShipmentDetailsDb
		// with every field already filled in.
		Activity prefilled = AppDriver.launch(AppDriver.nextStarted());
		assertTrue(prefilled instanceof ShipmentDetailsDb);
		assertEquals("Jane Doe", ShopFlow.text(prefilled.getWindow().getDecorView(), R.id.shipname));
		assertEquals("1 Main St", ShopFlow.text(prefilled.getWindow().getDecorView(), R.id.shipaddr1));
		assertEquals("Sacramento", ShopFlow.text(prefilled.getWindow().getDecorView(), R.id.shipcity));
		assertEquals("CA", ShopFlow.text(prefilled.getWindow().getDecorView(), R.id.shipstate));
		assertEquals("95814", ShopFlow.text(prefilled.getWindow().getDecorView(), R.id.shipzip));
	}

	@Test
	public void theReviewShowsTheTotalsAndProceedPlacesTheOrderWithItsPdfReceipt() throws Exception {
		Activity main = ShopFlow.openMainScreen();
		// Adds two tape measures and one drill; the expected totals below take them as 9.99 and
		// 89.0 in price and 0.5 and 3.6 in weight.
		ShopFlow.tapOnProduct(main, "TAP-25", "Add to Cart");
		ShopFlow.tapOnProduct(main, "TAP-25", "Add to Cart");
		ShopFlow.tapOnProduct(main, "DRL-18", "Add to Cart");
		// Creates a login session for the same account whose email and password the form receives
		// as extras.
		new SessionManager(main).createLoginSession("jane@shop.example", "secret1");
		Activity form = AppDriver.launch(new Intent(AppDriver.app(), ShipmentDetailsDb.class)
				.putExtra("itemsemail", "jane@shop.example").putExtra("itemspass", "secret1"));
		fill(form, "Jane Doe", "1 Main St", "Albany", "NY", "12207");
		AppDriver.tap(form.findViewById(R.id.continuebtn));
		Activity review = AppDriver.launch(AppDriver.nextStarted());
		AppDriver.settle(review, 20000);

		// The rate is used as a percentage: with a rate of 8, 108.98 * 8 = 871.84 rounds to 872,
		// which gives 8.72.
		double rate = AppDriver.query("iConsumer_getTaxRate'NY'").getJSONObject(0).getDouble("SQLTaxRate");
		double subtotal = 2 * 9.99 + 89.0;
		double tax = Math.round(subtotal * rate) / 100.0;
		// The float cast gives float's short decimal text, so 2 * 9.99 + 89.0 reads "$108.98".
		assertEquals("$" + (float) subtotal, text(review, R.id.subtotalv));
		// 2 * 0.5 + 3.6 gives "4.6Lbs*".
		assertEquals((float) (2 * 0.5 + 3.6) + "Lbs*", text(review, R.id.weightv));
		assertEquals("$" + (float) tax, text(review, R.id.ordertax));
		// The total is rounded to cents: with the example tax, 108.98 + 8.72 shows as "$117.7".
		assertEquals("$" + (float) (Math.round((subtotal + tax) * 100) / 100.0), text(review, R.id.totalamt));

		// Removes any receipt an earlier run left at that path.
		new File("/sdcard/ExampleHardware.pdf").delete();
		AppDriver.tap(review.findViewById(R.id.proced));
		Activity pdfGen = AppDriver.launch(AppDriver.nextStarted());
		AppDriver.settle(pdfGen, 20000);
		// Writing the receipt starts a chooser, which wraps the email intent.
		AppDriver.tap(pdfGen.findViewById(R.id.btnwrite));

		Intent chooser = AppDriver.nextStarted();
		// The send intent is carried as the chooser's EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("jane@shop.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
		PdfReader reader = new PdfReader(attached.getPath());
		// iText extracts the text of the receipt's first page.
		String receipt = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		// The order number printed on the receipt is the key used for the server lookups below.
		Matcher orderNo = Pattern.compile("Order No#:(\\d+)").matcher(receipt);
		assertTrue(receipt, orderNo.find());
		// The address must appear one field per line, in the order the form takes them.
		assertTrue(receipt, receipt.contains("Jane Doe\n1 Main St\nAlbany\nNY\n12207"));
		// Both tape measures become one line: $9.99 × 2 = $19.98. The drill's unit price prints as
		// "$89.0" and its line total as "$89.00".
		assertTrue(receipt, receipt.contains("107 Tape measure, 25 $9.99 2 $19.98") && receipt.contains("105 Cordless drill $89.0 1 $89.00"));
		// The receipt's tax and total must match the review's texts character for character.
		assertTrue(receipt, receipt.contains("Tax:" + text(review, R.id.ordertax)) && receipt.contains("Total Amount:" + text(review, R.id.totalamt)));

		JSONObject order = AppDriver.query("select name, addr1, city, state, zip, email from sales_order where order_no="
				+ orderNo.group(1)).getJSONObject(0);
		assertEquals("1 Main St", order.getString("addr1"));
		assertEquals("NY", order.getString("state"));
		assertEquals("jane@shop.example", order.getString("email"));
		// Sorting by style descending puts 107 before 105, and exactly two lines are expected.
		JSONArray lines = AppDriver.query("select style, qty, price from order_line where order_no=" + orderNo.group(1)
				+ " order by style desc");
		assertEquals(2, lines.length());
		assertEquals("107", lines.getJSONObject(0).getString("style"));
		assertEquals(2, lines.getJSONObject(0).getInt("qty"));
		assertEquals("105", lines.getJSONObject(1).getString("style"));
		assertEquals(1, lines.getJSONObject(1).getInt("qty"));
	}

	@Test
	public void onAPhoneThatWritesADecimalCommaTheReviewStillAddsTheTax() throws Exception {
		oneTapeMeasureInTheCart();
		Locale locale = Locale.getDefault();
		// The German locale formats numbers with a decimal comma; the finally block restores the
		// previous default for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity review = openReviewForAlbany();

			// The amounts must still use dots: 9.99 + 0.89 = 10.88.
			assertEquals("$0.89", text(review, R.id.ordertax));
			assertEquals("$10.88", text(review, R.id.totalamt));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	@Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void whenTheServerCantBeReachedTheReviewAndTheOrderDoNotHang() throws Exception {
		oneTapeMeasureInTheCart();
		new SessionManager(AppDriver.app()).createLoginSession("jane@shop.example", "secret1");
		// The empty entry is added before the review opens; the review is expected to show "$0.0"
		// tax and a disabled proceed button.
		ServerDown.requests.add("");

		Activity review = openReviewForAlbany();
		assertEquals("$0.0", text(review, R.id.ordertax));
		assertFalse("no order goes on without its tax", review.findViewById(R.id.proced).isEnabled());

		AppDriver.tap(review.findViewById(R.id.proced)); // performClick passes the disabled button: PdfGen on its own
		Activity pdfGen = AppDriver.launch(AppDriver.nextStarted());
		// PdfGen, started from the disabled button, must still settle within 20 seconds.
		AppDriver.settle(pdfGen, 20000);
	}

	/** A cart of one tape measure, on a prepared device. */
	private static void oneTapeMeasureInTheCart() {
		// Prepares the device, then puts in the cart one line for style 107 at 9.99 and quantity
		// 1.
		AppDriver.prepareDevice();
		CartItem line = new CartItem();
		line.setId("107");
		line.setPrice(9.99);
		line.setQty(1);
		ShoppingCartHelper.getCart().add(line);
	}

	/** The order review for Jane Doe's address in Albany, NY, once it has loaded. */
	private static Activity openReviewForAlbany() throws ClassNotFoundException {
		// Uses the same extra keys as the intent the shipping form starts.
		Activity review = AppDriver.launch(new Intent(AppDriver.app(), ShipmentShow.class).putExtra("name", "Jane Doe")
				.putExtra("addr1", "1 Main St").putExtra("city", "Albany").putExtra("state", "NY").putExtra("zip", "12207"));
		AppDriver.settle(review, 20000);
		return review;
	}

	private static void fill(Activity form, String name, String addr1, String city, String state, String zip) {
		AppDriver.type(form, "shipname", name, false);
		AppDriver.type(form, "shipaddr1", addr1, false);
		AppDriver.type(form, "shipcity", city, false);
		AppDriver.type(form, "shipstate", state, false);
		AppDriver.type(form, "shipzip", zip, false);
		// Every fill uses the same phone number.
		AppDriver.type(form, "shipphone", "5550100123", false);
	}

	private static String text(Activity activity, int id) {
		// Reads the view's text from the whole decor view of the activity.
		return ShopFlow.text(activity.getWindow().getDecorView(), id);
	}
}
