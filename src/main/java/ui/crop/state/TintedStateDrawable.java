/*
 * Shows the same drawable in both the selected and the default state, and tints it with tintColor
 * using SRC_ATOP only while selected.
 */
package ui.crop.state;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class TintedStateDrawable extends StateListDrawable {
    public int tintColor;

    public TintedStateDrawable(Drawable drawable, int tintColor) {
        this.tintColor = tintColor;
        addState(new int[]{android.R.attr.state_selected}, drawable);
        // The empty state set matches any state, so it has to come after the selected entry or it
        // would shadow it.
        addState(new int[]{}, drawable);
    }

    @Override
    public boolean onStateChange(final int[] stateSet) {
        boolean selected = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (selected) {
            // The filter is changed before super.onStateChange so that the child chosen for the
            // new state draws with the matching tint.
            super.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        // Reports itself as stateful so that views pass selection changes on to onStateChange.
        return true;
    }
}
