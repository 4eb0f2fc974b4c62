package com.rensadex.amanaDs.scaling;

import android.graphics.BitmapFactory;

public class ImageScaling {

	/** The largest power of two that keeps the decoded image at least the requested size. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// For a 2000x1000 image and a request of 500x250 the result is 4: halving once more would
		// give 250 wide, which is less than 500.
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
