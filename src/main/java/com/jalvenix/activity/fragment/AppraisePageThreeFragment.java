package com.jalvenix.activity.fragment;

/**
 * 群组评价的第三页
 */
public class AppraisePageThreeFragment extends AppraisePageOneFragment
{
}
