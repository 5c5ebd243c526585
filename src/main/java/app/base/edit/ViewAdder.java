/*
 * One-method callback, so a lambda can hand a new view to the editor.
 */
package app.base.edit;

import android.view.View;

/**
 * Adds a view (such as a text label) over the picture being edited.
 */
@FunctionalInterface
public interface ViewAdder {
    void addView(View view);
}
