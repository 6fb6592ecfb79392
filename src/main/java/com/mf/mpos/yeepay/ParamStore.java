package com.mf.mpos.yeepay;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvafen.codes.SdkContext;
import com.mf.yeepay.mpos.support.ParamKey;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The terminal's parameters (terminal number, batch and flow numbers, ...), kept by key in the
 * app's preferences so that every instance sees what another one set.
 */
public class ParamStore {
    /**
     * SdkContext.appContext must be set before any ParamStore is made. Every instance in the
     * process gets the same SharedPreferences for this name.
     */
    private final SharedPreferences prefs =
            SdkContext.appContext.getSharedPreferences("mpos_params", Context.MODE_PRIVATE);

    public String get(ParamKey key) {
        // Gives null for a key that was never set.
        return prefs.getString(key.name(), null);
    }

    public void set(ParamKey key, String value) {
        // apply writes to disk later, but reads in this process see the value at once.
        prefs.edit().putString(key.name(), value).apply();
    }

    /** The values of the keys asked for; an empty list asks for every key. */
    public Map<ParamKey, String> readParams(List<ParamKey> keys) {
        Map<ParamKey, String> values = new EnumMap<>(ParamKey.class);
        // Keys with no stored value map to null. The result iterates in ParamKey's declared order.
        for (ParamKey key : keys.isEmpty() ? Arrays.asList(ParamKey.values()) : keys) {
            values.put(key, get(key));
        }
        return values;
    }
}
