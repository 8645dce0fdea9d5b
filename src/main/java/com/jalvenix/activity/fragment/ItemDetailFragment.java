/*
 * Read-only view of one table row. init must run before onCreateView to supply the activity and
 * row data; the arguments bundle supplies the row item and its index. onCreateView builds a
 * scrolling column with a grey name label and a value view for each field, and tags each value
 * view with the field key so it can be found later. createItemView and showText are the hooks the
 * edit subclass reuses. The host passes touches to handleTouchEvent so the keyboard closes when
 * the user presses outside the focused field.
 */
package com.jalvenix.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import com.jalvenix.base.ItemTypeChecker;
import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.ShenpiCustomItemContent;

/**
 * 表格一行的各项(参数 INTENT_EXCEL_ITEM_CONTENT / INDEX / KEY): 每项的名称与值
 */
public class ItemDetailFragment extends Fragment
{
    protected Activity activity;
    
    /** 行所在的数据, 还未创建时为 null 或 id 为 "" */
    protected ExcelAppModuleContent excelContent;
    
    protected ExcelAppModuleContent.ExcelAppApproverItem itemContent;
    
    protected int itemIndex;
    
    protected LinearLayout itemsRoot;
    
    public void init(Activity activity, ExcelAppModuleContent excelContent, int mode)
    {
        this.activity = activity;
        this.excelContent = excelContent;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        itemContent = (ExcelAppModuleContent.ExcelAppApproverItem)getArguments().getSerializable("INTENT_EXCEL_ITEM_CONTENT");
        // Defaults to -1 when the argument is absent; the edit subclass treats a negative index as
        // a newly added row.
        itemIndex = getArguments().getInt("INTENT_EXCEL_ITEM_INDEX", -1);
        ScrollView scroll = new ScrollView(activity);
        itemsRoot = new LinearLayout(activity);
        itemsRoot.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels, e.g. 36 px at density 3; labels get a third of this below them.
        int padding = (int)(12 * getResources().getDisplayMetrics().density);
        itemsRoot.setPadding(padding, 0, padding, padding);
        scroll.addView(itemsRoot);
        for (ShenpiCustomItemContent item : itemContent.getExcel_content_list())
        {
            TextView name = new TextView(activity);
            name.setText(item.getName());
            name.setTextColor(0xFF888888);
            name.setPadding(0, padding, 0, padding / 3);
            itemsRoot.addView(name);
            View value = createItemView(item);
            // The key tag lets the edit page find this view again after a file is picked.
            value.setTag(item.getKey());
            itemsRoot.addView(value);
        }
        return scroll;
    }
    
    /** 一项的值, 只读 */
    protected View createItemView(ShenpiCustomItemContent item)
    {
        TextView value = new TextView(activity);
        value.setText(showText(item));
        value.setTextColor(0xFF333333);
        return value;
    }
    
    /** 显示的值; 附件为各文件名 */
    protected static String showText(ShenpiCustomItemContent item)
    {
        // Non-file fields, and file fields with no file list, show getShowValue.
        if (!ItemTypeChecker.isFileType(item) || item.getValue().getFiles() == null)
        {
            return item.getShowValue();
        }
        StringBuilder names = new StringBuilder();
        for (FileItemContent file : item.getValue().getFiles())
        {
            // Names are joined with commas, and a local path takes priority over the stored name,
            // e.g. /a/b.png gives b.png.
            names.append(names.length() > 0 ? "," : "").append(file.getFile_path() == null ? file.getFile_name() : new File(file.getFile_path()).getName());
        }
        return names.toString();
    }
    
    /** 按在输入框以外时收起键盘 */
    public void handleTouchEvent(MotionEvent event)
    {
        View focused = activity.getCurrentFocus();
        // Only a press-down while an EditText holds focus is considered.
        if (event.getAction() == MotionEvent.ACTION_DOWN && focused instanceof EditText)
        {
            Rect bounds = new Rect();
            focused.getGlobalVisibleRect(bounds);
            if (!bounds.contains((int)event.getRawX(), (int)event.getRawY()))
            {
                // A press outside the field clears its focus and hides the soft keyboard for its
                // window.
                focused.clearFocus();
                ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
