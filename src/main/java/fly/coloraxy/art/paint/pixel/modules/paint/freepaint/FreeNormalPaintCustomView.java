/*
 * Keeps the working picture as a mutable ARGB_8888 copy shown by ImageView, with a Canvas on it.
 * onTouchEvent splits gestures: in brush and erase modes a smoothed path follows the finger and
 * commitStroke burns it in on lift. In other modes a lift within the touch slop becomes a tap,
 * mapped to picture pixels and passed by onTap to fill, pick or line logic. Each edit calls
 * pushUndo first, storing a full copy and clearing redo, then changed, which marks dirty, reports
 * stack sizes and redraws.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.freepaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialog.UndoStackSettings;
import app.paint.helper.OnDrawLineListener;
import app.paint.freepaint.tasks.PictureState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Stack;

/**
 * Image view that paints on a mutable copy of its picture: brush and erase strokes, flood fill,
 * colour pick and straight lines. Touches are mapped through the image matrix, so a zoom or pan
 * applied to that matrix is followed. Every change first pushes a copy of the picture on the undo
 * stack, whose depth is the "stack_max_size" setting.
 */
public class FreeNormalPaintCustomView extends AppCompatImageView {
    /**
     * Colours within this distance per channel of the tapped colour belong to the filled region.
     */
    public static final int FILL_TOLERANCE = 32;
    /**
     * Pixels with all three channels at or below this value count as line art.
     */
    public static final int LINE_THRESHOLD = 0x40;
    /**
     * Width of burnt-in lines, and also the radius of a pending line point drawn in onDraw, in
     * picture pixels.
     */
    public static final float LINE_WIDTH = 4f;

    /**
     * Starts in fill mode. The mode decides whether a press starts a stroke and what a tap does.
     */
    public Model model = Model.FILLCOLOR;
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Stack<PictureState> undoStack = new Stack<>();
    public Stack<PictureState> redoStack = new Stack<>();
    public OnRedoUndoListener redoUndoListener;
    public EventCallback fillColorListener;
    public OnColorChangeListener colorChangeListener;
    public StrokeCallback brushListener;
    public OnColorPickListener colorPickListener;
    public OnDrawLineListener drawLineListener;
    /**
     * Set by every change, undo and redo, and cleared only when a new picture is set.
     */
    public boolean dirty;
    public Paint brushPaint;
    public Paint linePaint;
    /**
     * The selected colour; fills use it, and brush mode puts it back on brushPaint after erasing.
     */
    public int brushColor = Color.BLACK;
    /**
     * The last brush alpha set outside erase mode, -1 until one is set.
     */
    public int savedAlpha = -1;
    /**
     * The alpha last set on the brush, in erase mode or not; setColor applies it again.
     */
    public int currentAlpha = 255;
    /**
     * Holds at most one point, between the two taps of a segment.
     */
    public List<PointF> addLinePoints = new ArrayList<>();
    public List<Path> addLinePaths = new ArrayList<>();
    public final Path strokePath = new Path();
    /**
     * stroking means a brush or erase path is in progress; tapping means the gesture has stayed
     * within the slop with one finger.
     */
    public boolean stroking;
    public boolean tapping;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    /**
     * Movement, in view pixels, beyond which a press stops counting as a tap.
     */
    public final int touchSlop;
    /**
     * Reused by mapToBitmap on every event, so no objects are created per touch.
     */
    public final Matrix inverseMatrix = new Matrix();
    public final float[] touchPoint = new float[2];

    public FreeNormalPaintCustomView(Context context) {
        this(context, null, 0);
    }

    public FreeNormalPaintCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeNormalPaintCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        // STROKE with a round cap and join makes a path with one tiny segment draw as a dot of the
        // stroke width.
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setColor(brushColor);

