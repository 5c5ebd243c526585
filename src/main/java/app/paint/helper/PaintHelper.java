/*
 * Turns the view's touch events into zoom, pan and tap-to-fill. attach creates a
 * ScaleGestureDetector and a GestureDetector, and onTouch feeds every event to both. Their
 * callbacks change this helper's matrix and scale and, for an SVG view, the view's offsetMatrix by
 * the same amounts, then call applyToView. For an image view, applyToView rebuilds the image
 * matrix as a fit-and-centre step followed by this helper's matrix. fillAt hit-tests the SVG
 * regions from the top one down, and fill marks a region painted, records it and tells the view's
 * listener.
 */
package app.paint.helper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;

import app.paint.export.ArtPercentUtil;

import java.util.List;

/**
 * Zoom and pan for the paint views, and tap-to-fill for the number and timing view.
 * On an SvgCustomView it drives offsetMatrix, which onDraw applies after the fit-and-centre
 * baseMatrix, and takes every touch: one finger pans or taps, two fingers zoom. On an image
 * paint view it zooms and pans the image matrix with two fingers only, and leaves one-finger
 * touches to the view's own painting.
 */
public class PaintHelper implements View.OnTouchListener {
    /**
     * Zoom limits, relative to the picture fitted into the view.
     */
    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 8f;

    /**
     * The view this helper becomes the touch listener of; attach also takes its Context for the
     * detectors.
     */
    public View view;
    /**
     * Non-null only when the target is an SvgCustomView. It selects the SVG branch in every
     * method, including whether onTouch consumes one-finger touches.
     */
    public SvgCustomView svgView;
    /**
     * Set only by the image constructor; applyToView needs it for the fit and leaves the image
     * matrix alone while it is null.
     */
    public Bitmap bitmap;
    /**
     * Read only on a single tap, and only has an effect together with svgView.
     */
    public boolean tapToFill;
    /**
     * The zoom this helper has applied on top of the view's fit, and its scale factor.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Kept as the product of every factor passed to scaleAt, so the current zoom is known without
     * reading the matrix back; factors 2 then 1.5 give 3.
     */
    public float scale = 1f;
    /**
     * True while two fingers are down, until the last one lifts.
     */
    public boolean multiTouch;
    /**
     * Focus of the previous scale event; the difference to the current focus is the two-finger pan
     * step.
     */
    public float lastFocusX;
    public float lastFocusY;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * SVG constructor: no bitmap, so applyToView only redraws; the instanceof check decides
     * whether svgView is set at all.
     */
    public PaintHelper(View target, boolean tapToFill) {
        this.view = target;
        this.tapToFill = tapToFill;
        if (target instanceof SvgCustomView) {
            svgView = (SvgCustomView) target;
        }
        attach();
    }

    /**
     * Image constructor: svgView stays null and tapToFill false, so one-finger touches go on to
     * the view's own onTouchEvent.
     */
    public PaintHelper(View target, Bitmap bitmap) {
        this.view = target;
        this.bitmap = bitmap;
        attach();
        // The image matrix only takes effect once the view has its size
        target.post(this::applyToView);
    }

