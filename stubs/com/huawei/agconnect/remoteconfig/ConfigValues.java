// Stand-in for a fetched AppGallery Connect remote config: the key/value pairs that apply() makes
// current.
package com.huawei.agconnect.remoteconfig;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigValues {
    final Map<String, String> values;

    ConfigValues(Map<String, String> values) {
        this.values = new LinkedHashMap<>(values);
    }
}
