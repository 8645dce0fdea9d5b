/*
 * Abstract data source for a table. Subclasses supply counts, sizes, view types and cell views,
 * and notifyDataChanged runs the observer that the table registered.
 */
package com.jalvenix.custom.tableFixHeaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * TableFixHeaders 的数据: 行、列为 -1 的是表头, getRowCount/getColumnCount 不含表头
 */
public abstract class TableAdapter
{
    /**
     * Holds a single observer; a later setObserver call replaces the earlier one.
     */
    private Runnable observer;
    
    public abstract int getRowCount();
    
    public abstract int getColumnCount();
    
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);
    
    public abstract int getRowHeight(int row);
    
    public abstract int getColumnWidth(int column);
    
    public abstract int getItemViewType(int row, int column);
    
    public abstract int getViewTypeCount();
    
    /** 数据变了: 表格重新取各单元格 */
    public void notifyDataChanged()
    {
        // Until an observer is set, this call does nothing.
        if (observer != null)
        {
            observer.run();
        }
    }
    
    /**
     * Package-private, so only classes in this package can register an observer.
     */
    void setObserver(Runnable observer)
    {
        this.observer = observer;
    }
}
