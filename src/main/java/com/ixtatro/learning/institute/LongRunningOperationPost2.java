/*
 * Sends a URL-encoded form as a POST on a background thread and reports the outcome on the main
 * thread. onPreExecute may show an indeterminate progress dialog, doInBackground builds the body,
 * writes it and reads the whole reply, and onPostExecute closes the dialog before passing the text
 * and the status kept in mResponseCode to the callback. Any IOException makes the result the
 * literal "error"; the status then stays 0 unless it had already been read before the failure.
 */
package com.ixtatro.learning.institute;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.util.ApiResultCallback;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts form data to the server off the main thread and hands the callback the body and status
 * code, or "error" when no response came.
 */
public class LongRunningOperationPost2 extends AsyncTask<Void, Void, String> {
    private final Context mContext;
    private final ApiResultCallback mCallback;
    private final String mUrl;
    private final List<NameValuePair> mPostData;
    private final boolean mShowProgress;
    private ProgressDialog mProgressDialog;
    private int mResponseCode;

    public LongRunningOperationPost2(Context context, ApiResultCallback callback, String url, List<NameValuePair> postData, boolean showProgress) {
        mContext = context;
        mCallback = callback;
        mUrl = url;
        mPostData = postData;
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgress) {
            // Left null when showProgress is false, which is what onPostExecute checks before
            // dismissing.
            mProgressDialog = ProgressDialog.show(mContext, null, null, true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined as name=value with '&' between them, each side UTF-8
            // percent-encoded; for example the name "a b" with the value "x&y" gives a+b=x%26y.
            for (NameValuePair pair : mPostData) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The stream is closed before the status is asked for, so the whole body has been sent
            // first.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            mResponseCode = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so a 404 body still
            // reaches the callback; that stream can be null, which leaves the body empty.
            InputStream in = mResponseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            // An empty reply gives an empty string, not "error", so callers must use the status
            // code to tell the two apart.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mCallback.getResult_Callback(result, mResponseCode);
    }
}
