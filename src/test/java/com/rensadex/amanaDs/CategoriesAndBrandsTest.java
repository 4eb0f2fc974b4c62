/*
 * Drives the Category and Brand sections under Robolectric and checks each screen against queries
 * run on the shop database through AppDriver. openSection opens the main screen and picks a menu
 * item, and open taps a row and waits for the screen it leads to. Both wait on shows, which holds
 * once the title matches, the activity is no longer busy and the named list has rows. rows, cells,
 * column and products reduce the views and the query results to ordered lists of strings, so a
 * whole screen is checked with one assertEquals.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing the category tree down to its products, and the brand list. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndBrandsTest {

	@After
	public void resetShop() {
		// Runs after every test, so each test starts from whatever state resetShop restores.
		AppDriver.resetShop();
	}

	@Test
	public void categoryListsTheActiveTopLevelCategoriesWithIconsAnimatingIn() throws Exception {
		Activity main = openSection("Category");

		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Expected rows are the active categories whose parent is 0, ordered by position and then
		// by name; rows also asserts that each row's icon holds a BitmapDrawable.
		assertEquals(column(AppDriver.query("select descript from vCA_code_webcategory where parent=0 and isactive='Y'"
				+ " order by position, descript")), rows(list, R.id.catdes, R.id.catimg));
		// getChildCount counts only the rows the ListView has created, and each of them must carry
		// exactly one animation.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(1, shadowOf(list.getChildAt(i)).getAnimations().size());
		}
	}

	@Test
	public void aCategoryWithSubCategoriesListsItsActiveOnes() throws Exception {
		Activity main = openSection("Category");
		// Hand Tools has subcategories, so open returns once the "subparent" list shows rows.
		open(main, "Hand Tools");

		// Child categories are found by joining each child's parent to the code_webcategory_id of
		// Hand Tools, keeping only active ones, in the same order as the top level.
		assertEquals(column(AppDriver.query("select c.descript from vCA_code_webcategory c join vCA_code_webcategory p"
				+ " on c.parent=p.code_webcategory_id where p.descript='Hand Tools' and c.isactive='Y'"
				+ " order by c.position, c.descript")),
				rows((ListView) AppDriver.findId(main, "subparent"), R.id.descption, R.id.brandimg));
	}

	@Test
	public void aCategoryWithoutSubCategoriesShowsItsProductsWithPicturesAndPrices() throws Exception {
		Activity main = openSection("Category");
		// Power Tools has no subcategories, so open returns once the "parentgrid" grid has cells.
		open(main, "Power Tools");

		assertEquals(products("Power Tools"), cells(main));
	}

	@Test
	public void tappingACategoryProductOpensItsDetail() throws Exception {
		Activity main = openSection("Category");
		open(main, "Power Tools");
		// The query uses the grid's position order, so the last row is the product shown last; the
		// test then taps it by its description text.
		JSONArray products = AppDriver.query(PRODUCTS + "'Power Tools' order by w.position");
		JSONObject last = products.getJSONObject(products.length() - 1);

		AppDriver.tap(AppDriver.findText(main, last.getString("descript")));
		AppDriver.waitForProductDetail(main);

		assertEquals(last.getString("long_desc"), AppDriver.detailText(main, R.id.titlev));
		double price = last.getDouble("priceB");
		// The detail price comes from priceB, while the grid uses price. Zero shows "<Add for
		// Quote>" with a lower-case "for", unlike the grid. Any other value is "Price:$" followed
		// by the double's text, so 89.0 gives "Price:$89.0".
		assertEquals(price == 0 ? "<Add for Quote>" : "Price:$" + price, AppDriver.detailText(main, R.id.pricev));
	}

	@Test
	public void aSubCategoryShowsItsProductsAndBackLeadsToTheTopCategories() throws Exception {
		Activity main = openSection("Category");
		open(main, "Safety");
		// Gloves is a subcategory of Safety, so it takes two opens to reach its product grid.
		open(main, "Gloves");
		assertEquals(products("Gloves"), cells(main));

		// Back from a subcategory's products is expected to skip Safety's subcategory list and
		// return to the top categories, with the grid gone.
		main.onBackPressed();
		AppDriver.waitFor("the categories", 20000, () -> shows(main, "Category", LIST));
		assertNotNull(AppDriver.findText(main, "Safety"));
		assertNull(AppDriver.findId(main, "parentgrid"));
	}

	@Test
	public void backBeforeASubCategoryOpensStaysOnTheTopCategories() throws Exception {
		Activity main = openSection("Category");
		open(main, "Safety");

		// The tap does not wait for Gloves to load, so back is pressed while that screen is still
		// opening.
		AppDriver.tap(AppDriver.findText(main, "Gloves"));
		main.onBackPressed();
		AppDriver.waitFor("the categories", 20000, () -> shows(main, "Category", LIST));
		// Settling first lets any load started by the tap finish, so the title and grid checks
		// below see the final state.
		AppDriver.settle(main, 20000);
		assertEquals("Category", main.getActionBar().getTitle());
		assertNull(AppDriver.findId(main, "parentgrid"));
	}

	@Test
	public void brandListsTheWebBrandsWithIconsAndHasNoItems() throws Exception {
		Activity main = openSection("Brand");

		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Brand rows come from grp rows flagged isWeb='Y', in name order, and reuse the category
		// row's text and icon ids.
		assertEquals(column(AppDriver.query("select descript from grp where isWeb='Y' order by descript")),
				rows(list, R.id.catdes, R.id.catimg));
		AppDriver.tap(list.getChildAt(0));
		// Tapping the first brand must show the "No Item" text within 5 seconds.
		AppDriver.waitFor("No Item", 5000, () -> AppDriver.findText(main, "No Item") != null);
	}

	@Test
	public void withoutNetworkCategoryAndBrandSaySo() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the shadowed ConnectivityManager reports no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity main = AppDriver.openMainScreen();

		for (String section : new String[] {"Category", "Brand"}) {
			// The latest dialog is captured before the menu tap, so the wait can tell a new alert
			// apart from the one the previous section left showing.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			AppDriver.menu(main, section);
			AppDriver.waitFor(section, 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			assertEquals("Please Check For Internet Conection", shadowOf(alert).getTitle());
		}
	}

	@Test
	@Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void whenTheServerCantBeReachedCategoriesAndBrandsShowNothingAndDoNotHang() throws Exception {
		Activity main = AppDriver.openMainScreen();
		// The empty entry is added to ServerDown.requests, and with it both sections are expected
		// to settle with empty lists instead of hanging.
		ServerDown.requests.add("");
		for (String section : new String[] {"Category", "Brand"}) {
			AppDriver.menu(main, section);
			AppDriver.settle(main, 20000);
			assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getChildCount());
		}

		ServerDown.requests.clear();
		AppDriver.menu(main, "Category");
		// After clearing the entries, the top categories are expected to load again before the
		// next failure is set up.
		AppDriver.waitFor("Category", 20000, () -> shows(main, "Category", LIST));
		ServerDown.requests.add("isactive");
		AppDriver.tap(AppDriver.findText(main, "Safety"));
		// The wait is on the title alone, because with "isactive" registered the subcategory list
		// is expected to stay empty and shows would never hold.
		AppDriver.waitFor("Safety", 20000, () -> "Safety".contentEquals(main.getActionBar().getTitle()));
		AppDriver.settle(main, 20000);
		assertEquals(0, ((ListView) AppDriver.findId(main, "subparent")).getChildCount());

		ServerDown.requests.clear();
		openSection(main, "Category");
		open(main, "Safety");
		// With "COUNT" registered before Gloves opens, the Gloves grid is still expected to show
		// every product.
		ServerDown.requests.add("COUNT");
		open(main, "Gloves");
		assertEquals(products("Gloves"), cells(main));
	}

	/** The id of the category and brand lists (a ListFragment's). */
	private static final String LIST = String.valueOf(android.R.id.list);

	/** The products of a category, by its name (append it quoted). */
	private static final String PRODUCTS = "select v.descript, v.long_desc, v.price, v.priceB from vCA_view_list v"
			+ " join ivtf_webcategory w on v.code=w.style join vCA_code_webcategory c on c.code_webcategory_id=w.webcategory"
			+ " where c.descript=";

	/** What each cell of a category's product grid should show: its description and price. */
	private static List<String> products(String category) throws Exception {
		// The category name is quoted into the SQL, and the results are ordered by w.position so
		// they match the grid's order.
		JSONArray products = AppDriver.query(PRODUCTS + "'" + category + "' order by w.position");
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < products.length(); i++) {
			double price = products.getJSONObject(i).getDouble("price");
			// Each expected cell is the description, a space and the price: zero becomes "<Add For
			// Quote>", otherwise "$" plus the double, so 9.99 gives "$9.99".
			cells.add(products.getJSONObject(i).getString("descript") + " " + (price == 0 ? "<Add For Quote>" : "$" + price));
		}
		return cells;
	}

	/** The shown cells of the category's product grid: description and price; each shows a picture. */
	private static List<String> cells(Activity main) {
		GridView grid = (GridView) AppDriver.findId(main, "parentgrid");
		List<String> cells = new ArrayList<String>();
		// Only the cells the grid has created as children are compared.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			cells.add(((TextView) cell.findViewById(R.id.desclonv)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.pricev)).getText());
			// Every counted cell must have its picture loaded as a BitmapDrawable.
			assertTrue(((ImageView) cell.findViewById(R.id.gridimg)).getDrawable() instanceof BitmapDrawable);
		}
		return cells;
	}

	/** Taps the shown row with that text and waits for the screen it opens, titled so, to fill in. */
	private static void open(Activity main, String row) {
		AppDriver.tap(AppDriver.findText(main, row));
		// Either destination ends the wait, so the same helper opens both a category with
		// subcategories and one with products.
		AppDriver.waitFor(row, 20000, () -> shows(main, row, "subparent") || shows(main, row, "parentgrid"));
	}

	/** Whether the screen of that title is done loading and its list of that id shows rows. */
	private static boolean shows(Activity main, String title, String list) {
		View rows = AppDriver.findId(main, list);
		// contentEquals is used because getTitle returns a CharSequence, and rows is null until
		// that screen's view exists.
		return title.contentEquals(main.getActionBar().getTitle()) && !AppDriver.isBusy(main)
				&& rows != null && ((ViewGroup) rows).getChildCount() > 0;
	}

	private static Activity openSection(String title) throws Exception {
		Activity main = AppDriver.openMainScreen();
		// Reuses the overload below, which also waits for the list to fill.
		openSection(main, title);
		return main;
	}

	private static void openSection(Activity main, String title) {
		AppDriver.menu(main, title);
		AppDriver.waitFor(title, 20000, () -> shows(main, title, LIST));
	}

	/** The values of a query's only column, in order. */
	private static List<String> column(JSONArray rows) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// row.keys().next() takes the row's first key, so for a one-column query it reads that
			// column whatever its name.
			values.add(row.getString(row.keys().next()));
		}
		return values;
	}

	/** The shown rows' texts; each row shows a picture. */
	private static List<String> rows(AdapterView<?> list, int text, int image) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			texts.add(((TextView) row.findViewById(text)).getText().toString());
			// Every counted row must show its picture as a BitmapDrawable, besides contributing
			// its text.
			assertTrue(((ImageView) row.findViewById(image)).getDrawable() instanceof BitmapDrawable);
		}
		return texts;
	}
}
