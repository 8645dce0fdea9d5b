/*
 * WebView that passes every scroll change on to an optional listener.
 */
package com.jalvenix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 报告滚动位置的 WebView
 */
public class TestSlideWebView extends WebView
{
    public interface OnScrollChangeListener
    {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
    
    private OnScrollChangeListener scrollListener;
    
    public TestSlideWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setOnCustomScroolChangeListener(OnScrollChangeListener listener)
    {
        scrollListener = listener;
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // super runs first, so the WebView's own handling is done before the listener receives the
        // new and previous left and top offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
        {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
