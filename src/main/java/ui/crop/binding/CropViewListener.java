package ui.crop.binding;

import android.graphics.RectF;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.UCropView;

/**
 * Keeps the crop view given at construction; the reference never changes.
 */
public class CropViewListener implements OverlayViewChangeListener {

    public final UCropView cropView;

    public CropViewListener(final UCropView cropView) {
        this.cropView = cropView;
    }

    // The image takes the grid's crop rectangle, as uCrop wires it inside UCropView.
    @Override
    public void onCropRectUpdated(RectF cropRect) {
        cropView.getCropImageView().setCropRect(cropRect);
    }
}
