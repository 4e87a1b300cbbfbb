package com.google.android.gms.common.api;

import android.content.Context;

/*
 * Stand-in for Google Play services' location settings check (play-services-location talks to the
 * Play services app, which no machine here has): only the members that ActivityCourseContent calls.
 */
public class GoogleApiClient {
    private final Context mContext;

    private GoogleApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Nothing to connect to: the settings check reads the device itself. */
    public void connect() {
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The api is ignored here, while the real builder registers it for the client.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext);
        }
    }
}
