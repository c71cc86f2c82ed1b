// A small stand-in for TvRecyclerView, written for this project from what its callers use.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for D-pad use: a horizontal row by default, remembers the focused position,
 * and reports keys that would move the focus out of the list.
 */
public class TvRecyclerView extends RecyclerView {

    public interface OnInBorderKeyEventListener {
        /** direction is View.FOCUS_UP/DOWN/LEFT/RIGHT; return true to consume the key. */
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    private OnInBorderKeyEventListener mInBorderKeyEventListener;
    // Adapter position of the item that had the focus last, or that setSelection chose
    private int mSelectedPosition = NO_POSITION;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        mInBorderKeyEventListener = listener;
    }

    /** Scrolls to the item at position and gives it the focus. */
    public void setSelection(final int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        mSelectedPosition = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        scrollToPosition(position);
        // The item exists only after the next layout pass
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder laidOut = findViewHolderForAdapterPosition(position);
                if (laidOut != null) {
                    laidOut.itemView.requestFocus();
                }
            }
        });
    }

    public int getLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        int count = getChildCount();
        return count > 0 ? getChildAdapterPosition(getChildAt(count - 1)) : NO_POSITION;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            mSelectedPosition = position;
        }
    }

    // Focus given to the list goes back to the remembered item when it is laid out
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mSelectedPosition != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
            if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mInBorderKeyEventListener != null && event.getAction() == KeyEvent.ACTION_DOWN && hasFocus()) {
            int direction = getDirection(event.getKeyCode());
            View focused = findFocus();
            if (direction != 0 && focused != null && isInBorder(focused, direction)) {
                // Consumed too when the listener moved the focus out of the list: else the system's
                // focus search would move it once more, from the new focus
                if (mInBorderKeyEventListener.onInBorderKeyEvent(direction, focused) || !hasFocus()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private static int getDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    // True when no item of the list can take the focus in that direction, not even after scrolling
    private boolean isInBorder(View focused, int direction) {
        View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (next != null && next != this) {
            return false;
        }
        LayoutManager layoutManager = getLayoutManager();
        boolean horizontal = layoutManager != null && layoutManager.canScrollHorizontally();
        boolean alongList = horizontal
                ? direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT
                : direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
        if (!alongList) {
            return true;
        }
        View item = findContainingItemView(focused);
        if (item == null) {
            return true;
        }
        int position = getChildAdapterPosition(item);
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
            return position <= 0;
        }
        return position >= getAdapter().getItemCount() - 1;
    }
}
