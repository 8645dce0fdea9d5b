/*
 * Cover page that lists every shortcut as a row. Tapping a row only records it in selected and
 * shows the bottom detail bar; the bar's open button hides the bar and launches the recorded
 * shortcut through AppShortcutHelper. The host passes touches to handleTouch and back presses to
 * handleBack, which only dismiss the bar and report whether they used the input. onEvent rebuilds
 * the rows once the view exists.
 */
package com.jalvenix.activity.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.content.ApplicationConfigContent.ApplicationConfigItem;
import com.tornero.gov.R;

/**
 * 应用封面页: 列出全部快捷方式; 点一个先在底部显示它, 再点"打开"才打开
 */
public class AppCoverFragment extends PageItem
{
    private LinearLayout appList;
    
    private View detail;
    
    private TextView detailName;
    
    /**
     * Set by the last tapped row and read by the open button; it stays null until a row is tapped.
     */
    private ApplicationConfigItem selected;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.app_cover_page, container, false);
        appList = (LinearLayout)root.findViewById(R.id.app_cover_list);
        detail = root.findViewById(R.id.app_cover_detail);
        detailName = (TextView)root.findViewById(R.id.app_cover_detail_name);
        root.findViewById(R.id.app_cover_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                detail.setVisibility(View.GONE);
                AppShortcutHelper.openShortcut(host, selected);
            }
        });
        showApps();
        return root;
    }
    
    /** 底部显示着应用时, 点在它之外先收起它(消费此次触摸) */
    public boolean handleTouch(MotionEvent ev)
    {
        // Only a press-down counts, and only while the bar is visible; detail is null before
        // onCreateView runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && detail != null && detail.getVisibility() == View.VISIBLE)
        {
            Rect bounds = new Rect();
            detail.getGlobalVisibleRect(bounds);
            // Raw coordinates are checked against the bar's global visible rect. A press inside
            // the bar returns false, so the open button still receives it.
            if (!bounds.contains((int)ev.getRawX(), (int)ev.getRawY()))
            {
                detail.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }
    
    /** 返回键: 收起底部的应用; 没有可收起的返回 false */
    public boolean handleBack()
    {
        if (detail != null && detail.getVisibility() == View.VISIBLE)
        {
            detail.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    
    /** 应用内的事件(如同步完成): 重新列出 */
    public void onEvent(int eventType, Object object)
    {
        // appList is null until onCreateView, so events that arrive earlier are ignored.
        if (appList != null)
        {
            showApps();
        }
    }
    
    private void showApps()
    {
        // Old rows are removed first, so repeated calls never show an entry twice.
        appList.removeAllViews();
        for (final ApplicationConfigItem item : AppShortcutHelper.getShortcutList())
        {
            TextView row = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.cover_shortcut, appList, false);
            row.setText(item.getName());
            // The icon goes on the left of the text; the zeros leave the other three sides without
            // a drawable.
            row.setCompoundDrawablesWithIntrinsicBounds(AppShortcutHelper.getShortcutIcon(item), 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    selected = item;
                    detailName.setText(item.getName());
                    detail.setVisibility(View.VISIBLE);
                }
            });
            appList.addView(row);
        }
    }
}
