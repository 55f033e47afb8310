// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options
// of a LocationClient. Only the address options change what this stand-in reports.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    boolean mNeedAddress;
    String mCoorType;
    String mProdName;
    String mAddrType;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setProdName(String prodName) {
        mProdName = prodName;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }
}
