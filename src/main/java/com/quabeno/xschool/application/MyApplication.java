package com.quabeno.xschool.application;

import android.app.Application;

import com.quabeno.xschool.manager.LoginManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.File;

public class MyApplication extends Application {
    private static final int TIMEOUT = 15000;
    private static MyApplication sInstance;
    private HttpClient mHttpClient;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // AppInfo and AppEnvironment read the instance when they load, so it is set first.
        sInstance = this;
        super.onCreate();
        // One client for all requests, which run in parallel; requests ask for gzip themselves.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        ConnManagerParams.setTimeout(params, TIMEOUT);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        // Restores the saved user and session before the first request.
        LoginManager.getInstance();
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * A directory the camera app can also write to; it exists when returned.
     */
    public String getCachePath() {
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
