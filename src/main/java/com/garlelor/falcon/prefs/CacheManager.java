/*
 * Key-value store in one private SharedPreferences file, with typed putters and getters and an
 * object mode that serializes any Serializable to Base64 text. Every writer uses apply, so a
 * change is visible to later reads at once while the disk write happens in the background. clear
 * empties the whole file.
 */
package com.garlelor.falcon.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garlelor.falcon.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The preference file under UserStore: the cached user and the per-user flags. Logging out clears
 * it.
 */
public class CacheManager {

    private static final String FILE_NAME = "falcon_cache";

    public static SharedPreferences getSharedPreferences() {
        AppApplication application = AppApplication.getInstance();
        // Null while no AppApplication instance exists.
        return application == null ? null : application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0.
        return getSharedPreferences().getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * Stores the object by Java serialization, as Base64 text; null removes the key.
     */
    public static void putObject(String key, Serializable value) {
        if (value == null) {
            getSharedPreferences().edit().remove(key).apply();
            return;
        }
        try {
            // Serializes into memory first, so on failure the key keeps its previous value instead
            // of holding part of an object.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP leaves out line breaks; getObject decodes with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object, or null when none is stored or it can no longer be read.
     */
    public static Object getObject(String key) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        try {
            // Text that is not valid Base64, or a stored class that no longer matches or can't be
            // found, throws into the catch below and gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closes the stream whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clear() {
        getSharedPreferences().edit().clear().apply();
    }
}