    /**
     * Builds both detectors and installs this helper as the view's touch listener, replacing any
     * listener the view had; both constructors call it.
     */
    public void attach() {
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Starting the focus here makes the first onScale pan by zero rather than jump
                // from the previous gesture's focus.
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Moving both fingers together pans, spreading them zooms about their centre
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                translate(fx - lastFocusX, fy - lastFocusY);
                lastFocusX = fx;
                lastFocusY = fy;
                // Limits stop a gesture from going further, never pull a zoom back: zoomToRect
                // may leave the picture beyond MAX_SCALE
                float f = detector.getScaleFactor();
                // Example: at scale 6 with f 1.5, target 9 is capped at 8, so factor is 8/6. At
                // scale 10 after zoomToRect, the cap is max(8, 10) = 10, so spreading cannot go
                // further while pinching still shrinks.
                float target = scale * f;
                if (f > 1f) {
                    target = Math.min(target, Math.max(MAX_SCALE, scale));
                } else {
                    target = Math.max(target, Math.min(MIN_SCALE, scale));
                }
                float factor = target / scale;
                // scaleAt changes only this helper's matrix and scale; offsetMatrix gets the same
                // factor and pivot next, which keeps the two in step.
                scaleAt(factor, fx, fy);
                if (svgView != null) {
                    svgView.offsetMatrix.postScale(factor, factor, fx, fy);
                }
                applyToView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap is still reported as handled in image mode, but whether the event is
                // consumed is decided in onTouch, not here.
                if (tapToFill && svgView != null) {
                    fillAt(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers are down the scale listener already pans by the focus
                // movement; without the multiTouch check, both would move the picture. Image mode
                // pans only with two fingers.
                if (svgView != null && !multiTouch) {
                    // GestureDetector reports the distance as previous minus current position, so
                    // it is negated to make the picture follow the finger.
                    translate(-distanceX, -distanceY);
                    applyToView();
                }
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Only the first extra finger sets the flag, so a third finger does not send a second
        // cancel.
        if (action == MotionEvent.ACTION_POINTER_DOWN && !multiTouch) {
            multiTouch = true;
            if (svgView == null) {
                // The view saw the first finger go down; cancel whatever it started with it
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                v.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Computed before the flag is cleared, so the final UP of a two-finger gesture is still
        // consumed and the image view never sees it as the end of a stroke.
        boolean consumed = svgView != null || multiTouch;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            multiTouch = false;
        }
        return consumed;
    }

    /**
     * Multiplies the zoom by s about (px, py). Only this helper's own bookkeeping changes:
     * SvgCustomView.zoomToRect rebuilds its matrices itself and keeps the helper in step with it.
     */
    public void scaleAt(float s, float px, float py) {
        // Scales about the given pivot in view coordinates, so the point under the fingers stays
        // in place.
        matrix.postScale(s, s, px, py);
        scale *= s;
    }

    /**
     * Callers must call applyToView afterwards to show the move.
     */
    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        if (svgView != null) {
            svgView.offsetMatrix.postTranslate(dx, dy);
        }
    }

    /**
     * Back to the fitted picture with no zoom or pan.
     */
    public void reset() {
        matrix.reset();
        scale = 1f;
        // Also clears multiTouch, so a reset during a gesture does not leave one-finger panning
        // blocked.
        multiTouch = false;
        if (svgView != null) {
            svgView.offsetMatrix.reset();
        }
        applyToView();
    }

    /**
     * Drops the zoom and lets go of the view and bitmap; the screen makes a new helper for the
     * next picture.
     */
    public void clear() {
        // reset runs while the bitmap is still set, since applyToView skips the image update once
        // bitmap is null.
        reset();
        view.setOnTouchListener(null);
        bitmap = null;
    }

    /**
     * For SVG, the view combines baseMatrix and offsetMatrix itself, so a redraw is enough. For an
     * image, the whole image matrix is rebuilt on every call, and nothing happens until the view
     * has a size.
     */
    public void applyToView() {
        if (svgView != null) {
            svgView.postInvalidate();
            return;
        }
        if (!(view instanceof ImageView) || bitmap == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // Fit and centre the bitmap, then the zoom on top
        float fit = Math.min(view.getWidth() / (float) bitmap.getWidth(), view.getHeight() / (float) bitmap.getHeight());
        Matrix image = new Matrix();
        image.postScale(fit, fit);
        image.postTranslate((view.getWidth() - bitmap.getWidth() * fit) / 2f, (view.getHeight() - bitmap.getHeight() * fit) / 2f);
        // postConcat places the zoom after the fit, so its pivots are view coordinates, the same
        // space the gesture focus points use.
        image.postConcat(matrix);
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(image);
    }

    /**
     * Fills the topmost coloured region under (x, y) when it belongs to the selected colour and is
     * not painted yet. Regions are compared by their original colour.
     */
    public void fillAt(float x, float y) {
        // Called only from onSingleTapUp, which has already checked that svgView is non-null.
        SvgCustomView v = svgView;
        if (!v.loaded || v.svgData == null || v.svgData.paths == null) {
            return;
        }
        // The same transform the view draws with, base fit then offset, so paths are compared
        // where they appear under the finger.
        Matrix draw = new Matrix(v.baseMatrix);
        draw.postConcat(v.offsetMatrix);
        List<SvgPathData> paths = v.svgData.paths;
        // Walks from last to first because later paths are drawn over earlier ones.
        for (int i = paths.size() - 1; i >= 0; i--) {
            SvgPathData pathData = paths.get(i);
            // originalColor 0 is a region the parser found no fill for, which can never be
            // painted.
            if (pathData == null || pathData.originalColor == 0) {
                continue;
            }
            // Hit-tested in view pixels, where a finger's precision is known
            Path mapped = new Path(pathData.path);
            if (pathData.transform != null) {
                mapped.transform(pathData.transform);
            }
            mapped.transform(draw);
            // The bounds test is a quick reject before a region is built; clipBounds and
            // clipRegion are fields of the view reused as scratch and overwritten on every tap.
            mapped.computeBounds(v.clipBounds, true);
            if (!v.clipBounds.contains(x, y)) {
                continue;
            }
            RectF b = v.clipBounds;
            // Region.setPath needs a clip region, and bounds rounded outward keep the whole path
            // inside it.
            v.clipRegion.setPath(mapped, new Region((int) Math.floor(b.left), (int) Math.floor(b.top),
                    (int) Math.ceil(b.right), (int) Math.ceil(b.bottom)));
            // The region test works in whole pixels, so the tap point is truncated.
            if (!v.clipRegion.contains((int) x, (int) y)) {
                continue;
            }
            // Fills only a region that is still unpainted and whose colour is the selected one; a
            // tap on any other topmost region still ends the search below.
            if (pathData.color != pathData.originalColor && pathData.originalColor == v.getSelectedColor()) {
                fill(v, pathData);
            }
            // Only the region on top takes the tap
            return;
        }
    }

    /**
     * Paints the region with its original colour, makes it the view's selected path and records
     * its id with ArtPercentUtil under the view's svgResource. The listener hears onPaintCompleted
     * after every fill, and onPaintColorChanged only when no region of this colour is left
     * unpainted.
     */
    public void fill(SvgCustomView v, SvgPathData pathData) {
        pathData.color = pathData.originalColor;
        v.selectedPath = pathData;
        v.dirty = true;
        ArtPercentUtil.addPaintedId(v.svgResource, pathData.id);
        v.postInvalidate();
        SvgCustomView.OnPaintStatusListener listener = v.paintStatusListener;
        if (listener == null) {
            return;
        }
        listener.onPaintCompleted();
        // Example: with three regions of one colour, the first two fills return here; the third
        // finds none left and reports colorHex.
        for (SvgPathData other : v.svgData.paths) {
            if (other != null && other.originalColor == pathData.originalColor && other.color != other.originalColor) {
                return;
            }
        }
        // Every region of this colour is painted: the palette moves on
        listener.onPaintColorChanged(pathData.colorHex);
    }
}
