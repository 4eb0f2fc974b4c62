package com.rensadex.amanaDs.scaling;

import android.util.Base64;

public class Base64Coder {

	/** Base64 text, as the server sends images, to bytes. */
	public static byte[] decode(String text) {
		// DEFAULT accepts line breaks in the text. Text that is not valid Base64 throws
		// IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
