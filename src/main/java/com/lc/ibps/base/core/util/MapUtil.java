package com.lc.ibps.base.core.util;

import java.util.Map;

public class MapUtil {

    /**
     * The value under the key as a string, null if absent.
     */
    public static String getString(Map<?, ?> map, Object key) {
        Object value = map.get(key);
        // A key present with a null value also gives null.
        return value == null ? null : value.toString();
    }
}
