/*
 * Ties the player's life to the surface. onSurfaceTextureAvailable creates a Surface and calls
 * openVideo, as do setVideoPath and resetVideo, but openVideo prepares only once both a path and a
 * surface are present. The player's callbacks set prepared, forward to the listeners held in
 * fields, and start playback if start was requested earlier. Losing the surface or detaching
 * releases the player. The path and playWhenReady survive, so a new surface prepares again.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video file through MediaPlayer on a TextureView, which, unlike a SurfaceView, can be
 * resized and overlaid inside a dialog. Preparation needs both a path and a surface, which may
 * arrive in any order; a start request made before preparation finished is kept until then.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public String videoPath;
    /**
     * True only between a successful prepare and the next reset, error or release; start checks it
     * before touching the player.
     */
    public boolean prepared;
    /**
     * Pending start request. It survives a surface change and is cleared by setVideoPath and
     * resetVideo.
     */
    public boolean playWhenReady;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;

    public TextureVideoView(Context context) {
        this(context, null, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A new path drops any start request made for the previous one.
        playWhenReady = false;
        openVideo();
    }

    /**
     * The listeners are kept by the view and called from its own player callbacks, so they may be
     * set before or after the path and survive a reset.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Before preparation the request is only recorded. After completion start plays again from
     * the beginning, as MediaPlayer does.
     */
    public void start() {
        playWhenReady = true;
        if (prepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Prepares the same path again from the start, for example after a playback error; the next
     * start plays from 0.
     */
    public void resetVideo() {
        playWhenReady = false;
        openVideo();
    }

    /**
     * Resets or creates the player and prepares asynchronously when both the path and the surface
     * exist; otherwise waits for the missing one. On IOException the error is only printed, as
     * the error listener's restart would only fail again.
     */
    public final void openVideo() {
        // Cleared first, so a start during the new preparation is recorded instead of being sent
        // to a player that is being reset.
        prepared = false;
        if (TextUtils.isEmpty(videoPath) || surface == null) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to the idle state, so setDataSource may be called
            // again.
            mediaPlayer.reset();
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            // Covers a start request that arrived before preparation finished.
            if (playWhenReady && !mp.isPlaying()) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // After an error, start will not start the player until it has been prepared again.
            prepared = false;
            // Returning false, when no listener handles the error, makes MediaPlayer call the
            // completion listener as well.
            return errorListener != null && errorListener.onError(mp, what, extra);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(mp, what, extra));
        // TextureView stretches the frame to fill the view, so the size reported here drives the
        // correcting transform.
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> fitVideoSize(width, height));
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the stretched video frame back to its own aspect ratio, centred, so the whole picture
     * shows inside the view.
     */
    public final void fitVideoSize(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0f || viewHeight <= 0f) {
            return;
        }
        // Example: a 1000 x 500 view and a 1920 x 1080 video give scale min(0.521, 0.463) = 0.463,
        // so the frame is 889 x 500. The matrix scales x by 0.889 and y by 1 about the centre,
        // leaving bars on the left and right.
        float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    public final void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so that openVideo creates a fresh player next time.
            mediaPlayer = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the native player when the dialog goes away.
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mediaPlayer != null) {
            // getVideoWidth is 0 before the size is known, and fitVideoSize ignores that case.
            fitVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    /**
     * The player cannot outlive its surface; a new surface prepares the path again and resumes a
     * pending start.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
