package com.AlneRo.libraryforshowcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Fades and moves with property animators.
 */
class AnimatorAnimationFactory implements AnimationFactory {

    private static final long FADE_MILLIS = 300;
    private static final long MOVE_MILLIS = 400;

    @Override
    public void fadeInView(View view, long startDelay, final AnimationStartListener listener) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fade.setDuration(FADE_MILLIS).setStartDelay(startDelay);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }
        });
        fade.start();
    }

    @Override
    public void fadeOutView(View view, long startDelay, final AnimationEndListener listener) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fade.setDuration(FADE_MILLIS).setStartDelay(startDelay);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        fade.start();
    }

    @Override
    public void animateTargetToPoint(final ShowcaseView showcaseView, Point point) {
        final int startX = showcaseView.getShowcaseX();
        final int startY = showcaseView.getShowcaseY();
        final int endX = point.x;
        final int endY = point.y;
        ValueAnimator move = ValueAnimator.ofFloat(0f, 1f);
        move.setDuration(MOVE_MILLIS);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                showcaseView.setShowcasePosition(Math.round(startX + (endX - startX) * f),
                        Math.round(startY + (endY - startY) * f));
            }
        });
        move.start();
    }
}
