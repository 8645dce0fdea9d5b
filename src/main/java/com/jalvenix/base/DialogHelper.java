/*
 * Returns an unshown ProgressDialog with only its message set; style, cancel behaviour, showing
 * and dismissing all stay with the caller.
 */
package com.jalvenix.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度框: 只创建, 由调用者显示
 */
public class DialogHelper
{
    public static ProgressDialog createProgressDialog(Context context, String message)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
