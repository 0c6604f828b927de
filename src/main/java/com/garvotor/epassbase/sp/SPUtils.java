/*
 * Wraps one private SharedPreferences file that holds the SDK's settings and the user's session
 * values. put picks the storage type from the value's runtime type and get picks it from the
 * default's type, so a key must be read with a default of the same type it was written with. For
 * example, RetrofitClientTest stores a timeout as a Long, so it must be read with a Long default.
 * isSignContent and clearUserInfo are fixed-key helpers over the same file.
 */
package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotor.epassbase.config.InitConfigValue;

/**
 * 配置存储工具类，所有值存于同一个SharedPreferences文件
 */
public class SPUtils {
    private static final String FILE_NAME = "bambooclound_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores by the value's type; any other type is stored as its toString().
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, including null, is stored as text; a null value becomes the string
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads with the getter of the default's type; returns the default when nothing is stored.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // SharedPreferences getters throw ClassCastException when the stored type differs from the
        // one asked for, so an Integer default on a key written as a Long fails.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String default or a null default ends here, and a null default returns null when the
        // key is absent; any other default type fails the cast.
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * 是否对请求内容签名，未设置时为false
     */
    public static boolean isSignContent(Context context) {
        // The Boolean default guarantees a Boolean comes back, so the unboxing cast holds for an
        // unset key.
        return (Boolean) get(context, InitConfigValue.BODY_IS_SIGN, false);
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo(Context context) {
        // Removes only these four user keys; the base URL, keys and other settings stay in place.
        getSp(context).edit()
                .remove(InitConfigValue.USER_OPERATOR)
                .remove(InitConfigValue.USER_JWT)
                .remove(InitConfigValue.USER_OTP_KEY)
                .remove(InitConfigValue.USER_OTP_STEP)
                .apply();
    }
}
