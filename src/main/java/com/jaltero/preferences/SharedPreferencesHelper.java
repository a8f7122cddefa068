/*
 * Gives one helper per preference file name, cached in a static map. Each helper wraps that file's
 * SharedPreferences and a single Editor that all of its setters share. Every setter commits
 * synchronously and returns the helper, so calls can be chained. Getters read straight from the
 * SharedPreferences. Instances are built with the application context, so a cached helper does not
 * keep an Activity reference.
 */
package com.jaltero.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

//CHECKSTYLE:OFF
public class SharedPreferencesHelper {

    /**
     * The file used when no name, or a null name, is given.
     */
    private static String DEFAULT_PREF_FILE = "JalteRo_Pref";

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Keyed by file name; entries are never removed, so each helper lives as long as the class.
     */
    private static Map<String, SharedPreferencesHelper> instances = new HashMap<>();

    private SharedPreferencesHelper(Context context, String prefFileName) {
        settings = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // A single Editor is kept and reused by every setter, removeItem and clear.
        editor = settings.edit();
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return getInstance(context, DEFAULT_PREF_FILE);
    }

    public static SharedPreferencesHelper getInstance(Context context, String prefFileName) {
        // A null name falls back to the default, so getInstance(ctx, null) and getInstance(ctx)
        // return the same object.
        if (prefFileName == null) {
            prefFileName = DEFAULT_PREF_FILE;
        }

        if (!instances.containsKey(prefFileName)) {
            // The application context is stored rather than the caller's context.
            instances.put(prefFileName, new SharedPreferencesHelper(context.getApplicationContext(), prefFileName));
        }

        return instances.get(prefFileName);
    }

    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public SharedPreferencesHelper setString(String key, String value) {
        editor.putString(key, value);
        // Each setter commits at once, so chaining three setters writes the file three times.
        editor.commit();
        return this;
    }

    public int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    public SharedPreferencesHelper setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public long getLong(String key, long defaultValue) {
        return settings.getLong(key, defaultValue);
    }

    public SharedPreferencesHelper setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public SharedPreferencesHelper setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public float getFloat(String key, float defaultValue) {
        return settings.getFloat(key, defaultValue);
    }

    public SharedPreferencesHelper setFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
        return this;
    }

    public void removeItem(String key) {
        editor.remove(key);
        // Removes the key from this file only; getters then return their default.
        editor.commit();
    }

    public void clear(){
        // Wipes every key in this helper's file but leaves other files alone.
        editor.clear();
        editor.commit();
    }
}
