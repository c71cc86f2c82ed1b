// A small stand-in for the FocusBorder library, written for this project from what its callers use.
package com.owen.focus;

import android.view.View;

/**
 * A highlight drawn around the view that has the focus.
 */
public interface FocusBorder {

    /** Moves the border to the view that has just gained the focus. */
    void onFocus(View focusView);

    class Builder {
        public ColorFocusBorder.Builder asColor() {
            return new ColorFocusBorder.Builder();
        }
    }
}
