/*
 * Draws a colour wheel from two stacked circle shaders and turns touches into colours.
 * onSizeChanged fixes the centre, the wheel radius and the thumb size, and builds the shaders.
 * onDraw and onTouchEvent rely on those values and do nothing until a positive radius exists. The
 * thumb is stored as an offset in radii, so it keeps its place across resizes; setColor and
 * touches both write it, but only touches call the listener.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular HSV colour wheel at full value: the angle gives the hue (0 degrees, pointing right, is
 * red, growing clockwise) and the distance from the centre the saturation, from white in the
 * middle to the pure hue on the rim. A touch reports the colour under the finger; setColor only
 * moves the thumb.
 */
public class ColorPicker extends View {
    public OnColorChangedListener listener;
    /**
     * Starts white, matching the thumb's initial zero offset at the centre.
     */
    public int color = Color.WHITE;
    /**
     * Thumb position relative to the centre, as a fraction of the radius.
     */
    public float thumbX;
    public float thumbY;
    public float centerX;
    public float centerY;
    public float radius;
    public float thumbRadius;
    public final Paint huePaint;
    public final Paint saturationPaint;
    public final Paint thumbPaint;
    public final Paint thumbStrokePaint;

    public ColorPicker(Context context) {
        this(context, null, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setColor(Color.WHITE);
        // Two density-independent pixels, so the white ring has the same apparent width on every
        // screen.
        thumbStrokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /**
     * Moves the thumb to the colour's hue and saturation without telling the listener, so a colour
     * applied from elsewhere does not come back as a change. getColor returns the colour as given,
     * even when its value is below the wheel's.
     */
    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        // With screen y pointing down, the sine term places hues clockwise from the right, the
        // same layout the sweep shader draws.
        thumbX = (float) (Math.cos(angle) * hsv[1]);
        thumbY = (float) (Math.sin(angle) * hsv[1]);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + contentWidth / 2f;
        centerY = getPaddingTop() + contentHeight / 2f;
        // The thumb may sit on the rim, so the wheel leaves room for it.
        thumbRadius = Math.min(contentWidth, contentHeight) / 14f;
        radius = Math.max(0f, Math.min(contentWidth, contentHeight) / 2f - thumbRadius);
        // Tiny views clamp the radius to zero and skip building the shaders; onDraw and
        // onTouchEvent check for this first.
        if (radius <= 0f) {
            return;
        }
        // Seven evenly spaced stops at 0, 60 through 300 and then 0 again close the sweep on red,
        // so no seam shows where it starts at three o'clock.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        // Opaque white at the centre fading to transparent white at the rim, laid over the hues,
        // makes saturation grow with distance.
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0f) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        // The offset is scaled by the current radius, so a colour set before layout lands
        // correctly once the size is known.
        float x = centerX + thumbX * radius;
        float y = centerY + thumbY * radius;
        thumbPaint.setColor(color);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbStrokePaint);
    }

    /**
     * Down and every move report the colour under the finger; touches beyond the rim take the rim
     * colour in that direction.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius <= 0f) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The picker sits in scrollable bars, which must not take the drag away.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Falls through: the down point picks a colour too.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Offsets are in radii: a touch 60 px right of centre on a 120 px wheel gives dx
                // 0.5 and dy 0.
                float dx = (event.getX() - centerX) / radius;
                float dy = (event.getY() - centerY) / radius;
                float distance = (float) Math.hypot(dx, dy);
                // Outside the rim the offset is scaled back to length 1 in the same direction, so
                // the thumb stays on the edge.
                if (distance > 1f) {
                    dx /= distance;
                    dy /= distance;
                }
                thumbX = dx;
                thumbY = dy;
                color = colorAt(dx, dy);
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                return true;
            default:
                // Other actions, cancel included, are consumed without changing the colour.
                return true;
        }
    }

    /**
     * The colour at a point given relative to the centre in radii; distances beyond 1 are clamped.
     */
    public static int colorAt(float dx, float dy) {
        // Because y points down, a point straight below the centre gives 90 degrees and one
        // straight above gives -90, which is shifted to 270.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0f) {
            hue += 360f;
        }
        // For dx 0.5 and dy 0 this gives hue 0 and saturation 0.5, a red halfway to white.
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy));
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
