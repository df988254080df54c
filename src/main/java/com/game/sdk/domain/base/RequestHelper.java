package com.game.sdk.domain.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared HTTP state and connection setup of the SDK's requests.
 */
public class RequestHelper {

    /** Where a request with an empty URL goes until init has set baseUrl. */
    public static final String API_URL = "https://sdk.gamehub.example/sdk/api.php";

    /** Set by a successful init; empty means init has not succeeded in this process. */
    public static String baseUrl;
    public static Object cachedData;
    /** The transport error of the last request, or null. */
    public static Exception lastError;

    /**
     * Keeps cookies across requests, so a captcha image and its check share one server session.
     */
    public static synchronized void init(Context context) {
        // setDefault is process-wide; a handler already installed is kept, not replaced.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    static HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // 3 s to connect, 15 s to read; a timeout surfaces as SocketTimeoutException, an
        // IOException.
        connection.setConnectTimeout(3 * 1000);
        connection.setReadTimeout(15 * 1000);
        // Only non-GET methods open a request body, since HttpURLConnection turns a GET with
        // output into a POST.
        connection.setDoOutput(!"GET".equals(method));
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Accept-Charset", "utf-8");
        return connection;
    }

    /**
     * GET; the caller closes the stream.
     */
    public static InputStream getInputStream(String url) throws IOException {
        return openConnection(url, "GET").getInputStream();
    }
}
