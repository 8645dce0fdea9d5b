/*
 * Shows a five-page appraisal pager for one group, with a row of dots and an "n/5" label tracking
 * the current page. onCreate looks the group up in DataService by the id from the intent and
 * closes with a toast when it is missing. Otherwise, the pages are bound through a
 * CoverPagerAdapter with this activity, the group info and their position. The adapter's
 * onPageSelected callback drives updatePoints, which relights the dots and rewrites the label.
 */
package com.jalvenix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.activity.fragment.AppraisePageFiveFragment;
import com.jalvenix.activity.fragment.AppraisePageFourFragment;
import com.jalvenix.activity.fragment.AppraisePageOneFragment;
import com.jalvenix.activity.fragment.AppraisePageThreeFragment;
import com.jalvenix.activity.fragment.AppraisePageTwoFragment;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.service.DataService;
import com.jalvenix.base.AnalyticsHelper;

import java.util.ArrayList;

public class GroupAppraiseActivity extends GroupsBaseActivity
{
	/**
	 * The n-th id is the n-th dot view. The array length must equal POINT_COUNT, because initViews
	 * indexes it up to POINT_COUNT.
	 */
	private static final int[] pointIds = new int[]{R.id.user_guide_point_1,R.id.user_guide_point_2,R.id.user_guide_point_3,R.id.user_guide_point_4,R.id.user_guide_point_5};
	private static final int POINT_COUNT = 5; //圆点个数、用来指示当前页
	private ViewPager pager = null;
	private TextView finishButton = null;
	private LinearLayout pointRoot = null;
	private TextView progressText = null;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
	 */
	private String groupId = ""; //当前群组id
	private CoverPagerAdapter pagerAdapter = null;
	private ArrayList<Object> pageFragmentClasses = new ArrayList<Object>();
	private GroupInfoContent.GroupInfo groupInfo = null;
	private ImageView[] pointViews = new ImageView[POINT_COUNT];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_appraise);

		groupId = getIntent().getStringExtra("INTENT_GROUP_ID_KEY");
		groupInfo = DataService.getInstance().getGroupInfo(groupId);
		
		// Returning here stops initBase and initViews from running for a missing group.
		if(groupInfo == null)
		{
			AppInfo.showToast("该群组不存在", 10);
			finish();
			return;
		}
		initBase();
		initViews();

		AnalyticsHelper.onEvent(this, "TASK_APPRAISE");
	}

	public ViewPager getPager()
	{
		return pager;
	}

	/**
	 * Returns the number of page classes: five once initViews has run, zero before.
	 */
	public int getPageCount()
	{
		return pageFragmentClasses.size();
	}
	private void initViews()
	{

		finishButton = (TextView)findViewById(R.id.appraise_finish_btn);
		finishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		pager = (ViewPager)findViewById(R.id.appraise_page);
		pointRoot = (LinearLayout)findViewById(R.id.point_root);
		pointRoot.setVisibility(View.INVISIBLE);

		progressText = (TextView)findViewById(R.id.point_progress);

		for(int i = 0; i<POINT_COUNT; i++)
		{
			pointViews[i] = (ImageView)findViewById(pointIds[i]);
		}

		pageFragmentClasses.add(AppraisePageOneFragment.class);
		pageFragmentClasses.add(AppraisePageTwoFragment.class);
		pageFragmentClasses.add(AppraisePageThreeFragment.class);
		pageFragmentClasses.add(AppraisePageFourFragment.class);
		pageFragmentClasses.add(AppraisePageFiveFragment.class);

		// The dot row is shown only when there is more than one page, and dots past the page count
		// are hidden; with five pages, all five dots show.
		if (pageFragmentClasses.size() > 1)
		{
			pointRoot.setVisibility(View.VISIBLE);
			for(int i = 0 ; i < POINT_COUNT ; i++)
			{
				if(i<pageFragmentClasses.size())
				{
					pointViews[i].setVisibility(View.VISIBLE);
				}
				else
				{
					pointViews[i].setVisibility(View.GONE);
				}
			}
		}
		pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(),pager);
		pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				updatePoints(position);
			}
			
			@Override
			public PageItem createPage(int position)
			{
				return null;
			}
			
			@Override
			public void bindPage(PageItem page, int position)
			{
				// Every page gets the same groupInfo, which onCreate has checked to be non-null.
				page.bind(GroupAppraiseActivity.this, groupInfo, position, pagerAdapter);
			}
		});
		pagerAdapter.setPageClasses(pageFragmentClasses);
		pager.setAdapter(pagerAdapter);
		// Starts on the first page.
		pagerAdapter.setCurrentPage(0);
	}
	
	@Override
	public void onActivityResume(boolean fromSwitchingCompany)
	{

		
	}

	// 更新圆点
	public void updatePoints(int position)
	{
		// Lights only the dot whose index equals position; a position outside 0 to 4 leaves every
		// dot unlit.
		for (int i = 0; i < POINT_COUNT; i++)
		{
			if (i == position)
				pointViews[i].setImageResource(R.drawable.appraise_light_point);
			else
				pointViews[i].setImageResource(R.drawable.appraise_normal_point);
		}
		// position + 1 is evaluated before the string concatenation, so position 0 shows "1/5" and
		// position 4 shows "5/5".
		progressText.setText(position + 1 + "/5");
	}

}
