/*
 * Shows the wish-list cart: a red action bar with the wish-list icon above a ListView whose
 * WishAdapter is given the item list from WishingCartHelper.getCart().
 */
package com.wellevo.rensadexWrightTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.wellevo.rensadexWrightTool.adapter.WishAdapter;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;

import java.util.List;

public class WishList extends Activity {
	ListView wlist;
	List<CartItem> wishProduct;
	WishAdapter adapter;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wishlistactivity);
		ColorDrawable colorDrawable = new ColorDrawable(
				Color.parseColor("#cd020b"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		getActionBar().setIcon(R.drawable.wishlist);
		wlist = (ListView) findViewById(R.id.listView1);
		// The list is fetched once in onCreate; nothing in this activity reloads it when the
		// screen returns to the foreground.
		wishProduct = WishingCartHelper.getCart();
		adapter = new WishAdapter(WishList.this, wishProduct);
		wlist.setAdapter(adapter);
	}
}
