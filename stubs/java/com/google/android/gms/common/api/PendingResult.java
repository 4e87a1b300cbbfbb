package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for Google Play services' location settings check (play-services-location talks to the
 * Play services app, which no machine here has): only the members that ActivityCourseContent calls.
 */
public class PendingResult<R> {
    private final R mResult;

    /**
     * The result is fixed at construction rather than awaited from Play services.
     */
    public PendingResult(R result) {
        mResult = result;
    }

    /** Delivers the result on the main thread. */
    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
