/*
 * A holder with public mutable fields and no behaviour; every field starts as null or 0.
 */
package app.push;

/**
 * Texts and background of one local push notification.
 */
public class PushContent {
    public String title;
    public String message;
    public String buttonText;
    /**
     * A colour resource id, used both as the background resource and as its colour.
     */
    public int bgColorRes;
    public String jumpTo;
}
