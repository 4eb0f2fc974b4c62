/*
 * Shows one shop section at a time in frame_container and switches sections from an options menu.
 * The same menu also opens the cart and the wish list, and their titles show item counts. Every
 * section fragment gets the launching intent's "intalid" and "uuid" extras as arguments.
 * sectionSwitch.doBack() runs before each switch. Because the menu is rebuilt on every resume, the
 * counts stay current.
 */
package com.rensadex.amanaDs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.fragment.LeesBrands;
import com.rensadex.amanaDs.fragment.LeesCategory;
import com.rensadex.amanaDs.fragment.LeesPopular1;
import com.rensadex.amanaDs.fragment.RensaDexNew1;
import com.rensadex.amanaDs.interfa.BaseBackPressedListener;
import com.rensadex.amanaDs.interfa.OnBackPressedListener;
import com.rensadex.amanaDs.itemmodel.CartItem;

import java.util.List;

/** The main screen: one shop section at a time in frame_container, chosen from the options menu. */
public class RensaDex extends FragmentActivity {

	/**
	 * Each menu item's id is its index here (0 to 4), so this order must match cases 0 to 4 in
	 * onOptionsItemSelected.
	 */
	private static final String[] SECTIONS = {"New", "Popular", "Category", "Brand", "Search"};
	/**
	 * Both ids sit above the section indices, so they never clash with ids 0 to 4.
	 */
	private static final int CART_ITEM = 100;
	private static final int WISH_ITEM = 101;

	private OnBackPressedListener sectionSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rensadex);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cd020b")));
		sectionSwitch = new BaseBackPressedListener(this);
		// Only on a fresh start: after recreation the fragment manager restores the section that
		// was shown, and replacing it here would lose it.
		if (savedInstanceState == null) {
			showSection(new RensaDexNew1());
		}
	}

	/** Back from the cart or the wish list: the menu shows their counts afresh. */
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the menu through onCreateOptionsMenu, so cart and wish-list changes made on
		// those screens show in the titles.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < SECTIONS.length; i++) {
			menu.add(Menu.NONE, i, i, SECTIONS[i]);
		}
		// Order values SECTIONS.length and SECTIONS.length + 1 place the cart and the wish list
		// after all sections.
		menu.add(Menu.NONE, CART_ITEM, SECTIONS.length, "Cart (" + count(ShoppingCartHelper.getCart()) + ")")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, WISH_ITEM, SECTIONS.length + 1, "Wish list (" + count(WishingCartHelper.getCart()) + ")")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Counts units, not lines: lines with quantities 2 and 3 give 5, and an empty list gives 0.
	 */
	private static int count(List<CartItem> items) {
		int count = 0;
		for (CartItem item : items) {
			count += item.getQty();
		}
		return count;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			showSection(new RensaDexNew1());
			return true;
		case 1:
			showSection(new LeesPopular1());
			return true;
		case 2:
			showSection(new LeesCategory());
			return true;
		case 3:
			showSection(new LeesBrands());
			return true;
		case 4:
			showSection(new Search3());
			return true;
		case CART_ITEM:
			startActivity(new Intent(this, Cart.class));
			return true;
		case WISH_ITEM:
			startActivity(new Intent(this, WishList.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Shows a section, with the install id and device id the splash screen handed on. */
	private void showSection(Fragment section) {
		Bundle arguments = new Bundle();
		arguments.putString("intalid", getIntent().getStringExtra("intalid"));
		arguments.putString("uuid", getIntent().getStringExtra("uuid"));
		section.setArguments(arguments);
		// Runs before every section change, including the first one from onCreate.
		sectionSwitch.doBack();
		// The replace is not added to the back stack, so Back does not return to the previous
		// section.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, section).commit();
	}
}
