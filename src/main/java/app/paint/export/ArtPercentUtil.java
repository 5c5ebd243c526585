/*
 * Stores paint progress as newline-joined strings in preferences, one entry per picture and mode,
 * and reads it back as lists. The paint screens append records, the percent and listing helpers
 * read them, and the delete helpers clear them by writing an empty list, which removes the key.
 * The record methods that read, change and write back are synchronized on the class, so two
 * updates do not interleave. Export renders a bitmap of a number or timing picture, writes PNGs on
 * a serial background executor and reports back on the main thread.
 */
package app.paint.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;
import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgRenderConfig;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.PathColor;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;
import app.event.EventBus;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Painting progress kept per picture and mode, and the export of finished artwork.
 * Modes: 0 free normal, 1 number, 2 free SVG, 3 timing. Every path form of one picture
 * ("assets://F/x", ".../DorroFen/x-1.png", "x") reaches the same records through its base key.
 */
public class ArtPercentUtil {
    /**
     * Long side of an exported artwork, in pixels.
     */
    public static final int EXPORT_SIZE = 2048;

    /**
     * Called once per save on the main thread, with exactly one of the two methods; a null
     * listener is skipped.
     */
    public interface ExportListener {
        /**
         * The written file; share and save flows both start from it.
         */
        void onSuccess(String path);

        void onFailed();
    }

    // ========== progress records ==========

    /**
     * Number and timing records sit beside the path totals SvgCustomView stores; the free modes
     * share the paint file.
     */
    public static String recordFile(int type) {
        // Modes 0 and 2 both fall through to the paint file; their keys still differ because
        // recordKey includes the mode.
        if (type == 1) return "sp_filename_number_paint";
        if (type == 3) return "sp_filename_timing_paint";
        return "sp_filename_paint";
    }

    public static String recordKey(String path, int type) {
        // The base key comes first, so every path form of one picture maps to the same key,
        // followed by the mode through buildFileName and then -paint_records.
        return PaintUtils.buildFileName(PaintUtils.getBaseKey(path), type) + "-paint_records";
    }

    /**
     * Number pictures are painted in mode 1, every other SVG picture in mode 3, the same rule
     * SvgCustomView uses for the path total.
     */
    public static int svgType(String path) {
        // Uses the base key, so the DorroFen PNG path and the asset path of one number picture
        // both give 1.
        return PaintUtils.isNumberPaint(PaintUtils.getBaseKey(path)) ? 1 : 3;
    }

    /**
     * Records in the order they were made, which is the order a time-lapse replays them.
     */
    public static synchronized List<String> getPaintRecords(String path, int type) {
        List<String> records = new ArrayList<>();
        // An empty or null path yields a fresh empty list without touching preferences.
        if (TextUtils.isEmpty(path)) {
            return records;
        }
        String stored = PrefsHelper.getString(recordFile(type), recordKey(path, type), "");
        // Guards the split: splitting an empty string would give one empty record and count as one
        // painted region.
        if (!TextUtils.isEmpty(stored)) {
            // Copied into the ArrayList, so callers may add to and remove from the result.
            records.addAll(Arrays.asList(stored.split("\n")));
        }
        return records;
    }

    public static synchronized void setPaintRecords(String path, int type, List<String> records) {
        // records must not be null; an empty list removes the key instead of storing an empty
        // string, so a cleared picture reads like one never painted.
        if (records.isEmpty()) {
            PrefsHelper.remove(recordFile(type), recordKey(path, type));
        } else {
            // A record holding a newline would read back as two records.
            PrefsHelper.putString(recordFile(type), recordKey(path, type), TextUtils.join("\n", records));
        }
    }

    /**
     * Appends one record; the paint views record each fill through this.
     */
    public static synchronized void addPaintRecord(String path, int type, String record) {
        // Reads, appends and rewrites the whole list on every call; holding the class lock keeps
        // two fills from losing one another.
        List<String> records = getPaintRecords(path, type);
        records.add(record);
        setPaintRecords(path, type, records);
    }

    /**
     * A region filled in the number or timing screen. Each id is kept once.
     */
    public static synchronized void addPaintedId(String path, String pathId) {
        int type = svgType(path);
        // A linear scan; a second fill of the same region leaves the list and the percentage
        // unchanged.
        if (!getPaintRecords(path, type).contains(pathId)) {
            addPaintRecord(path, type, pathId);
        }
    }

