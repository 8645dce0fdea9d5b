/*
 * Shows short toasts near the bottom of the screen and records each one, so cancelAll can cancel
 * them all together.
 */
package com.jalvenix.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的提示: 记下显示中的提示, 退出时一并取消
 */
public class SuperToast
{
    private static final List<Toast> shown = new ArrayList<Toast>();
    
    public static void show(Context context, String text, int yOffset)
    {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        float density = context.getResources().getDisplayMetrics().density;
        // yOffset is in dp: 50 at density 2.0 becomes 100 pixels above the bottom.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(yOffset * density));
        toast.show();
        shown.add(toast);
    }
    
    public static void cancelAll()
    {
        for (Toast toast : shown)
        {
            toast.cancel();
        }
        // Each toast stays in the list until this point, including toasts that have already
        // disappeared.
        shown.clear();
    }
}
