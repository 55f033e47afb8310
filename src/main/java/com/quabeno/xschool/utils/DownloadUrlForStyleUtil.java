/*
 * Keeps one process-wide map of settings (download prefixes, image style suffixes and a version
 * value), which code outside this class assigns to the public downLoadImgMap field. Each builder
 * reads that map on every call and joins prefix + path + suffix into a full URL. The static
 * builders reach the map through getInstance(), so the map must be assigned before any builder
 * runs. getBannerImagePath does the reverse of getBannerImage and strips the prefix and suffix
 * back off.
 */
package com.quabeno.xschool.utils;

import java.util.HashMap;

/**
 * 名称：DownloadUrlForStyleUtil
 * 描述：内存结构存储 版本信息 和 不同格式的下载链接地址
 */
public class DownloadUrlForStyleUtil {

    //版本信息
    public static final String ANDROID_VERSION = "android-version";

    //不同格式的下载链接地址
    //无格式
    public static final String DOWNLOAD_URL = "downloadUrl";
    //有格式
    public static final String DOWNLOAD_URL4STYLE = "downloadUrlForStyle";

    //有格式的内容
    public static final String PIC_W720 = "pic-w720";

    /**
     * Each PIC_ and TMP_ constant is a lookup key into downLoadImgMap; the suffix text that ends
     * up in a URL is the value stored under that key.
     */
    public static final String PIC_H96_W96 = "pic-h96-w96";

    public static final String PIC_H120_W160 = "pic-h120-w160";

    public static final String PIC_H405_W720 = "pic-h405-w720";

    public static final String TMP_BANNER = "tmp-banner";

    public static final String TMP_AGREEMENT_URL = "tmp-agreement-url";

    public static final String TMP_URL = "tmp-url";

    //单例对象
    private static DownloadUrlForStyleUtil downloadUrlForStyleUtil;

    //存储key
    public HashMap<String, String> downLoadImgMap;

    /**
     * Private so that the only instance comes from getInstance().
     */
    private DownloadUrlForStyleUtil() {

    }

    //要求线程安全
    public static synchronized DownloadUrlForStyleUtil getInstance() {
        // Created lazily on first call; synchronized, so two threads racing on the first call
        // still share one instance. downLoadImgMap stays null until someone assigns it.
        if (downloadUrlForStyleUtil == null) {
            downloadUrlForStyleUtil = new DownloadUrlForStyleUtil();
        }
        return downloadUrlForStyleUtil;
    }

    public boolean downLoadImgMapIsEmpty() {
        // True for both an unassigned map and an empty one, so callers can test this before a
        // builder that would throw on a null map.
        if (downLoadImgMap == null || downLoadImgMap.isEmpty()) {
            return true;
        }
        return false;
    }

    //广告栏
    public String getBannerImage(String imageUrl) {
        // A missing key gives null, and string concatenation then writes the text "null" into the
        // URL.
        String pic_h405_w720 = downLoadImgMap.get(DownloadUrlForStyleUtil.PIC_H405_W720);

        String downloadUrlForStyle = downLoadImgMap.get(DownloadUrlForStyleUtil.DOWNLOAD_URL4STYLE);
        // Example: prefix "P/", path "img/1.jpg" and suffix "S" give "P/img/1.jpgS".
        String imageUrl2 = downloadUrlForStyle + imageUrl + pic_h405_w720;
        return imageUrl2;
    }

    //广告栏 去掉前缀和格式后缀
    public String getBannerImagePath(String imageUrl) {
        String pic_h405_w720 = downLoadImgMap.get(DownloadUrlForStyleUtil.PIC_H405_W720);
        String downloadUrlForStyle = downLoadImgMap.get(DownloadUrlForStyleUtil.DOWNLOAD_URL4STYLE);
        // Applied to "P/img/1.jpgS" this gives back "img/1.jpg"; replace removes every occurrence,
        // not only the ones at the ends, and a null prefix or suffix makes replace throw.
        return imageUrl.replace(downloadUrlForStyle, "").replace(pic_h405_w720, "");
    }

    //设置 wH 96 * 96
    public static String setUrl4W96H96(String organizationMainPicUrl) {
        // Static, so callers need no instance; the map is read again on every call, so a newly
        // assigned map takes effect at once.
        HashMap<String, String> downLoadImgMap = DownloadUrlForStyleUtil.getInstance().downLoadImgMap;
        String pic_h96_w96 = downLoadImgMap.get(DownloadUrlForStyleUtil.PIC_H96_W96);
        String downloadUrlForStyle = downLoadImgMap.get(DownloadUrlForStyleUtil.DOWNLOAD_URL4STYLE);
        String imageUrl = downloadUrlForStyle + organizationMainPicUrl + pic_h96_w96;
        return imageUrl;
    }

    //设置 宽 w720
    public static String setUrl4W720(String organizationMainPicUrl) {
        HashMap<String, String> downLoadImgMap = DownloadUrlForStyleUtil.getInstance().downLoadImgMap;
        String pic_w720 = downLoadImgMap.get(DownloadUrlForStyleUtil.PIC_W720);
        String downloadUrlForStyle = downLoadImgMap.get(DownloadUrlForStyleUtil.DOWNLOAD_URL4STYLE);
        String imageUrl = downloadUrlForStyle + organizationMainPicUrl + pic_w720;
        return imageUrl;
    }

    //设置 wH 160 * 120
    public static String setUrl4W160H120(String organizationMainPicUrl) {
        HashMap<String, String> downLoadImgMap = DownloadUrlForStyleUtil.getInstance().downLoadImgMap;
        String pic_h120_w160 = downLoadImgMap.get(DownloadUrlForStyleUtil.PIC_H120_W160);
        String downloadUrlForStyle = downLoadImgMap.get(DownloadUrlForStyleUtil.DOWNLOAD_URL4STYLE);
        String imageUrl = downloadUrlForStyle + organizationMainPicUrl + pic_h120_w160;
        return imageUrl;
    }

    //设置 无格式下载链接
    public static String setUrlNoStyle(String organizationMainPicUrl) {
        // Uses the unstyled prefix and adds no suffix.
        String downloadUrlNoStyle = DownloadUrlForStyleUtil.getInstance().downLoadImgMap.get(DownloadUrlForStyleUtil.DOWNLOAD_URL);
        String imageUrl = downloadUrlNoStyle + organizationMainPicUrl;
        return imageUrl;
    }


}
