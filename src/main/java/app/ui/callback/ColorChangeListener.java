/*
 * Has a single abstract method, so a lambda can implement it.
 */
package app.ui.callback;

/**
 * Told the colour picked in the colour picker; some implementors use the raw type and take an
 * Object.
 */
public interface ColorChangeListener<T> {
    void onColorChanged(T value);
}