        // No anti-aliasing: a solid black line leaves no light edge for a fill to leak through.
        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setColor(Color.BLACK);
    }

    /**
     * Paints on a mutable copy, so the caller's bitmap (it may be a shared cache) stays as it is.
     * A new picture starts with empty stacks, no line points and a clean state.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // The old snapshots belong to the old picture; clearStack also recycles them.
        clearStack(undoStack);
        clearStack(redoStack);
        addLinePoints.clear();
        addLinePaths.clear();
        stroking = false;
        strokePath.reset();
        dirty = false;
        if (bm != null) {
            bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
            bitmapCanvas = new Canvas(bitmap);
        } else {
            // With a null picture the tools do nothing, since onTouchEvent hands events to the
            // base class.
            bitmap = null;
            bitmapCanvas = null;
        }
        // The drawable is the working copy itself, so drawing on bitmapCanvas changes what is
        // shown after invalidate.
        super.setImageBitmap(bitmap);
        notifyRedoUndo();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Leaving a mode drops a stroke still in progress; line points are kept, the activity clears
     * them when line mode is switched off.
     */
    public void setModel(Model model) {
        this.model = model;
        stroking = false;
        strokePath.reset();
        invalidate();
    }

    /**
     * Sets the fill and brush colour. In erase mode brushPaint stays white; brush mode puts
     * brushColor back on it.
     */
    public void setColor(int color) {
        brushColor = color;
        if (model != Model.ERASE) {
            brushPaint.setColor(color);
            // setColor also sets the paint's alpha, so the brush alpha is applied again.
            brushPaint.setAlpha(currentAlpha);
        }
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged();
        }
    }

    /**
     * Changes only the paint, not brushColor; erase mode sets white here.
     */
    public void setBrushColor(int color) {
        brushPaint.setColor(color);
    }

    public void setBrushPaintSize(int size) {
        brushPaint.setStrokeWidth(size);
    }

    /**
     * The alpha set for erasing (255) is not saved, so brush mode can restore the brush's own.
     */
    public void setBrushPaintAlpha(int alpha) {
        brushPaint.setAlpha(alpha);
        currentAlpha = alpha;
        // Example: a brush alpha of 128 sets savedAlpha to 128. Erase mode then setting 255 leaves
        // savedAlpha at 128 for the return to brush mode.
        if (model != Model.ERASE) {
            savedAlpha = alpha;
        }
    }

    public void setOnRedoUndoListener(OnRedoUndoListener listener) {
        redoUndoListener = listener;
    }

    public void setOnFillColorListener(EventCallback listener) {
        fillColorListener = listener;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setOnBrushListener(StrokeCallback listener) {
        brushListener = listener;
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        colorPickListener = listener;
    }

    public void setOnDrawLineListener(OnDrawLineListener listener) {
        drawLineListener = listener;
    }

    /**
     * The current picture goes on the redo stack and the last snapshot is copied back into the
     * working bitmap, which keeps its identity for the drawable and the activity.
     */
    public void undo() {
        if (bitmap == null || undoStack.empty()) {
            return;
        }
        // The current picture is saved before restoring, so redo can bring it back. restore
        // consumes and recycles the popped snapshot.
        redoStack.push(snapshot());
        restore(undoStack.pop());
        dirty = true;
        notifyRedoUndo();
        invalidate();
    }

    public void redo() {
        if (bitmap == null || redoStack.empty()) {
            return;
        }
        // Does not go through pushUndo, which would clear the remaining redo steps.
        undoStack.push(snapshot());
        restore(redoStack.pop());
        dirty = true;
        notifyRedoUndo();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                // Only brush and erase start a path on press; the other modes wait to see whether
                // the gesture is a tap.
                if (model == Model.BRUSH_DRAW || model == Model.ERASE) {
                    mapToBitmap(event.getX(), event.getY());
                    strokePath.reset();
                    strokePath.moveTo(touchPoint[0], touchPoint[1]);
                    lastX = touchPoint[0];
                    lastY = touchPoint[1];
                    stroking = true;
                }
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is a zoom or pan gesture, not a stroke or a tap.
                tapping = false;
                stroking = false;
                strokePath.reset();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured in view pixels from the press, so it does not change with
                // zoom.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                if (stroking) {
                    mapToBitmap(event.getX(), event.getY());
                    // Each move bends through the midpoint for a smooth stroke.
                    strokePath.quadTo(lastX, lastY, (lastX + touchPoint[0]) / 2f, (lastY + touchPoint[1]) / 2f);
                    lastX = touchPoint[0];
                    lastY = touchPoint[1];
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (stroking) {
                    mapToBitmap(event.getX(), event.getY());
                    // The small offset lets a tap without movement leave a round dot.
                    strokePath.lineTo(touchPoint[0] + 0.1f, touchPoint[1]);
                    // A stroke takes priority over a tap, so in brush and erase modes onTap is
                    // never reached.
                    commitStroke();
                } else if (tapping) {
                    mapToBitmap(event.getX(), event.getY());
                    onTap(touchPoint[0], touchPoint[1]);
                }
                tapping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                stroking = false;
                strokePath.reset();
                invalidate();
                return true;
            default:
                // Other actions, such as a second finger lifting, are consumed without change.
                return true;
        }
    }

    /**
     * Draws the stroke in progress and a pending line point over the picture, in picture
     * coordinates as ImageView draws the picture.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || (!stroking && addLinePoints.isEmpty())) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Applies the same padding shift and image matrix that ImageView uses for the drawable, so
        // the live stroke lines up with what commitStroke will burn in.
        canvas.concat(getImageMatrix());
        if (stroking) {
            canvas.drawPath(strokePath, brushPaint);
        }
        for (PointF point : addLinePoints) {
            canvas.drawCircle(point.x, point.y, LINE_WIDTH, linePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Leaves the view point mapped into picture pixels in touchPoint.
     */
    public final void mapToBitmap(float x, float y) {
        getImageMatrix().invert(inverseMatrix);
        // Padding comes off first because the image matrix applies inside it. Example: with no
        // padding and a matrix that scales by 2 then shifts by 100, view x 300 maps to (300 - 100)
        // / 2 = 100.
        touchPoint[0] = x - getPaddingLeft();
        touchPoint[1] = y - getPaddingTop();
        inverseMatrix.mapPoints(touchPoint);
    }

    public final void commitStroke() {
        stroking = false;
        // pushUndo must come before drawing, or the snapshot would already contain the stroke.
        pushUndo();
        bitmapCanvas.drawPath(strokePath, brushPaint);
        strokePath.reset();
        changed();
        if (brushListener != null) {
            brushListener.onStroke();
        }
    }

    public final void onTap(float x, float y) {
        int px = (int) x;
        int py = (int) y;
        // The float sign test is needed because the int cast truncates toward zero: x = -0.5 gives
        // px 0, which would otherwise pass.
        boolean inside = x >= 0 && y >= 0 && px < bitmap.getWidth() && py < bitmap.getHeight();
        switch (model) {
            case FILLCOLOR:
                if (inside) {
                    fillColor(px, py);
                }
                break;
            case PICKCOLOR:
                pickColor(inside, px, py);
                break;
            case DRAW_LINE:
                if (inside) {
                    addLinePoint(x, y);
                }
                break;
            // Brush and erase have no tap action; their presses are strokes.
            default:
                break;
        }
    }

    /**
     * Tapping a line or a region already in the colour changes nothing and leaves no undo step.
     */
    public final void fillColor(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The whole picture is read into one array, filled there and written back with a single
        // setPixels.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        if (isLinePixel(target) || target == brushColor) {
            return;
        }
        // Only with the activity's Cover box ticked may a fill paint over an area already coloured
        if (target != Color.WHITE && getContext() instanceof FreeNormalPaintActivity && !((FreeNormalPaintActivity) getContext()).colorCoverMode) {
            return;
        }
        // Reached only when the fill will paint at least the tapped pixel, so each undo step is a
        // real change.
        pushUndo();
        floodFill(pixels, width, height, x, y, brushColor);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        changed();
        if (fillColorListener != null) {
            fillColorListener.onFillColor(brushColor);
        }
    }

    /**
     * Outside the picture, on a line or on a transparent pixel there is no colour to take.
     */
    public final void pickColor(boolean inside, int x, int y) {
        if (colorPickListener == null) {
            return;
        }
        // getPixel runs only for points inside the bounds.
        int pixel = inside ? bitmap.getPixel(x, y) : 0;
        if (!inside || Color.alpha(pixel) == 0 || isLinePixel(pixel)) {
            colorPickListener.onColorPicked(false, 0);
            return;
        }
        // Alpha is forced to full; for example, half-transparent red 0x80FF0000 is reported as
        // 0xFFFF0000.
        colorPickListener.onColorPicked(true, pixel | 0xFF000000);
    }

    /**
     * Every two taps make one straight black segment burnt into the picture, so later fills stop
     * at it. After the first tap the listener asks for the next point (true); the finished
     * segment reports false.
     */
    public final void addLinePoint(float x, float y) {
        addLinePoints.add(new PointF(x, y));
        if (addLinePoints.size() < 2) {
            // The single point is shown by onDraw until the second tap.
            invalidate();
            if (drawLineListener != null) {
                drawLineListener.onDrawLine(true, addLinePoints.size(), addLinePaths.size() + 1, addLinePaths.size() + 1, 50);
            }
            return;
        }
        PointF start = addLinePoints.get(0);
        Path path = new Path();
        path.moveTo(start.x, start.y);
        path.lineTo(x, y);
        pushUndo();
        // linePaint has no anti-aliasing, so every pixel of the segment is opaque black and counts
        // as a line pixel for fills and picks.
        bitmapCanvas.drawPath(path, linePaint);
        addLinePaths.add(path);
        addLinePoints.clear();
        changed();
        if (drawLineListener != null) {
            drawLineListener.onDrawLine(false, 2, addLinePaths.size(), addLinePaths.size(), 100);
        }
    }

    /**
     * A new change makes the redo stack stale. The oldest snapshots are dropped beyond the depth
     * set in the settings.
     */
    public final void pushUndo() {
        undoStack.push(snapshot());
        // The setting is read on every push, so a changed depth applies from the next edit. Index
        // 0 of the Stack is its bottom, the oldest snapshot; with a depth of 3, a fourth push
        // drops it.
        int maxSize = new UndoStackSettings().getMaxSize(getContext());
        while (undoStack.size() > maxSize) {
            PictureState oldest = undoStack.remove(0);
            if (oldest.bitmap != null) {
                // Dropped snapshots are recycled to free their pixel memory at once.
                oldest.bitmap.recycle();
            }
        }
        clearStack(redoStack);
    }

    public final PictureState snapshot() {
        PictureState state = new PictureState();
        // Each step stores a full copy: a 1000 x 1000 picture costs 4 MB for every snapshot kept.
        state.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return state;
    }

    public final void restore(PictureState state) {
        // drawBitmap with no paint blends over the destination, so the picture is erased first;
        // otherwise its pixels would show through transparent parts of the snapshot.
        bitmap.eraseColor(Color.TRANSPARENT);
        bitmapCanvas.drawBitmap(state.bitmap, 0, 0, null);
        // The snapshot is consumed here; its PictureState must not be restored twice.
        state.bitmap.recycle();
    }

    public final void changed() {
        dirty = true;
        notifyRedoUndo();
        invalidate();
    }

    public final void notifyRedoUndo() {
        if (redoUndoListener != null) {
            // Reports both stack sizes after every edit, undo, redo and new picture.
            redoUndoListener.onRedoUndoChanged(undoStack.size(), redoStack.size());
        }
    }

    public static void clearStack(Stack<PictureState> stack) {
        while (!stack.empty()) {
            Bitmap bitmap = stack.pop().bitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static boolean isLinePixel(int color) {
        // Example: opaque 0xFF303030 is line art; 0xFF505050 is not (0x50 > 0x40), and neither is
        // a dark pixel below half alpha.
        return Color.alpha(color) >= 0x80 && Color.red(color) <= LINE_THRESHOLD
                && Color.green(color) <= LINE_THRESHOLD && Color.blue(color) <= LINE_THRESHOLD;
    }

    public static boolean isSimilar(int color, int target) {
        // Every channel, alpha included, must be within 32. Against white, 0xFFE8E8E8 (23 off) is
        // similar and 0xFFD0D0D0 (47 off) is not.
        return Math.abs(Color.alpha(color) - Color.alpha(target)) <= FILL_TOLERANCE
                && Math.abs(Color.red(color) - Color.red(target)) <= FILL_TOLERANCE
                && Math.abs(Color.green(color) - Color.green(target)) <= FILL_TOLERANCE
                && Math.abs(Color.blue(color) - Color.blue(target)) <= FILL_TOLERANCE;
    }

    /**
     * Scan-line fill of the 4-connected region around (x, y) whose pixels are close to the tapped
     * colour and are not line pixels. The filled marks keep a colour close to the target from
     * being visited again.
     * @return The number of pixels filled.
     */
    public static int floodFill(int[] pixels, int width, int height, int x, int y, int color) {
        int target = pixels[y * width + x];
        boolean[] filled = new boolean[pixels.length];
        Deque<Integer> seeds = new ArrayDeque<>();
        seeds.push(y * width + x);
        int count = 0;
        while (!seeds.isEmpty()) {
            // A pixel may be seeded twice before its run is filled; the filled test skips the
            // repeat.
            int seed = seeds.pop();
            if (filled[seed]) {
                continue;
            }
            int row = seed / width;
            int rowStart = row * width;
            int left = seed - rowStart;
            int right = left;
            // The seed itself is not checked again: the first is the tapped pixel, and later ones
            // passed isFillable when they were pushed.
            while (left > 0 && isFillable(pixels, filled, rowStart + left - 1, target)) {
                left--;
            }
            while (right < width - 1 && isFillable(pixels, filled, rowStart + right + 1, target)) {
                right++;
            }
            for (int i = left; i <= right; i++) {
                // The run from left to right is painted at once, so only its edges and the rows
                // next to it need checking.
                pixels[rowStart + i] = color;
                filled[rowStart + i] = true;
                count++;
            }
            // One seed per run of fillable pixels in the rows above and below.
            for (int r = row - 1; r <= row + 1; r += 2) {
                if (r < 0 || r >= height) {
                    continue;
                }
                boolean inRun = false;
                // Only pixels under the current run are scanned; a neighbouring run that reaches
                // further is widened when its own seed is popped. Diagonal neighbours are never
                // seeded, so a fill does not cross a line where two areas meet only at a corner.
                for (int i = left; i <= right; i++) {
                    int index = r * width + i;
                    if (isFillable(pixels, filled, index, target)) {
                        if (!inRun) {
                            seeds.push(index);
                            inRun = true;
                        }
                    } else {
                        inRun = false;
                    }
                }
            }
        }
        return count;
    }

    public static boolean isFillable(int[] pixels, boolean[] filled, int index, int target) {
        // filled is tested first, so pixels already painted are never compared with the target.
        return !filled[index] && !isLinePixel(pixels[index]) && isSimilar(pixels[index], target);
    }

    public enum Model {
        BRUSH_DRAW, ERASE, FILLCOLOR, PICKCOLOR, DRAW_LINE
    }

    /**
     * Told after each fill; implementers override only what they need.
     */
    public interface EventCallback {
        /**
         * Receives brushColor, the colour the fill just used.
         */
        default void onFillColor(int color) {
        }
    }

    /**
     * Told after each brush or erase stroke is put on the picture.
     */
    public interface StrokeCallback {
        default void onStroke() {
        }
    }

    public interface OnRedoUndoListener {
        void onRedoUndoChanged(int undoSize, int redoSize);
    }

    public interface OnColorChangeListener {
        void onColorChanged();
    }

    public interface OnColorPickListener {
        /**
         * color is 0 when nothing could be picked.
         */
        void onColorPicked(boolean success, int color);
    }
}
