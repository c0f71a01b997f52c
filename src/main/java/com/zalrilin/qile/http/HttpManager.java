/*
 * Sends a UTF-8 JSON body by blocking HTTP POST and returns the whole response as a string. It
 * gives null instead of throwing on an I/O error or a non-200 status.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpManager {

    private static String TAG = "HttpManager";

    public HttpManager(Context context) {
    }

    /**
     * POST json请求，失败返回null
     */
    public String httpPost(String url, String body, String type) {
        // Declared outside the try so that the finally block can disconnect it even when opening
        // or writing fails.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Ten-second connect and read timeouts bound how long the calling thread blocks; a
            // timeout surfaces as an IOException and so as null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success, so a 201 or a 500 alike logs the code and returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.i(TAG, "请求失败code = " + connection.getResponseCode());
                return null;
            }
            // Reads in 1 KB chunks until read returns -1, then decodes all collected bytes at once
            // as UTF-8.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                return result.toString("UTF-8");
            }
        } catch (IOException e) {
            LogUtil.i(TAG, "请求失败: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
