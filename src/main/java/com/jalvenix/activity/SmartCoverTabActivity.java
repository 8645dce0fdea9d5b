/*
 * Holds one process-wide flag that cover code sets through onCoverShown and onCoverHidden, and the
 * callback interface for the panel's show and expand steps.
 */
package com.jalvenix.activity;

/**
 * 首页的标签界面(不在本代码中)与封面的约定: 封盖面板显示与否, 切换动画的回调
 */
public class SmartCoverTabActivity
{
    public interface TabSwitchCallback
    {
        void onShowPanel();
        
        void onExpandPanel();
    }
    
    /** 封盖面板显示时标签栏不响应切换 */
    public static boolean coverShown = false;
    
    public static void onCoverShown()
    {
        coverShown = true;
    }
    
    public static void onCoverHidden()
    {
        coverShown = false;
    }
}
