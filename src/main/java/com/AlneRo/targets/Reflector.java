package com.AlneRo.targets;

import android.view.View;
import android.view.ViewParent;

interface Reflector {
    /**
     * Returns the action bar view that the action bar type found by reflection exposes.
     */
    ViewParent getActionBarView();
    void showcaseActionItem(int id);
    View getHomeButton();

    /**
     * Kinds of action bar whose views can be found.
     */
    public static enum ActionBarType {
        STANDARD,
        APP_COMPAT,
        ACTIONBAR_SHERLOCK
    }
}
