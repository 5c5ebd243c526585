/*
 * Holds one border choice: its drawable resource id and a selected flag that is false unless
 * given.
 */
package app.paint.more;

public class BorderItem {

    public int iconRes;
    public boolean selected;

    public BorderItem(int iconRes) {
        this.iconRes = iconRes;
    }

    public BorderItem(int iconRes, boolean selected) {
        this.iconRes = iconRes;
        this.selected = selected;
    }
}
