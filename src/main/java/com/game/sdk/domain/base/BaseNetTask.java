/*
 * Runs one HTTP POST off the main thread. doInBackground picks the target URL and builds the body,
 * either as a URL-encoded form from name/value pairs or through Encrypt.computeData. post writes
 * that body and reads the reply through Encrypt.readNetStream. Any IOException is logged, stored
 * in the static RequestHelper.lastError and turned into the null result.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.sdk.bean.NetErrorTips;
import com.game.sdk.utils.Encrypt;
import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * POSTs one request and hands the answer text (null on failure) to onPostExecute. Params:
 * (Context, url, json, encode request, gzip request, decode answer, gunzip answer), or
 * (Context, url, List of NetErrorTips) for a plain form POST. An empty url goes to
 * RequestHelper.baseUrl, or to RequestHelper.API_URL before init has set it.
 */
public class BaseNetTask extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object... params) {
        Context context = (Context) params[0];
        String url = (String) params[1];
        // Installs the process-wide cookie store on first use; later calls leave it in place.
        RequestHelper.init(context);
        // Cleared for each request, but the field is static, so it shows whichever task last ran.
        RequestHelper.lastError = null;
        if (TextUtils.isEmpty(url)) {
            url = TextUtils.isEmpty(RequestHelper.baseUrl) ? RequestHelper.API_URL : RequestHelper.baseUrl;
        }
        try {
            if (params[2] instanceof List) {
                StringBuilder form = new StringBuilder();
                for (Object o : (List) params[2]) {
                    NetErrorTips pair = (NetErrorTips) o;
                    // Adds a separator only between pairs: [(a, "x y"), (b, "1")] becomes
                    // a=x+y&b=1, since URLEncoder turns a space into a plus.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                // Form replies are read as plain text, with no decoding or unzipping.
                return post(url, form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded", false, false);
            }
            String json = (String) params[2];
            boolean isEncode = (Boolean) params[3];
            boolean isZip = (Boolean) params[4];
            byte[] body = Encrypt.computeData(json, isEncode, isZip);
            // params[5] and params[6] only affect how the reply is read, not the body sent.
            return post(url, body, "application/octet-stream", (Boolean) params[5], (Boolean) params[6]);
        } catch (IOException e) {
            Logger.msg("请求失败 " + url + " : " + e);
            RequestHelper.lastError = e;
            return null;
        }
    }

    private static String post(String url, byte[] body, String contentType, boolean isDecode, boolean isUnzip)
            throws IOException {
        HttpURLConnection connection = RequestHelper.openConnection(url, "POST");
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream os = connection.getOutputStream();
        os.write(body);
        os.close();
        // For an HTTP error status this throws, which lands in the catch above and yields null.
        InputStream is = connection.getInputStream();
        try {
            return Encrypt.readNetStream(is, isDecode, isUnzip);
        } finally {
            is.close();
        }
    }
}
