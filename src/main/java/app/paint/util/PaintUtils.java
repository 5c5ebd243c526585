/*
 * Stores, finds and deletes saved artwork files, reads fields out of underscore-separated artwork
 * keys, and offers bitmap, colour, sharing and device helpers. Work files sit in a DorroFen folder
 * under the app's private files directory, named as a base key, a "-", a type number and ".png" or
 * ".mp4". buildFileName, getBaseName and the path getters encode and decode that naming, so
 * deletePaint, hasPaintFile, getPaintItems, movePaintedToFront and getNextCameraIndex only agree
 * on a file while it is kept. The key helpers read fixed "_" positions to decide version validity,
 * mode, restriction and reward status, which reorderPaints uses to order lists. Every path getter
 * goes through getAppDir, which creates folders as a side effect, so even a lookup can create
 * directories.
 */
package app.paint.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.analytics.Analytics2;

import app.camera.edit.storage.ActivityHelper;
import app.catalog.Catalog;
import app.catalog.DefaultThumbnails;
import app.prefs.PrefsHelper;
import app.paint.export.ArtPercentUtil;
import app.event.EventBus;
import app.main.model.ResourceEntry;
import app.main.model.ResourceItem;

import common.helper.FileHelper;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Has only static methods and no fields, so it keeps no state of its own. Shared state lives in
 * the file system, in PrefsHelper preferences and in what EventBus subscribers do.
 */
public class PaintUtils {

    // 文件处理逻辑
    public static String getAppDir() {
        // BaseApplication.instance must already be set before any path method runs, since it is
        // dereferenced with no check.
        File filesDir = BaseApplication.instance.getFilesDir();
        String rootDir = "";
        if (filesDir == null) {
            // An empty result is passed on as is: callers append their own subfolder to it without
            // checking.
            return rootDir;
        }
        String appFilePath = filesDir.getPath();
        if (!TextUtils.isEmpty(appFilePath)) {
            // The folder is a fixed subfolder name directly under the app's files directory.
            rootDir = appFilePath + "/" + "ColoraxyHW";
            File appDir = new File(rootDir);
            boolean exists = FileHelper.exists(rootDir);
            if (!exists) {
                // The result of mkdirs is ignored, so the path is returned even if the folder
                // could not be made.
                appDir.mkdirs();
            }
        }
        return rootDir;
    }

    // 文件处理逻辑
    public static String getDorroFenDir() {
        // Each call repeats getAppDir and the existence check, so every call touches the file
        // system.
        String appDir = getAppDir();
        String dorroFenDir = appDir + "/DorroFen";
        File file = new File(dorroFenDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    // 共享文件处理逻辑
    public static String getShareDir() {
        // ShareCommon holds the timestamped copies that shareFile makes. clearShareCache removes
        // the whole folder, and the next call here creates it again.
        String shareDir = getAppDir() + "/ShareCommon";
        File file = new File(shareDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Only the text before the first "-" is kept, and the type is added after a new "-". Example:
     * "abc_1-0" with type 2 gives "abc_1-2", and "abc" with type 3 gives "abc-3". A null name
     * falls to the else branch, and string joining turns it into "null-" plus the type.
     */
    public static String buildFileName(String name, int type) {
        if (!TextUtils.isEmpty(name) && name.contains("-")) {
            String[] splitArr = name.split("-");
            name = splitArr[0] + "-" + type;
        } else {
            name = name + "-" + type;
        }
        return name;
    }

    /**
     * With no "/" in the path the result is "", even when the path itself is a bare name. Example:
     * "a/b/c.png" gives "c.png", but "c.png" gives "".
     */
    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path) && path.contains("/")) {
            return path.substring(path.lastIndexOf("/") + 1);  // 最后一个 "/" 之后就是文件名
        }
        return "";
    }

    /* 作品删除逻辑 */
    public static boolean deletePaint(ResourceEntry item, int type) {
        String fileName, folder, paintPath;
        String assetsPath;
        if (item == null) {
            return false;
        }
        fileName = item.fileName;
        folder = item.folder;
        paintPath = "file://" + PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, type) + ".png";
        // The preference keyed by fileName holds the last type saved for this artwork, with 0 when
        // none is stored. It is removed only when it matches the type being deleted, so other
        // types keep their record.
        int lastResultType = PrefsHelper.getInt("sp_filename_last_paint", fileName, 0);
        assetsPath = "assets://" + folder + "/" + fileName;
        if (type == 0
                && PaintUtils.hasPaintFile(fileName, 0)) {
            ArtPercentUtil.deleteNormalPaintFile(paintPath);
            PaintUtils.deleteFiles(paintPath, 0);
            if (lastResultType == type) {
                PrefsHelper.remove("sp_filename_last_paint", fileName);
            }
            // The event goes out only after the files are gone, so subscribers that rescan
            // DorroFen no longer see them.
            EventBus.publish("delete_paint_success");
            return true;
        } else if (type == 2
                && PaintUtils.hasPaintFile(fileName, 2)) {
            ArtPercentUtil.deleteSvgPaintFile(paintPath);
            PaintUtils.deleteFiles(paintPath, 2);
            if (lastResultType == type) {
                PrefsHelper.remove("sp_filename_last_paint", fileName);
            }
            EventBus.publish("delete_paint_success");
            return true;
        } else if (type == 1
                && PaintUtils.hasPaintFile(fileName, 1)) {
            // deleteFiles reduces the assets path to the base name of fileName and rebuilds the
            // DorroFen name with type 1, so it removes the same png that hasPaintFile found.
            ArtPercentUtil.deleteSvgAsset(assetsPath);
            PaintUtils.deleteFiles(assetsPath, 1);
            if (lastResultType == type) {
                PrefsHelper.remove("sp_filename_last_paint", fileName);
            }
            EventBus.publish("delete_paint_success");
            return true;
        } else if (type == 3
                && PaintUtils.hasPaintFile(fileName, 3)) {
            ArtPercentUtil.deleteSvgAsset(assetsPath);
            // Type 3 also drops the timing record kept under the same assets path, which the other
            // types do not do.
            ArtPercentUtil.deleteTimingRecord(assetsPath);
            PaintUtils.deleteFiles(assetsPath, 3);
            if (lastResultType == type) {
                PrefsHelper.remove("sp_filename_last_paint", fileName);
            }
            EventBus.publish("delete_paint_success");
            return true;
        }
        return false;
    }

