package com.rensadex.amanaDs;

import android.app.Application;

import com.rensadex.amanaDs.itemmodel.CartItem;

import java.util.List;

/** The order review's sums over the cart lines. */
public class ShipmentDetails {

	/**
	 * A non-static inner class, so constructing it needs an enclosing ShipmentDetails instance.
	 */
	public class Calculation {

		List<CartItem> cartItems;

		public Calculation(List<CartItem> cartItems, Application application) {
			this.cartItems = cartItems;
		}

		/** Sum of price times quantity. */
		public float updateMyCartTotal() {
			double total = 0;
			for (CartItem item : cartItems) {
				total += item.getPrice() * item.getQty();
			}
			// Summed in double and narrowed to float only once, at the end.
			return (float) total;
		}

		/** Sum of weight times quantity; a line without a weight counts nothing. */
		public float updateMyTotalWeight() {
			double weight = 0;
			for (CartItem item : cartItems) {
				if (item.getWeight() != null) {
					// The weight is text; a value that is not a number throws
					// NumberFormatException.
					weight += Double.parseDouble(item.getWeight()) * item.getQty();
				}
			}
			return (float) weight;
		}
	}
}
