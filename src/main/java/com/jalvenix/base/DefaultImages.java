package com.jalvenix.base;

import com.tornero.image.ImageLoader;

/**
 * 图片显示的默认设置
 */
public class DefaultImages
{
    private static final ImageLoader.Options displayOptions = new ImageLoader.Options();
    
    public static ImageLoader.Options getDisplayOptions()
    {
        return displayOptions;
    }
}
