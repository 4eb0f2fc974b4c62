package com.AlneRo.libraryforshowcase;

import android.widget.RelativeLayout;

public interface ShowcaseViewApi {

    /**
     * Set title text for the showcase view
     * @param title Title text
     */
    public abstract void setContentTitle(CharSequence title);

    /**
     * @param description Text describing the showcase view
     */
    public abstract void setContentText(CharSequence description);
    /**
     * When true, a touch outside the showcase hides the view.
     */
    public abstract void setHideOnTouchOutside(boolean hideOnTouch);
    public abstract void hide();
    public abstract void show();
    public abstract boolean isShowing();
    /**
     * Applies the theme's style attributes to the view.
     */
    public abstract void setStyle(int theme);
    public abstract void setButtonPosition(RelativeLayout.LayoutParams layoutParams);
    /**
     * When true, touches never reach the views below the showcase.
     */
    public abstract void setBlocksTouches(boolean blockTouches);
}
