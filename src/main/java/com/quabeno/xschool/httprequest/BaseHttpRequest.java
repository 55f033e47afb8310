/*
 * Base for the app's HTTP requests run as an asynchronous task: a subclass builds a URL, calls one
 * of the execute methods from doInBackground and returns a parsed object, which onPostExecute
 * passes to the registered callback. An optional progress dialog is prepared by showDialog, shown
 * in onPreExecute and dismissed in onPostExecute. Failures are never thrown: the execute methods
 * return null and record the kind of failure in mResponeCode, read through getResponeCode. One
 * static session id is shared by all requests; the gzip POST sends it and fills it from the first
 * 200 response that carries one.
 */
package com.quabeno.xschool.httprequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.utils.GZipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class BaseHttpRequest extends ParallelAsyncTask<Object, Object, Object> {
    /**
     * Created empty in the constructor; the buildUrl and buildFromUrl overloads either fill it or
     * replace it.
     */
    private Uri.Builder mBuilder = null;
    protected HttpClient mHttpClient = null;
    protected BaseHttpRequest mRequest = null;
    protected HttpRequestCallback mCallback = null;
    /**
     * Starts as OK and is only ever changed to TIMEOUT, UNKNOWN or FAILURE, never reset, so an
     * instance keeps the last failure it saw.
     */
    protected HttpResponeCode mResponeCode = HttpResponeCode.HTTPRESPONE_OK;
    private boolean mShowDialog = false;
    protected ProgressDialog mDialog;

    private List<NameValuePair> mPostParamList;

    /**
     * Static, so one value is shared by every instance and subclass; setSession overwrites it,
     * while responses only fill it while it is empty.
     */
    protected static String sessionId;

    public static void setSession(String session){
        sessionId = session;
    }

    public BaseHttpRequest(HttpClient client) {
        mBuilder = new Uri.Builder();
        mHttpClient = client;
    }

    public void setHttpRequestCallback(HttpRequestCallback callback){
        mCallback = callback;
    }

    /**
     * Only prepares the dialog, which onPreExecute shows, so it must be called before the task
     * starts; a null or non-Activity context leaves the dialog off.
     */
    public void showDialog(Context context){
        if(context == null || !(context instanceof Activity)){
            return;
        }
        mShowDialog = true;
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("加载中...");
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels this task too, with interruption of running work
                // allowed.
                cancel(true);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        if(mShowDialog && mDialog != null){
            mDialog.show();
        }
    }

    public HttpResponeCode getResponeCode(){
        return mResponeCode;
    }

    @Override
    protected void onPostExecute(Object object) {

        // Dismissed before the callback whatever the outcome, including a null result.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if(mCallback != null){
            // A session-invalid code logs the user out before the callback runs, so the callback
            // already sees the logged-out state; this check only happens when a callback is set.
            if(object instanceof RequestResult){
                RequestResult result = (RequestResult) object;
                if(result.code == RequestResult.CODE_SESSION_INVALID){ // 未登录
                    LoginManager.getInstance().onLogout();
                }
            }
            mCallback.OnRequestReturn(this, object);
        }
    }

    /**
     * 设置参数，一级都是String类型的
     * @param key
     * @param value
     */
    protected void appendGetParameter(String key, String value){
        // Null or empty keys are skipped; Uri.Builder encodes the key and value when appending.
        if(!TextUtils.isEmpty(key)){
            mBuilder.appendQueryParameter(key, value);
        }
    }

    /**
     * Pairs are kept in the order added, repeated keys included, and are sent as a UTF-8 form body
     * when a POST execute method is given a null body.
     */
    protected void appendPostParameter(String key, String value){
        if(!TextUtils.isEmpty(key)){
            if(mPostParamList == null)
                mPostParamList = new ArrayList<>();
            BasicNameValuePair pair = new BasicNameValuePair(key, value);
            mPostParamList.add(pair);
        }
    }

    /**
     * Unlike the single-pair overload, keys are not checked for emptiness; a null map is ignored.
     */
    protected void appendGetParameter(Map<String, String> paramMap){
        if(paramMap == null)
            return;
        for (Map.Entry<String, String> entry : paramMap.entrySet()){
            mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Sets scheme, authority and path on the existing builder, so query parameters appended
     * earlier stay in place.
     */
    protected void buildUrl(String scheme, String server, String path){
        mBuilder.scheme(scheme);
        mBuilder.authority(server);
        mBuilder.path(path);
    }

    /**
     * Replaces the builder with one parsed from a full URL, dropping anything appended before.
     */
    protected void buildUrl(String url){
        mBuilder = Uri.parse(url).buildUpon();
    }

    protected void buildFromUrl(String url){
        mBuilder = Uri.parse(url).buildUpon();
    }

    protected String getUrl(){
        return mBuilder.build().toString();
    }

    /**
     * Sends a GET asking for gzip and decodes the body with GZipUtils whatever the status; any
     * exception before a response is recorded as TIMEOUT, one after it as UNKNOWN, and null is
     * returned.
     */
    public String executeGetGZipResult(){
        String url = getUrl();
        if(mHttpClient == null || url == null){
            return null;
        }

        Log.e("http request url", "http request url ===== " + url);

        String result = null;
        HttpResponse response = null;
        HttpGet httpGet = new HttpGet(url);
        try {
            httpGet.addHeader("Accept-Encoding", "gzip");
            response = mHttpClient.execute(httpGet);
            result = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
            Log.e("http request url", "http request body ===== " + result);

        }catch (Exception e){
            e.printStackTrace();
            if(response == null){
                if(httpGet != null && TextUtils.isEmpty(result)){
                    mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
                }
            }else{
                mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
            }
        }
        return result;
    }

    /**
     * Reads the body as UTF-8 text with no gzip handling and no status check; errors map to codes
     * as in executeGetGZipResult.
     */
    public String executeGetResult(){
        String url = getUrl();
        if(mHttpClient == null || url == null){
            return null;
        }
        String result = null;
        HttpResponse response = null;
        HttpGet httpGet = new HttpGet(url);
        try{
            response = mHttpClient.execute(httpGet);
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            if(response == null){
                if(httpGet != null && TextUtils.isEmpty(result)){
                    mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
                }
            }else{
                mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
            }
        }
        return result;
    }

    /**
     * Sends the given bytes, or the pairs from appendPostParameter when body is null, without the
     * session header, and decodes the reply through GZipUtils whatever the status.
     */
    public String executePostResult(byte[] body)
    {
        String url = getUrl();
        if(mHttpClient == null || url == null){
            return null;
        }
        String result = null;
        HttpResponse response = null;
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.addHeader("Content-Type", "application/json");
            if(body != null){
                httpPost.setEntity(new ByteArrayEntity(body));
            }else{
                httpPost.setEntity(new UrlEncodedFormEntity(mPostParamList, "UTF-8"));
            }
            response = mHttpClient.execute(httpPost);
            result = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
        }catch (Exception e){
            e.printStackTrace();
            if(response == null){
                if(httpPost != null && TextUtils.isEmpty(result)){
                    mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
                }
            }else{
                mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
            }
        }

        return result;
    }

    public String executeGZipPostResult(byte[] body){
        String url = getUrl();
        if(mHttpClient == null || url == null){
            return null;
        }

        Log.e("http request url", "http request url ===== " + url);

        String result = null;
        HttpResponse response = null;
        HttpPost httpPost = new HttpPost(url);
        try {

            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.addHeader("Content-Type", "application/json");
            // The session header is sent only once an id is known.
            if(!TextUtils.isEmpty(sessionId))
                httpPost.addHeader("sessionid", sessionId);

            if(body != null){
                httpPost.setEntity(new ByteArrayEntity(body));
            }else{
                // With neither a body nor form pairs, the POST goes out with no entity.
                if(mPostParamList != null)
                    httpPost.setEntity(new UrlEncodedFormEntity(mPostParamList, "UTF-8"));
            }

            // Header values go through loggableValue so the session id is masked in the log.
            for(Header header: httpPost.getAllHeaders()){
                Log.e("http", "request header: " + header.getName() + ":" + loggableValue(header));
            }

            response = mHttpClient.execute(httpPost);
            for(Header header: response.getAllHeaders()){
                Log.e("http", "response header: " + header.getName() + ":" + loggableValue(header));
            }
            // Only a 200 response is read; any other status records FAILURE and returns null after
            // draining the body.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                // The first session id from a 200 response is kept; later ones are ignored while
                // one is stored.
                if(TextUtils.isEmpty(sessionId) && response.getFirstHeader("sessionid") != null){
                    sessionId = response.getFirstHeader("sessionid").getValue();
                }

                result = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
                Log.e("http", "response body: " + result);
            }else{
                mResponeCode = HttpResponeCode.HTTPRESPONE_FAILURE;
                // Read to its end, so the pooled connection is released.
                EntityUtils.consume(response.getEntity());
            }
        }catch (Exception e){
            e.printStackTrace();
            if(response == null){
                if(httpPost != null && TextUtils.isEmpty(result)){
                    mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
                }
            }else{
                mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
            }
        }
        return result;
    }

    // 会话标识不写入日志
    private static String loggableValue(Header header){
        // The name is compared without regard to case, so a header such as SessionId is masked
        // too.
        if("sessionid".equalsIgnoreCase(header.getName()))
            return "***";
        return header.getValue();
    }

    /**
     * Receives the request and the object returned by its background step, which is null when the
     * request failed.
     */
    public interface HttpRequestCallback{
        public void OnRequestReturn(BaseHttpRequest request, Object object);
    }
}
