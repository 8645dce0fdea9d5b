package com.anim.view;

import android.view.View;

/**
 * Stand-in for the outside view-animation library's ViewHelper: hands on to the platform's View.
 */
public final class ViewHelper
{
    private ViewHelper()
    {
    }
    
    public static void setAlpha(View view, float alpha)
    {
        view.setAlpha(alpha);
    }
}
