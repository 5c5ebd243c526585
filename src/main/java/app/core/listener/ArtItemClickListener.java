/*
 * Single-method callback invoked with the clicked item view, its list position and the picture's
 * saved painting state.
 */
package app.core.listener;

import android.view.View;

/**
 * Click on a picture in the art lists: paintType is the last-used mode (2 when nothing is saved),
 * typeCode the unlock type and finished whether the picture is fully painted.
 */
public interface ArtItemClickListener {
    void onItemClick(View itemView, int position, int paintType, int typeCode, boolean finished);
}
