/*
 * Shows one sales target, looked up by the id passed in the intent. A background task loads the
 * target, then the title and people rows, a money progress bar and a time progress bar are filled
 * in; each bar is animated by a Handler that steps the percentage. A comment panel can be opened
 * over the screen. While it exists, incoming chat messages, activity results and the back key are
 * handed to it; otherwise they update the cached saleTarget directly. A more-menu leads to follow
 * toggling, editing, deleting or copying, which go through update and delete tasks or the edit
 * screen.
 */
package com.jalvenix.activity.crm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.task.GetSaleTargetTask;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.UpdateSaleTargetTask;
import com.jalvenix.task.DeleteSaleTargetTask;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CommentPanel;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.CustomerCommentsItemContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.SaleTargetContent;
import com.jalvenix.content.SaleTargetDetailContent;
import com.jalvenix.custom.LoadingView;
import com.jalvenix.custom.MenuPopup;
import com.jalvenix.service.DataService;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Extends GroupsBaseActivity, which supplies currentUser, showProgress/hideProgress and the
 * onActivityResume and handleData hooks overridden below.
 */
public class CrmSaleTargetDetailActivity extends GroupsBaseActivity {	

	public static final String ACTION_NOTIFY_SALE_TARGET = "action.notify.huizhengyun.saleTarget";
	
	
    /**
     * Host view passed to CommentPanel so the panel can attach itself over the whole screen.
     */
    private RelativeLayout topRoot;//整个activity根布局
    /**
     * Scaled down to 95% while a voice comment panel is showing and restored when it closes.
     */
    private RelativeLayout contentRoot;//非title部分布局
    
    
    private LinearLayout leftButton;
    private TextView leftText;
    private LinearLayout rightButton;
    private TextView titleText;
    
    private TextView estimateMoneyText;

    
    /**
     * Tapping anywhere in this block opens the target's records screen.
     */
    private LinearLayout moneyRoot;
    private LinearLayout moneyFinishRoot;
    private TextView moneyFinishText;
    private LinearLayout moneyUnfinishRoot;
    private TextView moneyUnfinishText;
    /**
     * Its left margin is moved by animateProgress so the badge follows the end of the filled bar.
     */
    private LinearLayout moneyRatioRoot;//百分比root，为实现带背景的百分比
    private TextView moneyRatioText;//百分比

    private TextView estimateTimeText;
    
    private LinearLayout timeFinishRoot;
    private TextView timeFinishText;
    private LinearLayout timeUnfinishRoot;
    private TextView timeUnfinishText;
    private LinearLayout timeRatioRoot;//百分比root，为实现带背景的百分比
    private TextView timeRatioText;//百分比
    
    private TextView ownerText;
    private TextView followerText;
    private TextView creatorText;
    
    private LoadingView loadingView;
    private RelativeLayout targetRoot;
	
    private RelativeLayout bottomBar;//底部评论部分
    private TextView feedNumText;
    
	private CommentPanel commentPanel;//底部评论栏
	/**
	 * Read from the intent and cleared after the first successful load, so the panel opens
	 * automatically at most once.
	 */
	private boolean showCommentsOnLoad = false;
    
    /**
     * Null until the first load succeeds; later replaced by an edited copy or updated in place
     * when the follower list or comments change.
     */
    private SaleTargetContent saleTarget = null;

