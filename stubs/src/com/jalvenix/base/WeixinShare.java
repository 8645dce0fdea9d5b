package com.jalvenix.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for the WeChat share (its SDK and app cannot be had): it records the web page the
 * app asked to share and answers that nothing was sent.
 */
public class WeixinShare
{
    /** The last share asked for: title, url, description, to timeline or not. */
    public static String lastShare;
    
    public WeixinShare(Activity activity)
    {
    }
    
    /** Always false: no share is sent. */
    public boolean shareWebPage(Bitmap thumb, String title, String url, String description, boolean toTimeline)
    {
        lastShare = title + "|" + url + "|" + description + "|" + toTimeline;
        Log.i("WeixinShare", "not sent (stand-in): " + lastShare);
        return false;
    }
}
