// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix, in bd09ll
// coordinates.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final Address mAddress;

    BDLocation(double latitude, double longitude, String city) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = new Address(city);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Never null; its city is null when no address was asked for. */
    public Address getAddress() {
        return mAddress;
    }
}
