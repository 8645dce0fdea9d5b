/*
 * Shows a group's projects in two swipeable tabs, in progress and archived, with each tab title
 * carrying its project count. onCreate reads the mode flags and any known counts from the
 * launching intent, builds the title bar and tab strip in initViews, wires a CoverPagerAdapter in
 * setupPager, then starts ProjectCountLoadTask to fetch fresh counts. Tab strip and pager keep
 * each other in step: tapping a tab moves the pager through selectTab, and selecting a page
 * highlights its tab. Counts live in projectCount and archiveCount, and each time the server
 * supplies them they are also handed back to the caller as the activity result.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.activity.fragment.ProjectArchivedFragment;
import com.jalvenix.activity.fragment.ProjectInProgressFragment;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.content.GroupProjectAndTaskCountContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.custom.IndicateTabView;
import com.jalvenix.net.GroupApi;

import java.util.ArrayList;

public class GroupProjectListActivity  extends GroupsBaseActivity{

	private ViewPager projectPager;
	private IndicateTabView tabView;

	private LinearLayout leftButton;
	private TextView leftTitleText;
	private LinearLayout rightButton;
	private TextView rightText;
	private String groupId;

	/**
	 * Tab titles in pager order, so a title's index is also its page position; position 0 is in
	 * progress and 1 is archived.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();

	/**
	 * Fragment classes in the same order as tabTitles, so the page at a position matches the tab
	 * at that index.
	 */
	private ArrayList<Object> fragmentClasses = new ArrayList<Object>();
	private CoverPagerAdapter pagerAdapter;
	
	/**
	 * Both flags choose which count API ProjectCountLoadTask calls and are passed to every bound
	 * fragment as filters.
	 */
	private boolean transGroupMode = false;
	private boolean favoriteMode = false;
	
	/**
	 * Null means the count is unknown, and the tab then shows its bare title.
	 */
	private String projectCount = null;
	private String archiveCount = null;
	
	private final static String TAB_IN_PROGRESS = "进行中";
	private final static String TAB_ARCHIVED = "已归档";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_project_list);

		// An empty group id makes ProjectCountLoadTask ask for owner-only counts instead of one
		// group's counts.
		groupId = getIntent().getStringExtra("INTENT_GROUP_ID_KEY");
		transGroupMode = getIntent().getBooleanExtra("INTENT_PROJECT_TRANS_GROUP_KEY", false);
		favoriteMode = getIntent().getBooleanExtra("INTENT_PROJECT_FAV_KEY", false);
		projectCount = getIntent().getStringExtra("INTENT_PROJECT_COUNT_KEY");
		archiveCount = getIntent().getStringExtra("INTENT_PROJECT_ARCHIVE_KEY");

		// initViews must run first because it looks up projectPager and tabView, which setupPager
		// uses.
		initViews();
		setupPager();
		
		new ProjectCountLoadTask().executeOnExecutor(ExecutorHolder.executor);

		// Cancelled stays the result unless sendResultWithCounts later replaces it with RESULT_OK
		// and the counts.
		setResult(Activity.RESULT_CANCELED);
	}

	
	private void initViews()
	{
		LinearLayout divider = (LinearLayout)findViewById(R.id.groups_titlebar_bottom_divider);
		if (divider != null)
		{
			divider.setVisibility(View.INVISIBLE);
		}
		tabTitles.add(TAB_IN_PROGRESS);
		tabTitles.add(TAB_ARCHIVED);

		tabView = (IndicateTabView)findViewById(R.id.project_indicate_tab);
		tabView.setTabs(tabTitles);
		tabView.setOnTabChangedListener(new IndicateTabView.OnTabChangedListener() {

			@Override
			public void onTabChanged(String title) {
				for (int i=0; i<tabTitles.size(); i++)
				{
					// Matches with contains rather than equals because refreshTabTitles appends
					// counts, so a tab reading "进行中 (5)" still matches "进行中".
					if (title.contains(tabTitles.get(i)))
					{
						selectTab(i);
						break;
					}
				}

			}
		});
		projectPager = (ViewPager)findViewById(R.id.project_page);

		leftButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		leftTitleText = (TextView) findViewById(R.id.groups_titlebar_left_text);       
		leftTitleText.setText("项目");
		
		
		rightButton = (LinearLayout) findViewById(R.id.groups_titlebar_right_btn);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The create dialog opens only after checkLogin succeeds.
				if (AppInfo.checkLogin(GroupProjectListActivity.this, null))
				{
					showCreateDialog();	
				}
			}
		});

		rightText = (TextView) findViewById(R.id.groups_titlebar_right_text);       
		rightText.setText("新建项目");
		
		
		refreshTabTitles();
	}
	
	public void showCreateDialog()
	{
		final ArrayList<String> items = new ArrayList<String>();

		items.add("跨部门项目");
		items.add("部门内项目");
		items.add("取消");

		final CharSequence[] content = items.toArray(new CharSequence[items.size()]);    


		AlertDialog.Builder builder = DialogBuilder.newBuilder(GroupProjectListActivity.this, "");
		builder.setItems(content, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();	
				// The tapped index points into the same array the dialog shows; the cancel entry
				// matches neither branch, so it only closes the dialog.
				CharSequence selected = content[arg1];

				if (selected.equals("部门内项目"))
				{
					AppNavigator.openCreateProject(GroupProjectListActivity.this, groupId, false);
				}

				else if (selected.equals("跨部门项目"))
				{
					// A cross-department project gets an empty group id and true, while an
					// in-department one gets this screen's groupId and false.
					AppNavigator.openCreateProject(GroupProjectListActivity.this, "", true);
				}

			}
		});

		Dialog dialog = builder.setTitle("请选择").create(); 
		dialog.show();
	}	
	
	private void refreshTabTitles()
	{
		// Each tab is rewritten on its own, so one count can be shown while the other is still
		// null, e.g. projectCount "5" and archiveCount null give "进行中 (5)" and "已归档".
		if (projectCount == null)
		{
			tabView.setTabText(tabTitles.indexOf(TAB_IN_PROGRESS), TAB_IN_PROGRESS);	
		}
		else
		{			
			tabView.setTabText(tabTitles.indexOf(TAB_IN_PROGRESS), TAB_IN_PROGRESS + " (" + projectCount + ")");
		}
		
		if (archiveCount == null)
		{
			tabView.setTabText(tabTitles.indexOf(TAB_ARCHIVED), TAB_ARCHIVED);
		}
		else			
		{			
			tabView.setTabText(tabTitles.indexOf(TAB_ARCHIVED), TAB_ARCHIVED + " (" + archiveCount + ")");
		}
	}

	/**
	 * Only the archived count changes here, e.g. 3 becomes "3"; the activity result is left as it
	 * was.
	 */
	public void setArchiveCount(int count)
	{
		archiveCount = "" + count;
		refreshTabTitles();
	}

	public void selectTab(int index)
	{
		// Already on that tab means no pager move is made.
		if (index != tabView.getCurSelectTab())
		{
			projectPager.setCurrentItem(index, true);
		}
	}

	public void setupPager()
	{
		fragmentClasses.add(ProjectInProgressFragment.class);
		fragmentClasses.add(ProjectArchivedFragment.class);

		pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(), projectPager);
		pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted tab in step when the user swipes pages.
				tabView.setCurSelectTab(tabTitles.get(position));
			}

			@Override
			public PageItem createPage(final int position) {
				return null;
			}

			@Override
			public void bindPage(PageItem item, int position) {
				// Each page receives the activity, groupId, its position and the adapter, then the
				// same two filter flags.
				item.bind(GroupProjectListActivity.this, groupId, position, pagerAdapter);		

				if (item instanceof ProjectInProgressFragment)
				{
					((ProjectInProgressFragment) item).setFilters(transGroupMode, favoriteMode);
				}	
				else if (item instanceof ProjectArchivedFragment)
				{
					((ProjectArchivedFragment) item).setFilters(transGroupMode, favoriteMode);
				}
			}

		});
		// Page classes are set before the adapter is attached to the pager.
		pagerAdapter.setPageClasses(fragmentClasses);
		projectPager.setAdapter(pagerAdapter);

		pagerAdapter.setCurrentPage(0);
	}
	
	@Override
	public void onActivityResume(boolean fromSwitchingCompany) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	/**
	 * Fetches the two counts off the main thread and applies them on the main thread in
	 * onPostExecute.
	 */
	public class ProjectCountLoadTask extends AsyncTask<Void, Void, Void> {
		GroupProjectAndTaskCountContent counts = null;
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Checks run in this order, so favoriteMode wins when both flags are set, and the
			// empty group id case applies only when neither flag is set.
			if (favoriteMode)
			{
				counts = GroupApi.getFavProjectCount();
			}
			else if (transGroupMode)
			{
				counts = GroupApi.getCrossDepProjectAndTaskCount(currentUser.getId(), currentUser.getToken());
			}
			else if (groupId.equals(""))
			{
				counts = GroupApi.getProjectAndTaskCount4OwnerOnly(currentUser.getId(), currentUser.getToken());
			}
			else
			{
				counts = GroupApi.getGroupProjectAndTaskCount(currentUser.getId(), currentUser.getToken(), groupId);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			
			// Counts change only for a result that passes checkResult and has data; otherwise the
			// old values and tab titles stay.
			if (AppInfo.checkResult(counts, GroupProjectListActivity.this, false) && counts.getData() != null)
			{
				projectCount = counts.getData().getProject_count();
				archiveCount = counts.getData().getArchive_count();
				sendResultWithCounts();
				refreshTabTitles();
			}
		}
	}
	
	/**
	 * Uses the same extra keys onCreate reads the counts from.
	 */
	private void sendResultWithCounts()
	{
		Intent resultIntent = new Intent();
		
		resultIntent.putExtra("INTENT_PROJECT_COUNT_KEY", projectCount);
		resultIntent.putExtra("INTENT_PROJECT_ARCHIVE_KEY", archiveCount);
		
		setResult(Activity.RESULT_OK, resultIntent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 34 refetches counts and reloads both pages if they are the expected
		// fragments.
		if (requestCode == 34 && resultCode == Activity.RESULT_OK)
		{
			new ProjectCountLoadTask().executeOnExecutor(ExecutorHolder.executor);
			PageItem inProgressPage = pagerAdapter.getPage(tabTitles.indexOf(TAB_IN_PROGRESS));
			if (inProgressPage instanceof ProjectInProgressFragment)
			{
				((ProjectInProgressFragment)inProgressPage).reload();
			}

			PageItem archivedPage = pagerAdapter.getPage(tabTitles.indexOf(TAB_ARCHIVED));
			if (archivedPage instanceof ProjectArchivedFragment)
			{
				((ProjectArchivedFragment)archivedPage).reload();
			}
		}
		
		else if (requestCode == 33 && resultCode == Activity.RESULT_OK)
		{
			new ProjectCountLoadTask().executeOnExecutor(ExecutorHolder.executor);
			// Request code 33 reloads only the in-progress page, and only when the returned intent
			// carries a project.
			ProjectListContent.ProjectItemContent project = data.getParcelableExtra("INTENT_PROJECT_DETAIL_KEY");
			PageItem inProgressPage = pagerAdapter.getPage(tabTitles.indexOf(TAB_IN_PROGRESS));
			if (inProgressPage instanceof ProjectInProgressFragment && project != null)
			{
				((ProjectInProgressFragment)inProgressPage).reload();
			}
		}		
		
	}
	
}
