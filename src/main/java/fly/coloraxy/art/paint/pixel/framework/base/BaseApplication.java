package fly.coloraxy.art.paint.pixel.framework.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.camera.edit.storage.ActivityHelper;
import app.config.ConfigManager;
import app.prefs.PrefsHelper;
import app.paint.util.AppExecutors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * Holds the process-wide instance and keeps a version history for each process.
 */
abstract public class BaseApplication extends Application {

    public static Boolean initialized;

    public static String processName;
    /**
     * Application instance, for getting a Context anywhere.
     */
    public static BaseApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must be set before doUpgradeTask, whose process-name fallback calls
        // instance.getSystemService.
        instance = this;

        //init app launch config
        if (ConfigManager.instance == null) {
            ConfigManager.instance = new ConfigManager();
        }
        //record the version info of this launch
        doUpgradeTask();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Returns the name of the current process, read once and cached.
     */
    public static String getProcessName() {
        // Only a non-empty name is cached, so a failed read is tried again on the next call.
        if (TextUtils.isEmpty(processName)) processName = readProcessName();
        return processName;
    }

    /**
     * Reads /proc/<pid>/cmdline first and falls back to ActivityManager. Returns null if both
     * fail.
     */
    public static String readProcessName() {
        //try to get from /proc/pid/cmdline
        String processName = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            // trim drops the trailing NUL bytes of cmdline. A null line throws, is caught, and
            // leads to the fallback.
            processName = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(processName)) return processName;

        //try to get from am
        ActivityManager activityManager = (ActivityManager) instance.getSystemService(
                Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos =
                activityManager.getRunningAppProcesses();

        if (procInfos != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Records the first and current version code and runs the upgrade task
     * when the version code has changed.
     */
    private void doUpgradeTask() {
        int currentVerCode = ActivityHelper.getVersionCode();

        //the version info is kept per process
        String prefsName = getProcessName() + "_update_info";

        long firstV = PrefsHelper.getLong(prefsName, "UPDATE_FIRST_VERSION", -1L);
        PrefsHelper.getLong(prefsName, "UPDATE_LAST_VERSION", -1L);
        long currentV = PrefsHelper.getLong(prefsName, "UPDATE_CURRENT_VERSION", -1L);

        // First launch with version 12 stores first = current = 12 and does not call onAppUpdated.
        // A later launch with 13 stores last = 12 and current = 13, then queues onAppUpdated. Any
        // change counts, including a lower code.
        if (firstV == -1) {
            //When first launched, basic info should be recorded
            PrefsHelper.putLong(prefsName, "UPDATE_FIRST_VERSION", currentVerCode);
            PrefsHelper.putLong(prefsName, "UPDATE_CURRENT_VERSION", currentVerCode);
        } else {

            if (currentV != currentVerCode) {
                //the stored current version becomes the last one
                PrefsHelper.putLong(prefsName, "UPDATE_LAST_VERSION", currentV);
                PrefsHelper.putLong(prefsName, "UPDATE_CURRENT_VERSION", currentVerCode);

                // Runs through the serial executor rather than inline in attachBaseContext.
                AppExecutors.serialExecutor.execute(ConfigManager::onAppUpdated);
            }
        }

    }
}
