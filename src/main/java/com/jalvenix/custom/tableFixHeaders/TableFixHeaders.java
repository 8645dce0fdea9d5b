/*
 * Builds a table whose header row and first column stay fixed while the body scrolls. A top strip
 * holds the corner cell and a horizontally scrolling header row. Below it, one vertical ScrollView
 * wraps the row-header column, a horizontally scrolling body and a loading footer. The header and
 * body horizontal scrollers mirror each other's x offset, and the row headers follow the body
 * vertically because both live in the same ScrollView. Cells come from a TableAdapter, where row
 * -1 is the header row and column -1 the header column. Each rebuild returns old cells to per-type
 * pools before asking the adapter for new ones.
 */
package com.jalvenix.custom.tableFixHeaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 表头行与首列固定的表格: 表体上下左右滚动, 表头行随之左右滚动, 首列随之上下滚动.
 * 允许加载更多时滚到底部通知 onLoadMore; 在顶部下拉时通知 onRefresh
 */
public class TableFixHeaders extends LinearLayout
{
    public interface Listener
    {
        void onRefresh();
        
        void onLoadMore();
    }
    
    private TableAdapter adapter;
    
    private Listener listener;
    
    /**
     * Once onLoadMore has been called, loadingMore stays true so that further scroll events at the
     * bottom do not fire it again; only enableLoadMore or disableLoadMore clears it.
     */
    private boolean loadMoreEnabled = false, loadingMore = false;
    
    private LinearLayout corner, headerRow, rowHeaders, bodyRows;
    
    private HorizontalScrollView headerScroll, bodyScroll;
    
    private TextView footer;
    
    /** 按类型回收的单元格 */
    private final ArrayList<ArrayList<View>> recycled = new ArrayList<ArrayList<View>>();
    
    /**
     * Holds the touch-down y if the list was at the top, or -1 if the gesture started elsewhere;
     * -1 blocks a refresh for that gesture.
     */
    private float downY = -1;
    
