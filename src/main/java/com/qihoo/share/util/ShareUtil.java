/*
 * Holds a static check of whether the calling thread runs the main looper.
 */
package com.qihoo.share.util;

import android.os.Looper;

/**
 * 分享相关的工具类
 */
public class ShareUtil {

    public static boolean currentThreadIsMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
