package com.tornero.gov.wxapi;

/**
 * Stand-in for the WeChat SDK's callback screen, which cannot be had: in the app WeChat
 * returns to it after a share, and it sets shareCallbackPending for the screen that shared.
 * No share is ever sent here (see WeixinShare), so nothing sets the flag.
 */
public class WXEntryActivity
{
    /** 微信分享返回后待通知网页 */
    public static boolean shareCallbackPending = false;
}
