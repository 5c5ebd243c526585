/*
 * Turns a saved painting into a short MP4 of it being coloured. generate checks on the serial
 * executor that the png exists and whether the video needs rebuilding. writeVideo then draws each
 * frame from a Frames implementation onto one reused bitmap, converts it with toYuv and feeds it
 * to the encoder, while Muxing moves encoded samples into the MP4 file. createFrames picks
 * SvgReplay for the SVG modes and PictureReveal otherwise. Frames must be drawn in increasing
 * index order, because SvgReplay only applies fills it has not applied yet.
 */
package app.base.media.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.data.cache.CachePathResolver;
import app.paint.export.ArtPercentUtil;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;
import app.progress.ProgressCallback;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgRenderConfig;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.PathColor;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the time-lapse of a saved painting, DorroFen/<name>-<type>.mp4 beside its png: the
 * picture replayed in the order it was painted, encoded as H.264 by MediaCodec from YUV frames
 * and stored by MediaMuxer. One entry point per paint mode. The work runs on the serial executor,
 * after the export the screen has queued there, and the callback comes on the main thread. A
 * video newer than its picture is kept as it is.
 */
public class VideoGenerator {
    public static final String MIME_TYPE = "video/avc";
    public static final int FRAME_RATE = 15;
    /**
     * Longer side of the video, in pixels.
     */
    public static final int VIDEO_SIZE = 480;
    /**
     * At most this many replay frames; with more fills than that, several share a frame.
     */
    public static final int MAX_STEP_FRAMES = 150;
    /**
     * The blank picture is shown for half a second, the finished one for two.
     */
    public static final int START_FRAMES = FRAME_RATE / 2;
    /**
     * With FRAME_RATE 15, END_FRAMES is 30 frames, and START_FRAMES above is 15 / 2 = 7 frames by
     * integer division.
     */
    public static final int END_FRAMES = FRAME_RATE * 2;
    /**
     * A free normal painting fades in over two seconds.
     */
    public static final int FADE_FRAMES = FRAME_RATE * 2;
    /**
     * Ten milliseconds, the wait for each input or output buffer.
     */
    public static final long TIMEOUT_US = 10000L;
    /**
     * How many empty polls the encoder gets to finish after the last frame.
     */
    public static final int MAX_END_WAITS = 300;

    /**
     * Codes passed to Callback.onFailure; internally 0 means success, including when the existing
     * video was kept.
     */
    public static final int ERROR_NO_PICTURE = 1;
    public static final int ERROR_ENCODE = 2;

    /**
     * Both methods are called on the main thread, after the work on the serial executor has
     * finished.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(int code);
    }

    /**
     * Free normal painting (mode 0): the saved picture fades in.
     */
    public static void generateVideoForFreeMode(String sourcePath, Callback callback) {
        generate(sourcePath, 0, callback);
    }

    /**
     * Number painting (mode 1): the regions appear in the order they were filled.
     */
    public static void generateVideoForNumber(String sourcePath, Callback callback) {
        generate(sourcePath, 1, callback);
    }

    /**
     * Free SVG painting (mode 2): the fills appear in order, in their saved colours.
     */
    public static void generateVideoForFreeColor(String sourcePath, Callback callback) {
        generate(sourcePath, 2, callback);
    }

    /**
     * Timing painting (mode 3): as number painting.
     */
    public static void generateVideoForTiming(String sourcePath, Callback callback) {
        generate(sourcePath, 3, callback);
    }

    /**
     * Without progress reporting.
     */
    public static void generate(final String sourcePath, final int paintType, final Callback callback) {
        generate(sourcePath, paintType, null, callback);
    }

