/*
 * PopupWindow holding a white ListView of titles, half the screen wide, shown below an anchor
 * view.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 显示在一个视图下方的菜单, 选中一项即关闭
 */
public class MenuPopup extends PopupWindow
{
    public interface OnItemSelectListener
    {
        public void onItemSelect(Object item);
    }
    
    public MenuPopup(Activity activity, final ArrayList<String> titles, final OnItemSelectListener listener)
    {
        super(activity);
        ListView list = new ListView(activity);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Dismisses first, then passes the chosen title string itself, not its position,
                // as the item.
                dismiss();
                listener.onItemSelect(titles.get(position));
            }
        });
        setContentView(list);
        setWidth(activity.getResources().getDisplayMetrics().widthPixels / 2);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets an outside touch
        // or the back key close the popup; the drawable is fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
    
    public void show(View anchor)
    {
        showAsDropDown(anchor);
    }
}
