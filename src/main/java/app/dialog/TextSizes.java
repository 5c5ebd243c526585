/*
 * A lazily created shared holder: getInstance builds the object on its first call and returns that
 * same object afterwards, so a size changed on it is seen by every caller.
 */
package app.dialog;

/**
 * The add-text dialog's four size choices, in sp.
 */
public class TextSizes {
    public static TextSizes instance;

    public float hugeSize = 36f;
    public float largeSize = 28f;
    public float middleSize = 22f;
    public float smallSize = 16f;

    public static TextSizes getInstance() {
        if (instance == null) {
            instance = new TextSizes();
        }
        return instance;
    }
}
