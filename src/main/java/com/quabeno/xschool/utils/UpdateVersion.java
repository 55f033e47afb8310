/*
 * Checks for a newer app build using a "version_link" value stored under the android-version key
 * of the shared settings map. If that version differs from the installed versionName, it shows a
 * dialog the user cannot cancel, and its confirm button opens the link with ACTION_VIEW.
 * updateVersionAddLoadData is the entry point that reads the map; both methods return true only
 * when the dialog was shown.
 */
package com.quabeno.xschool.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.quabeno.xschool.R;

import java.util.HashMap;

/**
 * 名称：UpdateVersion
 * 描述：版本更新检查
 */
public class UpdateVersion {

    //versionURL 格式：版本名_下载地址
    public static boolean updateVersion(final Context context, final String versionURL) {
        boolean flag = false;
        // Returns false for an empty value or one with no underscore, because nothing can be split
        // into version and link.
        if (TextUtils.isEmpty(versionURL) || !versionURL.contains("_")) {
            return flag;
        }
        // Splits on the first underscore only: element [0] is the version and element [1] the
        // whole link, which may hold underscores itself. Without either there is nothing to offer.
        final String versionCode[] = versionURL.split("_", 2);
        if (TextUtils.isEmpty(versionCode[0]) || TextUtils.isEmpty(versionCode[1])) {
            return flag;
        }
        String currentVersionCode = getVersionCode(context);
        if (currentVersionCode.equals(versionCode[0])) {
            return flag;
        }
        flag = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("百家学有新的版本,请前往更新");
        // Not cancelable, and it has only a positive button, so that button is the only way to
        // leave the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The link is read from the final array that the listener captured.
                Uri uri = Uri.parse(versionCode[1]);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        builder.show();
        return flag;
    }

    //获取版本号
    public static String getVersionCode(Context ctx) {
        // Stays empty if the package lookup fails, so any non-empty server version then differs
        // and the prompt is shown.
        String versionCode = "";
        try {
            // Returns the manifest versionName string, not the integer version code.
            versionCode = ctx.getPackageManager().
                    getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    public static boolean updateVersionAddLoadData(Context context) {
        boolean versionFlag = false;

        HashMap<String, String> downLoadImgMap = DownloadUrlForStyleUtil.getInstance().downLoadImgMap;

        // With no map assigned, or no version key in it, no dialog is shown and the method returns
        // false.
        if (downLoadImgMap == null || downLoadImgMap.get(DownloadUrlForStyleUtil.ANDROID_VERSION) == null) {
            return versionFlag;
        }

        String versionURL = downLoadImgMap.get(DownloadUrlForStyleUtil.ANDROID_VERSION);
        versionFlag = updateVersion(context, versionURL);

        return versionFlag;
    }
}
