/*
 * Implemented by screens to receive the outcome of LongRunningOperationPost2 and VolleyUtils
 * requests.
 */
package com.util;

/**
 * Receives a server answer on the main thread: its body and status code, or "error" when no
 * response came.
 */
public interface ApiResultCallback {
    void getResult_Callback(String result, int responseCode);
}
