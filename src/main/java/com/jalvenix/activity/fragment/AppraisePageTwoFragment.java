package com.jalvenix.activity.fragment;

/**
 * 群组评价的第二页
 */
public class AppraisePageTwoFragment extends AppraisePageOneFragment
{
}
