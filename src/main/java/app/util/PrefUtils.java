/*
 * Reads and writes single values in the private preferences file "AD-PREFERENCESNEW". Every
 * accessor opens the file through getPreferences, which gives null for a null Context. In that
 * case getters return a default (0, 0L, false or "") and setters do nothing. Writes use apply, so
 * the in-memory value changes at once and the disk write follows in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {
    /**
     * Callers must handle the null result for a null Context; the helpers below do so.
     */
    public static SharedPreferences getPreferences(Context ctx) {
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences("AD-PREFERENCESNEW", Context.MODE_PRIVATE);
    }

    /**
     * Never returns null, because both branches give an int. A missing key and a stored 0 look the
     * same.
     */
    public static Integer getInt(Context ctx, String key) {
        SharedPreferences prefs = getPreferences(ctx);
        return prefs != null ? prefs.getInt(key, 0) : 0;
    }

    public static long getLong(Context ctx, String key) {
        SharedPreferences prefs = getPreferences(ctx);
        return prefs != null ? prefs.getLong(key, 0L) : 0L;
    }

    /**
     * As with the other getters, a key stored under a different type makes the Android getter
     * throw ClassCastException.
     */
    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences prefs = getPreferences(ctx);
        return prefs != null ? prefs.getBoolean(key, false) : false;
    }

    /**
     * A key written with putString(key, null) is removed by the editor, so it reads back as "".
     */
    public static String getString(Context ctx, String key) {
        SharedPreferences prefs = getPreferences(ctx);
        return prefs != null ? prefs.getString(key, "") : "";
    }

    /**
     * Each put opens its own editor and applies it, so several puts are not grouped into one
     * write.
     */
    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences prefs = getPreferences(ctx);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putInt(Context ctx, String key, int value) {
        SharedPreferences prefs = getPreferences(ctx);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void putLong(Context ctx, String key, long value) {
        SharedPreferences prefs = getPreferences(ctx);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences prefs = getPreferences(ctx);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
}
