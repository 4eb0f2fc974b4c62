package com.AlneRo.libraryforshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlneRo.targets.ViewTarget;
import com.rensadex.amanaDs.R;

/**
 * A first-run overlay laid over an activity's content: it dims the screen except a circle round
 * a target view and shows a title, a text and one button.
 */
public class ShowcaseView extends RelativeLayout implements ShowcaseViewApi {

    private final ShowcaseDrawer showcaseDrawer;
    private final AnimationFactory animationFactory = new AnimatorAnimationFactory();
    private final TextView titleView;
    private final TextView textView;
    private final LinearLayout textBlock;
    private final Button button;
    private final GradientDrawable buttonBackground;
    private final int margin;

    private ViewTarget target;
    private Point targetPoint;
    private int showcaseX = -1;
    private int showcaseY = -1;
    private float scaleMultiplier = 1f;
    private Bitmap bitmapBuffer;
    private Boolean textAtTop;
    private boolean showing;
    private boolean blocksTouches = true;
    private boolean hideOnTouchOutside;

    /** Follows the target when the window's layout moves it. */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateTarget(false);
                }
            };

    ShowcaseView(Context context) {
        super(context);
        margin = dp(16);
        showcaseDrawer = new CircleShowcaseDrawer(getResources());

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // a shadow keeps the text readable where it crosses the clear circle
        titleView.setShadowLayer(dp(2), 0, dp(1), 0xFF000000);
        textView.setShadowLayer(dp(2), 0, dp(1), 0xFF000000);
        textBlock = new LinearLayout(context);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.setPadding(margin, margin, margin, margin);
        textBlock.addView(titleView);
        textBlock.addView(textView);
        addView(textBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        button = new Button(context);
        button.setId(android.R.id.button1);
        button.setText("OK");
        button.setTextColor(0xFFFFFFFF);
        buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(dp(4));
        button.setBackgroundDrawable(buttonBackground);
        button.setPadding(dp(24), dp(8), dp(24), dp(8));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(margin, margin, margin, margin);
        addView(button, buttonParams);

        // the defaults of the style attributes
        showcaseDrawer.setBackgroundColour(0xCC000000);
        setShowcaseColour(0xFF33B5E5);
        titleView.setTextColor(0xFFFFFFFF);
        textView.setTextColor(0xFFEEEEEE);
        placeText();
        setVisibility(GONE);
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    /**
     * Moves the showcase to the target, gliding there when animate is true.
     */
    public void setShowcase(ViewTarget target, boolean animate) {
        this.target = target;
        targetPoint = null;
        updateTarget(animate);
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setContentText(CharSequence description) {
        textView.setText(description);
    }

    @Override
    public void setHideOnTouchOutside(boolean hideOnTouch) {
        hideOnTouchOutside = hideOnTouch;
    }

    @Override
    public void hide() {
        showing = false;
        animationFactory.fadeOutView(this, 0, new AnimationFactory.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (!showing) {
                    setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void show() {
        showing = true;
        animationFactory.fadeInView(this, 0, new AnimationFactory.AnimationStartListener() {
            @Override
            public void onAnimationStart() {
                if (showing) {
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setStyle(int theme) {
        TypedArray styled = getContext().obtainStyledAttributes(theme, R.styleable.ShowcaseView);
        showcaseDrawer.setBackgroundColour(styled.getColor(R.styleable.ShowcaseView_sv_backgroundColor, 0xCC000000));
        setShowcaseColour(styled.getColor(R.styleable.ShowcaseView_sv_showcaseColor, 0xFF33B5E5));
        titleView.setTextColor(styled.getColor(R.styleable.ShowcaseView_sv_titleTextColor, 0xFFFFFFFF));
        textView.setTextColor(styled.getColor(R.styleable.ShowcaseView_sv_detailTextColor, 0xFFEEEEEE));
        CharSequence buttonText = styled.getText(R.styleable.ShowcaseView_sv_buttonText);
        if (buttonText != null) {
            button.setText(buttonText);
        }
        styled.recycle();
        invalidate();
    }

    @Override
    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
        button.setLayoutParams(layoutParams);
    }

    @Override
    public void setBlocksTouches(boolean blockTouches) {
        blocksTouches = blockTouches;
    }

    /** The ring round the circle and the button take the showcase colour. */
    private void setShowcaseColour(int colour) {
        showcaseDrawer.setShowcaseColour(colour);
        buttonBackground.setColor(colour);
    }

    int getShowcaseX() {
        return showcaseX;
    }

    int getShowcaseY() {
        return showcaseY;
    }

    /** The circle's centre in this view's coordinates (the animation factory moves it). */
    void setShowcasePosition(int x, int y) {
        showcaseX = x;
        showcaseY = y;
        invalidate();
    }

    /**
     * Finds where the target is now and fits the circle and the text to it.
     */
    private void updateTarget(boolean animate) {
        Point point = target == null ? null : target.getPoint();
        if (point == null || getWindowToken() == null) {
            return;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        point.offset(-location[0], -location[1]);
        boolean moved = !point.equals(targetPoint);
        targetPoint = point;
        float radius = target.getRadius() + dp(8);
        if (getWidth() > 0 && getHeight() > 0) {
            radius = Math.min(radius, 0.4f * Math.min(getWidth(), getHeight()));
        }
        float scale = Math.max(1f, radius / showcaseDrawer.getBlockedRadius());
        if (scale != scaleMultiplier) {
            scaleMultiplier = scale;
            invalidate();
        }
        if (moved && animate && showcaseX >= 0) {
            animationFactory.animateTargetToPoint(this, point);
        } else if (moved) {
            setShowcasePosition(point.x, point.y);
        }
        placeText();
    }

    /** The text goes in the half of the screen away from the target. */
    private void placeText() {
        boolean atTop = targetPoint == null || targetPoint.y > getHeight() / 2;
        if (textAtTop != null && textAtTop == atTop) {
            return;
        }
        textAtTop = atTop;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(atTop ? ALIGN_PARENT_TOP : ABOVE, button.getId());
        textBlock.setLayoutParams(params);
        textBlock.setGravity(atTop ? Gravity.TOP : Gravity.BOTTOM);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (showcaseX >= 0 && getWidth() > 0 && getHeight() > 0) {
            if (bitmapBuffer == null || bitmapBuffer.getWidth() != getWidth()
                    || bitmapBuffer.getHeight() != getHeight()) {
                bitmapBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            showcaseDrawer.erase(bitmapBuffer);
            showcaseDrawer.drawShowcase(bitmapBuffer, showcaseX, showcaseY, scaleMultiplier);
            showcaseDrawer.drawToCanvas(canvas, bitmapBuffer);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = showcaseDrawer.getBlockedRadius() * scaleMultiplier;
        boolean outside = showcaseX < 0
                || Math.hypot(event.getX() - showcaseX, event.getY() - showcaseY) > radius;
        if (outside && hideOnTouchOutside) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
        return outside && blocksTouches;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (bitmapBuffer != null) {
            bitmapBuffer.recycle();
            bitmapBuffer = null;
        }
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a showcase over an activity's content.
     */
    public static class Builder {

        private final Activity activity;
        private final ShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new ShowcaseView(activity);
        }

        public Builder setTarget(ViewTarget target) {
            showcaseView.setShowcase(target, false);
            return this;
        }

        public Builder setStyle(int theme) {
            showcaseView.setStyle(theme);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            showcaseView.setContentTitle(title);
            return this;
        }

        public Builder setContentText(int resId) {
            showcaseView.setContentText(activity.getString(resId));
            return this;
        }

        /** The listener of the showcase's button. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            showcaseView.button.setOnClickListener(listener);
            return this;
        }

        /** Adds the showcase over the activity's content and shows it. */
        public ShowcaseView build() {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(showcaseView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showcaseView.show();
            return showcaseView;
        }
    }
}
