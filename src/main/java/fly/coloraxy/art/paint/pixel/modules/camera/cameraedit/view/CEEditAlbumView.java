package fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.camera.edit.album.AlbumAnimatorListener;
import app.camera.edit.album.AlbumClickListener;

/**
 * Square photo cropper built on UCropView. The crop grid stays hidden until the user touches the
 * view, and a rotate button is wired to AlbumClickListener.
 */
public class CEEditAlbumView extends FrameLayout {

    public int rotationSteps;
    public int rotationAngle = 90;
    public boolean imageLoaded;
    public int touchCount;
    public UCropView cropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    public ImageView placeholderView;

    public Uri sourceUri;
    public Uri resultUri;

    public CEEditAlbumView(Context context) {
        this(context, null);
    }

    public CEEditAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CEEditAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(
                R.layout.edit_album_view
                , this, true);
        cropView = view.findViewById(
                R.id.crop_view);
        cropImageView = cropView.getCropImageView();
        cropImageView.setPadding(0, 0, 0, 0);
        overlayView = cropView.getOverlayView();
        overlayView.setCropGridColor(ContextCompat.getColor(getContext(),
                R.color.common_white_col));
        // The stroke width is density × 0.5, truncated to an int. At density 3.0 it is 1 px; at
        // density 1.5 it is 0.75, which truncates to 0.
        overlayView.setCropGridStrokeWidth((int) (BaseApplication.instance.getResources().getDisplayMetrics().density * 0.5F));
        overlayView.setCropFrameStrokeWidth((int) (BaseApplication.instance.getResources().getDisplayMetrics().density * 0.5F));
        overlayView.setPadding(0, 0, 0, 0);
        // The overlay starts hidden. dispatchTouchEvent shows it during a touch and fades it out
        // again afterwards.
        overlayView.setVisibility(GONE);
        ImageView rotateView = view.findViewById(
                R.id.rotate_view);
        rotateView.setOnClickListener(new AlbumClickListener(this));
        placeholderView = view.findViewById(
                R.id.placeholder);
        configureCropOptions();

    }

    /**
     * Fades the grid from alpha 1 to 0 over 1.5 s, then sets it to GONE. It always starts from 1,
     * so a release during the fade-in jumps the grid to fully opaque first. The fade-in of a new
     * touch cancels it (its end hides the grid before that fade-in shows it again).
     */
    public final void fadeOutOverlay() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha",
                new float[]{1.0F, 0.0F});
        animator.setDuration(1500L);
        animator.setAutoCancel(true);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                overlayView.setVisibility(GONE);
            }
        });
        animator.start();
    }

    /**
     * Forces a 1:1 crop with output capped at 1080×1080. Pinch zoom is allowed, but gesture
     * rotation is not, so rotation only happens through the button. This must run again on every
     * new image view, because a fresh view starts with its own defaults.
     */
    public final void configureCropOptions() {
        cropImageView.setTargetAspectRatio(1.0F);
        cropImageView.setMaxResultImageSizeX(1080);
        cropImageView.setMaxResultImageSizeY(1080);
        cropImageView.setImageToWrapCropBounds(true);
        cropImageView.setRotateEnabled(false);
        cropImageView.setScaleEnabled(true);
    }

    // Replaces the crop image view with a fresh one and wires its listeners again
    public final void resetCropView() {
        // uCrop 2.2.0 has no resetCropImageView() and keeps its image view in a final field, so
        // the whole UCropView is replaced; a new one wires its own listeners.
        ViewGroup parent = (ViewGroup) cropView.getParent();
        int index = parent.indexOfChild(cropView);
        ViewGroup.LayoutParams params = cropView.getLayoutParams();
        parent.removeView(cropView);
        cropView = new UCropView(getContext(), null);
        // The same index keeps the crop view over the placeholder (seen while it loads) and under the rotate button.
        parent.addView(cropView, index, params);
        // The new overlay gets the same look as the one set up in the constructor.
        overlayView = cropView.getOverlayView();
        overlayView.setCropGridColor(ContextCompat.getColor(getContext(), R.color.common_white_col));
        overlayView.setCropGridStrokeWidth((int) (BaseApplication.instance.getResources().getDisplayMetrics().density * 0.5F));
        overlayView.setCropFrameStrokeWidth((int) (BaseApplication.instance.getResources().getDisplayMetrics().density * 0.5F));
        overlayView.setPadding(0, 0, 0, 0);
        overlayView.setVisibility(GONE);
        cropImageView = cropView.getCropImageView();
        cropImageView.setPadding(0, 0, 0, 0);
        configureCropOptions();
        // The fresh view starts unrotated, so the rotation count starts over.
        rotationSteps = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The placeholder hides on the first touch of any kind and stays hidden.
        if (placeholderView.getVisibility() != GONE) {
            placeholderView.setVisibility(GONE);
        }

        // Show the crop grid while touching, fade it out on release or cancel
        switch (event.getAction()) {
            // Pointer-down and pointer-up actions of a second finger match none of these cases.
            case MotionEvent.ACTION_DOWN:
                ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha",
                        new float[]{0.0F, 1.0F});
                animator.setDuration(1500L);
                // A release's fade-out cancels this fade-in.
                animator.setAutoCancel(true);
                animator.addListener(new AlbumAnimatorListener(this));
                animator.start();
                break;
            case MotionEvent.ACTION_UP:
                fadeOutOverlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                fadeOutOverlay();
        }
        // Children always receive the event, but the result reported to the parent is
        // imageLoaded, not super's return value.
        super.dispatchTouchEvent(event);
        return imageLoaded;
    }
}
