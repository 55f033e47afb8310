/*
 * Bundles the title, text, description, message type, web URL, thumbnail bytes and image URL of
 * one share request, and makes them Parcelable so they can cross Activity or process boundaries.
 * writeToParcel and readFromParcel handle the fields in one fixed order, with the thumbnail
 * preceded by its length. The setters store the given references as they are, so a thumbnail array
 * stays shared with the caller.
 */
package com.qihoo.share.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享参数
 * 
 */
public class ShareParam implements Parcelable{

    /**
     * 文本消息
     */
    public static final int MSG_TYPE_TEXT       = 1;
    /**
     * 网页消息
     */
    public static final int MSG_TYPE_WEBPAGE    = 2;
    /**
     * 图片消息
     */
    public static final int MSG_TYPE_IMAGE      = 3;
    /**
     * 分享标题
     */
    private String  mTitle;
    /**
     * 分享的内容
     */
    private String  mText; 
    /**
     * 分享的描述
     */
    private String  mDescription;
    /**
     * 分享的消息类型,参照{@link #MSG_TYPE_TEXT}等
     */
    private int     mMessageType;
    private String  mWebUrl;
    /**
     * Raw thumbnail bytes; a null array and an empty array are parcelled the same way, as a length
     * of 0.
     */
    private byte[]  mThumbData;
    private String  mImageUrl;

    public ShareParam() {
        
    }
    
    public ShareParam(Parcel in){
        readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeString(mDescription);
        dest.writeInt(mMessageType);
        dest.writeString(mWebUrl);
        // A length prefix is written before the bytes so readFromParcel can allocate a buffer of
        // the right size before readByteArray fills it. For example, a 2048-byte thumbnail writes
        // 2048 and then the array, while a null or empty one writes only 0.
        if(mThumbData != null && mThumbData.length > 0){
            dest.writeInt(mThumbData.length);
            dest.writeByteArray(mThumbData);
        }else {
            dest.writeInt(0);
        }
        dest.writeString(mImageUrl);
    }

    private void readFromParcel(Parcel in){
        mTitle       = in.readString();
        mText        = in.readString();
        mDescription = in.readString();
        mMessageType = in.readInt();
        mWebUrl      = in.readString();
        // A length of 0 means no array follows, so mThumbData stays null after unparcelling even
        // if an empty array was set before writing. Any other value allocates that many bytes.
        int len = in.readInt();
        if(len != 0 ){
            mThumbData   = new byte[len];
            in.readByteArray(mThumbData);
        }
        // The image URL is read last because writeToParcel writes it after the thumbnail block.
        mImageUrl    = in.readString();
    }
    
    /**
     * Android uses this static CREATOR to rebuild a ShareParam through the Parcel constructor.
     */
    public static Creator<ShareParam> CREATOR = new Parcelable.Creator<ShareParam>() {
        @Override
        public ShareParam[] newArray(int size) {
            return new ShareParam[size];
        }

        @Override
        public ShareParam createFromParcel(Parcel source) {
            return new ShareParam(source);
        }
    };

    /**
     * 返回分享标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置分享标题
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * 返回分享内容
     */
    public String getText() {
        return mText;
    }

    /**
     * 设置分享内容
     */
    public void setText(String mText) {
        this.mText = mText;
    }

    /**
     * 返回分享描述
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 设置分享描述
     */
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * 返回分享的消息类型,参照{@link #MSG_TYPE_TEXT}等
     */
    public int getMessageType() {
        return mMessageType;
    }
    /**
     * 设置分享的消息类型,参照{@link #MSG_TYPE_TEXT}等
     */
    public void setMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
    }

    /**
     * 返回分享的网络地址
     */
    public String getWebUrl() {
        return mWebUrl;
    }

    /**
     * 设置分享的网络地址
     */
    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    /**
     * 返回分享缩略图
     */
    public byte[] getThumbData() {
        return mThumbData;
    }

    /**
     * 设置分享缩略图
     */
    public void setThumbData(byte[] mThumbData) {
        this.mThumbData = mThumbData;
    }

    /**
     * 返回分享的图片的地址
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 设置分享的图片的地址
     */
    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

}
