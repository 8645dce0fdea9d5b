/*
 * Picture page for the appraisal pager. The four subclasses reuse it unchanged, so the picture
 * depends only on position and not on the subclass.
 */
package com.jalvenix.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornero.gov.R;

/**
 * 群组评价的一页: 按位置显示一张图(共五页, 其余四页同此)
 */
public class AppraisePageOneFragment extends PageItem
{
    private static final int[] PAGE_PICTURES = {R.drawable.appraise_page_1, R.drawable.appraise_page_2, R.drawable.appraise_page_3,
        R.drawable.appraise_page_4, R.drawable.appraise_page_5};
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView picture = new ImageView(inflater.getContext());
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        // position wraps modulo 5, e.g. position 6 shows the second picture.
        picture.setImageResource(PAGE_PICTURES[position % PAGE_PICTURES.length]);
        return picture;
    }
}
