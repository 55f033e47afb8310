// Stand-in for afinal's AsyncTask (net.tsz.afinal.core): the platform's android.os.AsyncTask.
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
