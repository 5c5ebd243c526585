/*
 * A single static check; TextUtils.isEmpty stops a null path before it reaches the File
 * constructor, which would throw on null.
 */
package common.helper;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks shared by the path helpers.
 */
public class FileHelper {

    /**
     * True when a file or folder exists at path. A null or empty path does not exist.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
