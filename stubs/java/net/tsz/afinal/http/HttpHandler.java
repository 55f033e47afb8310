// Stand-in for afinal's HttpHandler (net.tsz.afinal.http): the handle of a running
// FinalHttp.download, which can be stopped.
package net.tsz.afinal.http;

public class HttpHandler<T> {
    private volatile boolean mStop;

    /** Stops the transfer; what was written so far stays on disk and no more callbacks fire. */
    public void stop() {
        mStop = true;
    }

    public boolean isStop() {
        return mStop;
    }
}
