/*
 * Builds and shows a red, touch-dismissable toast with white text over the given activity as soon
 * as a CustomToast is constructed, so creating the object is the whole call and no separate show
 * step is needed.
 */
package com.wellevo.rensadexWrightTool.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;

public class CustomToast {
    public String txt;
    Activity conActivity;
    Context context;

    int duration;

    public CustomToast(Activity activity, String txt) {
        this.txt = txt;
        this.conActivity = activity;
        SuperActivityToast superActivityToast = new SuperActivityToast(conActivity);
        superActivityToast.setText(txt);
        // Shown for 1500 milliseconds unless the user taps it away sooner.
        superActivityToast.setDuration(1500);
        superActivityToast.setBackground(SuperToast.Background.RED);
        superActivityToast.setTouchToDismiss(true);
        superActivityToast.setTextColor(Color.WHITE);
        superActivityToast.show();
    }
}
