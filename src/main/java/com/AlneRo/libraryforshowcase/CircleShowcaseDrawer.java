package com.AlneRo.libraryforshowcase;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Fills the buffer with the dim colour and cuts a clear circle out of it, with a ring round it.
 */
class CircleShowcaseDrawer implements ShowcaseDrawer {

    private final float radius;
    private final float ringWidth;
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColour;

    CircleShowcaseDrawer(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        radius = 40 * density;
        ringWidth = 3 * density;
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        bitmapBuffer.eraseColor(backgroundColour);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(buffer);
        float r = radius * scaleMultiplier;
        canvas.drawCircle(x, y, r, eraserPaint);
        canvas.drawCircle(x, y, r + ringWidth / 2, ringPaint);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, null);
    }

    @Override
    public void setShowcaseColour(int color) {
        ringPaint.setColor(color);
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {
        backgroundColour = backgroundColor;
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (2 * (radius + ringWidth));
    }

    @Override
    public int getShowcaseHeight() {
        return getShowcaseWidth();
    }
}
