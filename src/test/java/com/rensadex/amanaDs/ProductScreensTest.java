/*
 * Checks the product screens against the back end's vCA_view_list. This covers the New and Popular
 * grids, filtering by brand, the product detail and its first-run showcase, and adding to the cart
 * and wish list. It also covers the full-size picture pager and how the screens behave with no
 * network or an unreachable server. Expected values come from live queries, and on-screen text is
 * matched exactly. Grids are compared as sets, so the order of cells does not matter. The
 * ServerDown shadow, enabled per test through @Config, makes chosen HTTP requests fail to connect.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.adapter.GridBaseAdapter;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing new and popular products, the product detail and its full-size pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	/**
	 * Runs after every test, so cart, wish list and preference changes made by one test do not
	 * reach the next.
	 */
	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void newShowsEveryBrowseProduct() throws Exception {
		Activity main = AppDriver.openMainScreen();
		// "BROWSE" is the body value whose products fill the New grid, hotView.
		assertGridShows(main, "hotView", "BROWSE");
	}

	@Test
	public void popularShowsEveryPopularProduct() throws Exception {
		Activity main = AppDriver.openMainScreen();
		AppDriver.menu(main, "Popular");
		AppDriver.settle(main, 20000);
		// Once the Popular menu entry has loaded, the action bar title changes to "Popular".
		assertEquals("Popular", main.getActionBar().getTitle());
		assertGridShows(main, "gridView", "popular");
	}

	/** Each product of that body shows once, with its picture, description and price. */
	private static void assertGridShows(Activity main, String grid, String body) throws Exception {
		// The query returns every product of the given body. The adapter must hold exactly that
		// many cells, so a duplicate cell cannot hide a missing one in the set comparison below.
		JSONArray products = AppDriver.query("select id, descript, priceB from vCA_view_list where body='" + body + "'");
		GridView view = (GridView) AppDriver.findId(main, grid);
		assertEquals(products.length(), view.getAdapter().getCount());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < products.length(); i++) {
			// Cells are built straight from the adapter with no convertView, so every product is
			// checked even if the GridView has not laid out all its children.
			View cell = view.getAdapter().getView(i, null, view);
			shown.add(((TextView) cell.findViewById(R.id.desclonv)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.pricev)).getText());
			assertTrue(((ImageView) cell.findViewById(R.id.gridimg)).getDrawable() instanceof BitmapDrawable);
		}
		Set<String> expected = new HashSet<String>();
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			double price = product.getDouble("priceB");
			// A zero price shows "<Add For Quote>" in the grid. Any other price shows Java's
			// default double text, so 89.0 becomes "$89.0".
			expected.add(product.getString("descript") + " " + (price == 0 ? "<Add For Quote>" : "$" + price));
		}
		assertEquals(expected, shown);
	}

	@Test
	public void filterByBrandShowsAllProductsOfThatBrand() throws Exception {
		Activity main = AppDriver.openMainScreen();
		JSONArray acme = AppDriver.query("select id from vCA_view_list where body='BROWSE' and grp='ACME'");
		// More than one ACME product is required, so a filter that kept only a single cell could
		// not pass.
		assertTrue(acme.length() > 1);

		// The final false types the brand name without pressing the field's search action, so the
		// grid narrows as the text changes.
		AppDriver.type(main, "myFilter", "Acme Tools", false);

		GridView grid = (GridView) AppDriver.findId(main, "hotView");
		assertEquals(acme.length(), grid.getAdapter().getCount());
	}

	@Test
	public void productDetailShowsTheProductAndTheShowcaseOnlyOnce() throws Exception {
		Activity main = AppDriver.openMainScreen();
		JSONObject drill = AppDriver.query("select long_desc, manufact_partno, priceB, washing from vCA_view_list"
				+ " where code='DRL-18'").getJSONObject(0);

		AppDriver.openProduct(main, "DRL-18");
		assertEquals(drill.getString("long_desc"), text(main, "titlev"));
		// The manufacturer line is checked against a fixed name, not a column of the query.
		assertEquals("MFG:Northwind Hardware", text(main, "maufactv"));
		assertEquals("MFG Part#:" + drill.getString("manufact_partno"), text(main, "manufactnov"));
		// For DRL-18 this is "Price:$89.0", using the same default double text as the grid.
		assertEquals("Price:$" + drill.getDouble("priceB"), text(main, "pricev"));
		WebView specification = (WebView) AppDriver.productDetail(main).findViewById(R.id.specification);
		// The specification column "washing" is loaded into the WebView as HTML data with a base
		// URL. Robolectric's shadow keeps the last such load for inspection.
		assertEquals(drill.getString("washing"), shadowOf(specification).getLastLoadDataWithBaseURL().data);

		// FIRSTRUN is left at its default here, so opening a first product shows the showcase. Two
		// "Next" taps and one "OK" step through it and close it.
		ShowcaseView showcase = AppDriver.first(main.getWindow().getDecorView(), ShowcaseView.class);
		assertTrue(showcase.isShowing());
		AppDriver.tap(AppDriver.findText(main, "Next"));
		AppDriver.tap(AppDriver.findText(main, "Next"));
		AppDriver.tap(AppDriver.findText(main, "OK"));
		AppDriver.settle(main, 5000);
		assertFalse(showcase.isShowing());

		// After going back and opening a second product, the window has a single root and no
		// "Next" button, so the showcase is not shown again.
		main.onBackPressed();
		AppDriver.openProduct(main, "SAW-CIR");
		// In the detail the quote text has a lower-case "for", unlike the grid's "<Add For
		// Quote>".
		assertEquals("<Add for Quote>", text(main, "pricev"));
		assertEquals(1, AppDriver.roots(main).size());
		assertNull(AppDriver.findText(main, "Next"));
	}

	@Test
	public void addToCartAndWishListAddLinesAndCountThemInTheMenu() throws Exception {
		// Setting FIRSTRUN to false keeps the showcase from covering the detail's buttons.
		PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putBoolean("FIRSTRUN", false).commit();
		Activity main = AppDriver.openMainScreen();
		AppDriver.openProduct(main, "TAP-25");

		AppDriver.tap(AppDriver.findText(main, "Add to Cart"));
		AppDriver.tap(AppDriver.findText(main, "Add to Cart"));
		AppDriver.tap(AppDriver.findText(main, "Wish List"));
		AppDriver.tap(AppDriver.findText(main, "Wish List"));

		// Two "Add to Cart" taps on the same product merge into one line with quantity 2. Two
		// "Wish List" taps leave a single entry.
		assertEquals(1, ShoppingCartHelper.getCart().size());
		CartItem line = ShoppingCartHelper.getCart().get(0);
		assertEquals("107", line.getId());
		assertEquals(2, line.getQty());
		assertEquals(9.99, line.getPrice(), 0);
		assertEquals(1, WishingCartHelper.getCart().size());
		// The cart menu title counts pieces (2), not lines. The wish list title counts entries
		// (1).
		assertTrue(AppDriver.menuTitles(main).contains("Cart (2)"));
		assertTrue(AppDriver.menuTitles(main).contains("Wish list (1)"));
	}

	@Test
	public void tappingThePictureOpensTheFullSizePages() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putBoolean("FIRSTRUN", false).commit();
		Activity main = AppDriver.openMainScreen();
		AppDriver.openProduct(main, "DRL-18");

		// The product picture is the view with the id name "1". Tapping it only records an intent,
		// which is then launched as FullImage.
		AppDriver.tap(AppDriver.findId(main, "1"));
		Intent started = AppDriver.nextStarted();
		assertEquals(FullImage.class.getName(), started.getComponent().getClassName());
		Activity pictures = AppDriver.launch(started);
		AppDriver.settle(pictures, 20000);

		JSONArray thumbnails = AppDriver.query("exec iConsumer_Get_Thumbnails2 'DRL-18'");
		// More than one thumbnail is required, so the pager and its circle indicator are checked
		// with several pages.
		assertTrue(thumbnails.length() > 1);
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.view_pager);
		assertEquals(thumbnails.length(), pager.getAdapter().getCount());
		// Page 0 is checked for a drawable because the pager has laid out only its current pages
		// as children.
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.indicator).getVisibility());
		assertTrue(pictures.findViewById(R.id.indicator) instanceof CirclePageIndicator);
	}

	@Test
	public void withoutNetworkASectionSaysSo() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection while the main screen opens.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppDriver.openMainScreen();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The alert title is matched exactly as the app spells it.
		assertEquals("Please Check For Internet Conection", shadowOf(alert).getTitle());
	}

	@Test
	@Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void whenTheServerCantBeReachedTheProductScreensShowNothingAndDoNotHang() throws Exception {
		// The main screen loads before any request is made to fail.
		Activity main = ShopFlow.openMainScreen();
		// The empty text is contained in every address, so from here on every HTTP request fails
		// to connect.
		ServerDown.requests.add("");

		((GridView) AppDriver.findId(main, "hotView")).performItemClick(null, 0, 0);
		AppDriver.settle(main, 20000);
		assertEquals("", text(main, "titlev"));

		AppDriver.tap(AppDriver.findId(main, "1"));
		Activity pictures = AppDriver.launch(AppDriver.nextStarted());
		AppDriver.settle(pictures, 20000);
		assertEquals(0, ((ViewPager) pictures.findViewById(R.id.view_pager)).getAdapter().getCount());

		// Reloading New while requests fail leaves the grid with no cells.
		AppDriver.menu(main, "New");
		AppDriver.settle(main, 20000);
		assertEquals(0, ((GridView) AppDriver.findId(main, "hotView")).getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureAlreadyOfTheCellsSizeIsShownAsItIs() throws Exception {
		Activity main = AppDriver.openMainScreen();
		GridView grid = (GridView) AppDriver.findId(main, "hotView");
		ViewGroup.LayoutParams cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridimg).getLayoutParams();
		// The picture is 10 pixels wider than the cell's layout width and as tall as the cell. It
		// is PNG-encoded and Base64-encoded into icon1, the form the adapter decodes.
		Bitmap picture = Bitmap.createBitmap(cell.width + 10, cell.height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		GridItem product = new GridItem();
		product.setIcon1(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));

		// A one-item GridBaseAdapter is built directly, so only this picture passes through the
		// adapter's image handling.
		View shown = new GridBaseAdapter(main, Collections.singletonList(product)).getView(0, null, grid);

		Bitmap drawn = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.gridimg)).getDrawable()).getBitmap();
		// The drawn bitmap keeps the source width (cell.width + 10), so it was not rescaled, and
		// it was not recycled after use.
		assertEquals(cell.width + 10, drawn.getWidth());
		assertFalse(drawn.isRecycled());
	}

	private static String text(Activity main, String idName) {
		// Looks up the id by its resource name at run time. An unknown name gives id 0.
		return AppDriver.detailText(main, main.getResources().getIdentifier(idName, "id", main.getPackageName()));
	}
}
