/*
 * Sends messages to android.util.Log under the single tag EpassBase through one eagerly created
 * instance; RetrofitClientTest reads logs by that tag to check masking.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    private static final String TAG = "EpassBase";
    private static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void w(String msg) {
        Log.w(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
