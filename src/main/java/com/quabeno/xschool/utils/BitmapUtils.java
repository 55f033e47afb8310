/*
 * Image helpers: resolving a picked image's Uri to a file path, reading an image's size without
 * decoding its pixels, and resizing to a JPEG file. resizeBitmap chains the others. It reads the
 * source size with getBitmapOption, decodes at a power-of-two sample size and scales to the exact
 * size. saveBitmap then writes the result.
 */
package com.quabeno.xschool.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * The file path of a picked image, or null when it has none.
     */
    public static String getImageUriPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // file: Uris already carry the path; any other Uri is looked up in MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty result or a failed query leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90; an IOException is printed and not rethrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static BitmapFactory.Options getBitmapOption(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; for an
        // undecodable file they are -1, so no sampling happens.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes srcPath sampled down, scales it to exactly width x height, writes it to destPath as
     * JPEG and returns it.
     */
    public static Bitmap resizeBitmap(String srcPath, String destPath, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = getBitmapOption(srcPath);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target. For 4000x3000 to
        // 500x400 it stops at 4 (1000x750), because 8 would give only 375 rows.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        Bitmap src = BitmapFactory.decodeFile(srcPath, options);
        if (src == null) {
            return null;
        }
        // Scaling to the exact size ignores aspect ratio: 1000x750 becomes 500x400.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
        saveBitmap(bitmap, new File(destPath));
        return bitmap;
    }
}
