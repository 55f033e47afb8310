/*
 * Gets the device position through the Baidu location client and keeps it as the current position.
 * The lazily created instance first loads the last saved position from AppInfo, then starts the
 * client. The listener creates or updates mPos, saves it back through AppInfo and stops the client
 * after the fix. Until a fix arrives, getCurrentLocStr and getCurrentLocInfo return the saved
 * position or null.
 */
package com.quabeno.xschool.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quabeno.xschool.application.MyApplication;

public class LocationManager {
    private static volatile LocationManager mInstance;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Starts as the position saved by AppInfo, so before the first callback it may be stale or
     * null.
     */
    public PosInfo mPos = null;

    private LocationManager() {
        mPos = AppInfo.getInstance().getPosition();

        onCreate();
    }

    /**
     * Creates a new client on each call; the constructor calls it once, and the client runs until
     * the listener stops it.
     */
    public void onCreate() {
        //声明LocationClient类
        mLocationClient = new LocationClient(MyApplication.getInstance());

        LocationClientOption locaOption = new LocationClientOption();
        locaOption.setOpenGps(true);//可选，默认false,设置是否使用gps
        locaOption.setIsNeedAddress(true);//可选，需要地址信息，默认为不需要 ，即参数为false
        locaOption.setCoorType("bd09ll");
        locaOption.setProdName("BaiJiaXue");
        //设置产品线名称
        locaOption.setAddrType("all");
        mLocationClient.setLocOption(locaOption);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    public static LocationManager getInstance() {
        // Double-checked locking; volatile on mInstance makes the fully constructed object visible
        // to other threads.
        if (mInstance == null) {
            synchronized (LocationManager.class) {
                if (mInstance == null) {
                    mInstance = new LocationManager();
                }
            }
        }
        return mInstance;
    }

    public String getCurrentLocStr() {
        if (mPos != null) {
            // Longitude comes first: longitude 120.0 and latitude 30.0 give "120.0,30.0".
            return mPos.longtitude + "," + mPos.latitude;
        }
        return null;
    }

    public PosInfo getCurrentLocInfo() {
        return mPos;
    }

    /**
     * 获得当前点到目标点的距离，单位是米；目前不计算距离，始终返回 0
     */
    public double getDistance(double latitude, double longtitude) {
        return 0;
    }

    /**
     * 获得当前点到目标点的距离  格式：1公里以内用米，100公里以内用公里，超过显示 >100km
     */
    public String getDistanceStr(double latitude, double longtitude) {
        // Metres are turned into kilometres: 650 m gives 0.65 and "650m", 1500 m gives 1.5 and
        // "2km" after rounding, exactly 100000 m gives "100km", and 120000 m gives ">100km".
        double dist = getDistance(latitude, longtitude);
        dist /= 1000;

        String distStr;
        if (dist < 1) {
            distStr = Math.round(dist * 1000) + "m";
        } else if (dist > 100) {
            distStr = ">100km";
        } else {
            long round = Math.round(dist);
            distStr = round + "km";
        }

        return distStr;
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mPos == null) {
                mPos = new PosInfo();
            }

            mPos.latitude = location.getLatitude();
            mPos.longtitude = location.getLongitude();
            // The city comes from the address data requested through setIsNeedAddress in onCreate.
            mPos.cityName = location.getAddress().city;

            AppInfo.getInstance().savePostion(mPos);
            // Because the client stops after saving, later movement is not tracked unless it is
            // started again.
            mLocationClient.stop();
        }
    }

    public static class PosInfo {
        public double longtitude;
        public double latitude;
        public String cityName;
    }
}
