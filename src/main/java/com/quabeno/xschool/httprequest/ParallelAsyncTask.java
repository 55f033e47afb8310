package com.quabeno.xschool.httprequest;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the shared thread pool, so requests run in parallel.
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final ParallelAsyncTask<Params, Progress, Result> executeOnPoolExecutor(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }
}
