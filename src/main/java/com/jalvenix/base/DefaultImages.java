/*
 * Holds shared image defaults: one ImageLoader.Options instance handed to every caller, and a
 * default app icon decoded on the first request and reused after that.
 */
package com.jalvenix.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;
import com.tornero.image.ImageLoader;

/**
 * 图片显示的默认设置
 */
public class DefaultImages
{
    private static final ImageLoader.Options displayOptions = new ImageLoader.Options();
    
    private static Bitmap defaultAppIcon;
    
    public static ImageLoader.Options getDisplayOptions()
    {
        return displayOptions;
    }
    
    /** 应用没有图标时显示的默认图标 */
    public static Bitmap getDefaultAppIcon()
    {
        // Decoded only once; later calls return the same Bitmap, so callers must not recycle it.
        if (defaultAppIcon == null)
        {
            defaultAppIcon = BitmapFactory.decodeResource(IKanApplication.context.getResources(), R.drawable.default_app_icon);
        }
        return defaultAppIcon;
    }
}
