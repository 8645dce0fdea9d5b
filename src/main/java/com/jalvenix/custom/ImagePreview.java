/*
 * Full-screen dialog around a ViewPager. show installs an adapter over the given url list, moves
 * to a start page and displays the dialog. Each page is an ImageView loaded through ImageLoader
 * with the default display options, and tapping any image dismisses the dialog.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvenix.base.DefaultImages;
import com.tornero.image.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏看图: 左右翻看一组图片地址, 从指定的一张开始, 点击关闭
 */
public class ImagePreview extends Dialog
{
    private final ViewPager pager;
    
    public ImagePreview(Activity activity)
    {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        pager = new ViewPager(activity);
        setContentView(pager);
    }
    
    public void show(final ArrayList<String> urls, int index)
    {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount()
            {
                return urls.size();
            }
            
            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                    }
                });
                ImageLoader.getInstance().displayImage(urls.get(position), image, DefaultImages.getDisplayOptions(), null);
                container.addView(image);
                return image;
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Removes a page's view when the pager drops it, so only nearby pages stay
                // attached.
                container.removeView((View)object);
            }
        });
        // A negative index is clamped to the first image. The adapter is set before this line so
        // the pager has pages to move to.
        pager.setCurrentItem(index < 0 ? 0 : index);
        show();
    }
}
