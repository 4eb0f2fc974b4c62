package com.AlneRo.libraryforshowcase;

import android.graphics.Point;
import android.view.View;

interface AnimationFactory {
    /**
     * Fades the view in after startDelay milliseconds and tells the listener when the animation
     * starts.
     */
    void fadeInView(View view, long startDelay, final AnimationStartListener listener);
    void fadeOutView(View view, long startDelay, final AnimationEndListener listener);
    /**
     * Moves the showcase target of the given view to the point.
     */
    void animateTargetToPoint(final ShowcaseView showcaseView, Point point);

    public interface AnimationStartListener {
        void onAnimationStart();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
