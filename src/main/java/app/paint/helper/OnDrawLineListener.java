package app.paint.helper;

/**
 * Reports the progress of the connect-the-points line mode of the free normal paint view.
 */
public interface OnDrawLineListener {
    /**
     * @param showNextPointHint true to point the user at the next point, false when the line is
     *                          finished
     */
    void onDrawLine(boolean showNextPointHint, int unLimitedCount, int currentLine, int totalLine, int linePercentage);
}
