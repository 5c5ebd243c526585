/*
 * Lets a user colour a parsed SVG one filled region at a time, keeping an undo history of those
 * changes. setSvgResource starts an SvgParseThread, which parses off the main thread, restores
 * saved colours and posts the result back; there buildFitMatrix fits the picture and loaded turns
 * on. Until then, drawing and touches fall through to the plain ImageView. A one-finger tap runs
 * from onTouchEvent to onTap, which finds the topmost region through the inverse of drawMatrix.
 * Depending on model and the host activity's switches, onTap then picks that region's colour,
 * erases it or fills it. fill and erase snapshot currentData before changing it, write the change
 * through ArtPercentUtil and finish in onPaintChanged, which notifies the listeners and redraws.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.freepaint;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.data.cache.CachePathResolver;
import app.dialog.UndoStackSettings;
import app.paint.export.ArtPercentUtil;
import app.paint.helper.PaintHelper;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgParseResult;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgRenderConfig;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.PathColor;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Image view that colours a parsed SVG region by region. Parsing runs on a background thread;
 * saved colours come back from ArtPercentUtil, and every fill is written there again, so the
 * export and the painted count see what is on screen. Each fill first pushes a copy of
 * currentData on the undo stack; the activity's undo and redo buttons swap those copies in.
 * Without a parsed SVG the view shows its image bitmap like a plain ImageView.
 */
public class FreeSvgPaintCustomView extends AppCompatImageView {

    /**
     * PICKCOLOR turns a tap into a colour pick; FILLCOLOR fills with the flat paintColor;
     * FILLGRADUALCOLOR fills with a two-colour gradient built in onTap.
     */
    public enum Mode {
        PICKCOLOR, FILLCOLOR, FILLGRADUALCOLOR
    }

    /**
     * Read on every tap, so a mode change takes effect from the next tap.
     */
    public Mode model = Mode.FILLCOLOR;
    /**
     * The colour fills use; the activity sets it from the palette, swatches and picker.
     */
    public int paintColor;
    /**
     * Drawn in place of colour 0, so an unpainted region shows as white.
     */
    public final int whiteColor;
    /**
     * Colour of backgroundPaint, the rectangle drawn under all the paths.
     */
    public final int blackColor;

    /**
     * The live picture: fill and erase change its paths in place, while the stacks hold copies
     * taken by pushUndo. Null while no parse has succeeded.
     */
    public SvgData currentData;
    public Stack<SvgData> undoStack = new Stack<>();
    public Stack<SvgData> redoStack = new Stack<>();
    /**
     * The resource given to setSvgResource; the paint records are kept under it.
     */
    public String svgPath;
    /**
     * True only after a parse result has been installed on the main thread; setSvgResource clears
     * it. While it is false, onDraw and onTouchEvent defer to the ImageView.
     */
    public boolean loaded;
    /**
     * Set by every fill or erase and cleared when a new picture is set.
     */
    public boolean changed;
    public boolean drawing = false;

    public PaintHelper paintHelper;
    /**
     * drawMatrix = savedMatrix (the picture fitted and centred in the view, moved by translateX
     * and translateY) followed by zoomMatrix (the zoom and pan PaintHelper applies on top).
     * touchMatrix is its inverse and takes a touch back into picture space.
     */
    public final Matrix drawMatrix = new Matrix();
    public final Matrix zoomMatrix = new Matrix();
    public final Matrix touchMatrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();
    public float translateX = 0f;
    public float translateY = 0f;

    public Paint fillPaint;
    public Paint gradientPaint;
    public Paint backgroundPaint;
    /**
     * Reused by every hit test in findPathAt, so no rectangle or region is allocated per path.
     */
    public final RectF hitBounds = new RectF();
    public final Region hitRegion = new Region();

    public SvgParseThread parseThread;
    public SvgCustomView.PostInvalidateHandler handler;
    public SvgParseListener svgParseListener;
    public OnRedoUndoListener redoUndoListener;
    public OnColorChangeListener colorChangeListener;
    public TouchCallback colorPickListener;

    /**
     * The distance in pixels a finger may move and still count as a tap.
     */
    public final int touchSlop;
    /**
     * Set on ACTION_DOWN; any later event may clear it, and only ACTION_UP with it still set fires
     * onTap.
     */
    public boolean tapPending;
    public float downX;
    public float downY;

