/*
 * Base for list pages that fetch their rows off the main thread every time the view is built.
 * onCreateView asks the subclass hooks createListView and createAdapter for a view and an adapter,
 * attaches them, then calls load. load runs requestList inside an ExecutorHolder and keeps the
 * reply in the callback between onResult and onSuccess. Only on success does it hand the reply to
 * showList and refresh the adapter. The default adapter shares the rows list, so showList must
 * change rows in place.
 */
package com.jalvenix.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvenix.content.BaseContent;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;

import java.util.ArrayList;

/**
 * 列表页的基类: 显示时在后台向服务器取列表, 成功后由子类把应答变为各行(rows)
 */
public abstract class ListPageItem extends PageItem
{
    /**
     * The default ArrayAdapter reads this list directly, so it is final and edited in place;
     * clearing and refilling it, then calling notifyDataSetChanged, is what updates the screen.
     */
    protected final ArrayList<String> rows = new ArrayList<String>();
    
    protected BaseAdapter listAdapter;
    
    /** 在后台线程取列表 */
    protected abstract BaseContent requestList();
    
    /** 成功的应答: 更新各行 */
    protected abstract void showList(BaseContent content);
    
    protected AbsListView createListView(Context context)
    {
        return new ListView(context);
    }
    
    protected BaseAdapter createAdapter(Context context)
    {
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AbsListView listView = createListView(inflater.getContext());
        // Both hooks run before load, so an overridden adapter already exists when the first reply
        // arrives.
        listAdapter = createAdapter(inflater.getContext());
        listView.setAdapter(listAdapter);
        load();
        return listView;
    }
    
    /** 重新读取列表 */
    protected void load()
    {
        ExecutorHolder request = new ExecutorHolder() {
            @Override
            protected BaseContent requestData()
            {
                return requestList();
            }
        };
        request.setCallback(new ContentCallback() {
            // Holds the reply from onResult until onSuccess, which is the only place it is passed
            // to showList.
            private BaseContent list;
            
            @Override
            public void onResult(BaseContent content)
            {
                list = content;
            }
            
            @Override
            public void onSuccess()
            {
                showList(list);
                // Runs after showList so the adapter sees rows already rebuilt.
                listAdapter.notifyDataSetChanged();
            }
        });
        request.execute();
    }
}
