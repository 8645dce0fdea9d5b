/*
 * Panel whose vertical offset and background alpha are pushed in by the cover while it is pulled.
 * Each setter stores its value, and apply copies it onto the view once the view exists, so values
 * set before onCreateView take effect when the view is made. expand jumps to fully covering and
 * opaque, animating the move over 200 ms.
 */
package com.jalvenix.activity.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvenix.activity.SmartCoverActivity;
import com.jalvenix.base.AppInfo;
import com.tornero.gov.R;

/**
 * 下拉封面时盖下来的面板: 随下拉移动、加深, 拉到底后展开盖满
 */
public class CoverSlidePanel extends Fragment
{
    private View panel;
    
    private boolean expanded = false;
    
    /**
     * The panel starts 50 dp above its normal place, at alpha 175 out of 255.
     */
    private int offset = -AppInfo.dpToPx(50);
    
    private int backgroundAlpha = 175;
    
    public CoverSlidePanel(SmartCoverActivity host)
    {
    }
    
    /** Android makes the panel again with this when the activity is recreated */
    public CoverSlidePanel()
    {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        panel = inflater.inflate(R.layout.cover_slide_panel, container, false);
        apply();
        return panel;
    }
    
    public boolean isExpanded()
    {
        return expanded;
    }
    
    /** 面板顶端相对原位的位移(像素, 负数在上方) */
    public void setOffset(int offset)
    {
        this.offset = offset;
        apply();
    }
    
    /** 背景的不透明度 0..255 */
    public void setBackgroundAlpha(int alpha)
    {
        backgroundAlpha = alpha;
        apply();
    }
    
    /** 展开: 盖满封面 */
    public void expand()
    {
        expanded = true;
        offset = 0;
        backgroundAlpha = 255;
        if (panel != null)
        {
            panel.animate().translationY(0).setDuration(200);
            panel.getBackground().setAlpha(255);
        }
    }
    
    private void apply()
    {
        if (panel != null)
        {
            panel.setTranslationY(offset);
            // mutate() keeps the alpha change on this view's drawable instead of the state it may
            // share with other drawables from the same resource.
            panel.getBackground().mutate().setAlpha(backgroundAlpha);
        }
    }
}
