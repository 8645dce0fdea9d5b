package com.jalvenix.activity.fragment;

/**
 * 群组评价的第五页
 */
public class AppraisePageFiveFragment extends AppraisePageOneFragment
{
}
