// Stand-in for the AppGallery Connect remote config, with no server behind it: applyDefault reads
// the app's defaults from its XML resource (<remoteconfig><value key="k">v</value>...), fetch
// succeeds with those values, apply makes them current, and the getters read the current value,
// else the default. A key with neither is an error (IllegalArgumentException).
package com.huawei.agconnect.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AGConnectConfig {
    private static AGConnectConfig instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> applied = new LinkedHashMap<>();

    private AGConnectConfig() {
    }

    public static synchronized AGConnectConfig getInstance() {
        if (instance == null) {
            instance = new AGConnectConfig();
        }
        return instance;
    }

    public void applyDefault(int xmlResId) {
        AGConnectInstance agc = AGConnectInstance.getInstance();
        if (agc == null) {
            throw new IllegalStateException("AGConnectInstance.initialize has not been called");
        }
        Context context = agc.getContext();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    String key = parser.getAttributeValue(null, "key");
                    String value = parser.nextText();
                    if (key != null) {
                        defaults.put(key, value.trim());
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad remote config defaults " + xmlResId, e);
        } finally {
            parser.close();
        }
    }

    /** There is no server: the fetch succeeds at once with the defaults handed to applyDefault. */
    public Task<ConfigValues> fetch(long intervalSeconds) {
        // The interval is ignored here and the fetch always succeeds at once, while the SDK's
        // fetch goes to the server and limits how often it does so.
        return Task.fromResult(new ConfigValues(defaults));
    }

    public void apply(ConfigValues values) {
        applied.clear();
        applied.putAll(values.values);
    }

    public String getSource(String key) {
        if (applied.containsKey(key)) {
            return "REMOTE";
        }
        return defaults.containsKey(key) ? "DEFAULT" : "STATIC";
    }

    public long getValueAsLong(String key) {
        return Long.parseLong(value(key));
    }

    public boolean getValueAsBoolean(String key) {
        return Boolean.parseBoolean(value(key));
    }

    private String value(String key) {
        String value = applied.containsKey(key) ? applied.get(key) : defaults.get(key);
        // A key with no applied or default value throws here, unlike the SDK, which falls back to
        // a static value (0, false or an empty string).
        if (value == null) {
            throw new IllegalArgumentException("no remote config value for " + key);
        }
        return value;
    }
}
