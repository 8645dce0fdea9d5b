package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面内容的输入状态: 离开界面时记下正在输入的项并收起键盘, 回来时把焦点还给它
 */
public class ContentController
{
    private final Activity activity;
    
    private View root;
    
    private View focused;
    
    public ContentController(Activity activity)
    {
        this.activity = activity;
    }
    
    public void init(Bundle savedInstanceState, View root)
    {
        this.root = root;
    }
    
    public void refresh()
    {
        if (focused != null && focused.isShown())
        {
            focused.requestFocus();
        }
        focused = null;
    }
    
    public void pause()
    {
        focused = root == null ? null : root.findFocus();
        if (focused != null)
        {
            InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
