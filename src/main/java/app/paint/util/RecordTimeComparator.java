/*
 * Orders ResourceItems newest first by timestamp; any other object type fails its cast.
 */
package app.paint.util;

import app.main.model.ResourceItem;

import java.util.Comparator;

public class RecordTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        ResourceItem f1 = (ResourceItem) lhs;
        ResourceItem f2 = (ResourceItem) rhs;
        // Only the sign is returned, since casting the long difference to int could flip it. An
        // item at 200 sorts before one at 100.
        long d = f2.timestamp - f1.timestamp;
        if (d > 0L) {
            return 1;
        } else if (d < 0L) {
            return -1;
        } else {
            return 0;
        }
    }
}
