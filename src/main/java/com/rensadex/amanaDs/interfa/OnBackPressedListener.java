/*
 * Single-method contract for a back action, implemented by BaseBackPressedListener.
 */
package com.rensadex.amanaDs.interfa;

public interface OnBackPressedListener {
    public void doBack();
}
