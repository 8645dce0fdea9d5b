package com.jalvenix.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornero.gov.R;

/**
 * 封面页: 欢迎页中按位置显示一张图
 */
public class CoverPageFragment extends PageItem
{
    private static final int[] WELCOME_PICTURES = {R.drawable.welcome_page_1, R.drawable.welcome_page_2,
        R.drawable.welcome_page_3, R.drawable.welcome_page_4};
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView picture = new ImageView(inflater.getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setImageResource(WELCOME_PICTURES[position % WELCOME_PICTURES.length]);
        return picture;
    }
}
