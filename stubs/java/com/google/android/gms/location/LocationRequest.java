package com.google.android.gms.location;

/*
 * Stand-in for Google Play services' location settings check (play-services-location talks to the
 * Play services app, which no machine here has): only the members that ActivityCourseContent calls.
 */
// The settings check reads only whether location is on, so the request's values are not kept.
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
