/* Stand-in for Tiny's com.zxy.tiny.core.HttpUrlConnectionFetcher: fetches an http(s) image over HttpURLConnection. */
package com.zxy.tiny.core;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUrlConnectionFetcher {

    public interface ResponseCallback {
        void callback(InputStream stream);
    }

    /** Hands the body of a 200 response to the callback; other statuses call nothing. Network failures are thrown unchecked. */
    public static void fetch(Uri uri, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    callback.callback(in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
