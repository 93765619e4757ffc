/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map held on the Java side only. */
public class JavaOnlyMap implements WritableMap {
    /**
     * Keeps keys in the order they were put, so toString lists them that way; React Native's
     * JavaOnlyMap holds a HashMap, whose order is not fixed.
     */
    private final Map<String, Object> backing = new LinkedHashMap<>();

    public static JavaOnlyMap from(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        if (map != null) {
            result.backing.putAll(map);
        }
        return result;
    }

    @Override
    public boolean hasKey(String name) {
        return backing.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) backing.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) backing.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) backing.get(name)).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) backing.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(backing);
    }

    @Override
    public void putString(String key, String value) {
        backing.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        backing.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        backing.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        backing.put(key, value);
    }

    @Override
    public void putNull(String key) {
        backing.put(key, null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyMap && backing.equals(((JavaOnlyMap) o).backing);
    }

    @Override
    public int hashCode() {
        return backing.hashCode();
    }

    @Override
    public String toString() {
        return backing.toString();
    }
}
