package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' location settings check (play-services-location talks to the
 * Play services app, which no machine here has): only the members that ActivityCourseContent calls.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
