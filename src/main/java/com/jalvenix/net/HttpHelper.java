/*
 * Performs blocking HTTP POSTs for GroupApi. post builds a URL-encoded form body, and upload
 * builds a multipart body carrying one file. Both hand the bytes to send, which writes them,
 * checks for 200 OK and reads the reply as UTF-8 text. Any exception or non-200 status ends as a
 * logged null, so callers never see an exception. decode is a separate helper for URL-encoded
 * text.
 */
package com.jalvenix.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 与服务器的 HTTP 往来: 表单 POST, 返回应答正文
 */
public class HttpHelper
{
    private static final String TAG = "HttpHelper";
    
    /**
     * In milliseconds, applied separately to connecting and to each read, so a slow reply can take
     * longer than 15 seconds in total.
     */
    private static final int TIMEOUT = 15000;
    
    /** 以表单字段 POST 到 url; 失败时返回 null */
    public static String post(String url, Map<String, String> fields)
    {
        StringBuilder body = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> field : fields.entrySet())
            {
                if (body.length() > 0)
                {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=');
                // Fields are joined in the map's iteration order, and null values become empty:
                // {uid=7, token=null} gives "uid=7&token=".
                body.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            return send(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            Log.w(TAG, "post " + url + " failed", e);
            return null;
        }
    }
    
    /** 以 multipart 表单 POST 一个文件及其字段; 失败时返回 null */
    public static String upload(String url, Map<String, String> fields, File file, String fileName)
    {
        // The boundary is built from the current time; the body ends with it followed by "--".
        String boundary = "----upload" + System.currentTimeMillis();
        try
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, String> field : fields.entrySet())
            {
                // Each field becomes its own form-data part, with the value written raw in UTF-8
                // and without escaping.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n" + (field.getValue() == null ? "" : field.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // The whole file is read into memory before sending, so memory use grows with file
            // size.
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                body.write(buffer, 0, n);
            }
            in.close();
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        }
        catch (Exception e)
        {
            Log.w(TAG, "upload " + url + " failed", e);
            return null;
        }
    }
    
    /** 网址解码(UTF-8); 解不出时原样返回 */
    public static String decode(String text)
    {
        try
        {
            // Decoding turns "+" into a space and %XX sequences into UTF-8 characters; a malformed
            // sequence makes the method return its input unchanged.
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (Exception e)
        {
            return text;
        }
    }
    
    static String send(String url, String contentType, byte[] body) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Log.w(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        }
        finally
        {
            // Runs on every path, including exceptions, which then propagate to post or upload and
            // are caught there.
            connection.disconnect();
        }
    }
}
