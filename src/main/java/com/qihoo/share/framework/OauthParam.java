/*
 * Holds an OAuth scope and redirect URI and carries them between Android components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same field order, because a Parcel is
 * read back by position.
 */
package com.qihoo.share.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * oauth参数
 * 
 */
public class OauthParam implements Parcelable{

    private String mScope;
    private String mRedirectUri;

    public OauthParam() {
        
    }
    
    public OauthParam(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mScope);
        dest.writeString(mRedirectUri);
    }
    
    /**
     * Reads the scope, then the redirect URI, mirroring writeToParcel; a new field must be added
     * to both methods at the same position.
     */
    private void readFromParcel(Parcel in){
        mScope       = in.readString();
        mRedirectUri = in.readString();
    }
    
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static Creator<OauthParam> CREATOR = new Parcelable.Creator<OauthParam>() {
        @Override
        public OauthParam[] newArray(int size) {
            return new OauthParam[size];
        }

        @Override
        public OauthParam createFromParcel(Parcel source) {
            return new OauthParam(source);
        }
    };

    /**
     * 获取oauth scope
     */
    public String getScope() {
        return mScope;
    }

    /**
     * 设置oauth scope
     */
    public void setScope(String scope) {
        mScope = scope;
    }

    /**
     * 获取redirect url
     */
    public String getRedirectUri() {
        return mRedirectUri;
    }

    /**
     * 设置redirect url
     */
    public void setRedirectUri(String redirectUri) {
        mRedirectUri = redirectUri;
    }



}
