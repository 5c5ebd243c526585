/*
 * Plays a full-screen burst of small colored quadrilaterals that fall from just above the top edge
 * to the bottom along random cubic Bezier curves. start() shows the view and posts spawnRunnable
 * on the handler. Each run adds a FlowerView, animates it for 5000 ms with a random interpolator,
 * and reposts itself 30 ms later. After the 120th spawn, stop() removes pending callbacks and
 * hides the view. Per-frame updates and end handling go to listener objects given this view and
 * the flower.
 */
package fly.coloraxy.art.paint.pixel.framework.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.ui.animation.ScatterFlowerEndListener;
import app.ui.animation.ScatterFlowerUpdateListener;

import java.util.Random;

public class ScatterFlowersAnimView extends FrameLayout {
    public Context context = null;
    /**
     * Read from the default display in the constructor; they bound every random position and must
     * be positive, since Random.nextInt throws for a zero bound.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public Interpolator linearInterpolator = new LinearInterpolator();
    public Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public Interpolator[] interpolators = null;
    /**
     * Counts spawns since the last start or stop; reaching 120 ends spawning.
     */
    public int flowerCount = 0;

    public ScatterFlowersAnimView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ScatterFlowersAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ScatterFlowersAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;

        interpolators = new Interpolator[]{linearInterpolator, accelerateInterpolator, decelerateInterpolator, accelerateDecelerateInterpolator};
    }

    /**
     * Built without a Looper argument, so it binds to the constructing thread's looper; the view
     * must be created on a thread that has one.
     */
    public Handler handler = new Handler();
    // Spawns one falling flower every 30 ms until 120 have been spawned
    public Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            FlowerView flower = new FlowerView(context);

            ScatterFlowersAnimView.this.addView(flower);

            // Starts 50 px above the top edge, the flower's own height, so it enters from off
            // screen; the end point sits on the bottom edge at an independent random x.
            PointF start = new PointF(new Random().nextInt(screenWidth), -50);
            PointF end = new PointF(new Random().nextInt(screenWidth), screenHeight);

            // With a 1080x1920 screen, randomPoint(1) gives x from -540 to 1619 and y from 0 to
            // 959, and randomPoint(2) the same x range with y from 0 to 1919.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(1), randomPoint(2)), start, end);
            valueAnimator.addUpdateListener(new ScatterFlowerUpdateListener(ScatterFlowersAnimView.this, flower));
            valueAnimator.setInterpolator(interpolators[new Random().nextInt(4)]);
            valueAnimator.setTarget(flower);
            valueAnimator.setDuration(5000);
            valueAnimator.addListener(new ScatterFlowerEndListener(ScatterFlowersAnimView.this, flower));
            valueAnimator.start();

            // The repost comes before the count check, so on the 120th run stop() removes the
            // callback just posted; exactly 120 flowers spawn over about 3.6 s.
            handler.postDelayed(spawnRunnable, 30);
            if (++flowerCount >= 120) {
                stop();
            }
        }
    };

    public void start() {
        this.setVisibility(View.VISIBLE);
        flowerCount = 0;
        handler.post(spawnRunnable);
    }

    public void stop() {
        flowerCount = 0;
        // A null token removes every pending message and callback on this handler, including the
        // next spawn.
        handler.removeCallbacksAndMessages(null);
        this.setVisibility(View.GONE);
    }

    public class FlowerView extends View {
        public int width = 50;
        public int height = 50;
        public int radius = 10;
        public Paint paint = null;
        public PointF[] points = null;
        public String[] colors = {"#ef56c3", "#fffd6d", "#e7efff", "#8c9ae4", "#98e9f4", "#7697ff"};

        public FlowerView(Context context) {
            super(context, null, 0);
            // Random quadrilateral with one corner near each edge of the view
            points = new PointF[4];
            // With width and height 50 and radius 10: p0 x 0 to 9, y 0 to 39; p1 x 10 to 49, y 0
            // to 9; p2 x 40 to 49, y 10 to 49; p3 x -10 to 39, y 40 to 49.
            points[0] = new PointF(new Random().nextInt(radius), new Random().nextInt(height - radius));
            points[1] = new PointF(new Random().nextInt(width - radius) + radius, new Random().nextInt(radius));
            points[2] = new PointF(width - radius + new Random().nextInt(radius), new Random().nextInt(height - radius) + radius);
            points[3] = new PointF(new Random().nextInt(width) - radius, height - radius + new Random().nextInt(radius));

            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor(colors[new Random().nextInt(colors.length)]));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Rebuilt on each draw from the fixed corners, so the shape stays the same while the
            // view moves.
            Path path = new Path();
            path.moveTo(points[0].x, points[0].y);
            path.lineTo(points[1].x, points[1].y);
            path.lineTo(points[2].x, points[2].y);
            path.lineTo(points[3].x, points[3].y);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(width, height);
        }
    }

    public class BezierEvaluator implements TypeEvaluator {
        public PointF startPoint = null;
        public PointF endPoint = null;

        public BezierEvaluator(PointF startPoint, PointF endPoint) {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        // Cubic Bezier from startValue to endValue, with startPoint and endPoint as the control points
        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            PointF sp = (PointF) startValue;

            PointF ep = (PointF) endValue;

            PointF point = new PointF();
            // At t = 0 this yields the start value and at t = 1 the end value; at t = 0.5 the
            // weights are 0.125, 0.375, 0.375 and 0.125.
            point.x = sp.x * (1 - t) * (1 - t) * (1 - t) + 3 * startPoint.x * t * (1 - t) * (1 - t) + 3 * endPoint.x * t * t * (1 - t) + ep.x * t * t * t;
            point.y = sp.y * (1 - t) * (1 - t) * (1 - t) + 3 * startPoint.y * t * (1 - t) * (1 - t) + 3 * endPoint.y * t * t * (1 - t) + ep.y * t * t * t;
            return point;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The overlay always measures to the full display size, whatever the parent allows.
        this.setMeasuredDimension(screenWidth, screenHeight);
    }

    public final PointF randomPoint(int n) {
        PointF point = new PointF();
        // x spans from half a screen left of the view to half a screen past its right edge, so
        // curves can swing outside it; y's bound is half the height times n.
        point.x = new Random().nextInt(screenWidth * 2) - screenWidth / 2;
        point.y = new Random().nextInt(screenHeight / 2 * n);
        return point;
    }
}
