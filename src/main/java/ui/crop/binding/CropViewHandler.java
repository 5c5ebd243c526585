package ui.crop.binding;

import com.yalantis.ucrop.view.UCropView;

import h.i.a.o.c;

/**
 * Keeps the crop view given at construction; the reference never changes.
 */
public class CropViewHandler implements c {

    public final UCropView cropView;

    public CropViewHandler(final UCropView cropView) {
        this.cropView = cropView;
    }
}