    /**
     * A region filled in the free SVG screen; a refill replaces the region's earlier colour and
     * moves it to the end.
     */
    public static synchronized void savePathColor(String path, String pathId, int color) {
        List<String> records = getPaintRecords(path, 2);
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (pathId.equals(recordId(records.get(i)))) {
                records.remove(i);
            }
        }
        // For example, records [a=1, b=2] and a refill of a with 5 give [b=2, a=5].
        records.add(pathId + "=" + color);
        setPaintRecords(path, 2, records);
    }

    /**
     * Free SVG records read "<id>=<colour>"; the id is what comes before the last "=".
     */
    public static String recordId(String record) {
        // lastIndexOf keeps an id that itself contains = whole: a=b=5 gives a=b; a record with no
        // = is returned as it is.
        int split = record.lastIndexOf('=');
        return split < 0 ? record : record.substring(0, split);
    }

    /**
     * Painted share of a number or timing picture as "<n>%", rounded down so "100%" means every
     * region is painted. "" while the picture's region total is unknown.
     */
    public static String getPercentText(String path) {
        String base = PaintUtils.getBaseKey(path);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        int type = svgType(path);
        // 0 when no total has been stored yet for this picture and mode.
        int total = PrefsHelper.getInt(recordFile(type), PaintUtils.buildFileName(base, type) + "-path_total_count", 0);
        if (total <= 0) {
            return "";
        }
        int painted = getPaintRecords(path, type).size();
        // Integer division rounds down: 7 of 9 regions gives 700 / 9 = 77%; min caps the result at
        // 100 when there are more records than regions.
        return Math.min(100, painted * 100 / total) + "%";
    }

    /**
     * Free normal fills of the picture.
     */
    public static List<String> listPaintsType0(String path) {
        return getPaintRecords(path, 0);
    }

    /**
     * Ids of the painted regions of a number or timing picture, in paint order.
     */
    public static List<String> listPaintsType1(String path) {
        // Number pictures read mode 1 records and every other SVG picture mode 3, the same choice
        // addPaintedId writes with.
        return getPaintRecords(path, svgType(path));
    }

    /**
     * Ids of the regions painted in the free SVG screen.
     */
    public static List<String> listPaintsType2(String path) {
        // Strips the colour from each record; ids stay in last-painted order because savePathColor
        // moves refills to the end.
        List<String> ids = new ArrayList<>();
        for (String record : getPaintRecords(path, 2)) {
            ids.add(recordId(record));
        }
        return ids;
    }

    public static List<PathColor> loadPathColors(String path) {
        List<PathColor> colors = new ArrayList<>();
        for (String record : getPaintRecords(path, 2)) {
            int split = record.lastIndexOf('=');
            // split > 0 skips records with no = and records that start with one, which would have
            // an empty id.
            if (split > 0) {
                try {
                    colors.add(new PathColor(record.substring(0, split), Integer.parseInt(record.substring(split + 1))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return colors;
    }

    /**
     * The free SVG records as one string, "" when nothing is painted, for an undo snapshot.
     */
    public static String capturePaintState(String svgPath) {
        // Joined with the same separator the store uses, so restorePaintState gets back exactly
        // these records.
        return TextUtils.join("\n", getPaintRecords(svgPath, 2));
    }

    public static void restorePaintState(String svgPath, String state) {
        List<String> records = new ArrayList<>();
        // An empty snapshot clears the free SVG records, since setPaintRecords removes the key for
        // an empty list.
        if (!TextUtils.isEmpty(state)) {
            records.addAll(Arrays.asList(state.split("\n")));
        }
        setPaintRecords(svgPath, 2, records);
    }

    /**
     * Forgets the painted regions of a number or timing picture, and its region total, so its
     * percentage reads "" again.
     */
    public static void deleteSvgAsset(String assetsPath) {
        int type = svgType(assetsPath);
        setPaintRecords(assetsPath, type, new ArrayList<>());
        // Same key as getPercentText reads: base key and mode through buildFileName, plus
        // -path_total_count.
        PrefsHelper.remove(recordFile(type), PaintUtils.buildFileName(PaintUtils.getBaseKey(assetsPath), type) + "-path_total_count");
    }

    /**
     * Forgets the time a timing picture had left, so it opens with a fresh round.
     */
    public static void deleteTimingRecord(String assetsPath) {
        // Uses the raw base key, without buildFileName or the mode, unlike the record keys.
        PrefsHelper.remove("sp_filename_timing_paint", "sp_key_timing_paint_left_time_" + PaintUtils.getBaseKey(assetsPath));
    }

    public static void deleteNormalPaintFile(String path) {
        // Writing an empty list removes the key, so the next read returns an empty list.
        setPaintRecords(path, 0, new ArrayList<>());
    }

    public static void deleteSvgPaintFile(String path) {
        setPaintRecords(path, 2, new ArrayList<>());
    }

    // ========== rendering ==========

    /**
     * The longer side becomes EXPORT_SIZE and the other follows the SVG's aspect ratio.
     */
    public static int[] computeExportSize(float svgW, float svgH) {
        // A missing or zero size falls back to a 2048 square instead of dividing by zero.
        if (svgW <= 0 || svgH <= 0) {
            return new int[]{EXPORT_SIZE, EXPORT_SIZE};
        }
        float s = EXPORT_SIZE / Math.max(svgW, svgH);
        // For example, 600 x 400 gives s = 2048 / 600 ≈ 3.413, so 2048 x 1365; max(1, …) keeps a
        // very thin SVG at least one pixel across.
        return new int[]{Math.max(1, Math.round(svgW * s)), Math.max(1, Math.round(svgH * s))};
    }

    /**
     * Draws a number or timing picture as painted so far: painted regions in their colour, the
     * rest white, on black so the gaps between regions show as lines. Null without svgData.
     */
    public static Bitmap renderBitmap(List<SvgPathData> paths, String svgPath, int w, int h, SvgData svgData) {
        // Also null without paths, so callers must handle a null bitmap.
        if (svgData == null || paths == null) {
            return null;
        }
        // The stored records count as painted too, in case the view has not restored them yet
        HashSet<String> paintedIds = new HashSet<>(listPaintsType1(svgPath));
        Matrix matrix = new Matrix();
        // Taking the smaller ratio keeps the whole picture inside w x h; the other axis gets
        // margins of background colour.
        float scale = Math.min(w / svgData.width, h / svgData.height);
        float centerX = svgData.width / 2f;
        float centerY = svgData.height / 2f;
        // Scales about the SVG centre, then moves that centre onto the bitmap centre, so the
        // margins come out equal.
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postTranslate(w / 2f - centerX, h / 2f - centerY);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int white = ContextCompat.getColor(BaseApplication.instance, R.color.common_white_col);
        canvas.drawColor(ContextCompat.getColor(BaseApplication.instance, R.color.common_black_col));
        canvas.setDrawFilter(SvgRenderConfig.drawFilter);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        for (SvgPathData pathData : paths) {
            // A region without fill draws nothing, as on screen
            if (pathData == null || pathData.originalColor == 0) {
                continue;
            }
            // Either source is enough: a live colour already equal to the target, or the id among
            // the stored records.
            boolean painted = (pathData.color == pathData.originalColor || paintedIds.contains(pathData.id));
            paint.setColor(painted ? pathData.originalColor : white);
            canvas.save();
            // setMatrix replaces the canvas matrix rather than concatenating, giving each region
            // the same base transform before its own; restore then undoes both.
            canvas.setMatrix(matrix);
            if (pathData.transform != null) {
                canvas.concat(pathData.transform);
            }
            // Gradients are drawn only for painted regions; an unpainted gradient region is filled
            // plain white.
            if (painted && pathData.gradientColors != null) {
                SvgCustomView.drawGradientPath(canvas, pathData, paint, gradientPaint);
            } else {
                canvas.drawPath(pathData.path, paint);
            }
            canvas.restore();
        }
        return bitmap;
    }

    // ========== export ==========

    /**
     * Writes bmp as "<name>-<paintType>.png": into DorroFen as the picture's artwork, or into the
     * share folder for a one-off copy. toGallery adds a copy to the public Pictures folder. The
     * file work runs on the serial executor, in order with other saves; the listener is called on
     * the main thread. Saving the artwork also records it as the last painting and publishes
     * "save_paint_success".
     */
    public static void saveBitmap(final Bitmap bmp, final String name, final int paintType, final boolean asArtwork,
                                  final boolean toGallery, final ExportListener listener) {
        // Everything inside runs later on another thread, so the caller must keep bmp unrecycled
        // until the save has run.
        AppExecutors.serialExecutor.execute(() -> {
            String outPath = null;
            boolean artworkWritten = false;
            try {
                String fileName = PaintUtils.buildFileName(PaintUtils.getBaseName(name), paintType);
                // Name and mode both go into the file name, so each mode of a picture has its own
                // PNG.
                File out = new File(asArtwork ? PaintUtils.getDorroFenDir() : PaintUtils.getShareDir(), fileName + ".png");
                writePng(bmp, out);
                if (asArtwork) {
                    // Recorded only after writePng has returned, so these entries do not point at
                    // a file that failed to write.
                    PrefsHelper.putInt("sp_filename_last_paint", PaintUtils.getBaseKey(name), paintType);
                    PrefsHelper.putString("sp_filename_paint", "sp_saved_path_last_paint", out.getAbsolutePath());
                    artworkWritten = true;
                }
                if (toGallery) {
                    // A failed gallery copy fails the save, though the artwork itself is kept
                    File copy = new File(PaintUtils.getPicturesDir(), fileName + "_" + System.currentTimeMillis() + ".png");
                    PaintUtils.copyFile(out, copy);
                    // Scanning makes the copy visible to gallery apps; the null callback means
                    // completion is not waited for.
                    MediaScannerConnection.scanFile(BaseApplication.instance, new String[]{copy.getAbsolutePath()}, new String[]{"image/png"}, null);
                    Analytics2.setTaskDone("SaveOnePic", true);
                }
                // Reached only when every step above succeeded; any exception leaves outPath null,
                // and the listener gets onFailed.
                outPath = out.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String result = outPath;
            // The event fires whenever the artwork file was written, even if the gallery copy then
            // failed and onFailed follows.
            final boolean published = artworkWritten;
            AppExecutors.mainHandler.post(() -> {
                if (published) {
                    EventBus.publish("save_paint_success");
                }
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    listener.onFailed();
                } else {
                    listener.onSuccess(result);
                }
            });
        });
    }

    /**
     * Copies a saved picture or time-lapse into the public Pictures folder and tells the user.
     */
    public static void saveToGallery(final BaseActivity activity, final String path, final boolean isVideo) {
        // Shares the serial executor with saveBitmap, so a gallery copy queued after a save runs
        // only once that file is written.
        AppExecutors.serialExecutor.execute(() -> {
            boolean saved = false;
            try {
                File source = new File(path);
                String suffix = isVideo ? ".mp4" : ".png";
                File copy = new File(PaintUtils.getPicturesDir(), PaintUtils.getBaseName(path) + "_" + System.currentTimeMillis() + suffix);
                PaintUtils.copyFile(source, copy);
                MediaScannerConnection.scanFile(BaseApplication.instance, new String[]{copy.getAbsolutePath()},
                        new String[]{isVideo ? "video/mp4" : "image/png"}, null);
                // Success is judged by the copy's existence and non-zero size rather than by
                // copyFile alone.
                saved = copy.exists() && copy.length() > 0;
                if (saved && !isVideo) {
                    Analytics2.setTaskDone("SaveOnePic", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean success = saved;
            AppExecutors.mainHandler.post(() -> {
                // Closes the loading dialog the save button opened
                activity.dismissTipDialog();
                Toast.makeText(activity, activity.getString(success ? R.string.save_picture_success_str : R.string.save_failed_str), Toast.LENGTH_SHORT).show();
            });
        });
    }

    /**
     * Through a temporary file, so a reader never sees half a picture.
     */
    public static void writePng(Bitmap bmp, File out) throws Exception {
        // The .tmp file sits beside out in the same folder, so the final step is a rename within
        // one directory.
        File tmp = new File(out.getPath() + ".tmp");
        try (OutputStream stream = new FileOutputStream(tmp)) {
            // PNG is lossless, so the quality of 100 has no effect; a false return means encoding
            // failed, and the rename is never reached.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new Exception("png encoding failed");
            }
        }
        // A failed rename becomes an exception, so saveBitmap reports onFailed.
        if (!tmp.renameTo(out)) {
            throw new Exception("cannot write " + out);
        }
    }
}
