package com.google.android.gms.location;

/*
 * Stand-in for Google Play services' location settings check (play-services-location talks to the
 * Play services app, which no machine here has): only the members that ActivityCourseContent calls.
 */
public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        /**
         * Drops the added requests and the alwaysShow flag, which the real request keeps.
         */
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
