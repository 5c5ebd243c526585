/*
 * A mutable holder for a single selected flag.
 */
package app.main.model;

public class ExpandState {
    public boolean selected;
}
