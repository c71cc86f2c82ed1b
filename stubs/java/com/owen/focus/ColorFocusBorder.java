// A small stand-in for the FocusBorder library, written for this project from what its callers use.
package com.owen.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

/**
 * A view laid over the activity's content that draws a coloured rectangle with a soft shadow
 * around the focused view, and follows that view while it moves (for example when a list scrolls).
 */
public class ColorFocusBorder extends View implements FocusBorder {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBorderWidth;
    private float mShadowWidth;

    private View mFocusView;
    private boolean mShowing;
    private final Rect mFocusRect = new Rect();
    private final Rect mNewRect = new Rect();
    private final RectF mDrawRect = new RectF();
    private final int[] mFocusLocation = new int[2];
    private final int[] mSelfLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateFocusRect();
            return true;
        }
    };

    public ColorFocusBorder(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setStyle(Paint.Style.FILL);
        // BlurMaskFilter needs software drawing on older hardware-accelerated devices
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The border jumps to the new view at once here, with no animation, unlike the FocusBorder
     * library, which animates the border to the newly focused view.
     */
    @Override
    public void onFocus(View focusView) {
        mFocusView = focusView;
        updateFocusRect();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    // Shown while the view still has the focus; redrawn when its place on screen changes
    private void updateFocusRect() {
        boolean showing = mFocusView != null && mFocusView.isAttachedToWindow()
                && mFocusView.isFocused() && mFocusView.isShown();
        if (showing) {
            mFocusView.getLocationInWindow(mFocusLocation);
            getLocationInWindow(mSelfLocation);
            int left = mFocusLocation[0] - mSelfLocation[0];
            int top = mFocusLocation[1] - mSelfLocation[1];
            mNewRect.set(left, top, left + mFocusView.getWidth(), top + mFocusView.getHeight());
        }
        if (showing == mShowing && (!showing || mNewRect.equals(mFocusRect))) {
            return;
        }
        mShowing = showing;
        mFocusRect.set(mNewRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowing) {
            return;
        }
        if (mShadowWidth > 0) {
            mDrawRect.set(mFocusRect);
            canvas.drawRect(mDrawRect, mShadowPaint);
        }
        if (mBorderWidth > 0) {
            // The stroke lies just outside the view's bounds
            float half = mBorderWidth / 2f;
            mDrawRect.set(mFocusRect.left - half, mFocusRect.top - half,
                    mFocusRect.right + half, mFocusRect.bottom + half);
            canvas.drawRect(mDrawRect, mBorderPaint);
        }
    }

    public static class Builder {
        private int borderColorRes;
        private int borderWidthUnit = TypedValue.COMPLEX_UNIT_DIP;
        private float borderWidth;
        private int shadowColorRes;
        private int shadowWidthUnit = TypedValue.COMPLEX_UNIT_DIP;
        private float shadowWidth;

        public Builder borderColorRes(int colorRes) {
            borderColorRes = colorRes;
            return this;
        }

        /** unit is a TypedValue.COMPLEX_UNIT_* value. */
        public Builder borderWidth(int unit, float width) {
            borderWidthUnit = unit;
            borderWidth = width;
            return this;
        }

        public Builder shadowColorRes(int colorRes) {
            shadowColorRes = colorRes;
            return this;
        }

        public Builder shadowWidth(int unit, float width) {
            shadowWidthUnit = unit;
            shadowWidth = width;
            return this;
        }

        /** Adds the border over the activity's content; call it after setContentView. */
        public FocusBorder build(Activity activity) {
            ColorFocusBorder border = new ColorFocusBorder(activity);
            border.mBorderWidth = TypedValue.applyDimension(borderWidthUnit, borderWidth,
                    activity.getResources().getDisplayMetrics());
            border.mShadowWidth = TypedValue.applyDimension(shadowWidthUnit, shadowWidth,
                    activity.getResources().getDisplayMetrics());
            if (borderColorRes != 0) {
                border.mBorderPaint.setColor(ContextCompat.getColor(activity, borderColorRes));
            }
            border.mBorderPaint.setStrokeWidth(border.mBorderWidth);
            if (shadowColorRes != 0) {
                border.mShadowPaint.setColor(ContextCompat.getColor(activity, shadowColorRes));
            }
            if (border.mShadowWidth > 0) {
                // OUTER draws only the blur outside the rectangle, not the rectangle itself
                border.mShadowPaint.setMaskFilter(new BlurMaskFilter(border.mShadowWidth, BlurMaskFilter.Blur.OUTER));
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(border, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return border;
        }
    }
}
