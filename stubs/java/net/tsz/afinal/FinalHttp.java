// Stand-in for afinal's FinalHttp (net.tsz.afinal): file downloads over HTTP (with Range resume)
// off the UI thread, reporting through AjaxCallBack on the UI thread. Written for this app's calls
// only.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {
    private static final ExecutorService sPool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_RATE = 1000;

    /**
     * Downloads url into the file target. With isResume and a partial target, asks for the rest
     * (Range) and appends. Returns at once; the callbacks run on the UI thread, none after stop().
     */
    public HttpHandler<File> download(final String url, final String target, final boolean isResume,
                                      final AjaxCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    callBack.onStart();
                }
            }
        });
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                transfer(url, new File(target), isResume, handler, callBack);
            }
        });
        return handler;
    }

    private static void transfer(String url, final File file, boolean isResume, final HttpHandler<File> handler,
                                 final AjaxCallBack<File> callBack) {
        HttpURLConnection conn = null;
        try {
            long done = isResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && done > 0) {
                // nothing left to fetch: the partial file is already whole
                loading(handler, callBack, done, done);
                success(handler, callBack, file);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                failure(handler, callBack, new IOException("HTTP " + code), code, "下载失败（" + code + "）");
                return;
            }
            int len = conn.getContentLength();
            long total = len < 0 ? -1 : done + len;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (handler.isStop()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= PROGRESS_RATE) {
                        last = now;
                        loading(handler, callBack, total, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            loading(handler, callBack, total < 0 ? done : total, done);
            success(handler, callBack, file);
        } catch (IOException e) {
            failure(handler, callBack, e, 0, "下载失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void loading(final HttpHandler<File> handler, final AjaxCallBack<File> callBack,
                                final long count, final long current) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    callBack.onLoading(count, current);
                }
            }
        });
    }

    private static void success(final HttpHandler<File> handler, final AjaxCallBack<File> callBack, final File file) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    callBack.onSuccess(file);
                }
            }
        });
    }

    private static void failure(final HttpHandler<File> handler, final AjaxCallBack<File> callBack,
                                final Throwable t, final int errorNo, final String msg) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    callBack.onFailure(t, errorNo, msg);
                }
            }
        });
    }
}