    /**
     * As above, telling progress (may be null) on the main thread while the video is written.
     */
    public static void generate(final String sourcePath, final int paintType, final ProgressCallback.Progress progress, final Callback callback) {
        // The serial executor runs this after anything queued before it, so the image and video
        // checks see the picture the export just saved.
        AppExecutors.serialExecutor.execute(() -> {
            int code = 0;
            File image = new File(PaintUtils.getPaintFilePath(sourcePath, paintType));
            File video = new File(PaintUtils.getPaintPath(sourcePath, paintType));
            // Wraps progress so writeVideo, which runs here on the executor, can call it directly
            // while the caller still gets each percentage on the main thread.
            ProgressCallback.Progress onMain = progress == null ? null : percent -> AppExecutors.mainHandler.post(() -> progress.onProgress(percent));
            // Outcomes: a missing png gives ERROR_NO_PICTURE, an up-to-date video is left alone
            // and counts as success, and a failed write gives ERROR_ENCODE.
            if (!image.exists()) {
                code = ERROR_NO_PICTURE;
            } else if (isOutdated(image, video)) {
                if (!writeVideo(sourcePath, paintType, video.getAbsolutePath(), onMain)) {
                    code = ERROR_ENCODE;
                }
            }
            final int result = code;
            AppExecutors.mainHandler.post(() -> {
                // The null check runs on the main thread after the work, so a null callback still
                // lets the video be written.
                if (callback == null) return;
                if (result == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(result);
                }
            });
        });
    }

    /**
     * True when the video is missing or older than the picture it replays.
     */
    public static boolean isOutdated(File image, File video) {
        // Compares file timestamps only: saving the png again makes it newer, so the next call
        // rebuilds the video.
        return !video.exists() || video.lastModified() < image.lastModified();
    }

