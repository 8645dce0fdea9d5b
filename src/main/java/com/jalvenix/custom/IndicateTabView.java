/*
 * Horizontal row of equal-width TextView tabs. setTabs rebuilds tabKeys and tabViews in parallel,
 * index for index, and select recolours them. tabKeys keep the original titles, so lookups by key
 * still work after setTabText changes the text shown.
 */
package com.jalvenix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一行标签, 选中的一个高亮. 每个标签以 setTabs 时的标题为键(显示的文字可由 setTabText 改);
 * 点击标签时把它的键交给 OnTabChangedListener
 */
public class IndicateTabView extends LinearLayout
{
    public interface OnTabChangedListener
    {
        void onTabChanged(String tabText);
    }
    
    private static final int SELECTED_COLOR = 0xFF2D8CF0;
    
    private static final int NORMAL_COLOR = 0xFF666666;
    
    /**
     * Shares its indexes with tabViews; both lists are cleared and refilled together.
     */
    private final ArrayList<String> tabKeys = new ArrayList<String>();
    
    private final ArrayList<TextView> tabViews = new ArrayList<TextView>();
    
    private int curSelectTab = 0;
    
    private OnTabChangedListener listener;
    
    public IndicateTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
    
    public void setTabs(ArrayList<String> titles)
    {
        removeAllViews();
        tabKeys.clear();
        tabViews.clear();
        for (int i = 0; i < titles.size(); i++)
        {
            // A final copy of the loop index, captured by the click listener.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextSize(16);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // 先通知(宿主据当前选中判断是否翻页), 再高亮
                    if (listener != null)
                    {
                        listener.onTabChanged(tabKeys.get(index));
                    }
                    select(index);
                }
            });
            // Zero width with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabKeys.add(titles.get(i));
            tabViews.add(tab);
        }
        // A new tab set always starts on the first tab without notifying the listener; with an
        // empty list, curSelectTab is still 0.
        select(0);
    }
    
    public void setOnTabChangedListener(OnTabChangedListener listener)
    {
        this.listener = listener;
    }
    
    public void setTabText(int index, CharSequence text)
    {
        // index must be below the tab count, or the list access throws.
        tabViews.get(index).setText(text);
    }
    
    /** 按键选中, 不通知 */
    public void setCurSelectTab(String tabKey)
    {
        // Unknown keys are ignored, and with duplicate titles the first match wins.
        int index = tabKeys.indexOf(tabKey);
        if (index >= 0)
        {
            select(index);
        }
    }
    
    public int getCurSelectTab()
    {
        return curSelectTab;
    }
    
    private void select(int index)
    {
        curSelectTab = index;
        for (int i = 0; i < tabViews.size(); i++)
        {
            tabViews.get(i).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
