/*
 * Plays a video on a SurfaceView through a single MediaPlayer and hands control to MainActivity
 * when the video ends. Playback waits on flags: setDataSource marks a source and starts
 * asynchronous preparation, onPrepared and surfaceCreated mark the other two conditions, and
 * startIfReady records a request to play and starts only when all three hold, so it may be called
 * at any point after a source is set. On completion, the listener, which must be a
 * VideoStartListener, leads the activity to the policy screen or to startup dialogs and an
 * optional interstitial. Video size reports resize the view so the video crop-fills it.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.prefs.PrefsHelper;
import fly.coloraxy.art.paint.pixel.modules.common.helper.startup.StartupHelper;
import app.config.RemoteConfigManager;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;
import fly.coloraxy.art.paint.pixel.modules.policy.PolicyActivity;
import app.main.VideoStartListener;
import app.main.VideoRenderListener;

import app.analytics.Analytics2;

import java.io.IOException;

public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {
    public MediaPlayer mediaPlayer;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; playback needs a surface.
     */
    public boolean surfaceReady;
    /**
     * True once asynchronous preparation finishes; cleared by every reset.
     */
    public boolean prepared;
    public boolean dataSourceSet;
    /**
     * Records that startIfReady was called, so whichever of onPrepared or surfaceCreated comes
     * last can start playback.
     */
    public boolean playWhenReady;
    /**
     * Typed as the empty Listener interface but cast to VideoStartListener wherever it is used.
     */
    public Listener listener;



    public SurfaceVideoView(Context context) {
        super(context);

        initPlayer();

    }


    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }


    /**
     * Reuses an existing player through reset() or else makes a new one; either way, preparation
     * and any pending play request are dropped, because a reset player needs a new source and a
     * new preparation.
     */
    public final void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        prepared = false;
        playWhenReady = false;
    }

    public final void initPlayer() {
        resetPlayer();
        getHolder().addCallback(this);
    }

    /**
     * On IOException the error is only printed, listeners are not installed and dataSourceSet
     * is cleared.
     */
    public void setDataSource(String path) {
        resetPlayer();

        try {
            mediaPlayer.setDataSource(path);
            dataSourceSet = true;
            setupListeners();
        } catch (IOException e) {
            dataSourceSet = false;
            e.printStackTrace();
        }
    }

    /**
     * Plays only the byte range the descriptor covers, given by its start offset and length; a
     * failure is handled as in the path overload.
     */
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        resetPlayer();

        try {
            long startOffset = assetFileDescriptor.getStartOffset();
            long length = assetFileDescriptor.getLength();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), startOffset, length);
            dataSourceSet = true;
            setupListeners();
        } catch (IOException e) {
            dataSourceSet = false;
            e.printStackTrace();
        }
    }

    /**
     * Installs callbacks and starts asynchronous preparation. A non-null listener is cast to
     * VideoStartListener, so it must be that type.
     */
    public final void setupListeners() {
        try {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    fitVideoSize(SurfaceVideoView.this, width, height);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (listener != null) {
                        VideoStartListener splashListener = (VideoStartListener) listener;
                        MainActivity activity = splashListener.activity;
                        activity.splashVideoPlaying = false;
                        activity.videoView.setVisibility(View.GONE);
                        // When the policy still needs agreement, the policy screen opens with
                        // request code 1004, and the startup dialogs and ad checks are skipped.
                        if (StartupHelper.needsPolicyAgreement()) {
                            Activity policyHost = splashListener.activity;
                            policyHost.startActivityForResult(new Intent(policyHost, PolicyActivity.class), 1004);
                        } else {
                            MainActivity mainActivity = splashListener.activity;
                            boolean handled;
                            // A pending init flag routes through the startup dialogs once and is
                            // cleared; otherwise the startup prompt is tried. Both return a
                            // boolean that, when true, blocks the interstitial.
                            if (mainActivity.pendingInit) {
                                mainActivity.pendingInit = false;
                                handled = mainActivity.showStartupDialogs();
                            } else {
                                handled = StartupHelper.showStartupPrompt(mainActivity, false);
                            }
                            boolean sdkReady = Analytics2.isAdAllowed();
                            boolean adsAfterSplashEnabled = RemoteConfigManager.getInstance().getBoolean("ads_after_splash_video_enable", true);
                            Analytics2.isAdAllowed();
                            // The interstitial shows only if remote config allows it (default
                            // true), nothing was shown above, and ads are allowed; when ads are
                            // not allowed, the preference sp_key_ads_after_splash_video_flag is
                            // set to true instead.
                            if (adsAfterSplashEnabled && !handled && sdkReady) {
                                splashListener.activity.showInterstitialIfReady();
                            }
                            if (!sdkReady) {
                                PrefsHelper.putBoolean("sp_key_ads_after_splash_video_flag", true);
                            }
                        }
                    }
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer1) {
                    // Starts here only if startIfReady was already called and the surface exists;
                    // otherwise a later startIfReady or surfaceCreated starts playback.
                    prepared = true;
                    if (playWhenReady && surfaceReady) {
                        startIfReady();
                    }

                    if (listener != null) {
                        ImageView coverImage = ((VideoStartListener) listener).view;
                        mediaPlayer1.setOnInfoListener(new VideoRenderListener(coverImage));
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Without a source it returns before recording the request. Example: called before preparation
     * ends, it only sets playWhenReady, and onPrepared starts playback later; the isPlaying check
     * makes repeated calls do nothing.
     */
    public void startIfReady() {
        if (!dataSourceSet) {
            return;
        }

        playWhenReady = true;

        if (!prepared || !surfaceReady) {
            return;
        }

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Requires a live player. After detach, mediaPlayer is null until setDataSource or a new
     * surface creates a new one.
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mediaPlayer != null) {
            // Frees the native player. Nulling the field lets resetPlayer create a fresh one on
            // the next setDataSource or surface.
            mediaPlayer.release();

            mediaPlayer = null;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A detach released the player; a surface made again before a new source gets a new one.
        if (mediaPlayer == null) {
            resetPlayer();
        }
        mediaPlayer.setSurface(surfaceHolder.getSurface());
        surfaceReady = true;
        // With a listener, startIfReady is called on the activity's videoView so a pending request
        // can start now that the surface exists; without one, the caller must call startIfReady
        // again.
        if (listener != null) {
            ((VideoStartListener) listener).activity.videoView.startIfReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        // Clears the pending request and pauses the activity's videoView player, so the
        // startIfReady from the next surfaceCreated resumes it.
        if (listener != null) {
            SurfaceVideoView videoView = ((VideoStartListener) listener).activity.videoView;
            videoView.playWhenReady = false;
            videoView.mediaPlayer.pause();
        }
    }

    public interface Listener {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        // Acts on the current player, so it needs one; after a detach the field is null until
        // resetPlayer runs again.
        mediaPlayer.setLooping(looping);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    // Enlarges the view so the video fills it while keeping its aspect ratio (center crop)
    public static void fitVideoSize(SurfaceVideoView surfaceVideoView, int width, int height) {
        float computedWidth;
        float computedHeight;
        // Computed before the guard; a zero size gives an infinite or NaN float ratio, which the
        // guard below rejects before use.
        float vidRatio = (float)width / (float)height;
        float viewWidth = (float)surfaceVideoView.getWidth();
        float viewHeight = (float)surfaceVideoView.getHeight();
        float viewRatio = viewWidth / viewHeight;
        if (width > 0 && height > 0 && viewWidth > 0.0f && viewHeight > 0.0f) {
            if (vidRatio != viewRatio) {
                surfaceVideoView.setPivotX(viewWidth / 2.0f);
                surfaceVideoView.setPivotY(viewHeight / 2.0f);
                // A video wider than the view keeps the view height and widens to height times the
                // video ratio. Example: a 1080x1920 view with 1920x1080 video becomes about
                // 3413x1920. A taller video keeps the width and grows the height to width divided
                // by the ratio; equal ratios change nothing.
                if (vidRatio > viewRatio) {
                    computedHeight = viewHeight;
                    computedWidth = viewWidth * (viewHeight / (viewWidth / vidRatio));
                } else {
                    computedWidth = viewWidth;
                    computedHeight = viewHeight * (viewWidth / (vidRatio * viewHeight));
                }
                final ViewGroup.LayoutParams screenLayOutParams = surfaceVideoView.getLayoutParams();
                screenLayOutParams.width = (int)computedWidth;
                screenLayOutParams.height = (int)computedHeight;
                surfaceVideoView.setLayoutParams(screenLayOutParams);
            }
        }
    }


}
