package com.rensadex.amanaDs;

import android.app.Activity;
import android.os.Bundle;

/** The terms of service and privacy policy, opened from the sign-in screen. */
public class Terms extends Activity {

	/**
	 * All the text comes from the terms layout; this screen adds no behaviour of its own.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
	}
}
