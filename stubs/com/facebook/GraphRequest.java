/*
 * Stand-in for the Facebook SDK's Graph request (the Graph API is not rebuilt here): executeAsync
 * does a real HTTP request of the path with its parameters and the token against the base URL that
 * the system property facebook.graph.url names (by default this machine's loopback address), and
 * calls back on the main thread with the JSON body, or with the error: an HTTP error status with
 * the body the server sent, or no answer.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    /**
     * Uses a new thread per request, where the SDK runs requests on its own executor.
     */
    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        StringBuilder url = new StringBuilder(System.getProperty("facebook.graph.url", "http://127.0.0.1:8080")).append(mGraphPath);
        char separator = '?';
        for (String key : mParameters.keySet()) {
            // Parameters always go into the query string, even for POST, where the SDK sends them
            // in the body.
            url.append(separator).append(encode(key)).append('=').append(encode(mParameters.getString(key)));
            separator = '&';
        }
        if (mAccessToken != null) {
            url.append(separator).append("access_token=").append(encode(mAccessToken.getToken()));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(mHttpMethod.name());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            if (status >= 400) {
                // The error holds only this text, whereas the SDK parses the error JSON into code,
                // type and message.
                return new GraphResponse(null, new FacebookRequestError("HTTP " + status + ": " + body));
            }
            return new GraphResponse(new JSONObject(body), null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
