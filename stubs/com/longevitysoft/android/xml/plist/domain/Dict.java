/*
 * Stand-in for the plist parser library: a plist dict.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {

    private final Map<String, PListObject> configMap = new LinkedHashMap<>();

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }

    /**
     * The value stored under key; null when the key is missing. Throws ClassCastException when the
     * value is an array or dict.
     */
    public PListString getConfiguration(String key) {
        return (PListString) configMap.get(key);
    }
}
