/*
 * Cache in memory, where each region is created on its first set and shared by all threads through
 * concurrent maps.
 */
package com.lc.ibps.base.framework.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The program's cache: regions of values kept in memory, each a map by key.
 */
@Component
public class MemoryCache {

    private final Map<String, Map<String, Object>> regions = new ConcurrentHashMap<String, Map<String, Object>>();

    public void set(String region, String key, Object value) {
        // computeIfAbsent creates each region once, even when callers race; ConcurrentHashMap
        // refuses null keys and values, so setting a null throws.
        regions.computeIfAbsent(region, r -> new ConcurrentHashMap<String, Object>()).put(key, value);
    }

    public Object get(String region, String key) {
        Map<String, Object> values = regions.get(region);
        // An unknown region or key both give null.
        return values == null ? null : values.get(key);
    }

    public void delete(String region, String key) {
        // Deleting from a region never set does nothing.
        Map<String, Object> values = regions.get(region);
        if (values != null) {
            values.remove(key);
        }
    }
}
