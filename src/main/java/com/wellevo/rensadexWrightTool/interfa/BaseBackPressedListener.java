package com.wellevo.rensadexWrightTool.interfa;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BaseBackPressedListener implements OnBackPressedListener {
	private final FragmentActivity activity;

	public BaseBackPressedListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void doBack() {
		// Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, not just
		// the top one.
		activity.getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
