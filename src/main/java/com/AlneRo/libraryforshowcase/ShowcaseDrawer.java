package com.AlneRo.libraryforshowcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;

interface ShowcaseDrawer {
    public void erase(Bitmap bitmapBuffer);
    /**
     * Draws the showcase into the buffer at x, y, scaled by scaleMultiplier.
     */
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier);
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer);
    public void setShowcaseColour(int color);
    public void setBackgroundColour(int backgroundColor);
    /**
     * Radius of the showcase area in which touches are blocked.
     */
    public float getBlockedRadius();
    public int getShowcaseWidth();
    public int getShowcaseHeight();
}
