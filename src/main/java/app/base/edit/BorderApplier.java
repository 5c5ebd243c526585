/*
 * Takes a border resource and its paddings in top, bottom, left, right order.
 */
package app.base.edit;

/**
 * Applies a border drawable and its padding to the picture being edited.
 */
@FunctionalInterface
public interface BorderApplier {
    void apply(int borderRes, int top, int bottom, int left, int right);
}