    public TableFixHeaders(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        corner = new LinearLayout(context);
        headerRow = new LinearLayout(context);
        // Scrolling the header moves the body to the same x, and the body scroller does the
        // reverse. This does not loop, because scrollTo to the offset a view already has does not
        // call onScrollChanged again.
        headerScroll = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                super.onScrollChanged(l, t, oldl, oldt);
                bodyScroll.scrollTo(l, 0);
            }
        };
        // The header's scrollbar is hidden, so only the body shows a horizontal scrollbar.
        headerScroll.setHorizontalScrollBarEnabled(false);
        headerScroll.addView(headerRow);
        LinearLayout top = new LinearLayout(context);
        top.addView(corner);
        top.addView(headerScroll);
        addView(top);
        
        rowHeaders = new LinearLayout(context);
        rowHeaders.setOrientation(VERTICAL);
        bodyRows = new LinearLayout(context);
        bodyRows.setOrientation(VERTICAL);
        bodyScroll = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                super.onScrollChanged(l, t, oldl, oldt);
                headerScroll.scrollTo(l, 0);
            }
        };
        bodyScroll.addView(bodyRows);
        LinearLayout body = new LinearLayout(context);
        body.addView(rowHeaders);
        body.addView(bodyScroll);
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 20, 0, 20);
        footer.setVisibility(GONE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.addView(body);
        // The footer sits below the last row inside the vertical scroll, so it is seen only after
        // scrolling to the bottom; it stays GONE until showLoadingFooter.
        content.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView verticalScroll = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                super.onScrollChanged(l, t, oldl, oldt);
                // Fires when the visible bottom reaches the end of the content: with content
                // 2000px high and an 800px viewport, t = 1200 gives 1200 + 800 >= 2000.
                if (loadMoreEnabled && !loadingMore && listener != null && t + getHeight() >= getChildAt(0).getHeight())
                {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
            
            @Override
            public boolean dispatchTouchEvent(MotionEvent event)
            {
                // 在顶部按下, 下拉 60dp 以上松开为刷新
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Only a press that begins at scrollY 0 can start a pull. The 60dp threshold
                    // is scaled by density, so at density 2 the finger must travel more than 120px
                    // down before release.
                    downY = getScrollY() == 0 ? event.getY() : -1;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0 && getScrollY() == 0
                    && event.getY() - downY > 60 * getResources().getDisplayMetrics().density && listener != null)
                {
                    listener.onRefresh();
                }
                // The event is always passed on, so normal scrolling still happens during a pull.
                return super.dispatchTouchEvent(event);
            }
        };
        verticalScroll.addView(content);
        // A height of 0 with weight 1 lets the vertical scroller take all the height left under
        // the header strip.
        addView(verticalScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }
    
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
    
    public void setAdapter(TableAdapter adapter)
    {
        this.adapter = adapter;
        // There is one pool per view type, indexed by getItemViewType, so the adapter must return
        // types in 0..getViewTypeCount()-1 for every cell, headers included. The pools are emptied
        // so that no cell made by the previous adapter is handed to the new one.
        recycled.clear();
        for (int i = 0; i < adapter.getViewTypeCount(); i++)
        {
            recycled.add(new ArrayList<View>());
        }
        // The adapter runs this on a data change, and each run rebuilds every cell, not just the
        // changed ones.
        adapter.setObserver(new Runnable() {
            @Override
            public void run()
            {
                rebuild();
            }
        });
        rebuild();
    }
    
    /**
     * Re-arming load-more also hides the footer; call it after a page has been added to allow the
     * next onLoadMore.
     */
    public void enableLoadMore()
    {
        loadMoreEnabled = true;
        loadingMore = false;
        footer.setVisibility(GONE);
    }
    
    public void disableLoadMore()
    {
        loadMoreEnabled = false;
        loadingMore = false;
        footer.setVisibility(GONE);
    }
    
    public void showLoadingFooter()
    {
        footer.setVisibility(VISIBLE);
    }
    
    /** 按 adapter 重新排出所有单元格, 旧的单元格按类型回收再用 */
    private void rebuild()
    {
        // Each container is recycled with the coordinates of its first child. The corner is
        // (-1,-1); the header row runs along row -1 from column 0; the row headers run down column
        // -1 from row 0; body row r runs from (r,0).
        recycle(corner, -1, -1, true);
        recycle(headerRow, -1, 0, false);
        recycle(rowHeaders, 0, -1, true);
        for (int r = 0; r < bodyRows.getChildCount(); r++)
        {
            recycle((ViewGroup)bodyRows.getChildAt(r), r, 0, false);
        }
        // The row containers themselves are discarded, and a new LinearLayout is made for each row
        // below.
        bodyRows.removeAllViews();
        
        corner.addView(cell(-1, -1, corner));
        for (int c = 0; c < adapter.getColumnCount(); c++)
        {
            headerRow.addView(cell(-1, c, headerRow));
        }
        for (int r = 0; r < adapter.getRowCount(); r++)
        {
            rowHeaders.addView(cell(r, -1, rowHeaders));
            LinearLayout line = new LinearLayout(getContext());
            for (int c = 0; c < adapter.getColumnCount(); c++)
            {
                line.addView(cell(r, c, line));
            }
            bodyRows.addView(line);
        }
    }
    
    /** 收回 parent 中的单元格; 它们从 (row, column) 起, 沿列(byRow)或沿行排列 */
    private void recycle(ViewGroup parent, int row, int column, boolean byRow)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            // For the header row (row -1, column 0, byRow false), child 3 is typed as (-1, 3). For
            // the row headers (row 0, column -1, byRow true), child 3 is typed as (3, -1).
            int type = adapter.getItemViewType(byRow ? row + i : row, byRow ? column : column + i);
            recycled.get(type).add(parent.getChildAt(i));
        }
        parent.removeAllViews();
    }
    
    private View cell(int row, int column, ViewGroup parent)
    {
        // Takes the most recently pooled view of this cell's type, or null when that pool is
        // empty, and lets the adapter bind it or create a new view.
        ArrayList<View> pool = recycled.get(adapter.getItemViewType(row, column));
        View view = adapter.getView(row, column, pool.isEmpty() ? null : pool.remove(pool.size() - 1), parent);
        // The size always comes from the adapter and replaces any layout params the adapter set;
        // header cells use the width of column -1 or the height of row -1.
        view.setLayoutParams(new LayoutParams(adapter.getColumnWidth(column), adapter.getRowHeight(row)));
        return view;
    }
}
