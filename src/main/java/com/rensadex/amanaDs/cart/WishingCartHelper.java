/*
 * Lazily creates one Vector of wished items and returns that same list to every caller.
 */
package com.rensadex.amanaDs.cart;

import com.rensadex.amanaDs.itemmodel.CartItem;

import java.util.List;
import java.util.Vector;

public class WishingCartHelper {
	private static List<CartItem> cart;
	

	public static List<CartItem> getCart() {
		if (cart == null) {
			cart = new Vector<CartItem>();
		}
		return cart;
	}
	
}