    public FreeSvgPaintCustomView(Context context) {
        this(context, null, 0);
    }

    public FreeSvgPaintCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeSvgPaintCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The software layer makes the gradient layer and SRC_IN compositing in onDraw run on the
        // CPU, as in SvgCustomView.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        whiteColor = ContextCompat.getColor(context, R.color.common_white_col);
        blackColor = ContextCompat.getColor(context, R.color.common_black_col);
        // The activity seeds its colour wheel with the theme colour without telling the view.
        paintColor = ContextCompat.getColor(context, R.color.common_main_theme_col);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The handler is given this view; the parse thread later messages it once a picture is
        // installed.
        handler = new SvgCustomView.PostInvalidateHandler(context, this);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(blackColor);
    }

    public void setModel(Mode model) {
        this.model = model;
    }

    public void setColor(int color) {
        this.paintColor = color;
    }

    public void setOnRedoUndoListener(OnRedoUndoListener l) {
        redoUndoListener = l;
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        colorChangeListener = l;
    }

    public void setOnColorPickListener(TouchCallback l) {
        colorPickListener = l;
    }

    public void setOnSvgParseListener(SvgParseListener l) {
        svgParseListener = l;
    }

    public SvgData getSvgData() {
        return currentData;
    }

    /**
     * The paths of currentData itself, so the export draws the same gradients as the screen.
     */
    public List<SvgPathData> getSvgPathDataList() {
        return currentData == null ? new ArrayList<>() : currentData.paths;
    }

    /**
     * @return [width, height, viewBoxWidth, viewBoxHeight], zeros before a picture is parsed.
     */
    public float[] getSvgSize() {
        return currentData == null ? new float[]{0f, 0f, 0f, 0f} :
                new float[]{currentData.width, currentData.height, currentData.viewBoxWidth, currentData.viewBoxHeight};
    }

    /**
     * The free SVG screen showing this view, or null elsewhere. Its cover and white-erase
     * switches decide what a tap does.
     */
    public FreeSvgPaintActivity getHostActivity() {
        Context context = getContext();
        // Walks the chain of base contexts, so the activity is still found when the view was
        // inflated with a wrapper, such as a theme wrapper, around it.
        while (context instanceof ContextWrapper) {
            if (context instanceof FreeSvgPaintActivity) {
                return (FreeSvgPaintActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A thread still parsing an earlier picture is only flagged; its result is dropped. Zoom,
     * pan and the changed flag start afresh with each picture, and a new PaintHelper takes the
     * touches, as the one the activity cleared on delete no longer listens.
     */
    public void setSvgResource(String svgResource) {
        // The old thread is not stopped. Its posted runnable sees the flag and returns, so a slow
        // earlier parse can never replace the newer picture.
        if (parseThread != null && parseThread.isAlive()) {
            parseThread.cancelled = true;
        }
        this.svgPath = svgResource;
        loaded = false;
        changed = false;
        savedMatrix.reset();
        zoomMatrix.reset();
        translateX = 0f;
        translateY = 0f;
        // Taps are this view's own, so the helper only zooms and pans
        paintHelper = new PaintHelper(this, false);
        // The resource is copied into the thread, so a later change of svgPath does not affect a
        // parse already running.
        parseThread = new SvgParseThread(svgResource);
        parseThread.start();
    }

    public class SvgParseThread extends Thread {
        public String resource;
        public boolean cancelled;

        public SvgParseThread(String resource) {
            this.resource = resource;
            cancelled = false;
        }

        @Override
        public void run() {
            SvgData data = null;
            try {
                // Any exception from here to the colour loop ends up as data = null, so a partly
                // coloured picture is never installed.
                SvgParseResult svgParseResult = CachePathResolver.resolve(getContext(), resource);
                if (svgParseResult != null) {
                    data = svgParseResult.svgData;
                }
                if (data != null) {
                    // Saved colours are matched to paths by id; a record whose path is gone is
                    // left alone.
                    for (PathColor pathColor : ArtPercentUtil.loadPathColors(resource)) {
                        SvgPathData path = data.findPath(pathColor.pathId);
                        if (path != null) {
                            path.color = pathColor.color;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
            final SvgData parsed = data;
            // The result is installed on the main thread, where onDraw reads it and the listener
            // dismisses the loading dialog.
            AppExecutors.mainHandler.post(() -> {
                // cancelled is checked here, on the main thread, after the parse has finished. A
                // picture replaced while it was parsing is therefore dropped even if its result is
                // complete.
                if (cancelled) return;
                if (parsed == null) {
                    currentData = null;
                    if (svgParseListener != null) {
                        svgParseListener.onParseFailed();
                    }
                    return;
                }
                // currentData is installed before buildFitMatrix, because the fit reads its size;
                // loaded is set after, so onDraw never draws an unfitted picture.
                currentData = parsed;
                buildFitMatrix();
                loaded = true;
                handler.sendEmptyMessage(1);
                // The stacks are not touched here, so the listener is sent their current sizes to
                // keep the undo and redo buttons in step with them.
                if (redoUndoListener != null) {
                    redoUndoListener.onRedoUndoChanged(undoStack.size(), redoStack.size());
                }
                if (svgParseListener != null) {
                    svgParseListener.onParseSuccess();
                }
            });
        }
    }

    /**
     * Fits the picture into the view and centres it. Example: a 1080x1920 view and a 540x540 SVG
     * give scale min(2, 3.56) = 2, with translateX = 270 and translateY = 690.
     */
    public void buildFitMatrix() {
        // Without a positive size there is nothing to fit; the matrices keep whatever they held
        // before.
        if (currentData == null || currentData.width <= 0 || currentData.height <= 0) return;
        float scale = Math.min(getWidth() / currentData.width, getHeight() / currentData.height);
        float centerX = currentData.width / 2f;
        float centerY = currentData.height / 2f;
        translateX = getWidth() / 2f - centerX;
        translateY = getHeight() / 2f - centerY;
        savedMatrix.reset();
        // The picture is scaled about its own centre and then shifted by view centre minus picture
        // centre, so its centre lands on the centre of the view at any scale.
        savedMatrix.postScale(scale, scale, centerX, centerY);
        savedMatrix.postTranslate(translateX, translateY);
        updateDrawMatrix();
    }

    public void updateDrawMatrix() {
        if (paintHelper != null) {
            // The helper's matrix is copied, not shared, so dispatchTouchEvent can compare the two
            // to tell whether a redraw is due.
            zoomMatrix.set(paintHelper.matrix);
        }
        drawMatrix.set(savedMatrix);
        // postConcat puts the zoom after the fit, so zoom and pan act in view pixels on the
        // already fitted picture.
        drawMatrix.postConcat(zoomMatrix);
        // Recomputed with every draw matrix, so touches are mapped through the same transform the
        // last frame used.
        drawMatrix.invert(touchMatrix);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A picture parsed before layout was fitted to a zero size
        buildFitMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!loaded || currentData == null) {
            super.onDraw(canvas);
            return;
        }
        // The drawing flag stops a nested call from drawing over a frame still in progress.
        if (drawing) return;
        drawing = true;
        // Taking the helper's latest matrix here makes zoomMatrix equal to it again, which stops
        // dispatchTouchEvent from invalidating until the zoom changes once more.
        updateDrawMatrix();
        canvas.save();
        canvas.concat(drawMatrix);
        // Black under the paths, so the gaps between regions read as lines, as in the export.
        canvas.drawRect(0f, 0f, currentData.width, currentData.height, backgroundPaint);
        canvas.setDrawFilter(SvgRenderConfig.drawFilter);
        // Paths are drawn in list order, so a later path covers an earlier one; findPathAt
        // searches in the reverse order to match.
        for (SvgPathData path : currentData.paths) {
            // A path without fill is no region: it is never drawn or painted.
            if (path == null || path.originalColor == 0) continue;
            fillPaint.setColor(path.color != 0 ? path.color : whiteColor);
            boolean hasTransform = path.transform != null;
            // The path's own transform is applied inside its own save and restore, so it never
            // leaks into the paths drawn after it.
            if (hasTransform) {
                canvas.save();
                canvas.concat(path.transform);
            }
            // A gradient is drawn only on a painted region; an unpainted one is always plain
            // white.
            if (path.color != 0 && path.gradientColors != null) {
                SvgCustomView.drawGradientPath(canvas, path, fillPaint, gradientPaint);
            } else {
                canvas.drawPath(path.path, fillPaint);
            }
            if (hasTransform) {
                canvas.restore();
            }
        }
        canvas.restore();
        drawing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // PaintHelper moves only its own matrix for this view, so its zoom is drawn from here.
        if (loaded && paintHelper != null && !zoomMatrix.equals(paintHelper.matrix)) {
            invalidate();
        }
        return handled;
    }

    /**
     * One finger taps; PaintHelper takes two-finger zoom and pan and cancels a tap begun with
     * the first finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!loaded || currentData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The tap is cancelled once the finger leaves the slop square around the down
                // point on either axis; with a slop of 24 px, a 30 px drift cancels it.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapPending) {
                    tapPending = false;
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapPending = false;
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture, ACTION_UP included,
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The topmost region under the view point (x, y), or null.
     */
    public SvgPathData findPathAt(float x, float y) {
        if (currentData == null) return null;
        updateDrawMatrix();
        float[] point = {x, y};
        touchMatrix.mapPoints(point);
        List<SvgPathData> paths = currentData.paths;
        // Going from the last path to the first returns the region drawn on top when regions
        // overlap.
        for (int i = paths.size() - 1; i >= 0; i--) {
            SvgPathData pathData = paths.get(i);
            if (pathData == null || pathData.originalColor == 0) continue;
            // The stored path is copied, so the transforms below never change what onDraw draws.
            Path mapped = new Path(pathData.path);
            if (pathData.transform != null) {
                mapped.transform(pathData.transform);
            }
            mapped.computeBounds(hitBounds, true);
            // This cheap bounds test in picture space rejects most paths before the costly Region
            // is built.
            if (!hitBounds.contains(point[0], point[1])) continue;
            // Region works in whole units, so the exact test runs in view pixels, where a
            // finger's precision is known.
            mapped.transform(drawMatrix);
            mapped.computeBounds(hitBounds, true);
            // The clip is rounded outward so it always covers the path: bounds from 10.4 to 20.6
            // give a clip from 10 to 21.
            hitRegion.setPath(mapped, new Region((int) Math.floor(hitBounds.left), (int) Math.floor(hitBounds.top),
                    (int) Math.ceil(hitBounds.right), (int) Math.ceil(hitBounds.bottom)));
            // The touch point is truncated to whole pixels to match the Region's grid.
            if (hitRegion.contains((int) x, (int) y)) {
                return pathData;
            }
        }
        return null;
    }

    public void onTap(float x, float y) {
        SvgPathData target = findPathAt(x, y);
        // A pick is reported even when the tap hits no region, so the listener can tell the user
        // the pick failed.
        if (model == Mode.PICKCOLOR) {
            // An unpainted region has no colour to give.
            boolean picked = target != null && target.color != 0;
            int color = picked ? target.color : 0;
            if (picked) {
                paintColor = color;
            }
            if (colorPickListener != null) {
                colorPickListener.onColorPicked(this, picked, color);
            }
            return;
        }
        // In the fill modes a tap outside every region does nothing.
        if (target == null) return;
        FreeSvgPaintActivity host = getHostActivity();
        if (host != null && host.whiteEraseEnabled) {
            // Erasing a region that is already unpainted is skipped, so it leaves no undo step.
            if (target.color != 0) {
                erase(target);
            }
            return;
        }
        // Only with the activity's Cover box ticked may a fill paint over a region that already
        // has a colour.
        if (target.color != 0 && host != null && host.protectPainted) return;
        int[] gradientColors = null;
        if (model == Mode.FILLGRADUALCOLOR) {
            // From the colour to the last of its shades, the rule SvgCustomView uses
            List<Integer> colorSteps = PaintUtils.getColorSteps(paintColor);
            // Without shades to use, both ends are paintColor. That flat gradient still differs
            // from a plain fill, because its gradientColors array is not null.
            gradientColors = new int[]{paintColor, colorSteps == null || colorSteps.isEmpty() ? paintColor : colorSteps.get(colorSteps.size() - 1)};
        }
        fill(target, paintColor, gradientColors);
    }

    /**
     * Gives one region a colour (and gradient) and records it for the export and the painted
     * count. A refill that changes nothing is skipped, so it leaves no undo step.
     */
    public void fill(SvgPathData target, int color, int[] gradientColors) {
        // Example: refilling a red region with the same red in FILLCOLOR mode matches colour and a
        // null gradient on both sides, so nothing happens.
        if (target.color == color && Arrays.equals(target.gradientColors, gradientColors)) return;
        // The snapshot must come before any change, so that it holds the old colours and the old
        // paint records.
        pushUndo();
        target.color = color;
        target.gradientColors = gradientColors;
        // The record is written at once, on every fill, not when the screen closes.
        ArtPercentUtil.savePathColor(svgPath, target.id, color);
        onPaintChanged();
    }

    /**
     * Takes a region back to unpainted white and drops its record, so it no longer counts as
     * painted.
     */
    public void erase(SvgPathData target) {
        pushUndo();
        target.color = 0;
        target.gradientColors = null;
        List<String> records = ArtPercentUtil.getPaintRecords(svgPath, 2);
        // Going backwards keeps the indices of the unvisited entries valid while entries are
        // removed, and every record with the region's id is dropped, not just the first.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (target.id.equals(ArtPercentUtil.recordId(records.get(i)))) {
                records.remove(i);
            }
        }
        // The record list is written back only after the region's colour is cleared, and both
        // happen after pushUndo.
        ArtPercentUtil.setPaintRecords(svgPath, 2, records);
        onPaintChanged();
    }

    /**
     * The snapshot carries the paint records from before the change, which undo puts back. A new
     * change makes the redo stack stale; the oldest snapshots are dropped beyond the depth set in
     * the settings.
     */
    public void pushUndo() {
        // Requires a picture. It is only reached from fill and erase, which onTap calls after
        // onTouchEvent has checked loaded and currentData.
        SvgData snapshot = currentData.copy();
        snapshot.savedState = ArtPercentUtil.capturePaintState(svgPath);
        undoStack.push(snapshot);
        // The depth is read on every push, so a lower setting trims the history at the next
        // change. Example: with a depth of 3, the fourth push drops the oldest snapshot; with a
        // depth of 0, every snapshot is dropped at once.
        int maxSize = new UndoStackSettings().getMaxSize(getContext());
        while (!undoStack.isEmpty() && undoStack.size() > maxSize) {
            // Index 0 is the bottom of the Stack, so the oldest snapshot goes first.
            undoStack.remove(0);
        }
        redoStack.clear();
    }

    /**
     * Runs after each fill or erase, once the model and the records are already updated, so
     * listeners see the new state.
     */
    public void onPaintChanged() {
        changed = true;
        if (redoUndoListener != null) {
            redoUndoListener.onRedoUndoChanged(undoStack.size(), redoStack.size());
        }
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged();
        }
        // postInvalidate, not invalidate, so this works from any thread.
        postInvalidate();
    }

    public interface SvgParseListener {
        void onParseSuccess();

        void onParseFailed();
    }

    public interface OnRedoUndoListener {
        /**
         * Given the current stack sizes, so a button can be enabled when its count is above zero.
         */
        void onRedoUndoChanged(int undoCount, int redoCount);
    }

    public interface OnColorChangeListener {
        void onColorChanged();
    }

    /**
     * Told the result of a tap in PICKCOLOR mode; color is 0 when nothing could be picked. By
     * default a picked colour becomes the current colour of the free SVG screen, as a palette
     * choice does, and a failed pick says so.
     */
    public interface TouchCallback {
        /**
         * The view is passed in so an implementation can reach the host activity without holding
         * on to it; overriding this replaces the default behaviour.
         */
        default void onColorPicked(FreeSvgPaintCustomView view, boolean picked, int color) {
            FreeSvgPaintActivity activity = view.getHostActivity();
            if (activity == null) return;
            if (picked) {
                activity.colorPicker.setColor(color);
                FreeSvgPaintActivity.applyColor(activity, color);
                FreeSvgPaintActivity.fillNearColors(activity, color);
            } else {
                Toast.makeText(activity, activity.getString(R.string.paint_pick_color_error_str), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
