/*
 * Static access to the private "share_data" preferences through App.getInstance, so it works only
 * after App.onCreate has run.
 */
package com.gm.adguardpro.mvc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gm.adguardpro.mvc.base.App;

public class SharedPreferencesHelper {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value of key, or defaultObject when none is stored.
     */
    public static Object get(String key, Object defaultObject) {
        // Reading through getAll returns any stored type as an Object, and the caller casts it.
        Object value = preferences().getAll().get(key);
        return value != null ? value : defaultObject;
    }

    public static void put(String key, boolean value) {
        // apply writes to disk asynchronously, but get sees the new value at once.
        preferences().edit().putBoolean(key, value).apply();
    }
}
