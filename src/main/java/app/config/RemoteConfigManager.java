/*
 * Wraps an AGConnect remote config instance so callers can read typed values with a fallback.
 * Until the config field is set, each getter returns the default passed in. Fetched values reach
 * the instance through applyConfig.
 */
package app.config;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;

public class RemoteConfigManager {
    public static RemoteConfigManager manager;
    public AGConnectConfig config;

    /**
     * Creates the shared manager on the first call and returns the same one after that.
     */
    public static RemoteConfigManager getInstance() {
        if (manager == null) {
            manager = new RemoteConfigManager();
        }
        return manager;
    }

    public RemoteConfigManager() {
    }

    public void applyConfig(ConfigValues result) {
        // Hands the fetched values to the AGConnect instance so later getters read them.
        config.apply(result);
    }

    public static void logFetchError(Exception e) {
        String tag = "FCRemoteConfigManager";
        String message = tag + " fetchRemoteConfig ===> Fail" + "! e: " + e;
    }

    /**
     * Returns defaultValue when config is null or when the SDK throws for this key, so callers
     * always get a usable long.
     */
    public long getLong(String key, long defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        try {
            long result = config.getValueAsLong(key);
            String tag = "FCRemoteConfigManager";
            String message = tag + " getLong" + " ===> " + "source: " + this.config.getSource(key) + " result: " + result;

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Uses the same fallback rules as getLong: a null config or any exception yields defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        try {
            boolean result = config.getValueAsBoolean(key);
            String tag = "FCRemoteConfigManager";
            String message = tag + " getBoolean" + " ===> " + "source: " + this.config.getSource(key) + " result: " + result;

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
