/*
 * Adds the app's server and JSON handling to BaseHttpRequest: each subclass passes its path to the
 * constructor, and requestGet or requestPost build an https URL from the configured server host
 * and that path before running the gzip GET or POST.
 */
package com.quabeno.xschool.httprequest;

import com.google.gson.Gson;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.utils.AppEnvironment;

public abstract class BaseXSRequest extends BaseHttpRequest {
    /**
     * One Gson instance shared by all subclasses for request bodies and replies.
     */
    protected static final Gson gson = new Gson();
    protected String method = null;
    public BaseXSRequest(String method) {
        super(MyApplication.getInstance().getHttpClient());
        this.method = method;
    }

    /**
     * Changes the path used by the next buildRequestUrl call.
     */
    void setRequestPathName(String name){
        method = name;
    }

    protected void appendCommonParameter(){
    }

    /**
     * appendCommonParameter is an empty hook here; an override can add query parameters after the
     * path is set.
     */
    protected void buildRequestUrl(){
        buildUrl("https", AppEnvironment.getInstance().getServerHost(), method);
        appendCommonParameter();
    }

    public String requestGet(){
        buildRequestUrl();
        return super.executeGetGZipResult();
    }

    public String requestPost(byte[] body){
        buildRequestUrl();
        return super.executeGZipPostResult(body);
    }
}