	/**
	 * Used to load, update and delete the target, to build the notice key "salestarget_"+id, and
	 * to match incoming chat messages to this screen.
	 */
	private String targetId = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sale_target_detail);
        
        targetId = getIntent().getStringExtra("INTENT_CRM_SALE_TARGET_ID_KEY");
        showCommentsOnLoad = getIntent().getBooleanExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", false);

        
		// Views must be looked up before loading starts, because the task callbacks touch them.
		initViews();
		
		loadTarget();
    }
    
    /**
     * Left empty, so switching company does not reload the target.
     */
    @Override
    public void onActivityResume(boolean fromSwitchingCompany) {
    }
    
    /**
     * 初始化页面视图
     */
    private void initViews() {
    	
    	topRoot = (RelativeLayout) findViewById(R.id.top_root);
        contentRoot = (RelativeLayout) findViewById(R.id.target_detail_content);
        
    	rightButton = (LinearLayout) findViewById(R.id.groups_titlebar_right_btn);
    	findViewById(R.id.groups_titlebar_right_text).setBackgroundResource(R.drawable.titlebar_more);
        rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
        // Stays invisible until a load succeeds, because showMoreMenu reads saleTarget without a
        // null check.
        rightButton.setVisibility(View.INVISIBLE);
        
    	
    	leftButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftText = (TextView) findViewById(R.id.groups_titlebar_left_text);
		// The back button shows no caption, only its icon area.
		leftText.setText("");
        
        titleText = (TextView) findViewById(R.id.target_title);
        estimateMoneyText = (TextView) findViewById(R.id.target_estimate_money);

        moneyRoot = (LinearLayout) findViewById(R.id.target_money_root);
        moneyRoot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes this target's id and the literal 2 to the records screen.
				AppNavigator.openSaleTargetRecords(CrmSaleTargetDetailActivity.this, targetId, 2);
			}
		});
        moneyFinishRoot = (LinearLayout) findViewById(R.id.target_money_finish_root);
        moneyFinishText = (TextView) findViewById(R.id.target_money_finish_text);
        // The finish and unfinish labels start hidden; animateProgress shows each one only when
        // its segment ends up wide enough.
        moneyFinishText.setVisibility(View.GONE);
        moneyUnfinishRoot = (LinearLayout) findViewById(R.id.target_money_unfinish_root);
        moneyUnfinishText = (TextView) findViewById(R.id.target_money_unfinish_text);
        moneyUnfinishText.setVisibility(View.GONE);
        moneyRatioRoot = (LinearLayout) findViewById(R.id.target_money_ratio_root);
        moneyRatioText = (TextView) findViewById(R.id.target_money_ratio_text);

        estimateTimeText = (TextView) findViewById(R.id.target_estimate_time);

        timeFinishRoot = (LinearLayout) findViewById(R.id.target_time_finish_root);
        timeFinishText = (TextView) findViewById(R.id.target_time_finish_text);
        timeFinishText.setVisibility(View.GONE);
        timeUnfinishRoot = (LinearLayout) findViewById(R.id.target_time_unfinish_root);
        timeUnfinishText = (TextView) findViewById(R.id.target_time_unfinish_text);
        timeUnfinishText.setVisibility(View.GONE);
        timeRatioRoot = (LinearLayout) findViewById(R.id.target_time_ratio_root);
        timeRatioText = (TextView) findViewById(R.id.target_time_ratio_text);
        
        ownerText = (TextView) findViewById(R.id.target_owner_text);
        followerText = (TextView) findViewById(R.id.target_follower_text);
        creatorText = (TextView) findViewById(R.id.target_creator_text);
        
        loadingView = (LoadingView)this.findViewById(R.id.wait_loading);
        
        targetRoot = (RelativeLayout) findViewById(R.id.target_root);
        
    	
    	bottomBar = (RelativeLayout) findViewById(R.id.job_detail_bottom);
    	// Tapping the bottom comment bar opens the comment panel.
    	bottomBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCommentPanel();
			}
		});
    	
    	feedNumText = (TextView) findViewById(R.id.job_detail_bottom_feed_num);
    	
    }
    
    /**
     * 加载目标
     */
    private void loadTarget() {
    	
    	GetSaleTargetTask targetLoader = new GetSaleTargetTask(targetId);
    	targetLoader.setCallback(new ContentCallback() {
			
			@Override
			public void onStart() {
				// While loading, the target body is hidden and the spinner is shown.
				targetRoot.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onResult(BaseContent content) {
				if(com.jalvenix.base.AppInfo.checkResult(content, CrmSaleTargetDetailActivity.this, false)) {
					targetRoot.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					// Only now is the more-menu enabled, since saleTarget is finally set.
					rightButton.setVisibility(View.VISIBLE);
					SaleTargetDetailContent detailContent = (SaleTargetDetailContent) content;
					saleTarget = detailContent.getData();
					refreshViews();

					// Opens the panel once, on the first successful load, when the caller asked
					// for comments.
					if(showCommentsOnLoad){
						showCommentsOnLoad = false;
						showCommentPanel();
					}
					
					// Clears any pending notice for this target once it has been viewed.
					DataService.getInstance().clearNotice("salestarget_"+targetId);
				} else if(content != null && content.getErrorcode().equals("ERROR_NO_AUTHORITY")) {//无权限
					
					DataService.getInstance().clearNotice("salestarget_"+targetId);
					finish();
					
				} else if(content != null && content.getErrorcode().equals("ERROR_BE_DELETED")) {//目标已删除
					
					DataService.getInstance().clearNotice("salestarget_"+targetId);
					finish();
					
				} else {
					finish();
				}
			}
		});
    	targetLoader.execute();
    }
    
    /**
     * 显示评论面板
     */
    private void showCommentPanel() {
    	// Only one panel exists at a time; taps while it is open do nothing.
    	if(commentPanel == null) {
    		
    		commentPanel = new CommentPanel(this, topRoot, saleTarget,
    		new CommentPanel.CommentPanelListener() {
				@Override
				public void onPanelShow(boolean isVoice) {
					// Voice mode shrinks the content to 95% over 300 ms, giving a layered look
					// behind the panel.
					if(isVoice) {
						ViewPropertyAnimator.animate(contentRoot) 
			            .setDuration(300L) 
			            .scaleX(0.95f) 
			            .scaleY(0.95f); 
					}
				}
				@Override
				public void onPanelDismiss(boolean isVoice) {
					// A non-voice dismiss releases the panel, so the next tap builds a fresh one,
					// and recounts comments from saleTarget. A voice dismiss keeps the panel and
					// only restores the content scale.
					if(!isVoice) {
						commentPanel = null;
						refreshCommentCount();
					} else {
						ViewPropertyAnimator.animate(contentRoot) 
			            .setDuration(300L) 
			            .scaleX(1f) 
			            .scaleY(1f); 
					}
					
				}
			});
    		commentPanel.show(true);
    	} 
    }
    
    /**
     * 刷新底部评论数量
     */
    private void refreshCommentCount() {
    	// A null comment list counts as 0.
    	int count = (saleTarget.getComments() != null ? saleTarget.getComments().size() : 0);
    	feedNumText.setText(count + "");
    }
    
    /**
     * 刷新页面所有数据
     */
    private void refreshViews() {
    	
    	// Rebinds all three sections and the comment count from the current saleTarget.
    	bindHeader();
    	bindMoney();
    	bindTime();

    	refreshCommentCount();
    }
    
    /**
     * 绑定顶部title和负责人数据
     */
    private void bindHeader() {
    	titleText.setText(saleTarget.getTitle());

		// The follower row is hidden when the list is null or empty.
		if(saleTarget.getFollower_uids() != null && !saleTarget.getFollower_uids().isEmpty()) {
			followerText.setVisibility(View.VISIBLE);
	    	followerText.setText("" + com.jalvenix.base.AppInfo.getUserNames(saleTarget.getFollower_uids()));
		} else {
			followerText.setVisibility(View.GONE);
		}
    	
		// The owner label prefers the first group's name, then the first owner user's nickname. If
		// the lookup returns null, or both lists are empty, ownerText keeps whatever it showed
		// before.
		if(saleTarget.getGroup_ids() != null && !saleTarget.getGroup_ids().isEmpty()) {
			GroupInfoContent.GroupInfo info = DataService.getInstance().getGroupInfo(saleTarget.getGroup_ids().get(0));
			if(info != null) {
				ownerText.setText("" + info.getGroup_name());
			}
		} else if(saleTarget.getOwner_uids() != null && !saleTarget.getOwner_uids().isEmpty()) {
			GroupInfoContent.GroupUser user = DataService.getInstance().getGroupUser(saleTarget.getOwner_uids().get(0));
			if(user != null) {
				ownerText.setText("" + user.getNickname());
			}
		}
		
    	// The creator is shown by current member nickname, then by the stored nickname, and
    	// finally by a fixed removed-member label when the stored nickname is empty.
    	GroupInfoContent.GroupUser creatorUser = DataService.getInstance().getGroupUser(saleTarget.getCreator_uid());
    	if(creatorUser != null) {
    		creatorText.setText("" + creatorUser.getNickname());
    	} else {
    		if(saleTarget.getCreator_nickname().equals(""))
    			creatorText.setText("创建人:被移除成员");
    		else
    			creatorText.setText("" + saleTarget.getCreator_nickname() + "");
    	}
    }
    
    /**
     * 绑定销售额部分数据
     */
    private void bindMoney() {
    	// Unparsable amounts fall back to 0.
    	double sumTarget = com.jalvenix.base.AppInfo.parseDouble(saleTarget.getSum_target(), 0D);
    	double sumReal = com.jalvenix.base.AppInfo.parseDouble(saleTarget.getSum_real(), 0D);
    	// Clamped so over-achievement shows nothing left: a target of 1000 with 1500 real gives 0
    	// unfinished, not -500.
    	double sumUnfinished = sumTarget - sumReal;
    	if(sumUnfinished < 0)
    		sumUnfinished = 0D;
    	
    	// The bar percentage comes from the server's percent field, not from sumReal / sumTarget,
    	// and is not clamped here.
    	int ratio = com.jalvenix.base.AppInfo.parseInt(saleTarget.getPercent(), 0);
    	
    	String moneyTarget = com.jalvenix.base.AppInfo.formatDecimal("" + sumTarget, 2);
    	String moneyReal = com.jalvenix.base.AppInfo.formatDecimal("" + sumReal, 2);
    	String moneyUnfinished = com.jalvenix.base.AppInfo.formatDecimal(""+sumUnfinished, 2);
    	
    	// Amounts of 100000 or more are divided by 10000 before formatting to 2 places; for
    	// example, 250000 becomes 25.0. When the target is scaled, unfinished is scaled with it.
    	if(sumTarget >= 100000) {
    		moneyTarget = com.jalvenix.base.AppInfo.formatDecimal("" + sumTarget / 10000.0, 2) + "";
    		moneyUnfinished = com.jalvenix.base.AppInfo.formatDecimal(""+sumUnfinished / 10000.0, 2) + "";
    	}
    	if(sumReal >= 100000) {
    		moneyReal = com.jalvenix.base.AppInfo.formatDecimal("" + sumReal / 10000.0, 2) + "";
    	}
    	// Recomputed from the raw double, so an unfinished amount already scaled above is not
    	// divided twice.
    	if(sumUnfinished >= 100000) {
    		moneyUnfinished = com.jalvenix.base.AppInfo.formatDecimal(""+sumUnfinished / 10000.0, 2) + "";
    	}
    	
    	moneyFinishText.setText(moneyReal);
    	// Labels stay hidden until the bar animation finishes.
    	moneyFinishText.setVisibility(View.GONE);
    	moneyUnfinishText.setText(moneyUnfinished);
    	moneyUnfinishText.setVisibility(View.GONE);
    	estimateMoneyText.setText(""+moneyTarget);
    	animateProgress(ratio, moneyFinishRoot, moneyUnfinishRoot, moneyFinishText, moneyUnfinishText, moneyRatioRoot, moneyRatioText);
    }
    
    /**
     * 绑定时间部分数据
     */
    private void bindTime() {
    	int ratio = 0;
    	int timeTotal = 0;
    	int timeGone = 0;
    	
    	DateTime fromDay = new DateTime(saleTarget.getDate_start());
    	DateTime endDay = new DateTime(saleTarget.getDate_end());
    	DateTime today = DateTime.now(TimeZone.getDefault());
    	
    	// Counts days inclusively. For a target running from the 1st to the 10th, timeTotal is 10;
    	// if today is the 4th, timeGone is 3, and the ratio below is 30.
    	timeTotal = fromDay.numDaysFrom(endDay) + 1;
    	// Capped at the total once the end date has passed, so the bar can reach at most 100%.
    	timeGone = fromDay.numDaysFrom(today);
    	if(timeGone > timeTotal)
    		timeGone = timeTotal;
    	
    	// A one-day target viewed on that day uses hours instead: at 18:00 the ratio is 18*100/24
    	// = 75, with 18 shown done and 6 left.
    	if(timeTotal == 1 && timeGone == 0) {//同一天，用小时数算
    		ratio = today.getHour() * 100 / 24;
    		timeFinishText.setText(today.getHour()+"");
    		timeUnfinishText.setText(24 - today.getHour()+"");
    	} else if(timeTotal != 0) {//多天，用天数算
    		timeFinishText.setText(timeGone +"");
    		// Before any day has passed, the whole span counts as remaining and the ratio stays 0.
    		if(timeGone > 0) {
    			timeUnfinishText.setText(timeTotal - timeGone +"");
    			ratio = timeGone * 100 / timeTotal;
    		} else {
    			timeUnfinishText.setText(timeTotal +"");
    		}
    	}

    	timeFinishText.setVisibility(View.GONE);
    	timeUnfinishText.setVisibility(View.GONE);
    	estimateTimeText.setText(""  + com.jalvenix.base.AppInfo.formatDate(saleTarget.getDate_start())
    			+"~" +com.jalvenix.base.AppInfo.formatDate(saleTarget.getDate_end()));
    	// Kept within 100 before being animated.
    	if(ratio > 100)
    		ratio = 100;
    	animateProgress(ratio, timeFinishRoot, timeUnfinishRoot, timeFinishText, timeUnfinishText, timeRatioRoot, timeRatioText);
    }
    
    /**
     * 进度条动画
     */
    private void animateProgress(final int ratio, final LinearLayout finishRoot,
    		final LinearLayout unfinishRoot, final TextView finishText, final TextView unfinishText,
    		final LinearLayout ratioRoot, final TextView ratioText) {
    	
    	// The full bar is 50 dp wide; the filled part is that width times the current percentage.
    	final int parentWidth = com.jalvenix.base.AppInfo.dpToPx(50);
    	// Only the animation stops at 100; the final text below still shows the unclamped ratio,
    	// so a money percent of 150 fills the bar fully but reads "150%".
    	final int target = ratio > 100 ? 100 : ratio;
    	
    	
    	// 要显示的帧动画
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
			    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)finishRoot.getLayoutParams();
			    // For example, at 40% the filled segment is 40 * px(50dp) / 100 wide.
			    layoutParams.width = msg.what * parentWidth / 100;
			    finishRoot.setLayoutParams(layoutParams);
			    
			    LinearLayout.LayoutParams ratioParams = (LinearLayout.LayoutParams)ratioRoot.getLayoutParams();
			    // The badge starts 9 dp (25 - 16) past the end of the filled segment.
			    ratioParams.leftMargin = layoutParams.width + com.jalvenix.base.AppInfo.dpToPx(25.0F) - com.jalvenix.base.AppInfo.dpToPx(16.0F);
			    ratioRoot.setLayoutParams(ratioParams);
			    
			    ratioText.setText(msg.what + "%");
			    
			    // Advances by 2 every 20 ms, with a final step of 1 for odd targets: a target of 7
			    // draws 0, 2, 4, 6, 7. Reaching 50% takes 25 frames, about half a second.
			    if(msg.what < target) {
			    	if(target - msg.what > 1) {
			    		this.sendEmptyMessageDelayed(msg.what + 2, 20);
			    	} else if(target - msg.what == 1) {
			    		this.sendEmptyMessageDelayed(msg.what + 1, 20);
			    	}
			    }
			    else if(msg.what == target) {
			    	
			    	// A label is shown only when its segment covers at least 30% of the bar, so
			    	// text is not squeezed into a thin segment.
			    	if(target >= 30)
			    		finishText.setVisibility(View.VISIBLE);
			    	if(100-target >= 30)
			    		unfinishText.setVisibility(View.VISIBLE);
			    	
			    	ratioText.setText(ratio+"%");
			    }
			}
		};
		// Starts the animation at 0%. Each call starts its own chain of messages.
		handler.sendEmptyMessage(0);
    }
    
    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
    	
    	// The first item depends on whether the current user already follows the target; the
    	// creator gets two more items, and one item is always appended.
    	ArrayList<String> itemTitles = new ArrayList<String>();
    	if(saleTarget.isFollower(currentUser.getId())){
    		itemTitles.add("");
    	}else{
    		itemTitles.add("");
    	}
    	if(saleTarget.getCreator_uid().equals(currentUser.getId())) {
    		itemTitles.add("");
    		itemTitles.add("");
		}
    	itemTitles.add("");
    	// The popup is anchored to the title bar's right button, and the chosen title string picks
    	// the action.
    	new MenuPopup(this, itemTitles, new MenuPopup.OnItemSelectListener() {
			@Override
			public void onItemSelect(Object item) {
				String title = (String) item;
				
				if(title.equals("")) {
					updateFollow(false);
				} else if(title.equals("")) {
					updateFollow(true);
				} else if(title.equals("")) {
					AppNavigator.openSaleTargetEdit(CrmSaleTargetDetailActivity.this, saleTarget);
				} else if(title.equals("")) {
					confirmDelete();
				} else if(title.equals("")) {
					// Copying only goes ahead when the CRM access check passes.
					if (com.jalvenix.base.AppInfo.hasCrmAccess(CrmSaleTargetDetailActivity.this, "")) {
						copyTarget();
					}
				} 
				
			}
		}).show(rightButton);
    }
    
    /**
     * 复制目标
     */
    private void copyTarget() {
    	
    	// Copying works on a deep copy and strips the id, comments, owners and groups before
    	// opening the edit screen, so the cached saleTarget is unchanged.
    	SaleTargetContent targetCopy = saleTarget.deepCopy();
    	targetCopy.setComments(null);
    	targetCopy.setId("");
    	targetCopy.setOwner_uids(null);
    	targetCopy.setGroup_ids(null);
    	
    	AppNavigator.openSaleTargetEdit(this, targetCopy);
    }
    
	/**
	 * 确认弹框
	 */
	public void confirmDelete() {
		// Deletion runs only from the positive button; the negative button just closes the dialog.
		com.jalvenix.base.DialogBuilder.newBuilder(this, "").setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteTarget();
					}
				}).setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}
    
    /**
     * 关注或取消关注目标
     * @param isFollow
     */
    private void updateFollow(final boolean isFollow) {
    	// Changes are made on a deep copy without comments, so the cached target changes only
    	// after the server accepts the update.
    	final SaleTargetContent targetContent = saleTarget.deepCopy();
    	targetContent.setComments(null);
    	if(targetContent.getFollower_uids() == null)
    		targetContent.setFollower_uids(new ArrayList<String>());
    	
    	if(isFollow) {
    		targetContent.getFollower_uids().add(currentUser.getId());
    	} else {
    		// Removes only the first matching id from the follower list.
    		targetContent.getFollower_uids().remove(currentUser.getId());
    	}
		
		UpdateSaleTargetTask updateLoader = new UpdateSaleTargetTask(targetId, targetContent);
		updateLoader.setCallback(new ContentCallback() {
			
			@Override
			public void onStart() {
				showProgress();
			}
			
			@Override
			public void onResult(BaseContent content) {
				hideProgress();
				if(com.jalvenix.base.AppInfo.checkResult(content, CrmSaleTargetDetailActivity.this, false)) {
					// On success the new follower list is copied back and the header rebound.
					// RESULT_OK lets the caller refresh; unfollowing also closes this screen.
					saleTarget.setFollower_uids(targetContent.getFollower_uids());
					bindHeader();
					setResult(RESULT_OK);
					
					if(isFollow) {
						com.jalvenix.base.AppInfo.showToast("", 10);
					} else {
						com.jalvenix.base.AppInfo.showToast("取消关注成功", 10);
						finish();
					}
					
				}
			}
		});
		updateLoader.execute();
    }
    
    
	/**
	 * 删除目标
	 */
	private void deleteTarget() {
		DeleteSaleTargetTask deleteLoader = new DeleteSaleTargetTask(targetId);
		deleteLoader.setCallback(new ContentCallback() {
			
			@Override
			public void onStart() {
				showProgress();
			}
			@Override
			public void onResult(BaseContent content) {
				hideProgress();
				if(com.jalvenix.base.AppInfo.checkResult(content, CrmSaleTargetDetailActivity.this, false)) {
					// A successful delete clears the notice, reports RESULT_OK and closes the
					// screen; on failure the screen stays open.
					DataService.getInstance().clearNotice("salestarget_"+targetId);
					com.jalvenix.base.AppInfo.showToast("", 10);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		deleteLoader.execute();
	}
    
    
    
    
    @Override
    public boolean handleData(Object obj) {
    	
    	if(obj instanceof GroupChatContent) {
    		GroupChatContent groupChatContent = (GroupChatContent) obj;
			// Accepts only salestarget_notice messages whose parsed identify id equals targetId
			// and whose msg_type is salestarget_comment, voice or the empty type.
			if(groupChatContent!=null 
					&& targetId.equals(com.jalvenix.base.AppInfo.parseItemId(groupChatContent.getParams().getIdentify_id()))
					&&(groupChatContent.getType().equals("salestarget_notice")
							&&(groupChatContent.getParams().getMsg_type().equals("salestarget_comment")
									||groupChatContent.getParams().getMsg_type().equals("")
									||groupChatContent.getParams().getMsg_type().equals("voice")
									))){
				
				// A deep copy is passed on, so the panel or comment list never shares the incoming
				// instance.
				GroupChatContent messageCopy = groupChatContent.deepCopy();
				
				// With the panel open, its return value is passed back. Otherwise the comment is
				// appended to the cached list and false is returned; before the first load, the
				// message is dropped.
				if(commentPanel != null) {
					return commentPanel.addMessage(messageCopy);
				} else if(saleTarget != null) {
					ArrayList<CustomerCommentsItemContent> comments = saleTarget.getComments();
					if(comments == null) {
						comments = new ArrayList<CustomerCommentsItemContent>();
						saleTarget.setComments(comments);
					}
					// A non-empty msg_data replaces the content before conversion to a comment
					// item.
					if(!messageCopy.getParams().getMsg_data().equals("")) {
						messageCopy.setContent(messageCopy.getParams().getMsg_data());
					} 
					comments.add(CommentPanel.toCommentItem(messageCopy));
					refreshCommentCount();
				}
			}
    	}
    	return false;
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// While a panel exists, every activity result goes to it and none is handled here.
    	if(commentPanel != null) {
    		commentPanel.onActivityResult(requestCode, resultCode, data);
    	} else {
    		
        	// Only request code 73 with RESULT_OK is handled. The returned target replaces the
        	// cache only if its id matches, but RESULT_OK is forwarded either way.
        	if(requestCode == 73 && resultCode == RESULT_OK) {
        		SaleTargetContent targetContent = (SaleTargetContent) data.getSerializableExtra("INTENT_CRM_SALE_TARGET_CONTENT_KEY");
        		if(targetContent != null && targetContent.getId().equals(targetId)) {
        			// Keeps the already loaded comments on the replacement object.
        			targetContent.setComments(saleTarget.getComments());
        			saleTarget = targetContent;
            		refreshViews();
        		}
        		setResult(RESULT_OK);
        	}
    	}
    }
    

	/**
	 * 处理退出按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel exists, Back dismisses it and consumes the event instead of closing the
		// activity.
		if(commentPanel != null && keyCode == KeyEvent.KEYCODE_BACK) {
			commentPanel.dismiss(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

    
}
