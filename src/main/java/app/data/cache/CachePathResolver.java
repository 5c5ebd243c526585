package app.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgParseResult;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgParser;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgRenderConfig;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;

import app.camera.edit.storage.ActivityHelper;
import app.catalog.Catalog;
import app.main.model.ExpandState;
import app.paint.util.PaintUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the picture paths the screens pass around ("assets://<folder>/<file>", or a saved
 * "file://.../DorroFen/<name>-<type>.png") into something local: the parsed SVG, a bitmap to
 * paint on, or a preview image file.
 */
public class CachePathResolver {
    /**
     * Longer side of a generated SvgPreview image.
     */
    public static final int PREVIEW_SIZE = 512;
    /**
     * Catalog.scale is relative to a screen this wide.
     */
    public static final int REFERENCE_WIDTH = 1440;

    /**
     * Local image file for an asset picture, for decoders that need a file. An SVG asset is
     * rendered once into its SvgPreview jpg; any other asset is copied into the cache dir.
     * Returns "" when the asset cannot be read.
     */
    public static String resolve(String assetUri) {
        if (TextUtils.isEmpty(assetUri)) {
            return "";
        }
        Context context = BaseApplication.instance;
        // The preview is checked before the asset is opened, so once a preview exists the asset is
        // not read at all.
        String previewPath = ActivityHelper.getSvgPreviewPath(PaintUtils.getBaseName(assetUri));
        if (new File(previewPath).exists()) {
            return previewPath;
        }
        // The buffered wrapper provides the mark and reset that isSvg needs, which a raw asset
        // stream may not support.
        try (InputStream in = new BufferedInputStream(openPicture(context, assetUri))) {
            if (isSvg(in)) {
                SvgData data = SvgParser.parse(in);
                // The longer side is fitted to 512. For example, an 800x600 SVG gives s = 0.64 and
                // a 512x384 preview.
                float s = PREVIEW_SIZE / Math.max(data.width, data.height);
                Bitmap bitmap = renderLineArt(data, Math.max(1, Math.round(data.width * s)), Math.max(1, Math.round(data.height * s)));
                // Written to a temporary name first, so a reader never sees half a file; the name is
                // this thread's own, as several screens may render the same preview at once
                File tmp = new File(previewPath + "." + Thread.currentThread().getId() + ".tmp");
                try (OutputStream out = new FileOutputStream(tmp)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                bitmap.recycle();
                // If the rename fails the caller gets "" and no preview file exists, so the next
                // call renders the picture again.
                return tmp.renameTo(new File(previewPath)) ? previewPath : "";
            }
            // Prefixing the folder keeps files with the same name in different asset folders apart
            // in the cache directory.
            File cached = new File(context.getCacheDir(), PaintUtils.getAssetsFolder(assetUri) + "_" + PaintUtils.getFileName(assetUri));
            // An existing copy is reused as it is, without being compared to the asset again.
            if (!cached.exists()) {
                File tmp = new File(cached.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                try (OutputStream out = new FileOutputStream(tmp)) {
                    copy(in, out);
                }
                if (!tmp.renameTo(cached)) {
                    return "";
                }
            }
            return cached.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the SVG behind resource. Throws when it cannot be read or parsed.
     */
    public static SvgParseResult resolve(Context context, String resource) throws Exception {
        // Unlike resolve(String), nothing is cached and exceptions reach the caller.
        try (InputStream in = new BufferedInputStream(openPicture(context, resource))) {
            return new SvgParseResult(SvgParser.parse(in));
        }
    }

    /**
     * The bitmap the free normal screen paints on. A saved artwork is decoded as it is and
     * flag.selected is set; an asset picture is drawn as line art at scale and the flag is left
     * alone, so the caller prepares it further.
     */
    public static Bitmap loadBitmap(Context context, String filePath, float scale, ExpandState flag) throws Exception {
        // Only a saved, non-SVG file counts as painted progress. A local .svg is treated as a
        // source picture further down.
        File saved = localFile(filePath);
        if (saved != null && saved.exists() && !saved.getName().endsWith(".svg")) {
            Bitmap bitmap;
            try (InputStream in = new FileInputStream(saved)) {
                // When decoding yields null, the method falls through to the source picture, and
                // flag stays unset, as for a fresh picture.
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap != null) {
                flag.selected = true;
                // Painting changes pixels, so the view needs a mutable bitmap
                return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        try (InputStream in = new BufferedInputStream(openPicture(context, filePath))) {
            if (isSvg(in)) {
                SvgData data = SvgParser.parse(in);
                // The width is scale times 1440 whatever the SVG's own size. For example, scale
                // 0.5 and a 1000x800 SVG give 720x576.
                float width = REFERENCE_WIDTH * scale;
                float height = width * data.height / data.width;
                return renderLineArt(data, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)));
            }
            // A raster picture is scaled from its own size instead. For example, 1000x800 at scale
            // 0.5 gives 500x400.
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) {
                return null;
            }
            int w = Math.max(1, Math.round(decoded.getWidth() * scale));
            int h = Math.max(1, Math.round(decoded.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
            // The scaled result may be immutable, so it is copied to a mutable ARGB_8888 bitmap
            // for painting.
            return scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * White regions with dark outlines on white: the picture as it looks before painting.
     */
    public static Bitmap renderLineArt(SvgData data, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(SvgRenderConfig.drawFilter);
        // Uniform fit with centring. For example, an 800x600 SVG on a 512x512 canvas gives s =
        // 0.64 and a 64 px offset top and bottom.
        float s = Math.min(width / data.width, height / data.height);
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        matrix.postTranslate((width - data.width * s) / 2f, (height - data.height * s) / 2f);
        canvas.concat(matrix);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.WHITE);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.DKGRAY);
        // About 1/300 of the picture, never thinner than 1.5 px once scaled
        outline.setStrokeWidth(Math.max(1.5f, Math.min(width, height) / 300f) / s);
        for (SvgPathData path : data.paths) {
            // Paths with colour value 0, which is fully transparent, are left out of the line art.
            if (path == null || path.originalColor == 0) {
                continue;
            }
            // save and restore keep one path's own transform from carrying over to the next path.
            canvas.save();
            if (path.transform != null) {
                canvas.concat(path.transform);
            }
            // The white fill is drawn first so the outline stays visible on top of it.
            canvas.drawPath(path.path, fill);
            canvas.drawPath(path.path, outline);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Opens the picture file behind a path: the asset named by "assets://", a local SVG file, or
     * for a saved artwork the asset its base name came from.
     */
    public static InputStream openPicture(Context context, String resource) throws IOException {
        // A null context falls back to the application instance, so callers without a context can
        // still open assets.
        if (context == null) {
            context = BaseApplication.instance;
        }
        if (TextUtils.isEmpty(resource)) {
            throw new IOException("no picture path");
        }
        String prefix = "assets://";
        if (resource.startsWith(prefix)) {
            String assetPath = resource.substring(prefix.length());
            try {
                return context.getAssets().open(assetPath);
            } catch (IOException e) {
                // The name may come without the extension the shipped file has
                String found = findAsset(context, PaintUtils.getBaseKey(assetPath));
                if (found == null) {
                    throw e;
                }
                return context.getAssets().open(found);
            }
        }
        File local = localFile(resource);
        // A saved PNG is not returned here. It resolves through its base name to the original
        // asset, so this method always yields the unpainted source.
        if (local != null && local.exists() && local.getName().endsWith(".svg")) {
            return new FileInputStream(local);
        }
        String found = findAsset(context, PaintUtils.getBaseKey(resource));
        if (found == null) {
            throw new IOException("no asset for " + resource);
        }
        return context.getAssets().open(found);
    }

    /**
     * "<category>/<entry>" of the asset whose base name is baseKey, or null.
     */
    public static String findAsset(Context context, String baseKey) throws IOException {
        if (TextUtils.isEmpty(baseKey)) {
            return null;
        }
        // Lists every category folder on each call and returns the first match in
        // Catalog.categories order. A same-named file in a later folder is never found.
        for (String category : Catalog.categories) {
            String[] names = context.getAssets().list(category);
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if (baseKey.equals(PaintUtils.getBaseName(name))) {
                    return category + "/" + name;
                }
            }
        }
        return null;
    }

    public static File localFile(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("assets://")) {
            return null;
        }
        return new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
    }

    /**
     * Looks at the first bytes without consuming them: an SVG starts with markup.
     */
    public static boolean isSvg(InputStream in) throws IOException {
        // Marking 64 bytes lets reset rewind after the read. An empty stream gives n = -1, the
        // loop does not run, and the result is false.
        in.mark(64);
        byte[] head = new byte[64];
        int n = in.read(head);
        in.reset();
        for (int i = 0; i < n; i++) {
            int b = head[i] & 0xFF;
            // Skips a UTF-8 byte order mark and leading white space
            if (b == 0xEF || b == 0xBB || b == 0xBF || Character.isWhitespace(b)) {
                continue;
            }
            // The first significant byte decides. For example, a PNG begins with 0x89 and is
            // rejected, while "  <svg" is accepted.
            return b == '<';
        }
        return false;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which stops the loop. Each chunk is written
        // only up to the n bytes actually read.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
