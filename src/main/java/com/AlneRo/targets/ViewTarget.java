package com.AlneRo.targets;

import android.graphics.Point;
import android.view.View;

/**
 * A view to showcase.
 */
public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    /**
     * The centre of the view in window coordinates, or null while the view is not laid out in a
     * window.
     */
    public Point getPoint() {
        if (view.getWindowToken() == null || (view.getWidth() == 0 && view.getHeight() == 0)) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    /**
     * The radius of the smallest circle round the view: half its diagonal.
     */
    public int getRadius() {
        return (int) Math.ceil(Math.hypot(view.getWidth(), view.getHeight()) / 2);
    }
}
