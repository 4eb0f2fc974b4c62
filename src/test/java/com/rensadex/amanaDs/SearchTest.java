/*
 * Checks the Search section against the back end's ios_SmartSearch3 procedure. Each search types
 * words into the "search" field with its search action and waits. It then runs the same procedure
 * with the same words and compares the grid cell by cell, as a set of code, description, price and
 * picture data. The tests also cover opening a result's detail, a search that finds nothing, and
 * searches whose request fails through the ServerDown shadow.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.amanaDs.itemmodel.GridItem;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Search section: keywords, the grid of matching products, their detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs after every test so the next one starts from a reset shop.
	 */
	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void searchListsEachMatchWithItsOwnValuesAndOpensItsDetail() throws Exception {
		Activity main = AppDriver.openMainScreen();
		AppDriver.menu(main, "Search");
		AppDriver.settle(main, 20000);

		// Two searches in a row check that the second search's results replace the first's.
		assertTrue(search(main, "acme").length() > 1);
		JSONArray found = search(main, "northwind");
		assertTrue(found.length() > 1);

		JSONObject first = found.getJSONObject(0);
		// A result is opened by tapping its code text, "ID#   :" followed by the product id. The
		// detail's title must then match that id's long_desc.
		AppDriver.tap(AppDriver.findText(main, "ID#   :" + first.getString("id")));
		AppDriver.waitForProductDetail(main);
		String longDesc = AppDriver.query("select long_desc from vCA_view_list where id=" + first.getInt("id"))
				.getJSONObject(0).getString("long_desc");
		assertEquals(longDesc, AppDriver.detailText(main, R.id.titlev));
	}

	@Test
	public void aSearchThatMatchesNothingEmptiesTheGrid() throws Exception {
		Activity main = AppDriver.openMainScreen();
		AppDriver.menu(main, "Search");
		AppDriver.settle(main, 20000);
		search(main, "acme");

		// The first search fills the grid, so this checks that an empty result removes the earlier
		// cells, not just that the grid started empty.
		assertEquals(0, search(main, "xyzzy").length());
		GridView grid = (GridView) AppDriver.findId(main, "searchView");
		assertEquals(0, grid.getChildCount());
	}

	@Test
	@Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void aSearchTheServerCantAnswerShowsNothingAndNoEarlierResults() throws Exception {
		Activity main = AppDriver.openMainScreen();
		AppDriver.menu(main, "Search");
		AppDriver.settle(main, 20000);
		GridView grid = (GridView) AppDriver.findId(main, "searchView");

		// Only addresses containing "SmartSearch3" fail, so the screen itself has already loaded
		// normally.
		ServerDown.requests.add("SmartSearch3");
		AppDriver.type(main, "search", "acme", true);
		AppDriver.settle(main, 20000);
		assertEquals(0, grid.getAdapter().getCount());

		ServerDown.requests.clear();
		// A successful search fills the grid again. The next failing search must then leave it
		// empty rather than keep the acme results.
		search(main, "acme");
		ServerDown.requests.add("SmartSearch3");
		AppDriver.type(main, "search", "northwind", true);
		AppDriver.settle(main, 20000);
		assertEquals(0, grid.getAdapter().getCount());
	}

	/** Searches for the words and checks the grid shows each product the back end finds, with its own values. */
	private static JSONArray search(Activity main, String words) throws Exception {
		AppDriver.type(main, "search", words, true);
		AppDriver.settle(main, 20000);
		// The expected rows come from the same procedure the app calls, with the words quoted
		// inline and the 'iCA/RDX' argument.
		JSONArray found = AppDriver.query("exec ios_SmartSearch3 '" + words + "','iCA/RDX'");
		Set<String> expected = new HashSet<String>();
		for (int i = 0; i < found.length(); i++) {
			JSONObject product = found.getJSONObject(i);
			double price = product.getDouble("price");
			// A zero price shows "<Add For Quote>". Any other price shows Java's default double
			// text, so 12.0 becomes "$12.0". The raw "image" column must equal the cell item's
			// icon1.
			expected.add("ID#   :" + product.getString("id") + " " + product.getString("descript") + " "
					+ (price == 0 ? "<Add For Quote>" : "$" + price) + " " + product.getString("image"));
		}
		GridView grid = (GridView) AppDriver.findId(main, "searchView");
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are built from the adapter with no convertView, so every result is checked
			// whether or not the GridView has laid it out.
			View cell = grid.getAdapter().getView(i, null, grid);
			shown.add(((TextView) cell.findViewById(R.id.code)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.desclonv)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.pricev)).getText() + " "
					+ ((GridItem) grid.getAdapter().getItem(i)).getIcon1());
			assertTrue(((ImageView) cell.findViewById(R.id.gridimg)).getDrawable() instanceof BitmapDrawable);
		}
		// The count is compared as well as the set, since two identical cells would collapse into
		// one set entry.
		assertEquals(found.length(), grid.getAdapter().getCount());
		assertEquals(expected, shown);
		return found;
	}
}
