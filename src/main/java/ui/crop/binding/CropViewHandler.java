package ui.crop.binding;

import com.yalantis.ucrop.callback.CropBoundsChangeListener;
import com.yalantis.ucrop.view.UCropView;

/**
 * Keeps the crop view given at construction; the reference never changes.
 */
public class CropViewHandler implements CropBoundsChangeListener {

    public final UCropView cropView;

    public CropViewHandler(final UCropView cropView) {
        this.cropView = cropView;
    }

    // The overlay follows the image's aspect ratio, as uCrop wires it inside UCropView.
    @Override
    public void onCropAspectRatioChanged(float cropRatio) {
        cropView.getOverlayView().setTargetAspectRatio(cropRatio);
    }
}