    // 删除作品对应的 png 和 mp4 文件
    public static boolean deleteFiles(String path, int type) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The path is reduced to its base name and rebuilt inside DorroFen with type, so the
        // directory and any scheme prefix of path play no part. A file that is already missing
        // counts as deleted.
        String baseName = PaintUtils.getBaseName(path);
        String basePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(baseName, type);
        File pngFile = new File(basePath + ".png");
        boolean pngDeleted = pngFile.exists() ? pngFile.delete() : true;
        File videoFile = new File(basePath + ".mp4");
        boolean videoDeleted = videoFile.exists() ? videoFile.delete() : true;
        return pngDeleted && videoDeleted;
    }

    // 文件处理逻辑
    public static boolean hasPaintFile(String fileName, int type) {
        // Only the png is checked, not the mp4. Example: "abc" with type 1 looks for
        // DorroFen/abc-1.png. Unlike getPaintFilePath, the name is not reduced first, so any
        // extension or folder in fileName stays in the path.
        String paintPath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, type) + ".png";
        File file = new File(paintPath);
        return file.exists();
    }

    // 文件处理逻辑
    public static String getPaintFilePath(String assetPath, int type) {
        String dorroFenDir = PaintUtils.getDorroFenDir();
        String baseName = PaintUtils.getBaseName(assetPath);
        baseName = buildFileName(baseName, type) + ".png";
        String baseName1 = "/" + baseName;
        return dorroFenDir + baseName1;
    }

    // 文件处理逻辑
    public static String getPaintPath(String path, int type) {
        // Despite the name, this returns the .mp4 path in DorroFen. The png path comes from
        // getPaintFilePath.
        String videoFileName = PaintUtils.getVideoFileName(path, type);
        // Example: "abc-0.png" with type 2 gives ".../DorroFen/abc-2.mp4".
        return PaintUtils.getDorroFenDir() + "/" + videoFileName;
    }

    public static String getPicturesDir() {
        StringBuilder buffer = new StringBuilder();
        // Unlike the other directory getters, this points into the shared public Pictures folder
        // on external storage, under the same fixed subfolder name and then DorroFen. The mkdirs
        // results are ignored here too.
        File externalCacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColoraxyHW");
        if (!externalCacheDir.exists()) {
            externalCacheDir.mkdirs();
        }
        buffer.append(externalCacheDir.getAbsolutePath()).append("/").append("DorroFen");
        File shareDir = new File(buffer.toString());
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        return shareDir.getAbsolutePath();
    }

    /**
     * The third "_" segment is read as a version code. A key is valid when that code equals the
     * current version code or the one before it, or when the whole key is in the featured
     * thumbnail list. Example: with a version code of 106, the key "x_7_105" is valid, and
     * "x_7_104" is valid only if it is featured. A non-numeric third segment makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public static boolean isValidPaint(String key) {
        boolean isCurrentVersion = false;
        boolean isPreviousVersion = false;
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String[] keys = key.split("_");
            if (keys.length >= 3) {
                int dbVersionCode = Integer.parseInt(keys[2]);
                int versionCode = ActivityHelper.getVersionCode();
                isCurrentVersion = dbVersionCode == versionCode;
                isPreviousVersion = dbVersionCode == versionCode - 1;
            }
        }
        // The featured list is copied only so that contains can be called. It is an exact match on
        // the whole key, so a key with a "-" type suffix will not match a bare featured name.
        List<String> asList = Arrays.asList(DefaultThumbnails.featuredThumbnails);
        ArrayList<String> colorModeList = new ArrayList<>(asList);
        return isCurrentVersion
                || colorModeList.contains(key)
                || isPreviousVersion;
    }

    /**
     * Removes everything up to the last "/", then everything from the last ".". Examples:
     * "a/b/c.d.png" gives "c.d", "c.png" gives "c", and "a/b/" gives "". Null or empty input comes
     * back unchanged.
     */
    public static String getBaseName(String path) {
        if (!TextUtils.isEmpty(path) && path.contains("/")) {
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                //去除扩展名
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            return fileName;
        }

        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            //去除扩展名
            path = path.substring(0, path.lastIndexOf("."));
        }
        return path;
    }

    // 去除扩展名和 "-" 之后的类型部分
    public static String getBaseKey(String path) {
        // Example: "x/abc_1-2.png" gives "abc_1". The path must not be null, because getBaseName
        // then returns null and calling contains on it throws.
        String baseName = PaintUtils.getBaseName(path);
        return baseName.contains("-") ? baseName.split("-")[0] : baseName;
    }

    // 文件处理逻辑
    public static String getVideoFileName(String path, int type) {
        // Example: "dir/abc-0.png" with type 1 gives "abc-1.mp4".
        String baseName = PaintUtils.getBaseName(path);
        String buildFileName = PaintUtils.buildFileName(baseName, type);
        return buildFileName + ".mp4";
    }

    // 按最大纹理尺寸缩放
    public static float[] fitToTextureSize(float width, float height) {
        // maxTextureSize stays 0 if any EGL step throws, and the size then comes back unchanged.
        // The query needs a current GL context, so a 64x64 pbuffer and a version 1 context are
        // created just to read GL_MAX_TEXTURE_SIZE.
        int maxTextureSize = 0;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            egl.eglInitialize(dpy, version);
            int[] configAttr = {
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            // Asks for one config that supports pbuffer surfaces with an RGB colour buffer at
            // level 0, and uses only the first match.
            egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
            EGLConfig config = configs[0];
            int[] surfAttr = {
                    EGL10.EGL_WIDTH, 64,
                    EGL10.EGL_HEIGHT, 64,
                    EGL10.EGL_NONE
            };
            EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);
            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;  // missing in EGL10
            int[] ctxAttrib = {
                    EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE
            };
            EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
            egl.eglMakeCurrent(dpy, surf, surf, ctx);
            int[] maxSize = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            // The context is unbound before the surface and context are destroyed and the display
            // is terminated, so the temporary EGL objects are released before the result is used.
            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(dpy, surf);
            egl.eglDestroyContext(dpy, ctx);
            egl.eglTerminate(dpy);
            // This is set only after cleanup has finished, so a throw anywhere above leaves the
            // limit at 0 and skips scaling.
            maxTextureSize = maxSize[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        float newWidth = width;
        float newHeight = height;
        // The target is one below the limit, so a scaled side always ends up under the reported
        // maximum.
        float fitMaxTextureSize = maxTextureSize - 1;
        // Example: with a limit of 4096 and a size of 5000x3000, the target is 4095 and the scale
        // is min(0.819, 1.365) = 0.819. This gives 4095x2457, which keeps the aspect ratio. A size
        // already within the limit is returned unchanged.
        if (maxTextureSize > 0 && (newWidth > maxTextureSize || newHeight > maxTextureSize)) {
            float scale = fitMaxTextureSize;
            scale = Math.min(scale / width, scale / height);

            scale = Math.min(scale, 1f);

            newWidth = Math.round(newWidth * scale);
            newHeight = Math.round(newHeight * scale);
        }
        return new float[]{newWidth, newHeight};
    }

    /**
     * Returns true only when Build.MANUFACTURER matches one fixed string and Build.MODEL equals
     * one of the listed model codes, both ignoring case. Every other device returns false. To add
     * a device, add another comparison before the final return.
     */
    public static boolean isSpecialHuawei() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (!manufacturer.equalsIgnoreCase("HUAWEI")) {
            return false;
        }
        if (model.equalsIgnoreCase("LIO-AN00m")) {
            return true;
        }
        if (model.equalsIgnoreCase("TAS-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("TAS-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("LIO-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("TAS-L29")) {
            return true;
        }
        if (model.equalsIgnoreCase("NOH-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("NOH-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("NOP-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("OCE-AN50")) {
            return true;
        }
        if (model.equalsIgnoreCase("TET-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("TET-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("HMA-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("EVR-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("ELS-AN10")) {
            return true;
        }
        if (model.equalsIgnoreCase("ELS-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("ANA-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("CLT-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("EML-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("ELE-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("VOG-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("JAD-AL50")) {
            return true;
        }
        if (model.equalsIgnoreCase("BRQ-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("JER-AN10")) {
            return true;
        }
        if (model.equalsIgnoreCase("WLZ-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("PAR-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("ANG-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("CDY-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("JNY-AL10")) {
            return true;
        }
        if (model.equalsIgnoreCase("VCE-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("SPN-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("RNA-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("YOK-AN10")) {
            return true;
        }
        if (model.equalsIgnoreCase("EBG-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("OXF-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("OXF-AN10")) {
            return true;
        }
        if (model.equalsIgnoreCase("COR-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("BKK-AL10")) {
            return true;
        }
        if (model.equalsIgnoreCase("NTH-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("JLH-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("TNNH-AN00")) {
            return true;
        }
        if (model.equalsIgnoreCase("AKA-AL10")) {
            return true;
        }
        if (model.equalsIgnoreCase("AQM-AL10")) {
            return true;
        }
        if (model.equalsIgnoreCase("CDY-AN90")) {
            return true;
        }
        if (model.equalsIgnoreCase("ASK-AL00x")) {
            return true;
        }
        if (model.equalsIgnoreCase("HRY-AL00Ta")) {
            return true;
        }
        if (model.equalsIgnoreCase("YAL-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("POT-AL00a")) {
            return true;
        }
        if (model.equalsIgnoreCase("ARS-AL00")) {
            return true;
        }
        if (model.equalsIgnoreCase("POT-AL10")) {
            return true;
        }
        return false;
    }

    /**
     * 获取渠道名
     *
     * @return 获取失败时返回空字符串
     */
    public static String getChannelName() {
        // Reads the "channel" entry from the app's manifest meta-data. If the app has no meta-data
        // bundle, the null dereference is caught by the generic catch and "" is returned. If the
        // bundle exists but has no "channel" key, Bundle.getString returns null and that null is
        // returned, not "".
        try {
            return BaseApplication.instance.getPackageManager()
                    .getApplicationInfo(BaseApplication.instance.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包名时直接返回空字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTodayDate() {
        // A new formatter is built on each call, so calls from several threads share nothing. The
        // pattern gives a four-digit year, then a two-digit month and a two-digit day joined by
        // "-", in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }

    public static void clearShareCache() {
        // Removes ShareCommon together with the folder itself. Any copy that a share target is
        // still reading is deleted too.
        deleteDirectory(getShareDir());
    }

    public static boolean isRegionRestricted() {
        // Gives true only when the region check finds "CN" and a specific package is not
        // installed. The device locale country is checked first, and the SIM or network country is
        // consulted only when the locale is not "CN". The region constant is never empty, so its
        // isEmpty guard always passes.
        boolean isSimChina = false;
        // 先根据系统地区和 SIM 卡判断是否在国内
        String notAllowRegion = "CN";
        if (!TextUtils.isEmpty(notAllowRegion)) {
            String localCountry = Locale.getDefault().getCountry();
            String simCountry = getSimCountry();
            if (!TextUtils.isEmpty(localCountry)
                    && notAllowRegion.equals(localCountry.toUpperCase())) {
                isSimChina = true;
            } else if (!TextUtils.isEmpty(simCountry)) {
                isSimChina = notAllowRegion.equals(simCountry.toUpperCase());
            }
        }
        // 再判断是否安装了 Instagram
        boolean isInstalled = false;
        PackageManager manager = BaseApplication.instance.getPackageManager();
        // Goes through the full installed-package list one by one and stops at the first exact
        // match on the package name.
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                String pkgName = infoList.get(i).packageName;
                if ("com.instagram.android".equals(pkgName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isSimChina && !isInstalled;
    }

    public static String getSimCountry() {
        // Prefers the SIM's country code and falls back to the network's, trimming either one.
        // Returns "" when there is no telephony service or both are empty. Callers upper-case the
        // result before comparing, so the case of the code does not matter.
        TelephonyManager telManager = (TelephonyManager) BaseApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return "";
        }
        if (!TextUtils.isEmpty(telManager.getSimCountryIso())) {
            return telManager.getSimCountryIso().trim();
        }
        if (!TextUtils.isEmpty(telManager.getNetworkCountryIso())) {
            return telManager.getNetworkCountryIso().trim();
        }
        return "";
    }

    /**
     * SIM 卡国家是否为 CN
     */
    public static boolean isChinaSim() {
        // Unlike isRegionRestricted, this ignores the device locale and relies on getSimCountry,
        // which itself falls back to the network country when the SIM gives none.
        boolean isChina = false;
        String notAllowRegion = "CN";
        if (!TextUtils.isEmpty(notAllowRegion)) {
            String simCountry = getSimCountry();
            if (!TextUtils.isEmpty(simCountry)) {
                isChina = notAllowRegion.equals(simCountry.toUpperCase());
            }
        }
        return isChina;
    }

    public static String getAssetsFolder(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String prefix = "assets://";
        String folder = "";
        if (url.contains(prefix)) {
            url = url.replace(prefix, "");
            if (url.contains("/")) {  //取第一级目录
                return url.split("/")[0];
            }
        }
        return folder;
    }

    // 在 assets 分类目录中查找图片所在的分类
    public static String findAssetFolder(String imagePath) {
        // imagePath must not be null, because endsWith is called on it first. Example:
        // "x/abc_1-0.png" gives the key "abc_1", and each category folder in the assets is listed
        // to find an entry named exactly "abc_1", which gives "cat/abc_1". When nothing matches
        // the result is "/abc_1". A path that is not a png is returned unchanged.
        String folder = "";
        if (imagePath.endsWith(".png")) {  //只接受png格式文件
            String baseName = "";
            try {
                baseName = PaintUtils.getBaseName(imagePath);
                if (!TextUtils.isEmpty(baseName) && baseName.contains("-")) {
                    String[] arr = baseName.split("-");
                    baseName = arr[0];
                }
                if (!TextUtils.isEmpty(baseName)) {
                    String[] categories = Catalog.categories;
                    for (String category : categories) {
                        String[] assetsArr = BaseApplication.instance.getAssets().list(category);
                        if (assetsArr != null && assetsArr.length > 0) {
                            for (String assetPath : assetsArr) {
                                if (baseName.equals(assetPath)) {
                                    folder = category;
                                    // This break leaves only the inner loop, so later categories
                                    // are still listed, and a later category holding the same name
                                    // replaces the earlier match.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // If listing a category throws, the scan stops, and whatever folder was found
                // before that point is used.
                e.printStackTrace();
            }
            return folder + "/" + baseName;
        }
        return imagePath;
    }

    /**
     * @param context 上下文
     * @param dpValue 传入的单位值
     * @return 返回转换后的单位值
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest. Example: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative values are cut toward zero instead, so
        // -10dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, hence the +1. Nothing is zero-padded, so the third day of
        // the second month of a year comes out as year/2/3. The default time zone is used.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "/" + month + "/" + day;
    }

    public static String capitalize(String string) {
        String substring;
        // Null or empty text comes back as it is.
        if (TextUtils.isEmpty(string) || Character.isUpperCase(string.charAt(0))) {
            return string;
        }
        // Example: "abc" gives "Abc". A first character that is not a letter is passed through
        // toUpperCase unchanged, giving the same text back.
        char upperCase = Character.toUpperCase(string.charAt(0));
        substring = string.substring(1);
        return upperCase + substring;
    }

    // 颜色是否偏暗
    public static boolean isDarkColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        // The weights are 0.299, 0.578 and 0.114, and alpha is ignored. A colour counts as dark
        // below 192. Examples: white gives 252.7, so it is not dark. Mid grey 128 gives 126.8, so
        // it is dark. Pure red gives 76.2, so it is dark.
        return !(Color.blue(color) * 0.114F + (green * 0.578F + red * 0.299F) >= 192.0F);
    }

    // 第五段（"-" 之前）是否为 1
    public static boolean isNumberPaint(String key) {
        boolean isNumberPaint = false;
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String baseKey = key;
            if (key.contains("-")) {
                String[] keys = key.split("-");
                baseKey = keys[0];
            }
            String[] colorModes = baseKey.split("_");
            // Example: "a_b_c_d_1_0-2" is cut to "a_b_c_d_1_0", the fifth segment is "1", and the
            // result is true. A fifth segment that is not a number makes parseInt throw.
            if (colorModes.length >= 5 && Integer.parseInt(colorModes[4]) == 1) {
                isNumberPaint = true;
            }
        }
        return isNumberPaint;
    }

    // 第五段（"-" 之前）是否为 2
    public static boolean isRalvaTix(String key) {
        boolean isRalvaTix = false;
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String baseKey = key;
            if (key.contains("-")) {
                String[] keys = key.split("-");
                baseKey = keys[0];
            }
            String[] colorModes = baseKey.split("_");
            // This is the same parsing as isNumberPaint, but it matches the value 2. Example:
            // "a_b_c_d_2" gives true.
            if (colorModes.length >= 5 && Integer.parseInt(colorModes[4]) == 2) {
                isRalvaTix = true;
            }
        }
        return isRalvaTix;
    }

    /**
     * Unlike isNumberPaint, no "-" suffix is removed. If the key carries one and the fifth segment is
     * the last one, parseInt sees text such as "1-2" and throws.
     */
    public static boolean isNumberPaintRaw(String key) {
        boolean isNumberPaint = false;
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String[] colorModes = key.split("_");
            if (colorModes.length >= 5 && Integer.parseInt(colorModes[4]) == 1) {
                isNumberPaint = true;
            }
        }
        return isNumberPaint;
    }

    // 第七段是否为 1
    public static boolean hasRestrictFlag(String key) {
        int flag = 0;
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String[] colorModes = key.split("_");
            // Unlike getTypeCode, no "-" suffix is removed. For a seven-segment key ending in
            // "-2", the seventh segment is text such as "1-2", and parseInt throws. Example:
            // "a_b_c_d_e_f_1" gives true.
            if (colorModes.length >= 7) {
                flag = Integer.parseInt(colorModes[6]);
            }
        }
        return flag == 1;
    }

    public static boolean isRestricted(String key) {
        // reorderPaints uses this to choose which entries to move forward. The key is restricted
        // by the seventh-segment flag or by a type code of 3. Both helpers parse with parseInt, so
        // a malformed key throws here.
        return hasRestrictFlag(key) || getTypeCode(key) == 3;
    }

    public static boolean isRewardVideoItem(String key) {
        // Checks the same sixth segment as isRestricted, so a key with type code 3 is restricted
        // and not a reward item, and one with code 2 is a reward item and not restricted by type.
        return getTypeCode(key) == 2;
    }

    // 第六段（"-" 之前）的类型值，没有时返回 0
    public static int getTypeCode(String keyConfig) {
        // Example: "a_b_c_d_e_3-1" gives 3. A key with fewer than six "_" segments gives 0. The
        // sixth segment must be numeric, or parseInt throws.
        String baseKey = keyConfig;
        if (!TextUtils.isEmpty(keyConfig) && keyConfig.contains("-")) {
            String[] keys = keyConfig.split("-");
            baseKey = keys[0];
        }
        if (!TextUtils.isEmpty(baseKey) && baseKey.contains("_")) {
            String[] colorModes = baseKey.split("_");
            if (colorModes.length >= 6) {
                return Integer.parseInt(colorModes[5]);
            }
        }
        return 0;
    }

    // 第四段
    public static String getFourthField(String key) {
        // No "-" suffix is removed. Example: "a_b_c_7" gives "7", but "a_b_c_7-0" gives "7-0".
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String[] parts = key.split("_");
            if (parts.length >= 4) {
                return parts[3];
            }
        }
        return "";
    }

    // 第二段
    public static String getPaintId(String key) {
        // Example: "x_12_105" gives "12". A key without "_" gives "".
        if (!TextUtils.isEmpty(key) && key.contains("_")) {
            String[] parts = key.split("_");
            if (parts.length >= 2) {
                return parts[1];
            }
        }
        return "";
    }

    public static void shareFile(BaseActivity activity, String path, String tag) {
        // A missing path shows a toast and returns without sharing. A null activity returns
        // silently. The tag must not be null, because toLowerCase is called on it for the chooser
        // title.
        if (activity == null || TextUtils.isEmpty(path) || !FileHelper.exists(path)) {
            if (activity != null) {
                String tipStr = activity.getString(R.string.paint_number_share_loading_str);
                Toast.makeText(activity, tipStr, Toast.LENGTH_LONG).show();
            }
            return;
        }
        String baseName = getBaseName(path);
        String suffix = "";
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            suffix = path.substring(path.lastIndexOf("."));
        }
        // The file is copied under a new name so that each share uses its own name in ShareCommon.
        // Example: "x/abc.png" becomes ShareCommon/abc_<current millis>.png. The suffix keeps its
        // dot, and a path without "." gets no suffix.
        String newPath = PaintUtils.getShareDir() + "/" + baseName + "_" + System.currentTimeMillis() + suffix;
        File file = new File(newPath);
        try {
            PaintUtils.copyFile(new File(path), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!file.exists()) {
            file = null;
        }
        // If the copy failed or was not made, the original file is shared instead.
        if (file == null) {
            file = new File(path);
        }
        final String AUTHORITY = activity.getPackageName() + ".fileprovider";
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths. Otherwise FileProvider throws
        // IllegalArgumentException.
        Uri imageContentUri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        if (path.endsWith(".mp4")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_STREAM, imageContentUri);
            shareIntent.setType("video/mp4");
            ActivityHelper.safeStartActivityForResult(activity, Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_with_str, tag.toLowerCase())), 10);
            Analytics2.setTaskDone("ShareOneVideo", true);
        } else if (path.endsWith(".svg")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageContentUri);
            shareIntent.setType("*/*");
            ActivityHelper.safeStartActivityForResult(activity, Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_with_str, tag.toLowerCase())), 10);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageContentUri);
            shareIntent.setType("image/*");
            ActivityHelper.safeStartActivityForResult(activity, Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_with_str, tag.toLowerCase())), 10);
            Analytics2.setTaskDone("ShareOnePic", true);
        }
        // Set after whichever share branch ran, so the main screen knows a share was started.
        MainActivity.rateAlertPending = true;
    }

    /**
     * Only the first "[" and the first "]" are used, and every bracket is removed from the text.
     * Example: "Tap [here] now" gives i=4 and the text "Tap here] now", where ii=8. The final text
     * is "Tap here now", with "here" coloured and bold. A "[" at index 0 fails i > 0, so that text
     * gets no highlight. A null message throws.
     */
    public static void setHighlightedText(TextView tv, String message, int color) {
        int i = message.indexOf("[");
        String message1 = message.replace("[", "");
        int ii = message1.indexOf("]");
        String message2 = message1.replace("]", "");
        SpannableString styledText = new SpannableString(message2);
        if (i > 0 && ii > 0) {
            styledText.setSpan(new ForegroundColorSpan(color), i, ii, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new StyleSpan(Typeface.BOLD), i, ii, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(styledText);
        // LinkMovementMethod makes any clickable spans in the text respond to taps. The colour and
        // bold spans added here are not clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Changes bmp in place and returns the same object, so the bitmap must be mutable for
     * setPixels to succeed. It uses a temporary array of width times height ints.
     */
    public static Bitmap invertBitmap(Bitmap bmp) {
        int color;
        int alpha;
        int blue;
        int green;
        int red;
        //得到图片的长和宽
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        //创建像素数组
        int[] pixels = new int[width * height];
        //利用getPixels()方法返回bitmap图片的像素
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                //当前位置偏移量
                int begin = y * width + x;
                color = pixels[begin];
                //获取 alpha,red,green,blue值，alpha 不变，颜色取反
                alpha = (color >> 24) & 0xFF;
                red = (color >> 16) & 0xFF;
                green = (color >> 8) & 0xFF;
                blue = (color) & 0xFF;
                red = 255 - red;
                green = 255 - green;
                blue = 255 - blue;
                //合并alpha,red,green,blue值，生成新的颜色值
                color = (alpha << 24) | (red << 16) | (green << 8) | blue;
                pixels[begin] = color;

            }
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    /**
     * The three matrices are joined in order with postConcat into one matrix, so each later one
     * acts on the output of the earlier one. The result is applied in a single draw of the bitmap
     * onto itself. The bitmap must be mutable, because a Canvas cannot wrap an immutable one.
     */
    public static void invertColors(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        ColorMatrix invertAlpha = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, -1, 0
        });

        ColorMatrix invertRgb = new ColorMatrix(new float[]{
                255, 255, 255, 0, 0,
                255, 255, 255, 0, 0,
                255, 255, 255, 0, 0,
                0, 0, 0, 1, 0
        });

        ColorMatrix invertAlphaAgain = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, -1, 0
        });

        // 创建组合颜色矩阵
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.postConcat(invertAlpha);
        colorMatrix.postConcat(invertRgb);
        colorMatrix.postConcat(invertAlphaAgain);

        // 设置颜色矩阵
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixColorFilter);

        // 绘制
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    // 灰度 + 反相高斯模糊 + 颜色减淡，生成素描效果
    public static Bitmap gaussianBlur(Bitmap bmp, int radius, int sigma) {
        // Returns a new RGB_565 bitmap and leaves bmp unchanged. The steps run in a fixed order:
        // grey into origin, invert into pixels, blur across into blurred, blur down back into
        // pixels, then dodge origin with pixels. The time grows with width times height times (2 *
        // radius + 1) for each of the two passes.
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int hei = bmp.getHeight();
        int wid = bmp.getWidth();
        int count = wid * hei;
        int[] origin = new int[count];
        bmp.getPixels(origin, 0, wid, 0, 0, wid, hei);
        for (int y = 0; y < hei; y++) {
            for (int x = 0; x < wid; x++) {
                int i = y * wid + x;
                int pix = origin[i];
                // The grey weights are 0.299, 0.587 and 0.114. Example: opaque pure red gives grey
                // 76. Alpha is dropped and each pixel is made opaque.
                int gray = (int) ((0x000000ff & pix) * 0.114f
                        + (((0x0000ff00 & pix) >> 8) * 0.587f + ((0x00ff0000 & pix) >> 16) * 0.299f));
                // 转化为灰度
                origin[i] = gray | (gray << 16 | gray << 8) | 0xff000000;
            }
        }

        int[] pixels = new int[count];
        for (int i = 0; i < count; i++) {
            // 做一个反转
            int pixel = 255 - (origin[i] & 0xff);
            pixels[i] = pixel | (pixel << 16 | pixel << 8) | 0xff000000;
        }

        // 一维高斯核
        float var = sigma;
        // sigma must be above zero. At zero the factor and exponent become infinite and the
        // weights are not numbers. The factor cancels out in the normalisation below, so only the
        // ratios between weights matter.
        float factor = (float) (1.0 / (Math.sqrt(2 * Math.PI) * var));
        float exponent = -1.0f / (2.0f * var * var);
        float[] gaussMatrix = new float[radius * 2 + 1];
        float sum = 0.0f;
        // Example: with sigma 1 and radius 1, the raw weights are 0.607, 1 and 0.607, which
        // normalise to 0.274, 0.452 and 0.274. A radius of 0 gives the single weight 1, which
        // means no blur.
        for (int i = -radius; i <= radius; i++) {
            float x = i;
            gaussMatrix[i + radius] = (float) (Math.exp(x * (exponent * x)) * factor);
            sum += gaussMatrix[i + radius];
        }
        for (int i = 0; i < gaussMatrix.length; i++) {
            gaussMatrix[i] /= sum;
        }

        // 水平方向模糊
        // Each pass writes into the other array, so every pixel blends unblurred neighbours.
        int[] blurred = new int[count];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r_sum = 0.0f;
                float fsum = 0.0f;
                for (int w = -radius; w <= radius; w++) {
                    int xNeedBlend = x + w;
                    if (xNeedBlend >= 0 && xNeedBlend < width) {
                        float value = pixels[y * width + xNeedBlend] & 0xff;
                        r_sum += value * gaussMatrix[w + radius];
                        // fsum adds up only the weights that fall inside the image, so edge pixels
                        // are divided by a smaller total. Example: at x = 0 with the kernel above,
                        // that total is 0.452 + 0.274 = 0.726.
                        fsum += gaussMatrix[w + radius];
                    }
                }
                // The int cast drops the fraction, so each pass can lower a value by up to one
                // level.
                int r = (int) (r_sum / fsum);
                blurred[y * width + x] = r | (r << 16 | r << 8) | 0xff000000;
            }
        }

        // 垂直方向模糊
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float r_sum = 0.0f;
                float fsum = 0.0f;
                for (int w = -radius; w <= radius; w++) {
                    int yNeedBlend = y + w;
                    if (yNeedBlend >= 0 && yNeedBlend < height) {
                        float value = blurred[yNeedBlend * width + x] & 0xff;
                        r_sum += value * gaussMatrix[w + radius];
                        fsum += gaussMatrix[w + radius];
                    }
                }
                int r = (int) (r_sum / fsum);
                pixels[y * width + x] = r | (r << 16 | r << 8) | 0xff000000;
            }
        }

        for (int i = 0; i < count; i++) {

            // Colour dodge: blend = src + src * mul / (255 - mul), capped at 255. With src 200 and
            // mul 55, this gives 200 + 11000 / 200 = 255. A small mul leaves src almost unchanged,
            // and a large mul pushes it to white. At mul 255 the divisor is held at 1, so black
            // stays black and any other src goes to white.
            int srcPixel = (origin[i] & 0xff);
            int mulPixel = (pixels[i] & 0xff);
            // 颜色减淡混合
            int blend = srcPixel + (srcPixel * mulPixel / Math.max(1, 255 - mulPixel));
            if (blend > 255) {
                blend = 255;
            }
            int pixel = blend;
            pixel = 0xff000000 | (pixel << 16) | (pixel << 8) | pixel;
            pixels[i] = pixel;
        }
        // RGB_565 keeps 5 or 6 bits for each channel, so the 256 grey levels computed above are
        // reduced when stored.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    /**
     * Looks only at png files in DorroFen whose name contains "cameras". It takes the fourth "_"
     * segment of the part before "-" and returns the largest value plus one. Indexes 3 and 7 give
     * 8. With no such file the result is 1. Any parse error drops the whole scan and also gives 1.
     */
    public static int getNextCameraIndex() {
        int maxIndex = 0;
        try {
            String dorroFenDir = getDorroFenDir();
            File file = new File(dorroFenDir);
            // listFiles returns null when DorroFen cannot be read, and the result is then 1.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.contains(".png")) {
                        String baseName = getBaseName(name);
                        if (baseName.contains("cameras")) {
                            int index = 0;
                            if (baseName.contains("-")) {
                                String[] arr = baseName.split("-");
                                baseName = arr[0];
                                if (!baseName.contains("_")) {
                                    continue;
                                }
                                String[] paintArr = baseName.split("_");
                                if (paintArr.length >= 4) {
                                    index = Integer.parseInt(paintArr[3]);
                                    if (index > maxIndex) {
                                        maxIndex = index;
                                    }
                                }
                            } else {
                                if (!baseName.contains("_")) {
                                    continue;
                                }
                                String[] paintArr = baseName.split("_");
                                if (paintArr.length >= 4) {
                                    index = Integer.parseInt(paintArr[3]);
                                    if (index > maxIndex) {
                                        maxIndex = index;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return maxIndex + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * A missing source returns silently and does not create the target. An existing target is
     * deleted first. Failures to open either file throw IOException to the caller. shareFile
     * catches that and falls back to the original file.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileInputStream input = new FileInputStream(sourceFile);
        FileChannel inputChannel = input.getChannel();
        FileOutputStream outputStream = new FileOutputStream(targetFile);
        FileChannel outputChannel = outputStream.getChannel();
        try {
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            outputChannel.close();
        }
    }

    /**
     * Deletes depth first: files and subfolders go before the folder itself. Results of delete are
     * ignored, so a folder whose contents could not be removed stays, and the method returns
     * without error.
     */
    public static void deleteDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File itemFile : files) {
                if (itemFile == null) {
                    continue;
                }
                if (itemFile.isDirectory()) {
                    deleteDirectory(itemFile.getAbsolutePath());
                } else {
                    if (!TextUtils.isEmpty(itemFile.getName())) {
                        itemFile.delete();
                    }
                }
            }
        }
        file.delete();
    }

    /**
     * Returns null for null input. Entries must not be null, because item.fileName is read. Up to
     * restrictCount restricted entries are moved. Any later restricted entry stays among the
     * others in its original place. With restrictCount 0 the result is a copy in input order.
     */
    public static List<ResourceEntry> reorderPaints(List<ResourceEntry> initItems, int restrictCount) {
        if (initItems == null) {
            return null;
        }
        List<ResourceEntry> dataList = new ArrayList<>();
        List<ResourceEntry> restrictedList = new ArrayList<>();
        int count = 0;
        for (ResourceEntry item : initItems) {
            if (isRestricted(item.fileName) && count < restrictCount) {
                // Adding at index 0 stores the chosen restricted entries in reverse of input
                // order. The placement loop below relies on that.
                restrictedList.add(0, item);
                count++;
            } else {
                dataList.add(item);
            }
        }

        // 将受限列表插入新列表的前面
        boolean allInFront = new Random().nextInt(2) == 0;
        // Suppose the restricted entries are A, B, C in input order and the rest are d0, d1. If
        // allInFront is true, the front-inserts undo the reversal and give A, B, C, d0, d1. Else
        // all but the last stored entry go to index 1 and the last goes to 0, giving A, d0, B, C,
        // d1; with no other entries they all go to 0, giving A, B, C. Each call has an even
        // chance of either layout.
        for (int i = 0; i < restrictedList.size(); i++) {
            if (allInFront) {
                dataList.add(0, restrictedList.get(i));
            } else {
                if (i == restrictedList.size() - 1) {
                    dataList.add(0, restrictedList.get(i));
                } else {
                    dataList.add(Math.min(1, initItems.size() - restrictedList.size()), restrictedList.get(i));
                }
            }
        }
        return dataList;
    }

    // 已有作品文件的条目排到前面
    public static List<ResourceEntry> movePaintedToFront(List<ResourceEntry> list) {
        // Returns null for null input. Each entry is painted when any png name in DorroFen
        // contains its fileName. Painted entries are inserted at index 0 one after another, so
        // they come out in reverse input order, ahead of the unpainted ones, which keep their
        // order. Example: [a, b, c] with b and c painted gives [c, b, a].
        if (list == null) {
            return null;
        }
        List<ResourceItem> paintedItems = new ArrayList<>();
        String dorroFenDir = getDorroFenDir();
        File[] files = new File(dorroFenDir).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".png")) {
                    // getAspectRatio decodes the bounds of every png in the folder on each call,
                    // so the cost grows with the number of saved works.
                    paintedItems.add(new ResourceItem(files[i].getName(),
                            dorroFenDir + "/" + files[i].getName(), formatDate(files[i].lastModified()),
                            files[i].lastModified(), getAspectRatio(files[i])));
                }
            }
        }
        Collections.sort(paintedItems, new RecordTimeComparator());
        List<ResourceEntry> result = new ArrayList<>();
        for (ResourceEntry entry : list) {
            String fileName = entry.fileName;
            boolean painted = false;
            for (ResourceItem paintedItem : paintedItems) {
                // This is a substring match against png names in DorroFen, so an entry named "ab"
                // also counts as painted when only "abc-0.png" exists.
                if (paintedItem != null && paintedItem.name.contains(fileName)) {
                    painted = true;
                    break;
                }
            }
            if (painted) {
                result.add(0, entry);
            } else {
                result.add(entry);
            }
        }
        return result;
    }

    // 按类型列出作品文件，类型 0 和 2 归为一组
    public static List<ResourceItem> getPaintItems(int type, boolean sort) {
        // A type of 0 or 2 returns files of both those types. Types 1 and 3 return exact matches
        // only. A file with no "-" or an unknown suffix keeps fileType -1, so a type of -1 returns
        // exactly those files. Other type values return an empty list.
        List<ResourceItem> items = new ArrayList<>();
        String dorroFenDir = getDorroFenDir();
        File[] files = new File(dorroFenDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.contains(".png")) {
                    int fileType = -1;
                    String baseName = getBaseName(name);
                    if (baseName.contains("-")) {
                        String typeStr = baseName.split("-")[1];
                        if (String.valueOf(0).equals(typeStr)) {
                            fileType = 0;
                        } else if (String.valueOf(2).equals(typeStr)) {
                            fileType = 2;
                        } else if (String.valueOf(1).equals(typeStr)) {
                            fileType = 1;
                        } else if (String.valueOf(3).equals(typeStr)) {
                            fileType = 3;
                        }
                    }
                    if (type != 0 && type != 2) {
                        if (fileType == type) {
                            items.add(new ResourceItem(file.getName(),
                                    dorroFenDir + "/" + file.getName(), formatDate(file.lastModified()),
                                    file.lastModified(), getAspectRatio(file)));
                        }
                    } else if (fileType == 0 || fileType == 2) {
                        items.add(new ResourceItem(file.getName(), dorroFenDir + "/" + file.getName(),
                                formatDate(file.lastModified()), file.lastModified(), getAspectRatio(file)));
                    }
                }
            }
        }
        if (sort) {
            Collections.sort(items, new RecordTimeComparator());
        }
        return items;
    }

    // 图片宽高比
    public static float getAspectRatio(File file) {
        // Only the size is decoded, not the pixels. Example: 1080x1920 gives 0.5625. The division
        // is in float, so a zero height does not throw.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        float height = options.outHeight;
        return options.outWidth / height;
    }

    public static int adjustColor(int color, int amount) {
        // Adds amount to each colour channel, clamps the result to 0..255 and keeps alpha.
        // Example: 0xFF808080 with +110 gives 0xFFEEEEEE, and with -206 it gives 0xFF000000.
        int red = Color.red(color) + amount;
        int green = Color.green(color) + amount;
        int blue = Color.blue(color) + amount;
        if (red < 0) {
            red = 0;
        }
        if (red > 255) {
            red = 255;
        }
        if (green < 0) {
            green = 0;
        }
        if (green > 255) {
            green = 255;
        }
        if (blue < 0) {
            blue = 0;
        }
        if (blue > 255) {
            blue = 255;
        }
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * The sentinel -1 is the ARGB int 0xFFFFFFFF, which is opaque white. adjustColor produces it
     * when a fully opaque colour saturates all three channels. When the last entry is that value,
     * a copy drops it and puts one more adjusted shade at the front. Otherwise the same list
     * object is returned. An empty list makes get(-1) throw.
     */
    public static List<Integer> replaceSentinel(List<Integer> colors, int color, int adjustNum) {
        if (colors == null) {
            return colors;
        }
        int sentinel = -1;
        if (colors.get(colors.size() - 1) == sentinel) {
            List<Integer> result;
            result = new ArrayList<>(colors);
            result.remove(colors.size() - 1);
            result.add(0, adjustColor(color, adjustNum));
            return result;
        } else {
            return colors;
        }
    }

    public static List<Integer> removeNearWhite(List<Integer> colors) {
        // A colour is near white only when all three channels are above 245, and alpha is ignored.
        // Example: 0xFFF8F8F8 is removed, but 0xFFF5F5F5 is kept because 245 is not above 245.
        List<Integer> result = new ArrayList<>();
        for (Integer color1 : colors) {
            boolean nearWhite = Color.red(color1) > 245 && Color.green(color1) > 245 && Color.blue(color1) > 245;
            if (!nearWhite) {
                result.add(color1);
            }
        }
        return result;
    }

    /**
     * Builds ten shades of color at fixed offsets, mostly 16 apart, with a single +15 step in the
     * middle. If clamping makes the two lightest shades equal, the set is shifted darker. If it
     * makes the two darkest equal, the set is shifted lighter. In both cases the shift is 16 for
     * each shade lost to removing duplicates and near whites. Otherwise the shades go straight to
     * replaceSentinel.
     */
    public static List<Integer> getColorSteps(int color) {
        List<Integer> colors = new ArrayList<>();
        List<Integer> shades = colors;
        colors.add(PaintUtils.adjustColor(color, -94));
        colors.add(PaintUtils.adjustColor(color, -78));
        colors.add(PaintUtils.adjustColor(color, -62));
        colors.add(PaintUtils.adjustColor(color, -46));
        // (int) (30 * 0.5f) is 15, so this middle step is +15 and not on the 16 grid.
        colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
        colors.add(PaintUtils.adjustColor(color, 46));
        colors.add(PaintUtils.adjustColor(color, 62));
        colors.add(PaintUtils.adjustColor(color, 78));
        colors.add(PaintUtils.adjustColor(color, 94));
        colors.add(PaintUtils.adjustColor(color, 110));
        // base is 10, the full palette size. The shortfall below it decides which shifted set is
        // built.
        int base = colors.size();
        int color1 = colors.get(colors.size() - 1);
        int color2 = colors.get(colors.size() - 2);
        // The two lightest shades are equal only when clamping at 255 has merged them. Example:
        // grey 200 gives 106, 122, 138, 154, 215, 246, 255, 255, 255, 255.
        if (color1 == color2) {
            // 去重
            Set<Integer> set = new LinkedHashSet<>(colors.size());
            // shades is the same list object as colors at this point, so this dedupe also
            // changes what removeNearWhite reads next.
            set.addAll(shades);
            colors.clear();
            colors.addAll(set);
            // 去除接近白色的颜色
            shades = removeNearWhite(shades);
            int size = shades.size();
            // Continuing grey 200: removing duplicates leaves 7 shades, and removing 246 and 255
            // as near white leaves 5, so append is 5. That set gives 0, 0, 0, 10, 26, 42, 58, 74,
            // 90, 106. Its last entry is not white, so it is returned unchanged.
            if (size < base) {
                int append = base - size;
                if (append == 1) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -126));
                    _colors.add(PaintUtils.adjustColor(color, -110));
                    _colors.add(PaintUtils.adjustColor(color, -94));
                    _colors.add(PaintUtils.adjustColor(color, -78));
                    _colors.add(PaintUtils.adjustColor(color, -62));
                    _colors.add(PaintUtils.adjustColor(color, -46));
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    // The number given to replaceSentinel is always one 16 step below the set's
                    // first offset, here -142 before -126. A shade that replaces a trailing white
                    // therefore keeps the even spacing. The same pattern holds in every branch
                    // below.
                    return replaceSentinel(_colors, color, (-94 - 48));
                }
                if (append == 2) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -142));
                    _colors.add(PaintUtils.adjustColor(color, -126));
                    _colors.add(PaintUtils.adjustColor(color, -110));
                    _colors.add(PaintUtils.adjustColor(color, -94));
                    _colors.add(PaintUtils.adjustColor(color, -78));
                    _colors.add(PaintUtils.adjustColor(color, -62));
                    _colors.add(PaintUtils.adjustColor(color, -46));
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    return replaceSentinel(_colors, color, (-94 - 64));
                }
                if (append == 3) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -174));
                    _colors.add(PaintUtils.adjustColor(color, -158));
                    _colors.add(PaintUtils.adjustColor(color, -142));
                    _colors.add(PaintUtils.adjustColor(color, -126));
                    _colors.add(PaintUtils.adjustColor(color, -110));
                    _colors.add(PaintUtils.adjustColor(color, -94));
                    _colors.add(PaintUtils.adjustColor(color, -78));
                    _colors.add(PaintUtils.adjustColor(color, -62));
                    _colors.add(PaintUtils.adjustColor(color, -46));
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    return replaceSentinel(_colors, color, (-94 - 96));
                }
                if (append == 4) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -206));
                    _colors.add(PaintUtils.adjustColor(color, -190));
                    _colors.add(PaintUtils.adjustColor(color, -174));
                    _colors.add(PaintUtils.adjustColor(color, -158));
                    _colors.add(PaintUtils.adjustColor(color, -142));
                    _colors.add(PaintUtils.adjustColor(color, -126));
                    _colors.add(PaintUtils.adjustColor(color, -110));
                    _colors.add(PaintUtils.adjustColor(color, -94));
                    _colors.add(PaintUtils.adjustColor(color, -78));
                    _colors.add(PaintUtils.adjustColor(color, -62));
                    return replaceSentinel(_colors, color, (-94 - 128));
                }
                if (append == 5) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -238));
                    _colors.add(PaintUtils.adjustColor(color, -222));
                    _colors.add(PaintUtils.adjustColor(color, -206));
                    _colors.add(PaintUtils.adjustColor(color, -190));
                    _colors.add(PaintUtils.adjustColor(color, -174));
                    _colors.add(PaintUtils.adjustColor(color, -158));
                    _colors.add(PaintUtils.adjustColor(color, -142));
                    _colors.add(PaintUtils.adjustColor(color, -126));
                    _colors.add(PaintUtils.adjustColor(color, -110));
                    _colors.add(PaintUtils.adjustColor(color, -94));
                    return replaceSentinel(_colors, color, (-94 - 160));
                }
                if (append == 6) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -270));
                    _colors.add(PaintUtils.adjustColor(color, -254));
                    _colors.add(PaintUtils.adjustColor(color, -238));
                    _colors.add(PaintUtils.adjustColor(color, -222));
                    _colors.add(PaintUtils.adjustColor(color, -206));
                    _colors.add(PaintUtils.adjustColor(color, -190));
                    _colors.add(PaintUtils.adjustColor(color, -174));
                    _colors.add(PaintUtils.adjustColor(color, -158));
                    _colors.add(PaintUtils.adjustColor(color, -142));
                    _colors.add(PaintUtils.adjustColor(color, -126));
                    return replaceSentinel(_colors, color, (-94 - 192));
                }
                if (append == 7) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -286));
                    _colors.add(PaintUtils.adjustColor(color, -270));
                    _colors.add(PaintUtils.adjustColor(color, -254));
                    _colors.add(PaintUtils.adjustColor(color, -238));
                    _colors.add(PaintUtils.adjustColor(color, -222));
                    _colors.add(PaintUtils.adjustColor(color, -206));
                    _colors.add(PaintUtils.adjustColor(color, -190));
                    _colors.add(PaintUtils.adjustColor(color, -174));
                    _colors.add(PaintUtils.adjustColor(color, -158));
                    _colors.add(PaintUtils.adjustColor(color, -142));
                    return replaceSentinel(_colors, color, (-94 - 208));
                }
                if (append == 8) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -302));
                    _colors.add(PaintUtils.adjustColor(color, -286));
                    _colors.add(PaintUtils.adjustColor(color, -270));
                    _colors.add(PaintUtils.adjustColor(color, -254));
                    _colors.add(PaintUtils.adjustColor(color, -238));
                    _colors.add(PaintUtils.adjustColor(color, -222));
                    _colors.add(PaintUtils.adjustColor(color, -206));
                    _colors.add(PaintUtils.adjustColor(color, -190));
                    _colors.add(PaintUtils.adjustColor(color, -174));
                    _colors.add(PaintUtils.adjustColor(color, -158));
                    return replaceSentinel(_colors, color, (-94 - 224));
                }
                if (append == 9) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -334));
                    _colors.add(PaintUtils.adjustColor(color, -318));
                    _colors.add(PaintUtils.adjustColor(color, -302));
                    _colors.add(PaintUtils.adjustColor(color, -286));
                    _colors.add(PaintUtils.adjustColor(color, -270));
                    _colors.add(PaintUtils.adjustColor(color, -254));
                    _colors.add(PaintUtils.adjustColor(color, -238));
                    _colors.add(PaintUtils.adjustColor(color, -222));
                    _colors.add(PaintUtils.adjustColor(color, -206));
                    _colors.add(PaintUtils.adjustColor(color, -190));
                    return replaceSentinel(_colors, color, (-94 - 256));
                }

            }
        } else if (colors.get(0).intValue() == colors.get(1).intValue()) {
            // 去重
            Set<Integer> set = new LinkedHashSet<>(colors.size());
            set.addAll(shades);
            colors.clear();
            colors.addAll(set);
            // 去除接近白色的颜色
            shades = removeNearWhite(shades);
            int size = shades.size();
            if (size < base) {
                int append = base - size;
                if (append == 1) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -78));
                    _colors.add(PaintUtils.adjustColor(color, -62));
                    _colors.add(PaintUtils.adjustColor(color, -46));
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    return replaceSentinel(_colors, color, -78 - 16);
                }
                if (append == 2) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -62));
                    _colors.add(PaintUtils.adjustColor(color, -46));
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    return replaceSentinel(_colors, color, -78);
                }
                if (append == 3) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, -46));
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    return replaceSentinel(_colors, color, -62);
                }
                if (append == 4) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, (int) (30 * 0.5f)));
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    _colors.add(PaintUtils.adjustColor(color, 174));
                    return replaceSentinel(_colors, color, -46);
                }
                if (append == 5) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, 46));
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    _colors.add(PaintUtils.adjustColor(color, 174));
                    _colors.add(PaintUtils.adjustColor(color, 190));
                    return replaceSentinel(_colors, color, (30 / 2));
                }
                if (append == 6) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, 62));
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    _colors.add(PaintUtils.adjustColor(color, 174));
                    _colors.add(PaintUtils.adjustColor(color, 190));
                    _colors.add(PaintUtils.adjustColor(color, 206));
                    return replaceSentinel(_colors, color, 46);
                }
                if (append == 7) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, 78));
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    _colors.add(PaintUtils.adjustColor(color, 174));
                    _colors.add(PaintUtils.adjustColor(color, 190));
                    _colors.add(PaintUtils.adjustColor(color, 206));
                    _colors.add(PaintUtils.adjustColor(color, 222));
                    return replaceSentinel(_colors, color, 62);
                }
                if (append == 8) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, 94));
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    _colors.add(PaintUtils.adjustColor(color, 174));
                    _colors.add(PaintUtils.adjustColor(color, 190));
                    _colors.add(PaintUtils.adjustColor(color, 206));
                    _colors.add(PaintUtils.adjustColor(color, 222));
                    _colors.add(PaintUtils.adjustColor(color, 238));
                    return replaceSentinel(_colors, color, 78);
                }
                if (append == 9) {
                    List<Integer> _colors = new ArrayList<>();
                    _colors.add(PaintUtils.adjustColor(color, 110));
                    _colors.add(PaintUtils.adjustColor(color, 126));
                    _colors.add(PaintUtils.adjustColor(color, 142));
                    _colors.add(PaintUtils.adjustColor(color, 158));
                    _colors.add(PaintUtils.adjustColor(color, 174));
                    _colors.add(PaintUtils.adjustColor(color, 190));
                    _colors.add(PaintUtils.adjustColor(color, 206));
                    _colors.add(PaintUtils.adjustColor(color, 222));
                    _colors.add(PaintUtils.adjustColor(color, 238));
                    _colors.add(PaintUtils.adjustColor(color, 254));
                    return replaceSentinel(_colors, color, 94);
                }
            }
        }

        // Reached when neither end is clamped into a duplicate, or when the shortfall is outside 1
        // to 9. shades is then the original list or the deduplicated and filtered one. A trailing
        // white is swapped for the shade at offset -110, one 16 step below the darkest base offset
        // of -94.
        return PaintUtils.replaceSentinel(shades, color, -94 - 16);
    }
}
