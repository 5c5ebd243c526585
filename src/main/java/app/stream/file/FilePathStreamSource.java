/*
 * Opens a file for a given path, preferring its SVG preview copy and falling back to the cache
 * path resolved from the original path.
 */
package app.stream.file;

import android.text.TextUtils;

import app.camera.edit.storage.ActivityHelper;
import app.data.cache.CachePathResolver;
import app.paint.util.PaintUtils;
import app.stream.StreamSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePathStreamSource implements StreamSource {
    public String path;
    public String resolvedPath;

    public FilePathStreamSource(String path) {
        this.path = path;
        // Computed once from the base name of path. open replaces it with the cache path when the
        // preview file is missing.
        resolvedPath = ActivityHelper.getSvgPreviewPath(PaintUtils.getBaseName(path));
    }

    @Override
    public InputStream open() throws IOException {
        if (!TextUtils.isEmpty(resolvedPath) && new File(resolvedPath).exists()) {
            return new FileInputStream(resolvedPath);
        } else {
            // After this fallback, getPath returns the cache path, not the preview path it
            // returned before open.
            resolvedPath = CachePathResolver.resolve(path);
            if (!TextUtils.isEmpty(resolvedPath) && new File(resolvedPath).exists()) {
                return new FileInputStream(resolvedPath);
            }
        }
        // Returns null when neither file exists, instead of throwing.
        return null;
    }

    @Override
    public String getPath() {
        return resolvedPath;
    }
}
