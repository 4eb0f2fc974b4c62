package com.wellevo.rensadexWrightTool.interfa;

/**
 * A single back action; BaseBackPressedListener makes it clear the whole fragment back stack.
 */
public interface OnBackPressedListener {

	void doBack();
 
}
