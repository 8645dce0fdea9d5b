/*
 * Shows a three-tab list of flows (initiated, approval, followed), keeping an IndicateTabView and
 * a ViewPager driven by a CoverPagerAdapter in step. A tab change moves the pager through
 * selectTab, and a page change reselects the tab by title, so tab titles and page classes must
 * stay in the same order. Intent extras choose the opening tab and can trigger the bottom bar's
 * click after opening. onCreate also starts an ApproverLoadTask, which fetches a stored approver
 * setting and hands its list and id to the DataService singleton. A result code of 53 from a child
 * screen refreshes the first two pages.
 */
package com.jalvenix.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.activity.fragment.ApprovalFlowFragment;
import com.jalvenix.activity.fragment.FollowedFlowFragment;
import com.jalvenix.activity.fragment.InitiatedFlowFragment;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.SettingApplicationListContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.custom.IndicateTabView;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import java.util.ArrayList;

public class FlowListActivity extends GroupsBaseActivity
{
	public static final String ACTION_FLOW_LIST_NOTIFY = "action.notify.huizhengyun.flowlist";
	public static final String LOG_TAG = "FlowListActivity";
	public static final String TAB_INITIATED_TITLE = "我发起的"; //我发起的
	public static final String TAB_APPROVAL_TITLE = "我审批的"; //我审批的
	public static final String TAB_FOLLOW_TITLE = "我关注的"; //我关注的

	public static final int MODE_APPROVAL = 1;
	public static final int MODE_FOLLOW = 2;

	private TextView titleText = null;
	private LinearLayout leftButton = null;
	private LinearLayout rightButton = null;
	
	private IndicateTabView tabIndicator = null;
	private ArrayList<String> tabTitles = new ArrayList<String>();
	
	private ViewPager viewPager = null;
	private CoverPagerAdapter pagerAdapter;
	/**
	 * Holds page classes, not instances. Index i must match index i of tabTitles, since both
	 * listeners translate between tab and page by position.
	 */
	private ArrayList<Object> fragmentClasses = new ArrayList<Object>();
	
	/**
	 * Set from the intent extra. When true, both the indicator and the pager start on the approval
	 * tab at index 1.
	 */
	private boolean openApprovalTab = false; //默认打开我审批的标签页
	private boolean showDialogOnOpen = false; //打开界面后显示对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_flowlist);

		// Both extras default to false when the launching intent omits them.
		openApprovalTab = getIntent().getBooleanExtra("INTENT_APPLICATION_TAB_KEY", false);
		showDialogOnOpen = getIntent().getBooleanExtra("INTENT_APPLICATION_SHOW_DIALOG", false);
		
		initViews();
		
