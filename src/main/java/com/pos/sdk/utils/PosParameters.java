package com.pos.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of a device as key/value strings. They travel to the service as one string,
 * "key1=value1;key2=value2", made by flatten and read back by unflatten.
 */
public class PosParameters {
    /**
     * LinkedHashMap keeps insertion order, so flatten writes keys in the order they were first
     * set. Setting a key again keeps its place.
     */
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void set(String key, int value) {
        map.put(key, Integer.toString(value));
    }

    public void set(String key, boolean value) {
        map.put(key, value ? "true" : "false");
    }

    /**
     * Returns -1 for a key that is not set or holds no number.
     */
    public int getInt(String key) {
        try {
            // For a missing key, parseInt(null) throws NumberFormatException, so it also returns
            // -1. A stored "-1" reads the same.
            return Integer.parseInt(map.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean getBoolean(String key) {
        return "true".equals(map.get(key));
    }

    public String flatten() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            // Written as is. Keys must hold no '=' and values no ';' for unflatten to read them
            // back unchanged.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Replaces the settings with those in the string. Pairs without '=' are skipped; a null
     * string leaves no settings.
     */
    public void unflatten(String flattened) {
        map.clear();
        if (flattened == null) {
            return;
        }
        for (String pair : flattened.split(";")) {
            int eq = pair.indexOf('=');
            // eq > 0 also skips pairs with an empty key such as "=x". An empty value ("k=") is
            // kept.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }
}
