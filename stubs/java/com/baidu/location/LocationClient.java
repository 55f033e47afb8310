// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), in place of the
// device's location service: start() reports one fix of this machine's choosing, taken from the
// system properties location.lat, location.lng and location.city (default: Beijing, bd09ll),
// to every registered listener on the UI thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                double lat = Double.parseDouble(System.getProperty("location.lat", "39.915"));
                double lng = Double.parseDouble(System.getProperty("location.lng", "116.404"));
                boolean address = mOption.mNeedAddress || "all".equals(mOption.mAddrType);
                String city = address ? System.getProperty("location.city", "北京市") : null;
                BDLocation location = new BDLocation(lat, lng, city);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
