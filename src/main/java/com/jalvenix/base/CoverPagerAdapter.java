/*
 * Adapts a list of page classes to a ViewPager, and registers itself as the pager's change
 * listener in the constructor. getItem asks PageEventListener.createPage first and creates the
 * class by reflection only when that returns null. instantiateItem records each page by position
 * and calls bindPage every time the pager attaches it. Selection and scroll events go out to the
 * two listener interfaces, and notifyPages sends a message to every recorded page.
 */
package com.jalvenix.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalvenix.activity.fragment.PageItem;

import java.util.ArrayList;

/**
 * 由页面类列表生成页面的 ViewPager 适配器; 页面生成后交给 PageEventListener 绑定数据
 */
public class CoverPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
{
    public interface PageEventListener
    {
        void onPageSelected(int position);
        
        /** 返回 null 时按页面类生成 */
        PageItem createPage(int position);
        
        void bindPage(PageItem page, int position);
    }
    
    public interface OnPageChangeListener
    {
        void onPageSelected(int position);
        
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }
    
    private final ViewPager pager;
    
    /**
     * Entries must be Class objects of PageItem types with a public no-argument constructor,
     * except at positions where createPage supplies the page.
     */
    private ArrayList<Object> pageClasses = new ArrayList<Object>();
    
    /**
     * Filled in instantiateItem; the shown code only adds or overwrites entries, so pages stay
     * here after the pager detaches them.
     */
    private final SparseArray<PageItem> pages = new SparseArray<PageItem>();
    
    private PageEventListener pageEventListener;
    
    private OnPageChangeListener onPageChangeListener;
    
    public CoverPagerAdapter(FragmentManager fm, ViewPager pager)
    {
        super(fm);
        this.pager = pager;
        pager.addOnPageChangeListener(this);
    }
    
    public void setPageEventListener(PageEventListener listener)
    {
        pageEventListener = listener;
    }
    
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        onPageChangeListener = listener;
    }
    
    public void setPageClasses(ArrayList<Object> classes)
    {
        // Keeps the given list itself. Changing it afterwards needs another notifyDataSetChanged.
        pageClasses = classes;
        notifyDataSetChanged();
    }
    
    /** 翻到 position 页; 已在该页时(如开始时的第 0 页)也通知页面被选中 */
    public void setCurrentPage(int position)
    {
        if (pager.getCurrentItem() == position)
        {
            onPageSelected(position);
        }
        else
        {
            // setCurrentItem reaches onPageSelected below through the listener registered in the
            // constructor.
            pager.setCurrentItem(position);
        }
    }
    
    public int getCurrentItem()
    {
        return pager.getCurrentItem();
    }
    
    public PageItem getPage(int position)
    {
        // Null for a position the pager has not instantiated yet.
        return pages.get(position);
    }
    
    public PageItem getCurrentFragment()
    {
        return getPage(pager.getCurrentItem());
    }
    
    /** 把通知消息交给每个已生成的页面 */
    public void notifyPages(String message)
    {
        for (int i = 0; i < pages.size(); i++)
        {
            // Only pages created so far receive the message; positions never instantiated get
            // nothing.
            pages.valueAt(i).onNotify(message);
        }
    }
    
    @Override
    public int getCount()
    {
        return pageClasses.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
        PageItem page = pageEventListener == null ? null : pageEventListener.createPage(position);
        if (page == null)
        {
            try
            {
                // newInstance needs a public no-argument constructor. Any failure, including a
                // class that is not a PageItem, becomes an IllegalStateException naming the entry.
                page = (PageItem)((Class<?>)pageClasses.get(position)).newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("cannot create page " + pageClasses.get(position), e);
            }
        }
        return page;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // super may return a fragment the FragmentManager already holds instead of a fresh getItem
        // result, so recording and binding happen here to cover both cases.
        PageItem page = (PageItem)super.instantiateItem(container, position);
        pages.put(position, page);
        if (pageEventListener != null)
        {
            pageEventListener.bindPage(page, position);
        }
        return page;
    }
    
    @Override
    public void onPageSelected(int position)
    {
        if (pageEventListener != null)
        {
            pageEventListener.onPageSelected(position);
        }
        if (onPageChangeListener != null)
        {
            onPageChangeListener.onPageSelected(position);
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (onPageChangeListener != null)
        {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
