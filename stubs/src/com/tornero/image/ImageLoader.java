/*
 * Serves a bitmap from the shared memory cache when present; otherwise a two-thread pool downloads
 * it with 15-second timeouts and caches it unless options turn caching off (null options still
 * cache). A null or empty URI, or a failed download, leaves the view as it is. The view's tag
 * holds the latest URI, so a view reassigned before its download finishes keeps the newer image.
 */
package com.tornero.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside image-loading library: loads an image URL into an ImageView on a
 * worker thread (HttpURLConnection + BitmapFactory) and shows it on the main thread, keeping
 * loaded bitmaps in memory when the options say so.
 */
public class ImageLoader
{
    public static class Options
    {
        public boolean cacheInMemory = true;
    }
    
    public interface Listener
    {
        void onLoadingComplete(String uri, View view, Bitmap bitmap);
    }
    
    private static ImageLoader instance;
    
    private final ExecutorService worker = Executors.newFixedThreadPool(2);
    
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    
    public static synchronized ImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }
    
    public void displayImage(final String uri, final ImageView view, final Options options, final Listener listener)
    {
        view.setTag(uri);
        Bitmap cached;
        synchronized (memoryCache)
        {
            cached = memoryCache.get(uri);
        }
        if (cached != null)
        {
            show(uri, view, cached, listener);
            return;
        }
        if (uri == null || uri.isEmpty())
        {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run()
            {
                final Bitmap bitmap = load(uri);
                if (bitmap == null)
                {
                    return;
                }
                if (options == null || options.cacheInMemory)
                {
                    synchronized (memoryCache)
                    {
                        memoryCache.put(uri, bitmap);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (uri.equals(view.getTag()))
                        {
                            show(uri, view, bitmap, listener);
                        }
                    }
                });
            }
        });
    }
    
    /** Shows the default bitmap, then the loaded image in its place. */
    public void displayImage(String uri, ImageView view, Bitmap defaultBitmap, Options options)
    {
        view.setImageBitmap(defaultBitmap);
        displayImage(uri, view, options, null);
    }
    
    private static void show(String uri, ImageView view, Bitmap bitmap, Listener listener)
    {
        view.setImageBitmap(bitmap);
        if (listener != null)
        {
            listener.onLoadingComplete(uri, view, bitmap);
        }
    }
    
    private static Bitmap load(String uri)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection)new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try
            {
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            }
            finally
            {
                connection.disconnect();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