		// onPostExecute clears loadTask, so this guard keeps a second fetch from starting while
		// one is still running.
		if (loadTask == null)
		{
			loadTask = new ApproverLoadTask();
			loadTask.executeOnExecutor(ExecutorHolder.executor);
		}
	}

	private void initViews()
	{
		LinearLayout divider = (LinearLayout)findViewById(R.id.groups_titlebar_bottom_divider);
		// findViewById returns null when the layout has no view with this id, so the divider is
		// hidden only when it is present.
		if (divider != null)
		{
			divider.setVisibility(View.INVISIBLE);
		}
		
		leftButton = (LinearLayout)findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		rightButton = (LinearLayout)findViewById(R.id.groups_titlebar_right_btn);
		findViewById(R.id.groups_titlebar_right_text).setBackgroundResource(R.drawable.titlebar_more);
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppNavigator.openFlowListSetting(FlowListActivity.this);
			}
		});

		//只有组织管理者才显示右侧按钮
		if (currentUser.isOrganizationManager() == false)
		{
			rightButton.setVisibility(View.GONE);
		}
		else
		{
			rightButton.setVisibility(View.VISIBLE);
		}

		titleText = (TextView)findViewById(R.id.groups_titlebar_left_text);
		titleText.setText(R.string.flow);

		tabIndicator = (IndicateTabView)findViewById(R.id.flow_list_indicate_tab);

		tabTitles.add(TAB_INITIATED_TITLE);
		tabTitles.add(TAB_APPROVAL_TITLE);
		tabTitles.add(TAB_FOLLOW_TITLE);

		tabIndicator.setTabs(tabTitles);

		tabIndicator.setOnTabChangedListener(new IndicateTabView.OnTabChangedListener()
		{

			@Override
			public void onTabChanged(String tabText)
			{
				// The listener reports the tab by its text, so the index is recovered from
				// tabTitles; the approval title gives 1.
				selectTab(tabTitles.indexOf(tabText));
			}
		});

		viewPager = (ViewPager)findViewById(R.id.flow_list_page);

		setupPager();
		
		final RelativeLayout bottom = (RelativeLayout)findViewById(R.id.flow_list_bottom);
		bottom.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A tap opens the new-application screen only when AppInfo.isAllowed returns true;
				// otherwise nothing happens.
				if (AppInfo.isAllowed(FlowListActivity.this, "") == true)
				{
					AppNavigator.openNewApplication(FlowListActivity.this);
				}
			}
		});
		
		if(openApprovalTab)
		{
			tabIndicator.setCurSelectTab(TAB_APPROVAL_TITLE);
		}
		if(showDialogOnOpen)
		{
			// Runs the bottom bar's own click handler 300 ms after posting, so the auto-opened
			// path goes through the same isAllowed check as a real tap.
			bottom.postDelayed(new Runnable() {
				
				@Override
				public void run()
				{
					bottom.performClick();
					
				}
			}, 300);
		}

	}
	
	/**
	 * 更新我审批的标签上显示的数量
	 * @param cnt 数量，为0时只显示标题
	 */
	public void updateApprovalCount(int cnt)
	{
		Spanned countTitle = null;
		// The tab index comes from tabTitles, which is 1 here. Example: cnt 3 gives the approval
		// title followed by " (3)", with the title and brackets in black and the 3 in a separate
		// color; cnt 0 restores the plain title.
		if(cnt==0)
		{
			tabIndicator.setTabText(tabTitles.indexOf(TAB_APPROVAL_TITLE), TAB_APPROVAL_TITLE);
		}
		else
		{
			countTitle = Html.fromHtml("<font color=#000000>" + TAB_APPROVAL_TITLE + " (</font>" + "<font color=#F24F53>" + cnt + "</font>" + "<font color=#000000>)</font>");
			tabIndicator.setTabText(tabTitles.indexOf(TAB_APPROVAL_TITLE), countTitle);
		}
	}

	
	private void setupPager()
	{
		fragmentClasses.add(InitiatedFlowFragment.class);
		fragmentClasses.add(ApprovalFlowFragment.class);
		fragmentClasses.add(FollowedFlowFragment.class);

		// bindPage hands each page this activity, a null data object, its position and the
		// adapter. Positions follow tab order, so onPageSelected can map a position back to a
		// title.
		pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(),viewPager);
		pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				tabIndicator.setCurSelectTab(tabTitles.get(position));
			}
			
			@Override
			public PageItem createPage(int position)
			{
				return null;
			}
			
			@Override
			public void bindPage(PageItem page, int position)
			{
				page.bind(FlowListActivity.this, null, position, pagerAdapter);
			}
		});

		pagerAdapter.setPageClasses(fragmentClasses);
		viewPager.setAdapter(pagerAdapter);
		
		// Index 1 is the approval page because ApprovalFlowFragment was added second. This must
		// agree with the indicator selection made in initViews.
		if(openApprovalTab)
		{
			pagerAdapter.setCurrentPage(1);
		}
		else
		{
			pagerAdapter.setCurrentPage(0);
		}

	}
	
	@Override
	public void onActivityResume(boolean fromSwitchingCompany)
	{

		
	}

	public void selectTab(int tab)
	{
		System.out.println("tab = " + tab);
		// Moves the pager only when the requested tab differs from the indicator's current one;
		// the pager's onPageSelected then sets the indicator again by title.
		if(tab!= tabIndicator.getCurSelectTab())
		{
			viewPager.setCurrentItem(tab, true);
		}
	}

	/**
	 * Non-null only while a fetch is in flight.
	 */
	private ApproverLoadTask loadTask = null;

	public class ApproverLoadTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Written on the background thread and read in onPostExecute. It stays null when no user
		 * profile is available.
		 */
		private SettingApplicationListContent approverContent = null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			UserProfile userProfile = CompanyInfo.getUserProfile();
			if (userProfile != null)
			{
				// Fetches the stored data entry with key "shenpi_custom" for the current user's
				// id, token and company id.
				approverContent = GroupApi.getStoreDataDetail(userProfile.getId(), userProfile.getToken(), userProfile.getCom_info().getId(), "shenpi_custom",
						"");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// Cleared before any early return, so the field never keeps a finished task.
			loadTask = null;
			if (AppInfo.checkResult(approverContent, FlowListActivity.this, false) == false)
			{
				return;
			}
			// Only the first data entry is used. Its nested approver list is stored only when its
			// content is neither null nor the literal string "null", while its id is stored as the
			// custom approval id whenever the entry exists.
			if (approverContent.getData() != null && approverContent.getData().isEmpty() == false)
			{
				if (approverContent.getData().get(0).getContent() != null && approverContent.getData().get(0).getContent().equals("null") == false)
				{
					ArrayList<SettingApplicationListContent.ApproverListContent> approverList = approverContent.getData().get(0).getData().getData();
					DataService.getInstance().setApproverList(approverList);
				}
				DataService.getInstance().setCustomApprovalId(approverContent.getData().get(0).getId());

			}

		}

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 53 refreshes the initiated and approval pages and leaves the followed page
		// at index 2 as it is. The instanceof checks also skip a page that the adapter returns as
		// null.
		if(resultCode == 53)
		{
			PageItem initiatedFragment = pagerAdapter.getPage(0);
			if(initiatedFragment instanceof InitiatedFlowFragment)
			{
				((InitiatedFlowFragment)initiatedFragment).refresh();
			}
			PageItem approvalFragment = pagerAdapter.getPage(1);
			if(approvalFragment instanceof ApprovalFlowFragment)
			{
				((ApprovalFlowFragment)approvalFragment).refresh();
			}
		}
	}
}
