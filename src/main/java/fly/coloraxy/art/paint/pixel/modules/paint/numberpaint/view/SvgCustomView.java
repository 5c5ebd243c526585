/*
 * Draws a coloring-page SVG in which each path shows as filled with its original color, as a
 * two-color checkerboard mosaic, or as white, and loads that SVG on a background thread.
 * setSvgResource clears the view's data and matrices and starts SvgParseThread. That thread
 * resolves the parsed data, stores a count of colorable paths in preferences, marks the paths that
 * match idList as filled, and works out which colors still have unfilled paths. It then posts a
 * setup to the main thread. The setup fits the SVG into the view through baseMatrix and its
 * inverse, hands the colors to the OnSvgParseListener and sets loaded, which onDraw needs before
 * it draws anything. zoomToRect rebuilds the same matrices to frame a sub-rectangle of the SVG.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.prefs.PrefsHelper;
import app.data.cache.CachePathResolver;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgParseResult;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgRenderConfig;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import app.paint.helper.PaintHelper;
import app.paint.export.ArtPercentUtil;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.BaseNBPaintActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SvgCustomView extends AppCompatImageView {
    /**
     * Edge length of a checkerboard cell in SVG units. onDraw raises it to 36, 56 or 76 for paths
     * whose bounds exceed 800, 1400 or 2000; nothing in this class sets it lower again.
     */
    public float gridSize = 20f;
    public final int mosaicGridColor1;
    public final int mosaicGridColor2;
    public OnPaintStatusListener paintStatusListener;
    /**
     * Fit scale computed by the parse setup as the smaller of view width over SVG width and view
     * height over SVG height; zoomToRect divides by it to undo that fit.
     */
    public float scale = 1f;
    /**
     * Maps SVG coordinates to view pixels. onDraw copies it into drawMatrix and appends
     * offsetMatrix every frame, so drawMatrix only holds per-frame scratch.
     */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final Matrix pathMatrix = new Matrix();
    /**
     * Kept as the inverse of baseMatrix by applying the opposite steps in reverse order.
     */
    public final Matrix inverseBaseMatrix = new Matrix();
    /**
     * Applied after baseMatrix in onDraw; this class only resets it.
     */
    public final Matrix offsetMatrix = new Matrix();
    public final RectF clipBounds = new RectF();
    public final Region clipRegion = new Region();
    public final float[] translation = new float[]{0f, 0f};

    public Paint fillPaint;
    public Paint mosaicPaint;
    public Paint gradientPaint;
    public Paint backgroundPaint;
    /**
     * Set for the whole of onDraw so that a re-entrant call returns at once.
     */
    public boolean drawing = false;

    public SvgParseThread parseThread;
    public String svgResource;

    public PaintHelper touchHelper;
    public boolean dirty;
    public OnSvgParseListener svgParseListener;
    public SvgData svgData;
    public SvgPathData selectedPath;
    /**
     * Refilled on every onDraw with the gray, unfilled paths, so it reflects the last frame drawn.
     */
    public List<SvgPathData> grayPaths = new ArrayList<>();
    public float centerX = 0f;
    public float centerY = 0f;
    public float offsetX = 0f;
    public float offsetY = 0f;

    public SvgCustomView(Context context) {
        this(context, null, 0);
    }

    public SvgCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mosaicGridColor1 = ContextCompat.getColor(context, R.color.number_color_mosaic_grid_1_col);
        mosaicGridColor2 = ContextCompat.getColor(context, R.color.number_color_mosaic_grid_2_col);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        touchHelper = new PaintHelper(this,true);
        int backgroundColor = context.getResources().getColor(R.color.paint_svg_background_col);

        // Bound to the main looper, so messages sent from the parse thread are handled on the UI
        // thread.
        handler = new PostInvalidateHandler(context, this);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        mosaicPaint = new Paint();
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * Resets the touch state and all matrices, then rebuilds baseMatrix so that targetRect, at 90%
     * of its tightest fit, sits mid-view. Needs svgData, so it can only run after the parse setup.
     */
    public void zoomToRect(RectF targetRect) {
        if (targetRect.equals(svgData.bounds)) return;

        if (touchHelper != null) touchHelper.reset();
        baseMatrix.reset();
        drawMatrix.reset();
        offsetMatrix.reset();
        inverseBaseMatrix.reset();
        offsetX = 0f;
        offsetY = 0f;
        invalidate();

        centerX = svgData.width / 2f;
        centerY = svgData.height / 2f;
        // Half the right and bottom edges: the parser sets the SVG's width and height to those
        // edges, so this is the centre the fit puts mid-view, and the target lands there.
        float svgBoundsCenterX = (svgData.bounds.width() + svgData.bounds.left) / 2f;
        float svgBoundsCenterY = (svgData.bounds.height() + svgData.bounds.top) / 2f;
        float targetCenterX = targetRect.left + targetRect.width() / 2f;
        float targetCenterY = targetRect.top + targetRect.height() / 2f;
        float svgBoundsWidth = targetRect.width();
        float svgBoundsHeight = targetRect.height();
        // Example: a 1000x800 view and a 200x100 target give s = min(5, 8) * 0.9 = 4.5.
        float s = Math.min(getWidth() / svgBoundsWidth, getHeight() / svgBoundsHeight) * 0.9f;
        float dx = svgBoundsCenterX - targetCenterX;
        float dy = svgBoundsCenterY - targetCenterY;
        baseMatrix.postScale(s, s, targetCenterX, targetCenterY);
        // The helper is scaled by 1/scale about the bounds centre, cancelling the setup's fit
        // scale. It is then scaled by s about the target centre, the same factor and pivot
        // baseMatrix uses.
        touchHelper.scaleAt(1 / scale, svgBoundsCenterX, svgBoundsCenterY);
        touchHelper.scaleAt(s, targetCenterX, targetCenterY);
        // centerDx moves the SVG centre to the view centre, as in setup. Adding dx and dy shifts
        // by the gap between the bounds centre and the target centre, so the target's centre,
        // fixed by the scale, ends at mid-view.
        float centerDx = (getWidth() / 2f) - (svgData.width / 2f);
        float centerDy = (getHeight() / 2f) - (svgData.height / 2f);
        baseMatrix.postTranslate(centerDx + dx, centerDy + dy);
        // Opposite translation first, then opposite scale, so this matrix undoes baseMatrix.
        inverseBaseMatrix.postTranslate(-centerDx - dx, -centerDy - dy);
        inverseBaseMatrix.postScale(1 / s, 1 / s, targetCenterX, targetCenterY);
        postInvalidate();
    }

    /**
     * @return The hosting activity.
     */
    public BaseNBPaintActivity getActivity() {
        // The cast needs the view to be created with a BaseNBPaintActivity context; any other
        // context makes it throw.
        return (BaseNBPaintActivity)getContext();
    }

    /**
     * Gets the color currently selected in the main activity UI.
     * @return The selected color as an integer, Color.WHITE when none is set, or 0 if it cannot be parsed.
     */
    public int getSelectedColor() {
        BaseNBPaintActivity activity = getActivity();
        if (activity == null) {
            return Color.WHITE;
        }
        String selectedColorStr = activity.selectedColor;
        if (TextUtils.isEmpty(selectedColorStr)) {
            return Color.WHITE;
        }
        try {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. A failure yields 0,
            // which is fully transparent, not the white default.
            return Color.parseColor(selectedColorStr);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Gets the grayscale paths stored for processing.
     * @return A list of grayscale SVG paths.
     */
    public List<SvgPathData> getDrawGraySvgPathData() {
        // Returns the live list that onDraw clears and refills on each frame.
        return grayPaths;
    }

    public SvgData getSvgData() {
        return svgData;
    }

    /**
     * Gets the list of all parsed SvgPathData objects.
     * @return The list of SvgPathData objects, or an empty list if not available.
     */
    public List<SvgPathData> getSvgPathDataList() {
        // Returns svgData's own list once loaded, so changes made to it show on the next draw; the
        // empty fallback is a new list on every call.
        return svgData == null ? new ArrayList<>() : svgData.paths;
    }

    /**
     * Gets key size attributes of the parsed SVG data.
     * @return An array containing [width, height, viewBoxWidth, viewBoxHeight].
     */
    public float[] getSvgSize() {
        return svgData == null ? new float[]{0f, 0f, 0f, 0f} :
                new float[]{svgData.width, svgData.height, svgData.viewBoxWidth, svgData.viewBoxHeight};
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing until the parse setup has set loaded.
        if (!loaded || drawing) return;
        drawing = true;
        canvas.save();
        // Rebuilt every frame as baseMatrix followed by offsetMatrix, so from here on the canvas
        // works in SVG coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(offsetMatrix);
        canvas.setMatrix(drawMatrix);
        // Background fill inset 0.9 units from each edge of the SVG's width and height.
        canvas.drawRect(0.9f, 0.9f, svgData.width - 0.9f, svgData.height - 0.9f, backgroundPaint);
        canvas.setDrawFilter(SvgRenderConfig.drawFilter);
        if (svgData != null) {
            grayPaths.clear();
            for (SvgPathData path : svgData.paths) {
                // Determine fill color
                if (path.color == path.originalColor) {
                    if (path.gradient) {
                        path.gradientColors = new int[2];
                        path.gradientColors[0] = path.color;
                        List<Integer> colorSteps = PaintUtils.getColorSteps(path.color);
                        path.gradientColors[1] = colorSteps == null ? path.color : colorSteps.get(colorSteps.size() - 1);
                    }
                    fillPaint.setColor(path.originalColor);
                    path.painted = true;
                } else if (path.gray) {
                    fillPaint.setColor(mosaicGridColor2);
                    grayPaths.add(path);
                } else {
                    // Any other unfilled path shows white.
                    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_white_col));
                }
                fillPaint.setStyle(Paint.Style.FILL);

                boolean hasTransform = path.transform != null;
                // A per-path transform is concatenated inside its own save, so it applies only to
                // this path.
                if (hasTransform) {
                    canvas.save();
                    canvas.concat(path.transform);
                }

                // Draw gradient fill
                if (path.gradientColors != null) {
                    drawGradientPath(canvas, path, fillPaint, gradientPaint);
                } else if (path.gray && path.color != path.originalColor) {
                    // Checkerboard mosaic over unpainted gray paths
                    RectF bounds = new RectF();
                    // Cells tile the path's bounds row by row from the top-left corner. The last
                    // cell in a row or column may reach past the bounds, but each cell is masked
                    // to the path.
                    path.path.computeBounds(bounds, true);
                    float width = bounds.right - bounds.left;
                    float height = bounds.bottom - bounds.top;

                    // Large paths get bigger cells. For bounds up to 800 in both directions, the
                    // field's current value is used.
                    if (width > 2000f || height > 2000f) {
                        gridSize = 76f;
                    } else if (width > 1400f || height > 1400f) {
                        gridSize = 56f;
                    } else if (width > 800f || height > 800f) {
                        gridSize = 36f;
                    }

                    float top = bounds.top;
                    while (top < bounds.bottom) {
                        float left = bounds.left;
                        int cellIndexX = 0;
                        while (left < bounds.right) {
                            cellIndexX++;

                            // Each cell gets its own layer the size of the cell. The path is drawn
                            // into it, then the cell square in the checker color with SRC_IN,
                            // which keeps that color only where the path left pixels, cutting the
                            // square to the path's shape.
                            int saveLayer = canvas.saveLayerAlpha(left, top, left + gridSize, top + gridSize, 581, Canvas.ALL_SAVE_FLAG);

                            canvas.drawPath(path.path, fillPaint);

                            // The phase flips per cell, so neighbours in a row alternate, starting
                            // with mosaicGridColor2.
                            checkerPhase = !checkerPhase;
                            mosaicPaint.setColor(checkerPhase ? mosaicGridColor2 : mosaicGridColor1);
                            mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawRect(left, top, left + gridSize, top + gridSize, mosaicPaint);
                            mosaicPaint.setXfermode(null);
                            canvas.restoreToCount(saveLayer);

                            left += gridSize;
                        }
                        // A row with an even number of cells ends on its starting phase, so one
                        // more flip makes the next row open on the other color; an odd row already
                        // ends flipped. Example: four cells go color2, color1, color2, color1, and
                        // the extra flip makes row two open with color1.
                        if (cellIndexX % 2 == 0) {
                            checkerPhase = !checkerPhase;
                        }
                        top += gridSize;
                    }
                    // Reset so that the mosaic of every path starts on mosaicGridColor2.
                    checkerPhase = false;
                } else {
                    canvas.drawPath(path.path, fillPaint);
                }

                if (hasTransform) {
                    canvas.restore();
                    // Xfermodes are cleared again after leaving a transformed path, so a later
                    // plain draw with these paints does not composite with SRC_IN.
                    mosaicPaint.setXfermode(null);
                    gradientPaint.setXfermode(null);
                }
            }
        }
        canvas.restore();
        drawing = false;
    }

    public boolean checkerPhase;
    public PostInvalidateHandler handler;
    public boolean loaded;

    /**
     * Holds the context and view only weakly, so a queued message does not keep them alive.
     * Message 1 asks the view to redraw if it still exists.
     */
    public static class PostInvalidateHandler extends Handler {

        public WeakReference<Context> contextRef;
        public WeakReference<View> viewRef;

        public PostInvalidateHandler(Context context, View v) {
            super(Looper.getMainLooper());
            contextRef = new WeakReference<>(context);
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (viewRef.get() != null) viewRef.get().postInvalidate();
                    break;
                // Sent by the parse thread when it gets no data.
                case 2:
                    contextRef.get();
                    break;
            }
        }
    }

    public void setOnPaintStatusListener(OnPaintStatusListener l) {
        paintStatusListener = l;
    }

    public void setOnSvgParseListener(OnSvgParseListener l) {
        svgParseListener = l;
    }

    /**
     * Cancelling flags the old thread, which keeps running: its result, its listener callbacks
     * and its posted matrix setup are dropped. Until the new parse's setup has run, the view
     * holds no data and draws nothing.
     */
    public void setSvgResource(String svgResource) {
        if(parseThread != null){
            parseThread.cancelled = true;
        }
        this.svgResource = svgResource;
        // With loaded false and svgData null, onDraw returns at once until the new setup runs.
        loaded = false;
        svgData = null;
        // The setup only post- and pre-multiplies onto these matrices, so leftovers from a
        // previous resource would compound into the new fit.
        baseMatrix.reset();
        offsetMatrix.reset();
        inverseBaseMatrix.reset();
        pathMatrix.reset();
        clipBounds.setEmpty();
        selectedPath = null;
        parseThread = new SvgParseThread(this.svgResource);
        parseThread.start();
    }

    /**
     * An inner class, so it reaches the view's handler, listener and fields. setSvgResource sets
     * cancelled, which is checked before each callback and again inside the posted setup.
     */
    public class SvgParseThread extends Thread {
        public String resource;
        public boolean cancelled;

        public SvgParseThread(String resource) {
            this.resource = resource;
            cancelled = false;
        }

        @Override
        public void run() {
            // This thread works on its own svgData; the view's field takes it on the main thread
            // in the setup below, unless a newer resource has been set.
            SvgData parsed = null;
            try {
                // Any exception during resolving is printed and treated as no data.
                SvgParseResult svgParseResult = CachePathResolver.resolve(getContext(), resource);
                if (svgParseResult != null) {
                    parsed = svgParseResult.svgData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final SvgData svgData = parsed;
            // On failure the listener is called on this background thread, unlike the success
            // call, which runs on the main thread.
            if (svgData == null) {
                if (!cancelled) handler.sendEmptyMessage(2);
                if (svgParseListener != null && !cancelled) {
                    svgParseListener.onSvgParsed(null, null, 0);
                }
                return;
            }
            // With no color list, the listener gets nulls and 0 and no redraw message is sent.
            if (svgData.colors == null) {
                if (svgParseListener != null && !cancelled) {
                    svgParseListener.onSvgParsed(null, null, 0);
                }
                return;
            }
            // Colors removed from svgColors below are also missing from the list passed to the
            // listener as selectedColors.
            List<String> svgColors = new ArrayList<>(svgData.colors);
            List<String> idList = ArtPercentUtil.listPaintsType1(resource);
            int totalPathCount = 0;
            // Counts the non-null paths with a nonzero originalColor and stores that count under a
            // key built from the base name. The store is the number-paint preferences file or the
            // timing-paint one; with an empty resource or no paths the count stays 0 and nothing
            // is stored.
            if (!TextUtils.isEmpty(resource) && svgData.paths != null && !svgData.paths.isEmpty()) {
                for (SvgPathData currentPath : svgData.paths) {
                    if (currentPath != null && currentPath.originalColor != 0) totalPathCount++;
                }
                String currentBaseName = PaintUtils.getBaseName(resource);
                boolean isNumberPaint = PaintUtils.isNumberPaint(currentBaseName);
                String spFileName = isNumberPaint ? "sp_filename_number_paint" : "sp_filename_timing_paint";
                PrefsHelper.putInt(spFileName, PaintUtils.buildFileName(currentBaseName, isNumberPaint ? 1 : 3) + "-path_total_count", totalPathCount);
            }
            List<SvgPathData> paths = svgData.paths;
            if (paths != null) {
                // A path whose id matches the path that findPath returns for an idList entry gets
                // color set to originalColor, which onDraw draws as filled. The inner loop stops
                // at the first match.
                for (SvgPathData svgPath : paths) {
                    if (svgPath.originalColor != 0) {
                        for (String s : idList) {
                            SvgPathData path = svgData.findPath(s);
                            if (path != null && svgPath.id.equals(path.id)) {
                                svgPath.color = svgPath.originalColor;
                                break;
                            }
                        }
                    }
                }
            }
            // colorMap counts, per color string, the paths with that original color. idColorMap
            // counts the idList entries that resolve to such a path, so an id listed twice counts
            // twice.
            HashMap<String, Integer> colorMap = new HashMap<>();
            HashMap<String, Integer> idColorMap = new HashMap<>();
            for (int i = 0; i < svgColors.size(); i++) {
                String colorString = svgColors.get(i);
                int color = Color.parseColor(colorString);
                if (paths != null) {
                    for (SvgPathData dataPath : paths) {
                        if (dataPath.originalColor != 0 && color == dataPath.originalColor) {
                            Integer count = colorMap.get(colorString);
                            if (count == null) {
                                colorMap.put(colorString, 1);
                            } else {
                                colorMap.put(colorString, count + 1);
                            }
                        }
                    }
                }
                for (String s : idList) {
                    SvgPathData path = svgData.findPath(s);
                    if (path != null && path.originalColor != 0 && color == path.originalColor) {
                        Integer count = idColorMap.get(colorString);
                        if (count == null) {
                            idColorMap.put(colorString, 1);
                        } else {
                            idColorMap.put(colorString, count + 1);
                        }
                    }
                }
            }
            // Drop colors whose paths are all already painted
            for (String s : colorMap.keySet()) {
                for (String idc : idColorMap.keySet()) {
                    if (idc != null && idc.equals(s)) {
                        Integer count = colorMap.get(s);
                        Integer idCount = idColorMap.get(idc);
                        // Equal counts remove the first occurrence of that color string from
                        // svgColors. Example: three paths share #FF0000 and idList resolves to all
                        // three, so 3 == 3 and the color leaves the list; with two of three it
                        // stays.
                        if (count != null && idCount != null && count.intValue() == idCount.intValue()) {
                            svgColors.remove(idc);
                        }
                    }
                }
            }
            final float width = svgData.width;
            // This redraw request reaches onDraw before loaded is set, so it draws nothing yet.
            if (!cancelled) handler.sendEmptyMessage(1);
            final int pathCount = totalPathCount;
            // The setup runs on the main thread, where it reads the view size, and is skipped if a
            // newer setSvgResource has cancelled this thread in the meantime.
            AppExecutors.mainHandler.post(() -> {
                if (cancelled) return;
                SvgCustomView.this.svgData = svgData;
                float svgWidth = svgData.width;
                float svgHeight = svgData.height;
                // Example: a 1080x1500 view and an 800x1000 SVG give scale = min(1.35, 1.5) =
                // 1.35, dx = 540 - 400 = 140 and dy = 750 - 500 = 250. Scaling about the SVG
                // centre and then translating by those amounts puts the centre at (540, 750).
                scale = Math.min(getWidth() / svgWidth, getHeight() / svgHeight);
                centerX = svgData.width / 2f;
                centerY = svgData.height / 2f;
                float dx = getWidth() / 2f - svgData.width / 2f;
                float dy = getHeight() / 2f - svgData.height / 2f;
                baseMatrix.postScale(scale, scale, centerX, centerY);
                baseMatrix.postTranslate(dx, dy);
                inverseBaseMatrix.postTranslate(-dx, -dy);
                inverseBaseMatrix.postScale(1 / scale, 1 / scale, centerX, centerY);
                offsetX = (svgData.width - width) / 4;
                offsetY = 0f;
                // Pre-operations in reverse order give pathMatrix the same scale-then-translate
                // result as baseMatrix, starting from the reset in setSvgResource.
                pathMatrix.preTranslate(dx, dy);
                pathMatrix.preScale(scale, scale, centerX, centerY);
                if (svgParseListener != null) {
                    // The listener gets every SVG color plus the list without colors whose paths
                    // all matched idList, and the stored path count.
                    svgParseListener.onSvgParsed(svgData.colors, svgColors, pathCount);
                }
                // Set last, so that onDraw never runs against half-built matrices.
                loaded = true;
            });
        }
    }

    /**
     * Can be called from any thread: the toast, the color change and the redraw all run through
     * the main handler.
     */
    public void showPathError(final SvgPathData path) {
        Runnable runnable = () -> {
            Toast.makeText(BaseApplication.instance, R.string.paint_svg_path_error_str, Toast.LENGTH_LONG).show();
            path.color = R.color.common_white_col;
            postInvalidate();
        };
        AppExecutors.mainHandler.post(runnable);
    }

    public interface OnSvgParseListener {
        /**
         * Called when svg parsing finishes or fails.
         */
        void onSvgParsed(List<String> colors, List<String> selectedColors, int totalPathCount);

    }

    public interface OnPathSelectListener {

        void onPathSelected(SvgPathData svgPath);
    }

    public interface OnPaintStatusListener {
        void onPaintColorChanged(String color);

        void onPaintCompleted();
    }

    /**
     * Fills path with its gradientColors, in fillPaint's place; the free painting screen and the
     * export draw their gradient regions through this too.
     */
    public static void drawGradientPath(Canvas canvas, SvgPathData path, Paint fillPaint, Paint gradientPaint) {
        RectF bounds = new RectF();
        path.path.computeBounds(bounds, true);
        // The layer spans the path bounds. The path is drawn in fillPaint, then a SRC_IN rect with
        // a linear gradient from the top-left to the bottom-right corner replaces those pixels, so
        // the gradient takes the path's shape.
        int saveLayer = canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.bottom, 581, Canvas.ALL_SAVE_FLAG);

        canvas.drawPath(path.path, fillPaint);
        // LinearGradient with null positions needs at least two colors; onDraw always builds
        // exactly two.
        Shader gradient = new LinearGradient(bounds.left, bounds.top,
                bounds.left + bounds.width(), bounds.bottom,
                path.gradientColors, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.bottom, gradientPaint);
        // The xfermode is cleared, but the shader stays set on gradientPaint after this returns.
        gradientPaint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }
}
