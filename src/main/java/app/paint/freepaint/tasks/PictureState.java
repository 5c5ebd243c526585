/*
 * Pairs a bitmap with the name of its source, which stays "None" until it is set.
 */
package app.paint.freepaint.tasks;

import android.graphics.Bitmap;

public class PictureState {
    public String sourceName = "None";
    public Bitmap bitmap;
}
