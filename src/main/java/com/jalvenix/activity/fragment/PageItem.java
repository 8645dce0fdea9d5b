/*
 * Base for one page of a pager: the host calls bind after creating the page, and subclasses read
 * host, data, position and adapter from then on; onNotify is an empty hook that subclasses may
 * override.
 */
package com.jalvenix.activity.fragment;

import android.support.v4.app.Fragment;

import com.jalvenix.base.CoverPagerAdapter;
import com.tornero.gov.GroupsBaseActivity;

/**
 * 分页中的一页: 生成后由宿主绑定宿主、数据、位置与适配器
 */
public class PageItem extends Fragment
{
    protected GroupsBaseActivity host;
    
    protected Object data;
    
    protected int position;
    
    protected CoverPagerAdapter adapter;
    
    public void bind(GroupsBaseActivity host, Object data, int position, CoverPagerAdapter adapter)
    {
        this.host = host;
        this.data = data;
        this.position = position;
        this.adapter = adapter;
    }
    
    /** 宿主收到的通知消息 */
    public void onNotify(String message)
    {
    }
}
