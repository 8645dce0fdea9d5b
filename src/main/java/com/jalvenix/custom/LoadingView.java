/*
 * ProgressBar fixed in indeterminate mode, so it only spins and never shows a progress value.
 */
package com.jalvenix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 载入中的转圈
 */
public class LoadingView extends ProgressBar
{
    public LoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setIndeterminate(true);
    }
}
