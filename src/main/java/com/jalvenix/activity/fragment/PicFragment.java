/*
 * Shows the pictures from the inherited files list as a three-column grid of square thumbnails,
 * and answers "pic" to getType. It swaps in a GridView and its own adapter through the
 * ListPageItem hooks. Each cell is loaded through ImageLoader from the file's full URL.
 */
package com.jalvenix.activity.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvenix.base.AppInfo;
import com.jalvenix.base.DefaultImages;
import com.tornero.image.ImageLoader;

/**
 * 群组、单聊或文件夹的图片, 每行三张
 */
public class PicFragment extends FileFragment
{
    @Override
    protected String getType()
    {
        return "pic";
    }
    
    @Override
    protected AbsListView createListView(Context context)
    {
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        return grid;
    }
    
    @Override
    protected BaseAdapter createAdapter(final Context context)
    {
        // Each cell is a third of the screen width, e.g. 1080 px gives 360 px squares; host must
        // already be bound, because onCreateView builds the adapter and the width is read through
        // host.
        final int size = AppInfo.getScreenWidth(host, 0) / 3;
        return new BaseAdapter() {
            @Override
            public int getCount()
            {
                return files.size();
            }
            
            @Override
            public Object getItem(int position)
            {
                return files.get(position);
            }
            
            @Override
            public long getItemId(int position)
            {
                return position;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Reuses the cell the grid hands back; only new cells get the fixed square size,
                // crop scaling and the grey background that shows until the image arrives.
                ImageView picture = (ImageView)convertView;
                if (picture == null)
                {
                    picture = new ImageView(context);
                    picture.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    picture.setBackgroundColor(0xFFEEEEEE);
                }
                // Clears a recycled cell first so it does not keep showing the previous file's
                // picture while the new one loads.
                picture.setImageDrawable(null);
                ImageLoader.getInstance().displayImage(AppInfo.toPicUrl(files.get(position).getFile_url()), picture,
                    DefaultImages.getDisplayOptions(), null);
                return picture;
            }
        };
    }
}
