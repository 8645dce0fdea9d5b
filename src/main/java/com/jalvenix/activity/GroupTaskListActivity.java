/*
 * Shows tasks for one target in two tabs, pending and done, with counts in the tab titles. The
 * target string's prefix decides what it means: "project_" and "customer_" carry an id after the
 * prefix, "p2p_" names a peer, and anything else is used as a group id. Counts come from
 * ProjectCountRequest for projects and TaskCountLoadTask for others, while customer counts are
 * pushed in through setDoingCount and setCompleteCount. Each tab has its own title-bar refresh
 * button with a spinner and a failure icon, and onPageSelected shows only the current tab's
 * button. Creating a task by form or by voice sends the decoded target to AppNavigator.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.parser.DateParser;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.async.ProjectCountRequest;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.activity.fragment.TaskDoneFragment;
import com.jalvenix.activity.fragment.TaskPendingFragment;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.CreateProjectContent;
import com.jalvenix.content.GroupProjectAndTaskCountContent;
import com.jalvenix.content.JobDetailResultContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.custom.IndicateTabView;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class GroupTaskListActivity extends GroupsBaseActivity{

	private ViewPager pager;
	private IndicateTabView tabView;

	/**
	 * Pending tab's failure and spinner icons; the fields ending in 2 serve the done tab.
	 */
	private ImageView rightFailImage;
	private ImageView rightRotateImage;

	private ImageView rightFailImage2;
	private ImageView rightRotateImage2;

	private RelativeLayout bottomRoot;
	private LinearLayout leftButton;
	private TextView leftTitleText;
	private RelativeLayout rightButton;
	private RelativeLayout rightButton2;
	private LinearLayout  voiceButton;
	private LinearLayout  createButton;
	
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Prefix-coded target, e.g. "project_42", "customer_7", "p2p_" plus an id, or a plain group
	 * id.
	 */
	private String target;
	/**
	 * Both counts must be non-null before refreshTabTitles shows either one.
	 */
	private String doingCount = null;
	private String completeCount = null;
	private String groupId = "";
	
	/**
	 * True opens on the done tab: initViews highlights it and setupPager starts the pager on page
	 * 1.
	 */
	private boolean openCompleteTab = false;

	private ArrayList<Object> fragmentClasses = new ArrayList<Object>();
	private CoverPagerAdapter pagerAdapter;

	public static final String TAB_PENDING = "待处理";
	public static final String TAB_DONE = "已完成";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_task_list);

		target = getIntent().getStringExtra("INTENT_JOB_TARGET_KEY");
		openCompleteTab = getIntent().getBooleanExtra("INTENT_JOB_TAB_KEY", false);
		groupId = getIntent().getStringExtra("INTENT_GROUP_ID_KEY");
		doingCount = getIntent().getStringExtra("INTENT_JOB_COUNT_KEY");
		completeCount = getIntent().getStringExtra("INTENT_JOB_COMPLETE_KEY");
		initViews();
		setupPager();
		// Runs after initViews and setupPager because a fetched count calls refreshTabTitles on
		// tabView.
		refreshCounts();
		
		// Stays cancelled unless a project count fetch later sets result code 5.
		setResult(Activity.RESULT_CANCELED);
	}

	private void initViews()
	{
		LinearLayout divider = (LinearLayout)findViewById(R.id.groups_titlebar_bottom_divider);
		if (divider != null)
		{
			divider.setVisibility(View.INVISIBLE);
		}
		leftButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		leftTitleText = (TextView) findViewById(R.id.groups_titlebar_left_text);       
		leftTitleText.setText("任务");

		TextView leftSubTitleText = (TextView) findViewById(R.id.groups_titlebar_left_sub_text);       
		leftSubTitleText.setVisibility(View.GONE);

		rightButton = (RelativeLayout) findViewById(R.id.groups_titlebar_right_btn);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Acts only when the current page is the pending fragment; the second button
				// mirrors this for the done page.
				PageItem item = pagerAdapter.getCurrentFragment();
				if (item instanceof TaskPendingFragment)
				{
					refreshCounts();
					((TaskPendingFragment)item).reload();			
				}
			}
		});
		rightFailImage = (ImageView) findViewById(R.id.groups_titlebar_right_fail_image);  
		rightFailImage.setVisibility(View.INVISIBLE);		
		rightRotateImage = (ImageView) findViewById(R.id.groups_titlebar_right_rotate_image);      

		rightButton2 = (RelativeLayout) findViewById(R.id.groups_titlebar_right_btn2);
		// Hidden at first; onPageSelected toggles the two buttons so only the current tab's button
		// shows.
		rightButton2.setVisibility(View.INVISIBLE);
		rightButton2.setOnClickListener(new OnClickListener() {
 
			@Override
			public void onClick(View arg0) {

				PageItem item = pagerAdapter.getCurrentFragment();
				if (item instanceof TaskDoneFragment)
				{
					refreshCounts();
					((TaskDoneFragment)item).reload();		
				}
			}
		});
		rightFailImage2 = (ImageView) findViewById(R.id.groups_titlebar_right_fail_image2);  
		rightFailImage2.setVisibility(View.INVISIBLE);		
		rightRotateImage2 = (ImageView) findViewById(R.id.groups_titlebar_right_rotate_image2); 

		tabTitles.add(TAB_PENDING);
		tabTitles.add(TAB_DONE);

		tabView = (IndicateTabView)findViewById(R.id.task_indicate_tab);
		tabView.setTabs(tabTitles);
		tabView.setOnTabChangedListener(new IndicateTabView.OnTabChangedListener() {

			@Override
			public void onTabChanged(String title) {
				for (int i=0; i<tabTitles.size(); i++)
				{
					if (title.contains(tabTitles.get(i)))
					{
						selectTab(i);
						break;
					}
				}

			}
		});
		pager = (ViewPager)findViewById(R.id.task_page);

		bottomRoot = (RelativeLayout) findViewById(R.id.bottom_root);

		createButton = (LinearLayout ) findViewById(R.id.bottom_create);
		createButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//区分是customer还是project
				if (AppInfo.checkLogin(GroupTaskListActivity.this, null))
				{
					// A customer target passes only its customer id, a project target passes
					// groupId and its project id, and any other target is passed as the group id;
					// e.g. "project_42" gives project id "42".
					if (isCustomerTarget())
					{
						AppNavigator.openCreateTask(GroupTaskListActivity.this, "", "", getCustomerId(), false);
					}					
					else if (isProjectTarget())
					{
						AppNavigator.openCreateTask(GroupTaskListActivity.this, groupId, getProjectId(), "", false);
					}
					else
					{
						AppNavigator.openCreateTask(GroupTaskListActivity.this, target, "", "", false);
					}
				}			
			}
		});

		voiceButton = (LinearLayout) findViewById(R.id.bottom_voice);
		voiceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppInfo.checkLogin(GroupTaskListActivity.this, null))
				{
					showCreateTaskDialog();
				}
			}
		});

		refreshTabTitles();

		if (openCompleteTab)
		{
			tabView.setCurSelectTab(TAB_DONE);
		}
	}
	
	private boolean isProjectTarget()
	{
		// These helpers all read target, so a null target makes them throw.
		return target.startsWith("project_");
	}
	
	private boolean isCustomerTarget()
	{
		return target.startsWith("customer_");
	}
	
	private String getProjectId()
	{
		// replaceFirst takes a regex, but the prefix has no special characters, and callers check
		// the prefix first, so only the leading prefix is removed, e.g. "customer_7" becomes "7".
		return target.replaceFirst("project_", "");
	}
	
	private String getCustomerId()
	{
		return target.replaceFirst("customer_", "");
	}
	
	public void showCreateTaskDialog()
	{
		VoiceRecordDialog dialog = new VoiceRecordDialog(this, false, new VoiceRecordDialog.RecordResultListener() {

			@Override
			public void onRecognized(String text, ArrayList<String> urls, ArrayList<String> duration) {
				// An empty recognition result opens nothing.
				if (!text.equals(""))
				{
					// Recognised URLs and durations are copied into new lists before being put on
					// the task.
					ArrayList<String> finalUrls = new ArrayList<String>();
					finalUrls.addAll(urls);

					ArrayList<String> finalDuration = new ArrayList<String>();
					finalDuration.addAll(duration);

					// DateParser returns an empty string when it finds no time in the text, and
					// then the task gets no dates.
					String expectTime = DateParser.parseDate(GroupTaskListActivity.this, text);
					JobDetailResultContent.JobDetailContent passContent = new JobDetailResultContent.JobDetailContent();
					// Same routing as the create button: customer id, or groupId plus project id,
					// or target used as the group id.
					if (isCustomerTarget())
					{
						//send to customer id
						passContent.setCustomer_id(getCustomerId());
					}					
					else if (isProjectTarget())
					{
						//send to project
						passContent.setFrom_group_id(groupId);
						passContent.setProject_id(getProjectId());
					}
					else
					{
						//send to group
						passContent.setFrom_group_id(target);
					}
					passContent.setContent(text);

					passContent.setResource(finalUrls);
					passContent.setResource_length(finalDuration);

					if (!expectTime.equals(""))
					{
						passContent.setStart_date(expectTime);
						// End is start plus one hour, the fourth argument of plus being hours,
						// e.g. a 09:00 start gives a 10:00 end on the same day.
						passContent.setEnd_date(new DateTime(expectTime).plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover).format("YYYY-MM-DD hh:mm:ss"));
					}
					AppNavigator.openTaskEditor(GroupTaskListActivity.this, passContent, false);
				}
			}
		});

		dialog.show();
	}

	public void refreshTabTitles()
	{
		// Both titles show counts or both show bare titles; one known count alone is not shown.
		if (doingCount != null && completeCount != null)
		{
			tabView.setTabText(tabTitles.indexOf(TAB_DONE), TAB_DONE + " (" + completeCount + ")");
			tabView.setTabText(tabTitles.indexOf(TAB_PENDING), TAB_PENDING + " (" + doingCount + ")"); 
		}
		else
		{
			tabView.setTabText(tabTitles.indexOf(TAB_DONE), TAB_DONE);
			tabView.setTabText(tabTitles.indexOf(TAB_PENDING), TAB_PENDING); 			
		}
	}

	public void startTabSpinner(int index)
	{
		// Any index other than pending's drives the done tab's icons.
		if (index == tabTitles.indexOf(TAB_PENDING))
		{
			rightFailImage.setVisibility(View.INVISIBLE);
			// Starts the spin only when none is running, so repeated calls do not restart it.
			if (rightRotateImage.getAnimation() == null)
			{
				startRotateAni(rightRotateImage);
			}	
		}
		else
		{
			rightFailImage2.setVisibility(View.INVISIBLE);
			if (rightRotateImage2.getAnimation() == null)
			{
				startRotateAni(rightRotateImage2);
			}
		}
	}

	public void stopTabSpinner(int index)
	{
		if (index == tabTitles.indexOf(TAB_PENDING))
		{
			rightFailImage.setVisibility(View.INVISIBLE);
			rightRotateImage.clearAnimation();
		}
		else
		{
			rightFailImage2.setVisibility(View.INVISIBLE);
			rightRotateImage2.clearAnimation();
		}
	}

	/**
	 * Shows the failure icon and stops that tab's spinner.
	 */
	public void showTabFailure(int index)
	{
		if (index == tabTitles.indexOf(TAB_PENDING))
		{
			rightFailImage.setVisibility(View.VISIBLE);
			rightRotateImage.clearAnimation();
		}
		else
		{ 
			rightFailImage2.setVisibility(View.VISIBLE);
			rightRotateImage2.clearAnimation();
		}
	}

	public void startRotateAni(View view)
	{
		// One full counterclockwise turn about the view's centre each second, repeating forever at
		// even speed.
		RotateAnimation ra = new RotateAnimation(0,-360,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f); 	
		ra.setDuration(1000);  
		ra.setRepeatCount(Animation.INFINITE);
		ra.setInterpolator(new LinearInterpolator());
		ra.setRepeatMode(Animation.RESTART);
		view.startAnimation(ra);
	}

	public void selectTab(int index)
	{
		if (index != tabView.getCurSelectTab())
		{
			pager.setCurrentItem(index, true);
		}
	}

	public void setupPager()
	{
		fragmentClasses.add(TaskPendingFragment.class);
		fragmentClasses.add(TaskDoneFragment.class);

		pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(), pager);
		pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener() {

			@Override
			public void onPageSelected(int position) {
				tabView.setCurSelectTab(tabTitles.get(position));
				// Reads the adapter's current item to decide which refresh button to show.
				if (pagerAdapter.getCurrentItem() == tabTitles.indexOf(TAB_PENDING))
				{
					rightButton.setVisibility(View.VISIBLE);
					rightButton2.setVisibility(View.INVISIBLE);
				}
				else
				{
					rightButton.setVisibility(View.INVISIBLE);
					rightButton2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public PageItem createPage(final int position) {
				return null;
			}

			@Override
			public void bindPage(PageItem item, int position) {
				// Pages are bound with target, not groupId, so each fragment gets the prefix-coded
				// string.
				item.bind(GroupTaskListActivity.this, target, position, pagerAdapter);			
			}

		});
		pagerAdapter.setPageClasses(fragmentClasses);
		pager.setAdapter(pagerAdapter);		
		
		if (openCompleteTab)
		{
			pagerAdapter.setCurrentPage(1);
		}
		else
		{
			pagerAdapter.setCurrentPage(0);
		}
	}

	@Override
	public void onActivityResume(boolean fromSwitchingCompany) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public RelativeLayout getBottomRoot()
	{
		return bottomRoot;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes 5, 6, 3 and 51 refetch counts and reload both pages; any other result is
		// ignored.
		if (resultCode == 5 || resultCode == 6 
				|| resultCode == 3 || resultCode == 51)
		{

			refreshCounts();
			
			PageItem pendingPage = pagerAdapter.getPage(tabTitles.indexOf(TAB_PENDING));
			if (pendingPage instanceof TaskPendingFragment)
			{
				((TaskPendingFragment)pendingPage).reload();
			}

			PageItem donePage = pagerAdapter.getPage(tabTitles.indexOf(TAB_DONE));
			if (donePage instanceof TaskDoneFragment)
			{
				((TaskDoneFragment)donePage).reload();
			}		
		}
	}
	
	public void refreshCounts()
	{
		// Customer targets fetch nothing here, since their counts arrive through setDoingCount and
		// setCompleteCount.
		if (isProjectTarget())
		{
			ProjectCountRequest countRequest = new ProjectCountRequest(getProjectId(), true);
			countRequest.setCallback(new ContentCallback() {
				
				@Override
				public void onResult(BaseContent content) {
					// Only a result that passes checkResult updates counts; onError does nothing,
					// so old values stay.
					if (AppInfo.checkResult(content, GroupTaskListActivity.this, false))
					{
						CreateProjectContent data = (CreateProjectContent)content;
						
						doingCount = data.getData().getDoingCount();
						completeCount = data.getData().getComplete_count();
						
						// Updates the cached project in DataService with the new complete and
						// total counts, if it is cached.
						ProjectListContent.ProjectItemContent item = DataService.getInstance().getProject(getProjectId());
						if (item != null)
						{
							item.setComplete_count(data.getData().getComplete_count());
							item.setTotal_count(data.getData().getTotal_count());
							
							ArrayList<ProjectListContent.ProjectItemContent> tmp = new ArrayList<ProjectListContent.ProjectItemContent>();
							tmp.add(item);
							DataService.getInstance().saveProjectItems(tmp);
						}
						
						refreshTabTitles();
						
						// Result code 5 is returned with no intent data.
						GroupTaskListActivity.this.setResult(5);
					}
				}
				
				@Override
				public void onError() {
				}
			});			
			
			countRequest.execute();
		}
		else if (!isCustomerTarget())
		{
			new TaskCountLoadTask().executeOnExecutor(ExecutorHolder.executor);
		}
	}
	
	public void setDoingCount(int count)
	{
		// Ignored for non-customer targets, whose counts come from the server fetches in
		// refreshCounts.
		if (isCustomerTarget())
		{
			doingCount = "" + count;
			refreshTabTitles();
		}
		
	}
	
	public void setCompleteCount(int count)
	{
		if (isCustomerTarget())
		{
			completeCount = "" + count;
			refreshTabTitles();
		}
	}
	
	public String getGroupId()
	{
		return groupId;
	}
	
	public String getDoingCount()
	{
		return doingCount;
	}
	
	public String getCompleteCount()
	{
		return completeCount;
	}
	
	/**
	 * Fetches task counts for group and p2p targets off the main thread and applies them in
	 * onPostExecute.
	 */
	public class TaskCountLoadTask extends AsyncTask<Void, Void, Void> {

		GroupProjectAndTaskCountContent counts = null;
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// A "p2p_" target queries by the id after the prefix; any other target is sent as a
			// group id.
			if (!target.startsWith("p2p_"))
			{
				counts = GroupApi.getGroupProjectAndTaskCount(currentUser.getId(), currentUser.getToken(), target);
			} 	
			else
			{
				counts = GroupApi.getTaskCountByP2PUid(currentUser.getId(), currentUser.getToken(), target.replaceFirst("p2p_", ""));
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			
			// Counts change only for a result that passes checkResult and has data; otherwise the
			// old titles stay.
			if (AppInfo.checkResult(counts, GroupTaskListActivity.this, false) && counts.getData() != null)
			{
				doingCount = counts.getData().getTask_count();
				completeCount = counts.getData().getComplete_count();
				refreshTabTitles();
			}
		}
	}
}
