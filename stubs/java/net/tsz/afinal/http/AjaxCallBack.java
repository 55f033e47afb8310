// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks of FinalHttp.download,
// all called on the UI thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: total length in bytes (-1 if unknown); current: bytes on disk so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status, or 0 for an I/O error. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
