/*
 * Performs blocking form-encoded HTTP requests with HttpURLConnection; send runs the same request
 * on a new thread and hands the result to a listener. request encodes the map once. For GET it
 * appends the result to the URL, and for POST it writes it as the body. It then reads the whole
 * response as UTF-8 text. Any IOException, including an encoding failure, is logged through
 * BCoreLog and turned into null.
 */
package com.elvano.bcore.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的 HTTP 请求：参数按表单编码，GET 放在地址后，POST 放在正文里
 */
public class BCoreHttp
{
    public enum BCoreHttpMethod
    {
        GET, POST
    }
    
    public interface BCoreHttpListener
    {
        /**
         * 在后台线程回调；请求失败时 result 为 null
         */
        void onResult(String result);
    }
    
    public void send(final BCoreHttpMethod method, final String url, final Map<String, String> params,
        final BCoreHttpListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The listener runs on this new thread, not on the caller's.
                listener.onResult(request(method, url, params));
            }
        }).start();
    }
    
    /**
     * 在当前线程请求，返回响应正文；失败时返回 null
     */
    public String request(BCoreHttpMethod method, String url, Map<String, String> params)
    {
        HttpURLConnection connection = null;
        try
        {
            String query = encode(params);
            if (method == BCoreHttpMethod.GET && query.length() > 0)
            {
                // Joins with & when the URL already has a query, e.g. a?x=1 plus b=2 gives
                // a?x=1&b=2.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection)new URL(url).openConnection();
            // Ten-second limits on connecting and on each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // GET needs no setup because HttpURLConnection defaults to GET.
            if (method == BCoreHttpMethod.POST)
            {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Status 400 and above read the error stream, so an HTTP error still returns its body
            // text rather than null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // A null error stream yields an empty string.
            while (in != null && (n = in.read(buffer)) > 0)
            {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
        catch (IOException e)
        {
            BCoreLog.w("request " + url + " failed: " + e);
            return null;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
    
    private static String encode(Map<String, String> params)
        throws UnsupportedEncodingException
    {
        StringBuilder query = new StringBuilder();
        // A null map gives an empty query.
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (query.length() > 0)
                {
                    query.append('&');
                }
                // A null value becomes empty, e.g. key with no value encodes as key=; URLEncoder
                // also turns spaces into +.
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return query.toString();
    }
}
