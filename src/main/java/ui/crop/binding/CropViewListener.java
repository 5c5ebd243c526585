package ui.crop.binding;

import com.yalantis.ucrop.view.UCropView;

import h.i.a.o.d;

/**
 * Keeps the crop view given at construction; the reference never changes.
 */
public class CropViewListener implements d {

    public final UCropView cropView;

    public CropViewListener(final UCropView cropView) {
        this.cropView = cropView;
    }
}
