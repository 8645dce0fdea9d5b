/*
 * Hosts the main cover screen: a one-page pager whose page at position 0 is a CoverPageFragment,
 * plus a pull-down cover panel that is driven by vertical drags. One handler runs three
 * self-rescheduling loops: a 500 ms status poll, a 60 s work refresh and a 1 s elapsed-time
 * display. onActivityResume starts these loops and the shake listener, and onPause cancels them,
 * so they only run while the screen is in front. Static fields carry the group, project and
 * customer ids chosen for new tasks, and the cover and sub-page flags, between this activity and
 * the code that reads them. Back presses, activity results, events and notifications go to the
 * page first or are handled here by request code.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cardscan.ocr.CardRecognitionResult;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.tornero.gov.SessionHelper;
import com.parser.DateParser;
import com.jalvenix.net.ChooseDataRequest;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.net.LogoutRequest;
import com.jalvenix.activity.fragment.CoverPageFragment;
import com.jalvenix.activity.fragment.CoverSlidePanel;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.base.ActivityLifecycleHelper;
import com.jalvenix.base.AnalyticsHelper;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.BusinessCardScanner;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.base.NewMailAction;
import com.jalvenix.base.PreferenceStore;
import com.jalvenix.base.ShakeDetector;
import com.jalvenix.base.TimeFormat;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.CustomerListContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.JobDetailResultContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.content.ShenpiCustomValueContent;
import com.jalvenix.content.WorkBoardMyNowContent;
import com.jalvenix.content.WorksInOneDayContent;
import com.jalvenix.custom.SessionCleaner;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.service.DataService;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;

public class SmartCoverActivity extends GroupsBaseActivity {

	public static final String TAG = "SmartCoverActivity";
	
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_SHOWN = 1;
	
	/**
	 * Set on ACTION_DOWN and used on later MOVE and UP events to measure how far, and how straight
	 * down, the finger travelled.
	 */
	public static float touchStartY; //触摸开始点的Y轴坐标
	public static float touchStartX;
	
	//维护临时字段
	public static String fromGroupId = null;
	/**
	 * These ids fill new tasks from voice capture and quick actions, and persistLastTaskIds stores
	 * them as the last used target.
	 */
	public static String projectId = null;
	public static String customerId = null;
	public static String cachedTitle = "";
	public static String cachedSubtitle = "";
	
	/**
	 * Read here to block the cover gesture and to route back presses; this class never sets it.
	 */
	public static boolean isSubPageOpen = false;
	/**
	 * Static so that onCreate can rebuild it from a cover panel fragment that survives recreation.
	 */
	public static boolean isCoverShown = false;
	
    private CoverPagerAdapter pagerAdapter;
    private RelativeLayout coverLayout;

    private ShakeDetector shakeDetector;
    private SensorManager sensorManager;

    private String pendingText;

    private ViewPager viewPager;
    private ArrayList<Object> pageClasses = new ArrayList<>();

    private ActivityLifecycleHelper lifecycleHelper = new ActivityLifecycleHelper(this, null);

    private long lastResumeTime = 0;
	
    private static final int MSG_POLL_DATA = 0;
    private static final int MSG_REFRESH_STATUS = 1;
    private static final int MSG_UPDATE_TIMER = 2;
    
    private VoiceRecordDialog captureDialog = null;
    
    private float coverRatio = 0.0f;
 
    /**
     * Drag distance in dp that must be passed before the cover starts moving; coverOffset + 150
     * (200 dp) is the distance at which it expands.
     */
    int coverOffset = 50;
    
    private String latestPollResult = "";
    /**
     * Each message type schedules its own next run, so a loop keeps going until its messages are
     * removed (see the cancel methods called from onPause). Every branch assumes page 0 is a
     * CoverPageFragment and tolerates it not having been created yet.
     */
    private Handler timerHandler = new Handler() {
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		
    		CoverPageFragment frag = ((CoverPageFragment)pagerAdapter.getPage(0));
    		
    		if (msg.what == MSG_POLL_DATA)
    		{
    			DataService.getInstance();
    			// Caches the service status text just before the page is asked to redraw its
    			// status.
    			latestPollResult = DataService.statusText;
        
    			if (frag != null)
    			{
    				frag.refreshStatus();
    			}
    			// Polls again in 500 ms; schedulePolling clears any pending poll before starting,
    			// which keeps this to a single chain.
    			timerHandler.sendEmptyMessageDelayed(MSG_POLL_DATA, 500);
    		} else if (msg.what == MSG_REFRESH_STATUS) {
    			if (frag != null)
    			{
    				frag.refreshWork();
    			}
    			
    			timerHandler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 60*1000);
    		} else if (msg.what == MSG_UPDATE_TIMER) {
        		WorksInOneDayContent worksInOneDayContent = DataService.getInstance().getCurrentWork();
        		
        		if (frag != null && frag.getTimerView() != null)
        		{
        			// No current work, or one with an empty id, clears the timer text instead of
        			// showing a duration.
        			if (worksInOneDayContent != null && !worksInOneDayContent.getId().equals(""))
        			{
        				// An expired work item is not timed; the page is asked to reload its work
        				// instead.
        				if (worksInOneDayContent.isExpire())
        				{
        					frag.refreshWork();
        				} else {
        					// start_time is scaled by 1000 so it can be compared with
        					// System.currentTimeMillis, e.g. start "1000" gives 1,000,000 ms and a
        					// current time of 1,090,000 ms gives a 90,000 ms duration to format.
        					long lBegin = AppInfo.parseLong(worksInOneDayContent.getStart_time(), 0L) * 1000;
        					long lEnd = System.currentTimeMillis();
        					
        					long diff = lEnd - lBegin;// 结束时间 - 开始时间 

        					String diffString = TimeFormat.formatDuration(diff);
        					
        					frag.getTimerView().setText(diffString);
        				}
        			} else {
        				frag.getTimerView().setText("");
        			}
        			
        		}
        		
    			timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
    		}
    	}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a signed-in profile the screen closes at once and none of the fields below are
        // set.
        if (CompanyInfo.getUserProfile() == null)
        {
        	finish();
        	return;
        } 
        
        // Ratio of two scaled sizes, passed on to AppInfo.animateViews in transitionViews.
        coverRatio = (float)AppInfo.getScaledSize(this, 40) / (float)AppInfo.getScaledSize(this, 0);

        lifecycleHelper.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; setupPager also needs viewPager to be
        // non-null.
        setContentView(R.layout.activity_smart_cover);
        
        coverLayout = (RelativeLayout)findViewById(R.id.smart_cover);
        // A panel shown before the activity was recreated comes back with it
        coverPanel = (CoverSlidePanel)getFragmentManager().findFragmentById(R.id.smart_cover);
        isCoverShown = coverPanel != null;
        
        viewPager = (ViewPager) findViewById(R.id.smart_cover_page);
        setupPager();
        
        lastResumeTime = System.currentTimeMillis();
        
        AnalyticsHelper.attach(this, null);
        
        // Only built here; it is registered in onActivityResume and unregistered in onPause.
        shakeDetector = new ShakeDetector(new Shake());
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    }
    
    
    /**
     * A shake vibrates for 300 ms and opens voice capture, but only while no capture dialog is
     * open; the dismiss listener sets captureDialog back to null.
     */
    private class Shake implements ShakeDetector.ShakeListener {
		@Override
		public void onShake() {
			if (captureDialog == null)
			{
				Vibrator vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				vibe.vibrate(300);
				showCaptureDialog();
			}
			
		}
	}
    
    /***
     * Moves the cover panel by the pull distance and expands it once the threshold is reached.
     * @param offsetY
     */
    public void slideCoverPanel(float offsetY)
    {
    	// When not yet expanded, the pull is capped at dp(200) and mapped to a panel offset and a
    	// background alpha. At 1x density a pull of 50 gives offset -50 and alpha 175, and a pull
    	// of 200 gives offset 0 and alpha 255, so the panel moves one third as fast as the finger.
    	if (coverPanel != null)
    	{
    		if (!coverPanel.isExpanded())
    		{
    			if (offsetY > AppInfo.dpToPx(coverOffset + 150))
    			{
    				offsetY = AppInfo.dpToPx(coverOffset + 150);
    			}
    			coverPanel.setOffset((int)((offsetY - AppInfo.dpToPx(coverOffset))/3.0f) - AppInfo.dpToPx(50));
    			
    			int alpha = (int)((offsetY - AppInfo.dpToPx(coverOffset))/AppInfo.dpToPx(150) * 80.0f + 175.0f);
    			if (alpha > 255)
    			{
    				alpha = 255;
    			}
    			
    			// A pull shorter than coverOffset gives a negative term; e.g. 0 at 1x density
    			// yields about 148, and this clamp keeps the alpha from going below 0.
    			if (alpha < 0)
    			{
    				alpha = 0;
    			}
    			
    			coverPanel.setBackgroundAlpha(alpha);
    		}
    		
    		
    		// Because the pull was capped at this same limit, any pull that reaches it expands the
    		// panel, and it does so only once.
    		if (offsetY >= AppInfo.dpToPx(coverOffset + 150) && !coverPanel.isExpanded())
    		{
    			coverPanel.expand();
    		} 
    		
    	}
    }
    
    /*
     * 处理触发手势滑动封盖的逻辑
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// While the app page is showing, touches are never used for the cover gesture.
    	if (isAppPageShown())
    	{
    		return super.dispatchTouchEvent(ev);
    	} else {
    		if (pagerAdapter != null)
    		{
    			boolean canPull = false;
    			
    			if (!SmartCoverActivity.isSubPageOpen)
    			{
    				if (pagerAdapter.getCurrentFragment() instanceof CoverPageFragment)
    				{
    					// The cover can be pulled only when no sub-page is open and the current
    					// page agrees.
    					canPull = ((CoverPageFragment)pagerAdapter.getCurrentFragment()).canPullCover();
    				}
    			}
    			
    			if (canPull)
    			{
    				if (ev.getAction() == MotionEvent.ACTION_DOWN)
    				{
    					touchStartY = ev.getY();
    					touchStartX = ev.getX();
    				} else if (ev.getAction() == MotionEvent.ACTION_MOVE)   {
    					// The drag must go more than dp(50) down, and |dx| / (dy + 1) must stay
    					// under 0.2, e.g. dy 100 with dx 15 gives 0.149 and passes, while dx 25
    					// gives 0.248 and fails.
    					if (ev.getY() - touchStartY > AppInfo.dpToPx(coverOffset))
    					{
    						if (Math.abs(ev.getX() - touchStartX)/(ev.getY() - touchStartY
    								+ 1.0f) < 0.2)
    						{
    							if (!isCoverShown)
        						{
        							showCoverPanel();
        						}
    							
    							if (isCoverShown && !coverPanel.isExpanded())
        						{
        							slideCoverPanel(ev.getY() - touchStartY);
        							
        							// Consuming the move keeps the pager and its children from
        							// also acting on the cover drag.
        							return true;
        						}
    						}
    					} else {
    						// Moving back above the threshold removes a panel that has not
    						// expanded yet.
    						if (coverPanel != null && !coverPanel.isExpanded())
    						{
    							hideCoverPanel();
    						}
    						
    					}
    				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
    					
    					if (Math.abs(ev.getX() - touchStartX)/(ev.getY() - touchStartY
    							+ 1.0f) < 0.2)
    					{
    						// A straight release more than dp(145) down completes the cover: after
    						// 100 ms it is slid to dp(205), past the dp(200) limit, so
    						// slideCoverPanel expands it.
    						if (ev.getY() - touchStartY > AppInfo.dpToPx(150 - 5))
        					{
    							showCoverPanel();
    							viewPager.postDelayed(new Runnable() {
    								
    								@Override
    								public void run() {
    									slideCoverPanel(AppInfo.dpToPx(coverOffset + 150 + 5));
    								}
    							}, 100);   
    							return true;
        					}
    					} 
    					
    					
    					// Any other release leaves no half-pulled panel behind.
    					if (coverPanel != null && !coverPanel.isExpanded())
    					{
    						hideCoverPanel();
    					}
    					
    				}
    			} else {
					// When pulling is not allowed, any cover panel is removed, even an expanded
					// one.
					hideCoverPanel();
				}
    		}
    		
    		return super.dispatchTouchEvent(ev);
    	}
    }
    
    /**
     * Tells the tab activity, clears the shared flag and removes the fragment; it does nothing
     * when no cover is marked as shown.
     */
    private void hideCoverPanel()
    {
    	if (isCoverShown)
		{
			SmartCoverTabActivity.onCoverHidden();
			isCoverShown = false;
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
	        ft.remove(coverPanel);
	        ft.commit();
	        
	        coverPanel = null;
		}
    }
    
    /**
     * Animation callbacks reuse the cover paths: onExpandPanel slides to exactly dp(200), which
     * expands the panel, and onShowPanel adds it.
     */
    public void transitionViews(int direction, View alphaView, View coverView, boolean expand)
    {
    	AppInfo.animateViews(direction, alphaView, coverView, coverRatio, true, expand, this, new SmartCoverTabActivity.TabSwitchCallback() {
			
			@Override
			public void onExpandPanel() {
				slideCoverPanel(AppInfo.dpToPx(coverOffset + 150));
			}
			
			@Override
			public void onShowPanel() {
				showCoverPanel();
			}
		});
    }
    
    CoverSlidePanel coverPanel = null;
    /**
     * The flag check means repeated MOVE events add the panel only once; it goes into the same
     * smart_cover container that onCreate checks after recreation.
     */
    public void showCoverPanel()
    {
    	if (!isCoverShown)
    	{
    		isCoverShown = true;
    		FragmentTransaction ft = getFragmentManager().beginTransaction();
            coverPanel = new CoverSlidePanel(this);
            ft.add(R.id.smart_cover, coverPanel);
            ft.commit();
            
            SmartCoverTabActivity.onCoverShown();
    	}
    }
    
    /**
     * Turns recognized speech into a draft task and opens the task editor, pre-filled with the
     * static group, project and customer ids; an empty result opens nothing.
     */
    public void showCaptureDialog()
    {
    	captureDialog = new VoiceRecordDialog(this, false, new VoiceRecordDialog.RecordResultListener() {
			
			@Override
			public void onRecognized(String result, ArrayList<String> urls,
					ArrayList<String> urlTimes) {
				if (!result.equals(""))
				{
					// The recognizer's URL lists are copied into new lists before they are
					// attached to the task.
					ArrayList<String> tmpUrls = new ArrayList<String>();
					tmpUrls.addAll(urls);
					ArrayList<String> tmpUrlTimes = new ArrayList<String>();
					tmpUrlTimes.addAll(urlTimes);
					
					String date = DateParser.parseDate(SmartCoverActivity.this, result);
					
					JobDetailResultContent.JobDetailContent jobDetailContent = new JobDetailResultContent.JobDetailContent();
					jobDetailContent.setContent(result);
					jobDetailContent.setResource(tmpUrls);
					jobDetailContent.setResource_length(tmpUrlTimes);
					jobDetailContent.setFrom_group_id(SmartCoverActivity.fromGroupId);
					jobDetailContent.setProject_id(SmartCoverActivity.projectId);
					jobDetailContent.setCustomer_id(SmartCoverActivity.customerId);
					
					// A date found in the text sets the start, and the end is one hour later; with
					// Spillover a start at 23:30 ends at 00:30 on the next day. Without a date,
					// the app's default start and end are used.
					if (!date.equals(""))
					{
						jobDetailContent.setStart_date(date);
						DateTime dt = new DateTime(date);
						dt = dt.plus(0, 0, 0, 1, 0, 0, 0, DateTime.DayOverflow.Spillover);
						jobDetailContent.setEnd_date(dt.format("YYYY-MM-DD hh:mm:ss"));
						
					} else {
						jobDetailContent.setEnd_date(AppInfo.getDefaultEndDate());
						jobDetailContent.setStart_date(AppInfo.getDefaultStartDate());
					}
					
					AppNavigator.openTaskEditor(SmartCoverActivity.this, jobDetailContent, true);
				}
				
			}
		});
		
		captureDialog.show();
		// The listener is added after show and resets captureDialog, which lets a later shake open
		// a new dialog.
		captureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				captureDialog = null;
			}
		});
        
    }
    
    /**
     * Asks for confirmation, then clears the session, sends a logout request with the current
     * user's id and token, drops the profile and opens the login screen; cancel does nothing.
     */
    private void confirmExitDemo()
	{
		DialogBuilder.newBuilder(GroupsBaseActivity.currentActivity, 
				"确定退出演示系统?")
				
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SessionCleaner.clear();
						new LogoutRequest(currentUser.getId(), currentUser.getToken(), 
								CompanyInfo.getClientId()).execute();
						
						CompanyInfo.setProfile(null, false);
						CompanyInfo.clearSession(currentActivity);
				        
				        AppNavigator.openLogin(currentActivity);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
		.create().show();
	}
    
    /**
     * A single page class at position 0. Every getPage(0) cast in this class depends on that.
     */
    private void setupPager() {

        pageClasses.add(CoverPageFragment.class);

        pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(), viewPager);
        pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener() {
            @Override
            public PageItem createPage(int position) {
                return null;
            }

            @Override
            public void bindPage(PageItem backedUpPageItem, int position) {
                // Each page is bound with this activity as its host and with the adapter itself.
                backedUpPageItem.bind(SmartCoverActivity.this, null, position, pagerAdapter);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        pagerAdapter.setPageClasses(pageClasses);
        pagerAdapter.setCurrentPage(0);

        viewPager.setAdapter(pagerAdapter);
        // Returning false leaves the pager's own touch handling in place.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Removes any pending poll first so that only one 500 ms chain runs; runNow posts a poll at
     * once instead of after 500 ms.
     */
    public void schedulePolling(boolean runNow) {
        timerHandler.removeMessages(MSG_POLL_DATA);

        if (runNow) {
        	timerHandler.sendEmptyMessage(MSG_POLL_DATA);
        } else {
        	timerHandler.sendEmptyMessageDelayed(MSG_POLL_DATA, 500);
        }
    }
    
    /**
     * Same pattern as schedulePolling with a 60 s period.
     */
    private void scheduleRefresh(boolean runNow) {
        timerHandler.removeMessages(MSG_REFRESH_STATUS);

        if (runNow) {
        	timerHandler.sendEmptyMessage(MSG_REFRESH_STATUS);
        } else {
        	timerHandler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 60*1000);
        }
    }

    private void cancelPolling() {
        timerHandler.removeMessages(MSG_POLL_DATA);
    }
    
    private void cancelRefresh() {
        timerHandler.removeMessages(MSG_REFRESH_STATUS);
    }
    
    private void cancelTimer()
    {
    	timerHandler.removeMessages(MSG_UPDATE_TIMER);
    }

    @Override
    public void onActivityResume(boolean fromSwitchingCompany) {
        lifecycleHelper.onResume();

        long currentTime = System.currentTimeMillis();
       
        // 超过5分钟或被标记时重新同步数据
        if (AppConstants.needRefresh ||
            (currentTime - lastResumeTime) > 300000) {
        	AppConstants.needRefresh = false;
            lastResumeTime = currentTime;

            DataService.getInstance().getSyncHelper().sync();
        } 

        schedulePolling(true);
        scheduleRefresh(false);
        sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        
        if (DataService.getInstance().getCurrentWork() != null)
        {
        	// The elapsed-time display starts 10 ms later, and only when a current work item
        	// exists.
        	scheduleTimer(10);
        }
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
        cancelPolling();
        cancelRefresh();
        cancelTimer();
        // Stopping all three loops here keeps handler messages from touching the page while the
        // screen is paused.
        sensorManager.unregisterListener(shakeDetector);
    }

    @Override
    public void onEvent(int eventType, Object object) {
        super.onEvent(eventType, object);

        CoverPageFragment frag = ((CoverPageFragment)pagerAdapter.getPage(0));

        if (frag != null) {
            // Events are passed on only after the base class has handled them, and only if the
            // page exists.
            frag.onEvent(eventType, object);
        }
    }
    
    /**
     * Both queries answer false until page 0 exists.
     */
    public boolean hasOpenPage()
    {
    	CoverPageFragment frag = ((CoverPageFragment)pagerAdapter.getPage(0));
    	if (frag != null)
    	{
    		return frag.hasOpenPage();
    	}
    	
    	return false;
    }
    
    public boolean isAppPageShown()
    {
    	CoverPageFragment frag = ((CoverPageFragment)pagerAdapter.getPage(0));
    	
    	if (frag != null)
    	{
    		return frag.isAppPageShown();
    	}
    	
    	return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is always consumed, and the first match wins: close an open sub-page, then hide the
        // cover, then leave an open page to itself, and only otherwise let SessionHelper handle
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
        	if (SmartCoverActivity.isSubPageOpen)
        	{
        		CoverPageFragment frag = ((CoverPageFragment)pagerAdapter.getPage(0));
            	
            	if (frag != null)
            	{
            		frag.closeSubPage();
            	}
            	
            	result = true;
        	} else {
        		if (SmartCoverActivity.isCoverShown)
        		{
        			hideCoverPanel();
        			result = true;
        		} else if (hasOpenPage()) {
        			result = true;
        		} else { 
                	SessionHelper.onBackExit(this);
                		
        			result = true;
        		}
        	}
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    public RelativeLayout getCoverLayout() {
		return coverLayout;
	}

    /**
     * Keeps the ids just chosen (the static fields) as the selected ids and in preferences, then
     * records the recent target.
     */
    public static void persistLastTaskIds()
    {
    	AppConstants.selectedGroupId = fromGroupId;
    	AppConstants.selectedProjectId = projectId;
    	AppConstants.selectedCustomerId = customerId;
    	PreferenceStore.putString("LAST_CREATE_TASK_GROUPID", AppConstants.selectedGroupId);
    	PreferenceStore.putString("LAST_CREATE_TASK_PROJECTID", AppConstants.selectedProjectId);
    	PreferenceStore.putString("LAST_CREATE_TASK_CUSTOMERID", AppConstants.selectedCustomerId);
    	updateRecentTarget();
    }

    // 按客户、项目、群组的优先级记录最近使用的对象
    private static void updateRecentTarget()
    {
    	// The customer takes priority over the project, and the project over the group; the group
    	// branch runs whenever neither of the other ids is set, even if the group id is null. The
    	// integer passed with each target is forwarded to saveRecentTarget unchanged.
    	if (AppConstants.selectedCustomerId != null && !AppConstants.selectedCustomerId.equals(""))
    	{
    		CustomerListContent.CustomerItemContent content = DataService.getInstance().getCustomer(AppConstants.selectedCustomerId);
    		if (content != null)
    		{
    			DataService.getInstance().saveRecentTarget(content, 3);
    		}
    	} else if (AppConstants.selectedProjectId != null && !AppConstants.selectedProjectId.equals("")) {
    		ProjectListContent.ProjectItemContent content = DataService.getInstance().getProject(AppConstants.selectedProjectId);
    		if (content != null)
    		{
    			DataService.getInstance().saveRecentTarget(content, 1);
    		}
    	} else {
    		GroupInfoContent.GroupInfo info = DataService.getInstance().getGroupInfo(AppConstants.selectedGroupId);
    		if (info != null)
    		{
    			DataService.getInstance().saveRecentTarget(info, 2);
    		}
    	}
    }


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // isAppPageShown is true only when page 0 exists, so the cast below is not null; in that
        // state every result goes to the page.
        if (isAppPageShown()) {
            CoverPageFragment frag = (CoverPageFragment) pagerAdapter.getPage(0);
            frag.onActivityResult(requestCode, resultCode, data);
        } else {

        	if (requestCode == 77
        			&& resultCode == Activity.RESULT_OK)
        	{
        		CoverPageFragment frag = (CoverPageFragment) pagerAdapter.getPage(0);
        		if (frag != null)
        		{
        			frag.onActivityResult(requestCode, resultCode, data);
        		}
        	}  else if (requestCode == 8
                    && resultCode == RESULT_OK ) {
                CoverPageFragment frag = (CoverPageFragment) pagerAdapter.getPage(0);
                if (frag != null) {
                    frag.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 62 && resultCode == Activity.RESULT_OK) {
                // A business card photo path comes back from the camera and is sent on for
                // recognition.
                String cardCameraPath = data.getStringExtra("INTENT_CARD_CAMERA_PATH_KEY");
                this.handleBusinessCard(cardCameraPath);
            } else if (requestCode == 22 && resultCode == 6) {
            	fromGroupId = data.getStringExtra("INTENT_GROUP_ID_KEY");
            	
            	// An empty group id is swapped for the "PRIVATE_JOB_ID" marker before the ids are
            	// saved.
            	if (fromGroupId.equals(""))
            	{
            		fromGroupId = "PRIVATE_JOB_ID";
            	}
            	projectId = data.getStringExtra("INTENT_PROJECT_ID_KEY");
            	customerId = data.getStringExtra("INTENT_CUSTOMER_ID_KEY");

                SmartCoverActivity.persistLastTaskIds();
            } else if (requestCode == 79 && resultCode == RESULT_OK && data != null) {

                // A chosen value is sent to the server, and a successful reply becomes the current
                // work, with its start time adjusted by the server time; the timer then starts at
                // once and the work refresh runs now.
                ShenpiCustomValueContent value = (ShenpiCustomValueContent) 
                        data.getSerializableExtra("INTENT_APPLICATION_CHOOSE_DATA_KEY");

                if (value != null) {
                    ChooseDataRequest req = new ChooseDataRequest
                            (value.getValue(),
                            AppInfo.toParam(value.getValue_name()));

                    req.setCallback(new ContentCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(BaseContent content) {
                            hideProgress();
                            if (AppInfo.checkResult(content, SmartCoverActivity.this, false)) {
                                AppInfo.showToast("操作成功", 10);

                                WorkBoardMyNowContent resultContent = (WorkBoardMyNowContent)content;

                                resultContent.getData().refreshStartTime(resultContent.getServer_time());
                                DataService.getInstance().setCurrentWork(resultContent.getData());

                                scheduleTimer(0);
                                scheduleRefresh(true);
                            }
                        }
                    });
                    // The progress indicator stays up until onResult hides it, whatever the
                    // result.
                    showProgress();

                    req.execute();
                }
            }
        }

        
    }

    /**
     * Removes any pending timer tick so that only one 1 s chain runs.
     */
    private void scheduleTimer(long delay)
    {
    	timerHandler.removeMessages(MSG_UPDATE_TIMER);
        timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, delay);				
    }
    
    private void handleBusinessCard(String cameraPath) {
        BusinessCardScanner scanner = new BusinessCardScanner(this);

        // Recognized card fields fill a new customer: name, any mobile or phone numbers, and
        // emails. Each organization or title field is appended with a trailing space, so several
        // such fields end up joined. The card image is attached as a file and the new customer
        // screen opens.
        scanner.recognize(cameraPath, new BusinessCardScanner.BusinessCardListener() {
            @Override
            public void onSuccess(String imagePath, List<CardRecognitionResult.CardField> result) {
                CustomerListContent.CustomerItemContent content = new CustomerListContent.CustomerItemContent();
                content.setEmails(new ArrayList<String>());
                content.setPhones(new ArrayList<String>());
                content.setFiles(new ArrayList<FileItemContent>());
                for (CardRecognitionResult.CardField field : result) {
                    if (field.getLabel().equals("姓名")) {
                        content.setName(field.getValue());
                    } else if (field.getLabel().equals("手机") ||
                            field.getLabel().equals("电话")) {
                        content.getPhones().add(field.getValue());
                    } else if (field.getLabel().equals("邮件")) {
                        content.getEmails().add(field.getValue());
                    } else if (field.getLabel().equals("组织")) {
                        content.setCompany_name(content.getCompany_name() + field.getValue() + " ");
                    } else if (field.getLabel().equals("职称")) {
                        content.setPosition(content.getPosition() + field.getValue() + " ");
                    }
                }

                FileItemContent file = new FileItemContent();
                file.setFile_path(imagePath);
                file.setType("1");
                content.getFiles().add(file);
                
                content.setSource_type("2");
                content.setIs_top_leaders_visible("on");
                AppNavigator.openNewCustomer(SmartCoverActivity.this, content);
            }

            @Override
            public void onFailure() {
                AppInfo.showToast("名片识别失败", 10);
            }
        });
    } 
    
    @Override
    public boolean handleData(Object data) {
    	return super.handleData(data);
    }
    
    
    
    public static void handleQuickAction(GroupsBaseActivity c, 
    		String action)
    {
    	// Each action label opens a screen, some only after an access check passes; a label that
    	// matches nothing does nothing.
    	if (action.equals("签到"))
        { 
            if (AppInfo.hasOfficeAccess(c, ""))
            {
                AppNavigator.openSignIn(c, true);
            } 
        } else if (action.equals("发消息")) {
        	AppNavigator.openSendMessage(c, true);
        } else if (action.equals("新任务")) {
        	if (AppInfo.hasTaskAccess(c, null))
        	{
        		// A new task is pre-filled with the static ids and the default start and end
        		// dates.
        		AppNavigator.openNewTask(c, fromGroupId, projectId, customerId,
        				AppInfo.getDefaultStartDate(), AppInfo.getDefaultEndDate(), true);
        	}
        } else if (action.equals("新客户"))
        {
        	if (AppInfo.hasCrmAccess(c, ""))
            {
                AppNavigator.openNewCustomer(c, "");
            }
        } else if (action.equals("扫名片"))
        {
        	if (AppInfo.hasCrmAccess(c, ""))
            {
                AppNavigator.openCardScanner(c);
            }
        } else if (action.equals("新工作记录"))
        {
        	if (AppInfo.hasOfficeAccess(c, ""))
            {
        		AppNavigator.openNewWorkRecord(c, "", "", "", "", "");
            }
        } else if (action.equals("新销售机会"))
        {
        	if (AppInfo.hasCrmAccess(c, ""))
            {
                AppNavigator.openNewSalesChance(c, "");
            }
        } else if (action.equals("新邮件"))
        {
        	new NewMailAction(c, "", "", "").start();
        } else if (action.equals("更多应用"))
        {
        	AppNavigator.openMoreApps(c);
        } else if (action.equals("新通知公告"))
        {
        	AppNavigator.openNewNotice(c);
        } else if (action.equals("新申请审批"))
        {
        	AppNavigator.openNewApplication(c);
        } else if (action.equals("打考勤"))
        {
        	AppNavigator.openAttendance(c);
        }
    }


	@Override
	public void onNotify(String message) {
		pagerAdapter.notifyPages(message);
	}
    
}
