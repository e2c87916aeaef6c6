/*
 * Wraps one private SharedPreferences file, named by FILE_NAME, with static helpers that pick the
 * typed getter or setter from the runtime class of the value. Every write goes through
 * SharedPreferencesCompat, which calls Editor.apply, found once by reflection, and falls back to
 * commit. Reads return the stored value or the caller's default.
 */
package com.bralalio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpUtils {
    public static final String FILE_NAME = "moan_share_data";

    /**
     * The constructor is public but throws, so any attempt to create an instance fails at runtime.
     */
    public SpUtils() {//不允许实例化
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * A null obj writes nothing and leaves any old value; an unsupported type, such as the Double
     * 1.5, is stored as the String "1.5".
     */
    public static void put(Context context, String key, Object obj) {

        if ( obj == null ) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ( obj instanceof String ) {
            editor.putString(key, (String) obj);
        } else if ( obj instanceof Integer ) {
            editor.putInt(key, (Integer) obj);
        } else if ( obj instanceof Boolean ) {
            editor.putBoolean(key, (Boolean) obj);
        } else if ( obj instanceof Float ) {
            editor.putFloat(key, (Float) obj);
        } else if ( obj instanceof Long ) {
            editor.putLong(key, (Long) obj);
        } else {
            editor.putString(key, obj.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The type of defaultObj picks the getter, so a Double or null default returns null without
     * reading; reading a key stored under another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObj) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ( defaultObj instanceof String ) {
            return sp.getString(key, (String) defaultObj);
        } else if ( defaultObj instanceof Integer ) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if ( defaultObj instanceof Boolean ) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if ( defaultObj instanceof Float ) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if ( defaultObj instanceof Long ) {
            return sp.getLong(key, (Long) defaultObj);
        }

        return null;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.getAll();
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used, so later writes skip the reflective
         * lookup.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class
                        .getMethod("apply");
            } catch (NoSuchMethodException ignored) {

            }
            return null;
        }

        /**
         * apply updates memory at once and writes to disk in the background, while commit writes
         * synchronously; any reflection failure also falls through to commit.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }
}
