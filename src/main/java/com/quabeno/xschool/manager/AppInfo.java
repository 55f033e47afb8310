/*
 * Persists app state in a private SharedPreferences file: user info, a session id, a chosen city,
 * a located city, the last position, one organization detail and one discover list. Objects are
 * stored as Gson JSON strings under fixed keys and read back by parsing, and a missing or empty
 * string reads as null. A single instance, created eagerly, holds the preferences and one shared
 * editor, and every save commits through that editor.
 */
package com.quabeno.xschool.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.httprequest.DiscoverRequest;
import com.quabeno.xschool.model.OrganizationDetailInfo;
import com.quabeno.xschool.model.Region;
import com.quabeno.xschool.model.UserInfo;

public class AppInfo {
    /**
     * Built when the class loads, so MyApplication's instance must already exist by the first use
     * of AppInfo.
     */
    private static AppInfo mInstance = new AppInfo();

    private SharedPreferences mSp = MyApplication.getInstance().getSharedPreferences("app_infos", Context.MODE_PRIVATE);
    /**
     * Obtained once in the constructor and reused by every save; if the preferences could not be
     * opened it stays null, and every save then does nothing.
     */
    private SharedPreferences.Editor mEditor;

    private AppInfo() {
        if (mSp != null) {
            mEditor = mSp.edit();
        }
    }

    public static AppInfo getInstance() {
        return mInstance;
    }

    public void saveUserInfo(UserInfo info) {
        if (mEditor != null) {
            Gson gson = new Gson();
            mEditor.putString("user_info", gson.toJson(info));
            // commit writes synchronously before returning, so a read that follows sees the new
            // value.
            mEditor.commit();
        }
    }

    public UserInfo readUserInfo() {
        if (mSp != null) {
            String json = mSp.getString("user_info", null);
            // An empty string counts as absent, which is how the value written by clearUserInfo
            // reads back as null.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                return gson.fromJson(json, UserInfo.class);
            }
        }
        return null;
    }

    public void clearUserInfo() {
        if (mEditor != null) {
            // Stores an empty string instead of removing the key; readUserInfo then returns null.
            mEditor.putString("user_info", "");
            mEditor.commit();
        }
    }

    public void saveSession(String sessionId) {
        if (mEditor != null) {
            mEditor.putString("session", sessionId);
            mEditor.commit();
        }
    }

    public String getSession() {
        // Returns the raw string stored by saveSession, or null if none was saved or the
        // preferences are unavailable.
        return mSp != null ? mSp.getString("session", null) : null;
    }

    /**
     * 保存我的城市
     */
    public void saveCityInfo(Region city) {
        if (mEditor != null) {
            Gson gson = new Gson();
            mEditor.putString("mycity", gson.toJson(city));
            mEditor.commit();
        }
    }

    /**
     * 获取我的城市
     */
    public Region getCityInfo() {
        String info = mSp.getString("mycity", null);
        // The chosen city is kept under a key separate from the located city, so the two can
        // differ.
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            Region region = gson.fromJson(info, Region.class);
            return region;
        }
        return null;
    }

    /**
     * Stores the city found by location under its own key, separate from the one saveCityInfo
     * uses.
     */
    public void savelocationCityInfo(Region city) {
        if (mEditor != null) {
            Gson gson = new Gson();
            mEditor.putString("mylocationCity", gson.toJson(city));
            mEditor.commit();
        }
    }

    public Region getlocationCityInfo() {
        String info = mSp.getString("mylocationCity", null);
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            Region region = gson.fromJson(info, Region.class);
            return region;
        }
        return null;
    }

    /**
     * Read by LocationManager's constructor to seed its position before a new fix arrives.
     */
    public LocationManager.PosInfo getPosition() {
        String info = mSp.getString("position", null);
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            LocationManager.PosInfo posInfo = gson.fromJson(info, LocationManager.PosInfo.class);
            return posInfo;
        }
        return null;
    }

    /**
     * Called by LocationManager's listener after a fix, so the last known coordinates survive
     * restarts.
     */
    public void savePostion(LocationManager.PosInfo pos) {
        if (mEditor != null) {
            Gson gson = new Gson();
            mEditor.putString("position", gson.toJson(pos));
            mEditor.commit();
        }
    }

    /**
     * 保存机构详情界面的数据
     */
    public void saveOrganizatioDetailInfo(OrganizationDetailInfo detailInfo) {
        if (mEditor != null) {
            Gson gson = new Gson();
            // Only one organization detail is kept, and each save replaces the previous one.
            mEditor.putString("myOrganizatioDetais", gson.toJson(detailInfo));
            mEditor.commit();
        }
    }

    /**
     * 获取机构详情界面的数据
     */
    public OrganizationDetailInfo getOrganizatioDetailInfo() {
        String info = mSp.getString("myOrganizatioDetais", null);
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            OrganizationDetailInfo organizationDetailInfo = gson.fromJson(info, OrganizationDetailInfo.class);
            return organizationDetailInfo;
        }
        return null;
    }

    /**
     * Caches a single discover list result and replaces any earlier one.
     */
    public void saveDiscoverInfo(DiscoverRequest.DiscoverListResult info) {
        if (mEditor != null) {
            Gson gson = new Gson();
            mEditor.putString("DiscoverInfo", gson.toJson(info));
            mEditor.commit();
        }
    }

    public DiscoverRequest.DiscoverListResult getDiscoverInfo() {
        String info = mSp.getString("DiscoverInfo", null);
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            DiscoverRequest.DiscoverListResult discoverListResult = gson.fromJson(info, DiscoverRequest.DiscoverListResult.class);
            return discoverListResult;
        }
        return null;
    }

}