    /**
     * Encodes the time-lapse of one picture into videoPath, through a temporary file so a player
     * never sees half a video. Runs on the calling thread; progress may be null.
     */
    public static boolean writeVideo(String path, int paintType, String videoPath, ProgressCallback.Progress progress) {
        // Encoding goes into videoPath + ".tmp" and only a complete run renames it; finally
        // deletes whatever is left, so a failed run leaves no temporary file and does not touch
        // videoPath.
        File tmp = new File(videoPath + ".tmp");
        Frames frames = null;
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            frames = createFrames(path, paintType);
            if (frames == null) {
                return false;
            }
            // Encoders take sizes in whole macroblocks of 16 pixels
            float scale = VIDEO_SIZE / Math.max(frames.width, frames.height);
            int width = Math.max(16, Math.round(frames.width * scale) / 16 * 16);
            int height = Math.max(16, Math.round(frames.height * scale) / 16 * 16);

            // A listed encoder brings the colour format it accepts; without one, semi-planar is
            // assumed, and toYuv is told so through semiPlanar below.
            MediaCodecInfo encoderInfo = findEncoder();
            int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            if (encoderInfo != null) {
                colorFormat = pickColorFormat(encoderInfo);
                codec = MediaCodec.createByCodecName(encoderInfo.getName());
            } else {
                // No list to choose from: the platform's encoder, with the input most take
                codec = MediaCodec.createEncoderByType(MIME_TYPE);
            }
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // Four bits per pixel each second: 480 x 352 gives 675,840 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // A key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(tmp.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Muxing starts the muxer itself once the codec reports its output format; writeVideo
            // only stops it if that happened.
            Muxing muxing = new Muxing(codec, muxer);

            // One bitmap, canvas and pair of pixel arrays serve every frame; each draw first
            // paints the whole canvas white, so nothing from the previous frame shows through.
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            int[] argb = new int[width * height];
            // Y takes width x height bytes and U and V a quarter each, so 3/2 of the pixel count;
            // the even sides from the multiple-of-16 sizes make this exact.
            byte[] yuv = new byte[width * height * 3 / 2];
            // Any format other than planar, including the fallback, is fed as semi-planar.
            boolean semiPlanar = colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            int count = frames.count();
            int lastPercent = -1;
            // One pass more than count: the extra pass queues the end-of-stream marker with no
            // data and then drains until the encoder's last sample is out.
            for (int i = 0; i <= count; i++) {
                boolean last = i == count;
                if (!last) {
                    frames.draw(i, canvas, width, height);
                    frame.getPixels(argb, 0, width, 0, 0, width, height);
                    toYuv(argb, width, height, yuv, semiPlanar);
                }
                int inIndex;
                // While no input buffer is free, encoded output is taken off, because an encoder
                // whose output buffers are full stops taking input.
                while ((inIndex = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                    muxing.drain(false);
                }
                // Frame i is shown at i / 15 s, so frame 15 is at 1,000,000 µs; the end marker
                // gets the time after the last frame.
                long presentationTimeUs = i * 1000000L / FRAME_RATE;
                if (last) {
                    codec.queueInputBuffer(inIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    ByteBuffer input = codec.getInputBuffer(inIndex);
                    input.clear();
                    // An encoder sizes its input buffers for a whole frame; a smaller buffer
                    // takes what fits rather than overflowing.
                    int size = Math.min(yuv.length, input.remaining());
                    input.put(yuv, 0, size);
                    codec.queueInputBuffer(inIndex, 0, size, presentationTimeUs, 0);
                }
                muxing.drain(last);
                // Example with 37 frames: i = 0 reports 2%, and the last drawn frame reaches 100%.
                // The end pass is capped to count and repeats 100%, which lastPercent suppresses.
                int percent = Math.min(i + 1, count) * 100 / count;
                if (progress != null && percent != lastPercent) {
                    lastPercent = percent;
                    progress.onProgress(percent);
                }
            }
            // Normal teardown: stop and release here, then null the references so finally does not
            // release them again.
            frame.recycle();
            codec.stop();
            // MediaMuxer.stop throws if start was never called, which is the case when the codec
            // never reported a format.
            if (muxing.started) {
                muxer.stop();
            }
            codec.release();
            codec = null;
            muxer.release();
            muxer = null;
            // The rename's result is the call's result; if it fails, finally deletes the finished
            // temporary file and generate reports ERROR_ENCODE.
            return tmp.renameTo(new File(videoPath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Frees the PictureReveal bitmap; SvgReplay has nothing to free.
            if (frames != null) {
                frames.recycle();
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    /**
     * Moves the encoded samples from the codec into the muxer; the muxer starts once the codec
     * has announced its output format.
     */
    public static class Muxing {
        public final MediaCodec codec;
        public final MediaMuxer muxer;
        public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        /**
         * Track index from addTrack; -1 until the output format arrives.
         */
        public int track = -1;
        public boolean started;

        public Muxing(MediaCodec codec, MediaMuxer muxer) {
            this.codec = codec;
            this.muxer = muxer;
        }

        /**
         * Takes what the codec has ready; at the end of the stream it waits for the last sample.
         */
        public void drain(boolean endOfStream) {
            // Empty polls are counted only after the end marker; mid-stream an empty poll returns
            // at once so the caller can feed the next frame.
            int waits = 0;
            while (true) {
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) return;
                    if (++waits > MAX_END_WAITS) {
                        throw new IllegalStateException("encoder did not finish");
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // This arrives before the first encoded sample, and adding the track and
                    // starting the muxer must come before any writeSampleData.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    started = true;
                } else if (index >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    // The codec config already went to the muxer with the output format
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        info.size = 0;
                    }
                    // Samples that arrive before the muxer has started are dropped rather than
                    // written.
                    if (info.size > 0 && started && output != null) {
                        // Position and limit frame exactly the sample's bytes within the output
                        // buffer.
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        muxer.writeSampleData(track, output, info);
                    }
                    // Every dequeued buffer goes back to the codec, written or not, so it can be
                    // reused.
                    codec.releaseOutputBuffer(index, false);
                    // Stops at the sample flagged end of stream, the encoder's reply to the empty
                    // marker writeVideo queued.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
                }
            }
        }
    }

    /**
     * The first AVC encoder that takes planar or semi-planar YUV, or null when the platform lists
     * none.
     */
    public static MediaCodecInfo findEncoder() {
        // REGULAR_CODECS lists only codecs for ordinary buffer-to-buffer use; the first match in
        // list order wins.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                // An encoder is taken only if pickColorFormat finds a format toYuv can produce.
                if (MIME_TYPE.equalsIgnoreCase(type) && pickColorFormat(info) != 0) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Semi-planar or planar YUV 4:2:0, whichever the encoder lists first; 0 for neither.
     */
    public static int pickColorFormat(MediaCodecInfo info) {
        for (int format : info.getCapabilitiesForType(MIME_TYPE).colorFormats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                return format;
            }
        }
        return 0;
    }

    /**
     * BT.601 video range. Semi-planar puts U and V interleaved after the Y plane, planar puts a
     * U plane then a V plane; both take one U and V per 2x2 pixels.
     */
    public static void toYuv(int[] argb, int width, int height, byte[] yuv, boolean semiPlanar) {
        int frameSize = width * height;
        int uIndex = frameSize;
        // Example for 480 x 352 (168,960 pixels): U starts at 168,960, and V starts at 168,961
        // when interleaved or at 211,200 as a separate plane.
        int vIndex = semiPlanar ? frameSize + 1 : frameSize + frameSize / 4;
        int chromaStep = semiPlanar ? 2 : 1;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[index];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Integer formula with Y in 16..235: white (255, 255, 255) gives ((56,100 + 128)
                // >> 8) + 16 = 235.
                yuv[index++] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block rather than an average:
                // one sample per even column of each even row.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    // The U and V coefficients each sum to 0, so any grey gives ((0 + 128) >> 8) +
                    // 128 = 128.
                    yuv[uIndex] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[vIndex] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    uIndex += chromaStep;
                    vIndex += chromaStep;
                }
            }
        }
    }

    /**
     * The SVG modes replay their records on the parsed picture. A free normal painting, or a
     * picture whose SVG cannot be read (a camera picture), fades in from its saved png. Null
     * when there is nothing to show.
     */
    public static Frames createFrames(String path, int paintType) {
        // Mode 0 skips parsing and goes straight to the png.
        if (paintType != 0) {
            SvgData data = null;
            try {
                // A parse failure is printed and treated like missing SVG data, so the code falls
                // through to the png.
                data = CachePathResolver.resolve(BaseApplication.instance, path).svgData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null) {
                // steps and colors stay index-aligned: an id or record the picture does not
                // contain is dropped from both.
                List<SvgPathData> steps = new ArrayList<>();
                List<Integer> colors = new ArrayList<>();
                // Mode 2 replays the saved path-colour records with their chosen colours; modes 1
                // and 3 replay the ids from listPaintsType1 in the colour each path defines.
                if (paintType == 2) {
                    for (PathColor pathColor : ArtPercentUtil.loadPathColors(path)) {
                        SvgPathData pathData = data.findPath(pathColor.pathId);
                        if (pathData != null) {
                            steps.add(pathData);
                            colors.add(pathColor.color);
                        }
                    }
                } else {
                    for (String id : ArtPercentUtil.listPaintsType1(path)) {
                        SvgPathData pathData = data.findPath(id);
                        if (pathData != null) {
                            steps.add(pathData);
                            colors.add(pathData.originalColor);
                        }
                    }
                }
                // An SVG with no matching records still gives a replay of only the blank start and
                // the end frames.
                return new SvgReplay(data, steps, colors);
            }
        }
        // The same png path generate checked; a file that cannot be decoded gives null, which
        // writeVideo turns into false.
        Bitmap picture = BitmapFactory.decodeFile(PaintUtils.getPaintFilePath(path, paintType));
        return picture == null ? null : new PictureReveal(picture);
    }

    /**
     * The frames of one video, drawn one after another onto the same canvas.
     */
    public abstract static class Frames {
        /**
         * Size of the picture; the video keeps its aspect ratio.
         */
        public float width;
        public float height;

        /**
         * Fixed for a Frames object; writeVideo draws indices 0 to count - 1 in order.
         */
        public abstract int count();

        public abstract void draw(int index, Canvas canvas, int videoWidth, int videoHeight);

        /**
         * Called once from writeVideo's finally; the default has nothing to free.
         */
        public void recycle() {
        }
    }

    /**
     * Starts from the unpainted picture and gives the regions their colours in record order,
     * drawn as the export draws them: black under the regions, unpainted ones white.
     */
    public static class SvgReplay extends Frames {
        public final SvgData data;
        public final List<SvgPathData> steps;
        public final List<Integer> colors;
        /**
         * One replay frame per fill up to MAX_STEP_FRAMES, so 40 fills take 40 frames and 300
         * fills share 150.
         */
        public final int stepFrames;
        /**
         * How many fills are already applied; it only grows, so draw must see indices in
         * increasing order.
         */
        public int applied = 0;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SvgReplay(SvgData data, List<SvgPathData> steps, List<Integer> colors) {
            this.data = data;
            this.steps = steps;
            this.colors = colors;
            this.width = data.width;
            this.height = data.height;
            stepFrames = Math.min(steps.size(), MAX_STEP_FRAMES);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public int count() {
            return START_FRAMES + stepFrames + END_FRAMES;
        }

        @Override
        public void draw(int index, Canvas canvas, int videoWidth, int videoHeight) {
            // Fills shown by this frame; frames come in order, so only the new ones are applied
            int shown = index < START_FRAMES ? 0
                    : (int) Math.min(steps.size(), (long) (index - START_FRAMES + 1) * steps.size() / Math.max(1, stepFrames));
            // Example with 300 fills and 150 step frames: index 7 shows 1 x 300 / 150 = 2 fills
            // and index 156 shows all 300; during the end frames the min keeps it at 300. With no
            // fills, shown stays 0.
            for (; applied < shown; applied++) {
                // Applying writes the colour into the parsed path itself, so it stays applied for
                // every later frame.
                steps.get(applied).color = colors.get(applied);
            }
            Matrix matrix = new Matrix();
            // Fits the picture inside the frame and centres it, leaving white margins where the
            // aspect ratios differ.
            float scale = Math.min(videoWidth / data.width, videoHeight / data.height);
            matrix.postScale(scale, scale);
            matrix.postTranslate((videoWidth - data.width * scale) / 2f, (videoHeight - data.height * scale) / 2f);
            canvas.drawColor(Color.WHITE);
            canvas.save();
            canvas.concat(matrix);
            canvas.setDrawFilter(SvgRenderConfig.drawFilter);
            paint.setColor(Color.BLACK);
            // This black rectangle is what shows in any gap between regions and under the paths
            // skipped below.
            canvas.drawRect(0f, 0f, data.width, data.height, paint);
            for (SvgPathData pathData : data.paths) {
                // Paths with originalColor 0 are never drawn; a path whose colour is still 0 is
                // drawn white.
                if (pathData == null || pathData.originalColor == 0) continue;
                paint.setColor(pathData.color != 0 ? pathData.color : Color.WHITE);
                if (pathData.transform != null) {
                    canvas.save();
                    canvas.concat(pathData.transform);
                    canvas.drawPath(pathData.path, paint);
                    canvas.restore();
                } else {
                    canvas.drawPath(pathData.path, paint);
                }
            }
            canvas.restore();
        }
    }

    /**
     * The saved picture fading in over white, then held.
     */
    public static class PictureReveal extends Frames {
        public final Bitmap picture;
        public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        public PictureReveal(Bitmap picture) {
            this.picture = picture;
            this.width = picture.getWidth();
            this.height = picture.getHeight();
        }

        @Override
        public int count() {
            // 30 fade frames plus 30 held frames: 60 frames, four seconds at 15 fps.
            return FADE_FRAMES + END_FRAMES;
        }

        @Override
        public void draw(int index, Canvas canvas, int videoWidth, int videoHeight) {
            Matrix matrix = new Matrix();
            float scale = Math.min(videoWidth / width, videoHeight / height);
            matrix.postScale(scale, scale);
            matrix.postTranslate((videoWidth - width * scale) / 2f, (videoHeight - height * scale) / 2f);
            canvas.drawColor(Color.WHITE);
            // Example: index 0 gives 255 / 30 = 8, index 14 gives 127 and index 29 reaches 255;
            // the min holds 255 through the end frames.
            paint.setAlpha(Math.min(255, (index + 1) * 255 / FADE_FRAMES));
            canvas.drawBitmap(picture, matrix, paint);
        }

        @Override
        public void recycle() {
            picture.recycle();
        }
    }
}
