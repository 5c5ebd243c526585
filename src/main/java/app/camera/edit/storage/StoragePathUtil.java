/*
 * Returns the app's cache directory path with a trailing separator. It prefers the external cache
 * while external storage is mounted and falls back to the internal cache. It returns null when
 * both are unavailable.
 */
package app.camera.edit.storage;

import android.os.Environment;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

import java.io.File;

/**
 * Class used to get the storage path of an application.
 */

public class StoragePathUtil {

  public static String getCachePath() {
    File file = null;
    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    if (sdCardExist) {
      file = BaseApplication.instance.getExternalCacheDir();
    }

    if (file == null) {
      file = BaseApplication.instance.getCacheDir();
    }

    String cachePath = null;
    if (file != null) {
      cachePath = file.getPath() + File.separator;
    }

    return cachePath;
  }
}
