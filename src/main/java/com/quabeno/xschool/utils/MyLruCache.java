/*
 * Caches decoded bitmaps in memory, keyed either by a file path or by a resource id written as a
 * string. On a miss it decodes the image and stores the result. The cache is created once, inside
 * getnstance(), so the instance methods depend on that call having run first; the cache size is
 * capped at an eighth of the app's heap class.
 */
package com.quabeno.xschool.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.quabeno.xschool.application.MyApplication;

/**
 * 名称：MyLruCache
 * 描述：LruCache实现缓存Bitmap
 * 单例模式
 */
public class MyLruCache {

    private static MyLruCache myLruCache;

    private MyLruCache() {

    }

    public static synchronized MyLruCache getnstance() {
        if (myLruCache == null) {
            myLruCache = new MyLruCache();
            // Runs only when the instance is first created, inside the synchronized method, so the
            // static cache is built exactly once.
            initLruCache();
        }
        return myLruCache;
    }

    private static LruCache<String, Bitmap> lruCache;

    private static void initLruCache() {
        //得到应用堆内存限制 单位 M （RAM）
        int memClass = ((ActivityManager)
                MyApplication.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();

        // memClass is in megabytes, e.g. 64 gives 1024*1024*64 = 67108864, then /8 = 8388608 bytes
        // (8 MB).
        int maxSize = 1024 * 1024 * memClass/8;

        lruCache = new LruCache<String, Bitmap>(maxSize) {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures entries in bytes so they share a unit with maxSize; getByteCount needs
                // API 12, hence the TargetApi.
                return value.getByteCount();
            }

        };
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = lruCache.get(key);
        if (bitmap == null) {
            // The key is treated as a file path; if decoding fails nothing is cached and null is
            // returned, so the next call tries decoding again.
            bitmap = BitmapFactory.decodeFile(key);
            if (bitmap == null) {
                return null;//注意 不要空指针
            } else {
                lruCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapForInteger(int key) {
        // The int is turned into its decimal string, so resource id 42 and a file path "42" would
        // share one cache entry.
        Bitmap bitmap = lruCache.get("" + key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), key);
            if (bitmap == null) {
                return null;//注意 不要空指针
            } else {
                lruCache.put("" + key, bitmap);
            }
        }
        return bitmap;
    }

}
