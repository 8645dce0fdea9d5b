/*
 * Titled dialog around a ListView; subclasses supply the adapter and item callback through the
 * protected constructor.
 */
package com.jalvenix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带标题的列表对话框: 点击一项时关闭, 并把它的位置作为 which 交给 onItemClick
 */
public class BaseListDialog extends Dialog
{
    protected BaseListDialog(Context context, String title, ListAdapter listAdapter, final DialogInterface.OnClickListener onItemClick)
    {
        super(context);
        setTitle(title);
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Dismisses before the callback, so the listener can open another dialog while
                // this one is already gone. which is the clicked position, and the row id is
                // ignored.
                dismiss();
                onItemClick.onClick(BaseListDialog.this, position);
            }
        });
        setContentView(listView);
    }
}
