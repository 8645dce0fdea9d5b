/*
 * Checks whether local image paths exist and decodes them; a null path or a directory counts as
 * missing.
 */
package com.jalvenix.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本机图片文件
 */
public class ImageFileUtils
{
    public static boolean fileExists(String path)
    {
        return path != null && new File(path).isFile();
    }
    
    public static Bitmap decodeFile(String path)
    {
        // BitmapFactory returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
