/*
 * Gives a titled AlertDialog.Builder that callers finish with their own message and buttons, then
 * show.
 */
package com.jalvenix.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框的统一样式
 */
public class DialogBuilder
{
    public static AlertDialog.Builder newBuilder(Context context, String title)
    {
        return new AlertDialog.Builder(context).setTitle(title);
    }
}
