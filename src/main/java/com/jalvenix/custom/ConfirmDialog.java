/*
 * Wraps an AlertDialog that asks whether a group change should also apply to subtasks. build is
 * the only way to create one, and showDialog shows it.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalvenix.base.DialogBuilder;

/**
 * 修改所属群组前的确认: 仅此任务(which 为 0)或连同子任务(which 为 1), 选择交给 listener
 */
public class ConfirmDialog
{
    private final AlertDialog dialog;
    
    private ConfirmDialog(AlertDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public static ConfirmDialog build(Activity activity, boolean cancelable, boolean canceledOnTouchOutside,
        final DialogInterface.OnClickListener listener)
    {
        // Button clicks are remapped because AlertDialog's own which values are negative button
        // constants. The listener gets 1 for changing both and 0 for this task only.
        AlertDialog dialog = DialogBuilder.newBuilder(activity, "修改所属群组").setMessage("是否同时修改子任务的所属群组?")
            .setPositiveButton("同时修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onClick(dialog, 1);
                }
            }).setNegativeButton("仅此任务", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onClick(dialog, 0);
                }
            }).create();
        // Cancelling, by the back key or an outside touch when allowed, triggers neither button,
        // so the listener is not called.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return new ConfirmDialog(dialog);
    }
    
    public void showDialog()
    {
        dialog.show();
    }
}
