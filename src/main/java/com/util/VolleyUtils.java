/*
 * Keeps one lazily built RequestQueue in a static field, tied to the application context, and
 * sends uncached GET requests through it. GET_METHOD subclasses StringRequest to remember the
 * status code while the response is parsed on a worker thread, then passes it with the body when
 * Volley delivers on the main thread; failures go through the error listener instead. The
 * constructor only makes sure the queue exists.
 */
package com.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

/**
 * The app's one Volley request queue, and GET requests whose answers reach an ApiResultCallback.
 */
public class VolleyUtils {
    /**
     * Shared by every instance and every call; created once and never replaced.
     */
    private static RequestQueue mRequestQueue;

    public VolleyUtils(Context context) {
        getRequestQueue(context);
    }

    /**
     * synchronized so that two first callers cannot both build a queue; the application context is
     * used so the queue holds no single screen.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Hands the callback the body with its status code; an error status gives its body (or "");
     * no response at all gives "error".
     */
    public static void GET_METHOD(Context context, final ApiResultCallback callback, String url) {
        // A null success listener is enough because deliverResponse is overridden below and never
        // calls it.
        StringRequest request = new StringRequest(Request.Method.GET, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    callback.getResult_Callback("error", 0);
                } else {
                    callback.getResult_Callback(response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8), response.statusCode);
                }
            }
        }) {
            // Set in parseNetworkResponse before deliverResponse runs for the same request, so the
            // callback gets this response's own status.
            private int mStatusCode;

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(String response) {
                callback.getResult_Callback(response, mStatusCode);
            }
        };
        // With caching off each call reaches the server and the callback is delivered once, not
        // once from a cache entry and again after a refresh.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }
}
