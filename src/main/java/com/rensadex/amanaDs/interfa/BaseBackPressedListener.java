/*
 * Back-press handler that empties the host activity's whole support fragment back stack.
 */
package com.rensadex.amanaDs.interfa;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BaseBackPressedListener implements OnBackPressedListener {
    private final FragmentActivity activity;

    public BaseBackPressedListener(FragmentActivity mActivity) {
        this.activity = mActivity;
    }

    @SuppressLint("NewApi")
    @Override
    public void doBack()
    {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the stack, returning to
        // the state before any back-stack transaction was added.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
