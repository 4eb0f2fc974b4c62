/*
 * Shows a short red toast with white text over the given activity as soon as it is constructed;
 * the toast can be dismissed by touch, and the object keeps only the text and the activity.
 */
package com.rensadex.amanaDs.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;

public class CustomToast 
{
	Activity conActivity;
Context context;
public String txt;
int duration;
public CustomToast(Activity con,String txt)
{
	this.txt=txt;
	conActivity = con;
	SuperActivityToast superActivityToast = new SuperActivityToast(conActivity);
	superActivityToast.setText(txt);
	superActivityToast.setDuration(SuperToast.Duration.VERY_SHORT);
	superActivityToast.setBackground(SuperToast.Background.RED);
	superActivityToast.setTouchToDismiss(true);
	superActivityToast.setTextColor(Color.WHITE);
	superActivityToast.show();
}
}
