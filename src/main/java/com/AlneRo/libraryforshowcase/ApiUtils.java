package com.AlneRo.libraryforshowcase;

import android.os.Build;

public class ApiUtils {

    /**
     * True on Honeycomb (API 11) and later, where views have alpha and property animators.
     */
    public boolean isCompatWithHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
