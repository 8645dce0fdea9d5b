/*
 * RelativeLayout that turns changes in its own height into keyboard states for a single listener.
 */
package com.jalvenix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度的变化报告软键盘的状态: 变矮为弹出, 变高为收起
 */
public class KeyboardLayout extends RelativeLayout
{
    public static final int KEYBOARD_STATE_SHOW = -3;
    
    public static final int KEYBOARD_STATE_HIDE = -2;
    
    public static final int KEYBOARD_STATE_INIT = -1;
    
    public interface OnKeyboardStateListener
    {
        public void onKeyboardStateChanged(int state);
    }
    
    private OnKeyboardStateListener listener;
    
    private boolean measured = false;
    
    public KeyboardLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setOnkbdStateListener(OnKeyboardStateListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener, measured stays false, so the first size change after a listener is set
        // reports INIT.
        if (listener == null)
        {
            return;
        }
        // The first size change, or one from zero height, is only the initial layout and reports
        // INIT. After that, shrinking reports SHOW and growing reports HIDE, while an unchanged
        // height, such as a width-only change, reports nothing.
        if (!measured || oldh == 0)
        {
            measured = true;
            listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
        }
        else if (h < oldh)
        {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        }
        else if (h > oldh)
        {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }
}
