/*
 * Hosts a web page in a WebView and connects it to native screens. onCreate reads the URL, title,
 * type, app id and mode flags from the launching Intent, and initViews sets up the title bar, the
 * progress bar and the web clients before it loads the page. The page calls NativeInterface
 * methods that open pickers, dialogs and other activities. Their results return through
 * onActivityResult, are written into the shared customItem field, and are sent back to the page by
 * callPhoneData as a javascript: URL. The handler animates the progress bar, runs a 15-second
 * loading timeout, and moves bridge calls onto the main thread. Comments arrive from the page
 * through updateDetailView or from handleData, and they feed the CommentPanel or a count that is
 * reported to the page.
 */
package com.jalvenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.tornero.gov.wxapi.WXEntryActivity;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CommentPanel;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.ContentController;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.base.FileOpener;
import com.jalvenix.base.NewMailAction;
import com.jalvenix.base.WeixinShare;
import com.jalvenix.content.CustomerCommentsItemContent;
import com.jalvenix.content.CustomerListContent.CustomerItemContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.FlowCommentListContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupInfoContent.GroupInfo;
import com.jalvenix.content.GroupInfoContent.GroupUser;
import com.jalvenix.content.JSCompanySyncContent;
import com.jalvenix.content.OpenNewViewContent;
import com.jalvenix.content.OrganizationInfoContent;
import com.jalvenix.content.ShenpiCustomItemContent;
import com.jalvenix.content.ShenpiCustomValueContent;
import com.jalvenix.content.UploadFileResultContent;
import com.jalvenix.content.WebGotoClinetContent;
import com.jalvenix.content.WebViewActionSheetContent;
import com.jalvenix.content.WebViewActionSheetContent.ActionSheetContent;
import com.jalvenix.custom.DatePick.DatePickerView;
import com.jalvenix.custom.KeyboardLayout;
import com.jalvenix.custom.TestSlideWebView;
import com.jalvenix.custom.ShareDialog;
import com.jalvenix.custom.ImagePreview;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.net.GroupApi;
import com.jalvenix.net.HttpHelper;
import com.jalvenix.service.DataService;
import com.jalvenix.task.FileUploader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for both the comment panel and the voice player
 * (voicePlayer.setListener(this)). Only onPanelShow, onPanelDismiss and onPlayCompleted have
 * bodies; the other callbacks do nothing.
 */
public class WebAppActivity extends GroupsBaseActivity implements CommentPanel.CommentPanelListener{
	private TestSlideWebView webView;
	private KeyboardLayout keyboardLayout;
	private RelativeLayout topRootLayout,webViewRoot;
	private LinearLayout leftBackButton;
	private TextView leftText;
	private LinearLayout rightButton;
	private TextView rightText;
	private TextView titleText;
	private ProgressBar progressBar;
	/**
	 * url is the page loaded at start and the reference host for link handling. Several listeners
	 * compare it with AppConstants.feedbackFormUrl() to switch the layout for that form.
	 */
	private String url,title,type,appId;
	/**
	 * Matters only together with type "7" in initViews, where it decides whether the right
	 * title-bar text opens another web app.
	 */
	private boolean isListMode;
	/**
	 * When true, the first updateDetailView call opens the comment panel and then sets this to
	 * false, so the panel opens automatically only once.
	 */
	private Boolean chatMode;
	private ContentController voicePlayer;
	private VoiceRecordDialog recordDialog;
    private NativeInterface nativeInterface;
	/**
	 * The form item the page last asked to fill through getValueToChoose. Every picker result in
	 * onActivityResult, every finished upload and both date pickers write into it, then send it
	 * back to the page with callPhoneData.
	 */
	private ShenpiCustomItemContent customItem;
	/**
	 * Non-null while a comment panel is open. The back key dismisses it first, and onPanelDismiss
	 * sets it back to null for a non-voice panel.
	 */
	private CommentPanel commentPopup = null;
	/**
	 * Message "what" for the loading timeout. The progress animation uses what 0, so the two
	 * values must stay different or removeMessages would cancel the wrong one.
	 */
	private int timeoutMessageId = 1;
	/**
	 * Set when a child page asked for a refresh and this URL is refreshable. goBack then passes
	 * the refresh flag on to this activity's caller.
	 */
	private boolean needRefresh = false;
	public static String notifyAction = "action.notify.huizhengyun.webappdetail";
	/**
	 * True while the page has hidden the back button. In that state the back key calls hideTeam on
	 * the page and restores the button instead of leaving.
	 */
	private boolean showBackButton = false;
	/**
	 * progressTarget is the last progress value the WebView reported. progressStep is the distance
	 * from the bar's value when that target was set, and the handler moves the bar a tenth of it
	 * per tick.
	 */
	private int progressTarget = 0;
	private int progressStep = 1;
	private FlowCommentListContent commentList = null;
	private View bottomView;

	/**
	 * The two request codes tell onActivityResult which file-chooser callback, single or array,
	 * must receive the picked file.
	 */
	private final static int FILE_CHOOSER_REQUEST_CODE = 1;

	/**
	 * Held between launching the chooser and its result, then reset to null. While it is non-null,
	 * openFileChooser ignores new requests.
	 */
	private ValueCallback<Uri> filePathCallback = null;

	private final static int FILE_CHOOSER_LOLLIPOP_REQUEST_CODE = 2;

	/**
	 * Array callback from onShowFileChooser. A new request replaces it, and
	 * handleFileChooserResult always answers it and then clears it.
	 */
	private ValueCallback<Uri[]> filePathCallbacks = null;

	@Override
	public void onActivityResume(boolean fromSwitchingCompany) {
		//处理微信分享的回调
		if (WXEntryActivity.shareCallbackPending) {
			// The flag is cleared before notifying the page, so shareSucess runs once per
			// completed share even if the activity resumes again.
			WXEntryActivity.shareCallbackPending = false;
			callShareSuccess();
		}
		voicePlayer.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops audio when the activity leaves the foreground; onActivityResume refreshes the
		// player on return.
		voicePlayer.pause();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, which is what the
		// KeyboardLayout state listener reacts to. The keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		url = getIntent().getStringExtra("INTENT_WEB_URL_KEY");
		title = getIntent().getStringExtra("INTENT_WEB_TITLE_KEY");
		type = getIntent().getStringExtra("INTENT_WEB_TYPE_KEY");
		appId = getIntent().getStringExtra("INTENT_WEB_APPID_KEY");
		isListMode = getIntent().getBooleanExtra("INTENT_WEB_IS_LIST_KEY",false);
		chatMode = getIntent().getBooleanExtra("INTENT_WEB_CHAT_KEY", false);

		// The player is created before the layout. Its listener is this activity, so a finished
		// clip reaches onPlayCompleted and then the page.
		voicePlayer = new ContentController(currentActivity);
		voicePlayer.init(null, null);
		if (voicePlayer != null) {
			voicePlayer.setListener(this);
		}
		setContentView(R.layout.activity_web_app);
		// styleCloseButton must run after initViews because it uses leftBackButton and rightText,
		// which initViews looks up.
		initViews();
		styleCloseButton(url);
	}



	/**
	 * Looks up the title-bar views and configures them by type, attaches the scroll, keyboard, web
	 * and chrome clients, registers the bridge, and loads url. The bridge is added before loadUrl
	 * so the page can reach NativeInterface from its first script.
	 */
	public void initViews(){
		topRootLayout = (RelativeLayout)findViewById(R.id.top_root);
		webViewRoot = (RelativeLayout)findViewById(R.id.web_view_root);
		bottomView = findViewById(R.id.dingzhi_bottom_view);
		// The floating bottom bar takes taps itself so they do not reach the web view underneath.
		bottomView.setOnClickListener(new AppInfo.NoOpClickListener());
		leftBackButton = (LinearLayout)findViewById(R.id.groups_titlebar_left_btn);
		leftBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		leftText = (TextView)findViewById(R.id.groups_titlebar_left_text);
		leftText.setText("");
		rightButton = (LinearLayout)findViewById(R.id.groups_titlebar_right_btn);
		rightText = (TextView)findViewById(R.id.groups_titlebar_right_text);
		// With a null type, the right button is shown and finishes the activity. Type "7" in list
		// mode makes the right text open another web app. Type "7" otherwise hides the button. Any
		// other type leaves the button as the layout defines it.
		if(type != null) {
			if (type.equals("7") && isListMode) {
				rightButton.setVisibility(View.VISIBLE);
				rightText.setText("");
				rightText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This local url shadows the field. For example, appId "a1", user "u2" and
						// token "t3" give "a1/u2/t3", which is opened with the same type.
						String url = "";
						url += appId + "/"+
								CompanyInfo.getUserId() + "/" +
								CompanyInfo.getToken();
						AppNavigator.openWebApp(currentActivity, url, "", type);
					}
				});
			} else if (type.equals("7")) {
				rightButton.setVisibility(View.INVISIBLE);
			}
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightText.setText("");
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		titleText = (TextView) findViewById(R.id.groups_titlebar_title);
		titleText.setText(title);

		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);




		keyboardLayout = (KeyboardLayout)findViewById(R.id.webview_layout);
		webView = (TestSlideWebView)findViewById(R.id.webView1);

		
		// Shows the floating bottom bar only on the feedback form, and only when the view is near
		// the end of the content.
		webView.setOnCustomScroolChangeListener(new TestSlideWebView.OnScrollChangeListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				//处理表单悬浮底栏
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
				// Content height times scale gives the content size in screen pixels. Height plus
				// scrollY is the bottom edge of the viewport in the same units, so their
				// difference is how much content is left below.
				float webViewContentHeight = webView.getContentHeight() * webView.getScale();
				float webViewCurrentY = webView.getHeight() + webView.getScrollY();
				// Example: content 2000 px and viewport bottom at 1950 px leave 50 px. That is
				// within dpToPx(97), so the bar shows with bottomMargin -50. The margin rises
				// toward 0 as the user scrolls to the very end.
				if (webViewContentHeight - webViewCurrentY <= AppInfo.dpToPx(97) 
						&& url.equals(AppConstants.feedbackFormUrl())) {
					bottomView.setVisibility(View.VISIBLE);
					params.bottomMargin = (int)(webViewCurrentY - webViewContentHeight);
					bottomView.setLayoutParams(params);
				} else {
					bottomView.setVisibility(View.GONE);
				}
				
			}
		});

        WebViewClient client = new WebViewClient() {
			private boolean loaded = false;
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another site opens in the browser, away from the native bridge
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebAppActivity.this.url).getHost())) {
					view.loadUrl(url);
				} else {
					nativeInterface.openUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load; it never proceeds.
				handler.cancel();
			}
		};
		webView.setWebViewClient(client);
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.OnKeyboardStateListener() {
			
			@Override
			public void onKeyboardStateChanged(int state) {
				// On the feedback form, when the keyboard is not showing, the view is redrawn and
				// resized back to the full-screen size that updateWebViewSize computes.
				if (state != KeyboardLayout.KEYBOARD_STATE_SHOW && url.equals(AppConstants.feedbackFormUrl())) {
					webView.postInvalidate();
					updateWebViewSize();
					
			        
				}
			}
		});
		// Sets the initial fixed size before the page loads; the keyboard listener calls it again
		// later.
		updateWebViewSize();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The feedback form shows fixed title text; any other page shows its own document
				// title.
				if (url.equals(AppConstants.feedbackFormUrl())) {
					titleText.setText("");
				}else{
					titleText.setText(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.v("newProgress",""+newProgress);
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// A new target also resets the step. Example: bar at 10 and new progress 70 give
				// step 60, so each 30 ms tick adds 6 until the bar reaches 70.
				if (newProgress != progressTarget) {
					progressTarget = newProgress;
					progressStep = (progressTarget - progressBar.getProgress());
				}
				// Removing pending what-0 messages before sending one keeps a single tick chain
				// running, however often progress changes.
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
			}

			// These openFileChooser overloads are not overrides; they are matched by signature, so
			// their parameter lists must stay as they are. acceptType is ignored and any type is
			// offered. A request that arrives while filePathCallback is pending is dropped.
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				if (filePathCallback == null) {
					filePathCallback = valueCallback;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult( Intent.createChooser(i, ""), FILE_CHOOSER_REQUEST_CODE );
				}

			}


			public void openFileChooser( ValueCallback<Uri> valueCallback ) {
				openFileChooser(valueCallback, "");
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				openFileChooser(valueCallback, acceptType);
			}

			// The chooser parameters are ignored. Returning true tells the WebView that the
			// callback will be answered, which handleFileChooserResult does.
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
				filePathCallbacks = callback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult( Intent.createChooser( i, "" ), FILE_CHOOSER_LOLLIPOP_REQUEST_CODE );

				return true;
			}
		});
		AppInfo.setupWebView(webView);

		nativeInterface = new NativeInterface();
		// "NativeInterface" is the global name the page uses to call the bridge, so changing it
		// breaks every call from the page.
		webView.addJavascriptInterface(nativeInterface, "NativeInterface");
		webView.loadUrl(url);

	}

	/**
	 * Steps back through the WebView history first. Only on the first page does the activity
	 * finish, and if needRefresh was set it returns RESULT_OK with refresh key "1" — the same
	 * extra that this class's request-74 branch reads from its own children.
	 */
	private void goBack() {
		if(webView.canGoBack()){
			webView.stopLoading();
			webView.goBack();
		}else{
			webView.stopLoading();
			if(needRefresh){
				Intent intent = new Intent();
				intent.putExtra("INTENT_WEB_APP_REFRESH_KEY", "1");
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	/**
	 * Only the feedback form is restyled: the back button is hidden and the right text becomes a
	 * 28dp close icon. A null url is skipped.
	 */
	private void styleCloseButton(String url) {
		if(url!=null&&url.equals(AppConstants.feedbackFormUrl())){
			leftBackButton.setVisibility(View.GONE);
			rightText.setText("");
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightText.getLayoutParams();
			params.height = AppInfo.dpToPx(28);
			params.width = AppInfo.dpToPx(28);
			rightText.setLayoutParams(params);
			rightText.setBackgroundResource(R.drawable.com_close_btn);
		}
	}
	
	/**
	 * Gives the web view a fixed pixel size: the full screen width, and the height from
	 * AppInfo.getScreenHeight(this, 50) minus the status bar height.
	 */
	private void updateWebViewSize(){
		
		int width = AppInfo.getScreenWidth(this, 0);
		int height = AppInfo.getScreenHeight(this, 50) - AppInfo.getStatusBarHeight(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		params.height = height;
		params.width = width;
		webView.setLayoutParams(params);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: first close an open comment panel, then restore a back button the page
		// hid, and only then navigate back. The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commentPopup != null) {
				commentPopup.dismiss(true);
				return true;
			} else if (showBackButton) {
				callHideTeam();
				this.leftBackButton.setVisibility(View.VISIBLE);
				showBackButton = false;
				return true;
			}
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
         // Runs after super.onDestroy. The view is detached from its parent before destroy so it
         // is no longer in the layout when destroyed.
         keyboardLayout.removeView(webView);
         webView.removeAllViews();
         webView.destroy();
	}

	/**
	 * Created as a field on the thread that builds the activity, so its messages and posted
	 * runnables run on the main thread. Bridge methods rely on that to touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timeout fires when a loading indicator or upload has not been cancelled within
			// 15 s. It hides the progress and shows a toast.
			if (msg.what == timeoutMessageId) {
				hideProgress();
				AppInfo.showToast("", 10);
			} else { 
				// Integer division may give 0, so the step is raised to 1 and the bar always
				// moves. Example: bar 80 and new target 30 give step -5, so the next tick computes
				// 75, which is clamped down to 30 and stops.
				int step = (progressStep/10);
				if (step == 0) {
					step = 1;
				}
				int now = progressBar.getProgress() + step; 
				Log.v("step",""+now);

				// The bar is clamped so it never passes the latest reported progress.
				progressBar.setProgress(now > progressTarget ? progressTarget:now);
				// At 100 the bar hides and both bar and target reset to 0, so the next page load
				// starts from an empty bar.
				if (progressBar.getProgress() >= 100) {
					progressTarget = 0;
					progressBar.setVisibility(View.GONE);
					progressBar.setProgress(0);
				} else 
					if (progressBar.getProgress() < progressTarget) {
						// The bar keeps ticking every 30 ms until it reaches the target; it then
						// waits for the next onProgressChanged.
						handler.sendEmptyMessageDelayed(0, 30);
					}
			}
		}
	};
	/**
	 * Each call* helper runs a page function by loading a javascript: URL, so they must run on the
	 * main thread like any WebView call.
	 */
	public void callShareSuccess(){
		String script ="javascript:shareSucess()";
		webView.loadUrl(script);
	}

	public void callHideTeam() {
		String script ="javascript:NativeMobileModule.hideTeam()";
		webView.loadUrl(script);
	}
	
	public void removePendingItem(String identifyId, String typeVal){
		DataService.getInstance().removePendingItem(identifyId, typeVal);
	}
	public void callDeleteItem(){
		String script ="javascript:NativeMobileModule.deleteItemCallBack()";
		webView.loadUrl(script);
	}
	/**
	 * A missing list or missing comments send nothing; otherwise the page receives the comment
	 * count.
	 */
	public void notifyCommentCount(FlowCommentListContent commentList) {
		if (commentList == null || commentList.getComments() == null) {
			return;
		}
		callCommentCount(commentList.getComments().size());
	}
	
	private void callPhoneData(String json){
		// The JSON is placed directly in the argument list, so the page receives an object
		// literal, not a string.
		String script ="javascript:NativeMobileModule.getPhoneDataCallBack("+json+")";
		webView.loadUrl(script);
	}

	private void callPlayAudioEnd(){
		String script ="javascript:NativeMobileModule.playAudioEndCallBack()";
		webView.loadUrl(script);
	}

	private void callCommentCount(int count){
		String script ="javascript:NativeMobileModule.getCreateAppCommentsCallBack(" + count + ")";
		webView.loadUrl(script);
	}

	@Override
	public void onPanelDismiss(boolean isVoice) {
		// The list is read before commentPopup may be cleared. A voice panel only restores the
		// page scale and stays referenced. A non-voice panel is dropped so showCommentPopup can
		// open a new one. Both cases report the count.
		FlowCommentListContent commentList = commentPopup.getCommentList();
		if (isVoice) {
			ViewPropertyAnimator.animate(webViewRoot)
				.setDuration(300)
				.scaleX(1)
				.scaleY(1);
			notifyCommentCount(commentList);
		} else {
			commentPopup = null;
			notifyCommentCount(commentList);
		}
	}
	
	@Override
	public void onPanelShow(boolean isVoice) {
		// Shrinks the page to 95% over 300 ms behind a voice panel; onPanelDismiss animates it
		// back to full size.
		if (isVoice) {
			ViewPropertyAnimator.animate(webViewRoot)
				.setDuration(300)
				.scaleX(0.95f)
				.scaleY(0.95f);
		}
	}
	@Override
	public void onPlayStarted(Object item) {
	}
	@Override
	public void onPlayStopped(Object item) {
	}
	@Override
	public Object onRecordFinished(String path, int duration, int size) {
		return null;
	}
	@Override
	public void onItemRemoved(Object item) {
	}
	@Override
	public void onUploadFinished(Object item, UploadFileResultContent result,
			String fileName) {
		
	}
	@Override
	public void onDownloadStarted(Object file) {
		
	}
	@Override
	public void onDownloadFinished(Object file) {
	}
	@Override
	public void onDownloadFailed(Object file) {
	}
	@Override
	public void onFileClicked(Object file) {
		
	}
	@Override
	public void onProgressUpdate(Object item, int progress) {
	}
	@Override
	public void onPlayCompleted(Object item) {
		// Tells the page that audio playback ended, so it can reset its play state.
		callPlayAudioEnd();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
	        if (null == filePathCallback)
	        	return;
	        // A null Uri tells the WebView that the choice was cancelled. The callback is cleared
	        // afterwards so the next openFileChooser can start.
	        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
	        filePathCallback.onReceiveValue(result);
	        filePathCallback = null;
	    } else if (requestCode == FILE_CHOOSER_LOLLIPOP_REQUEST_CODE) {
	        handleFileChooserResult(requestCode, resultCode, intent);
	    }
		if (requestCode == 74) {
			if (intent == null) {
				return;
			}
			// Reloads only when the child returned "1", as goBack and closeWebView set it. For a
			// refreshable URL it also marks needRefresh so this page's caller refreshes in turn.
			String refreshWebView = intent.getStringExtra("INTENT_WEB_APP_REFRESH_KEY");
			if (refreshWebView != null && refreshWebView.equals("1")) {

				webView.reload();
				if (AppInfo.isRefreshableUrl(url)){
					needRefresh	 = true;
				}
			}
		} else if (requestCode == 53 && resultCode == RESULT_OK && intent != null) {
			// The values list becomes [lon, lat] in that order, and the place name is stored as
			// both value and value_name.
			String lat = intent.getStringExtra("INTENT_LOCATION_LAT_KEY");
			String lon = intent.getStringExtra("INTENT_LOCATION_LONG_KEY");
			String name = intent.getStringExtra("INTENT_LOCATION_NAME_KEY");
			customItem.getValue().setValue_name(name);
			customItem.getValue().setValue(name);
			customItem.getValue().setValues(new ArrayList<String>());
			customItem.getValue().getValues().add(lon);
			customItem.getValue().getValues().add(lat);
			callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
		} else if (requestCode == 36 && resultCode == RESULT_OK) {//选择群组
			ArrayList<GroupInfo> chooseGroups = (ArrayList<GroupInfo>) intent
					.getSerializableExtra("INTENT_GROUP_LIST_KEY");
			// Only the first chosen group is used.
			if (chooseGroups != null && !chooseGroups.isEmpty()) {
				customItem.getValue().setValue(chooseGroups.get(0).getGroup_id());
				customItem.getValue().setValue_name(chooseGroups.get(0).getGroup_name());
				callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
			}
		} else if (requestCode == 61 && resultCode == RESULT_OK && intent != null) {//客户联系人
			String uid = intent.getStringExtra("INTENT_CUSTOMER_ID_KEY");
			CustomerItemContent customer = DataService.getInstance().getCustomer(uid);
			// An id with no customer in DataService clears both value and value_name, so the page
			// is told the field is empty.
			if (customer != null) {
				customItem.getValue().setValue_name(customer.getName());
				customItem.getValue().setValue(customer.getId());
			} else {
				customItem.getValue().setValue("");
				customItem.getValue().setValue_name("");
			}
			callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
		} else if (requestCode == 79 && resultCode == RESULT_OK && intent != null) {//系统对象列表选择
			ShenpiCustomValueContent systemItem = (ShenpiCustomValueContent) intent.getSerializableExtra("INTENT_APPLICATION_CHOOSE_DATA_KEY");
			if (systemItem != null) {
				// The picked object replaces the item's whole value.
				customItem.setValue(systemItem);
				callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));

			}
		}else if(requestCode == 36 && resultCode ==3 && intent != null){
			ArrayList<GroupUser> contentList = (ArrayList<GroupUser>) intent.
					getSerializableExtra("INTENT_JOB_OWNERS_KEY");
			if(customItem==null || customItem.getValue()==null){
				return;
			}
			if(customItem.getValue().getType().equals("12") && customItem.getValue_ref4logic()!=null){//联动多选
				if(customItem.getValue().getValues() == null){
					customItem.getValue().setValues(new ArrayList<String>());
				}
				if (contentList != null) {
					customItem.getValue().getValues().clear();

					StringBuilder names = new StringBuilder();
					for (int i = 0; i < contentList.size(); i++) {
						customItem.getValue().getValues().add(contentList.get(i).getUser_id());
						names.append(contentList.get(i).getNickname());
						if (i != contentList.size() -1) {
							names.append(",");
						}
					}
					customItem.getValue().setValue_name(names.toString());
				}
				callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
			}else if(contentList!=null && !contentList.isEmpty()){//单选
				if(customItem.getValue().getType().equals("12")){
					// For type "12" only the first user counts, and it is looked up again in
					// DataService. An unknown id leaves the old value unchanged.
					GroupUser userInfo = DataService
							.getInstance().getGroupUser(
									contentList.get(0).getUser_id());

					if(userInfo!=null){
						customItem.getValue().setValue(userInfo.getUser_id());
						customItem.getValue().setValue_name(userInfo.getNickname());
					}
				}else if(customItem.getValue().getType().equals("24")){//多选
					ArrayList<String> tmpids = new ArrayList<String>();
					for (GroupUser groupUserItem:contentList) {
						tmpids.add(groupUserItem.getUser_id());
					}
					customItem.getValue().setValues(tmpids);
					customItem.getValue().setValue_name(AppInfo.joinNicknames(contentList));
				}
				callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
			}else{
				// Type "12" clears its single value; every other type clears its values list. The
				// name is cleared in both cases.
				if(customItem.getValue().getType().equals("12")){
					customItem.getValue().setValue("");
				}else{
					customItem.getValue().setValues(new ArrayList<String>());
				}
				customItem.getValue().setValue_name("");
				callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
			}
		}
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {// 拍照

			// The camera wrote to photoPath, which takePhoto set. A null or empty path from
			// compression means nothing is uploaded.
			String tempPhotoPath = AppInfo.compressPhoto(photoPath);
			if (tempPhotoPath == null || tempPhotoPath.equals("")) {
				return;
			}
			List<String> urlList = new ArrayList<String>();
			urlList.add(tempPhotoPath);
			uploadImages(urlList);
		} else if (requestCode == 11 && resultCode == Activity.RESULT_OK && intent != null) {
			
			@SuppressWarnings("unchecked")
			List<String> photoPaths = (List<String>) intent.getExtras().getSerializable("key_photos");
			uploadImages(photoPaths);
		} else if (requestCode == 31 && resultCode == Activity.RESULT_OK && intent != null) {// 选择文档

			String filePath = intent.getStringExtra("INTENT_CHOOSE_FILE_KEY");
			final String fileName = intent.getStringExtra("INTENT_CHOOSE_FILE_NAME_KEY");

			if (filePath == null || filePath.equals("")) {
				return;
			}
			
			// Image files upload as type "1" through uploadImages; any other file uploads as type
			// "3" with its name.
			if (AppInfo.isImageFile(filePath)) {
				List<String> list = new ArrayList<String>();
				list.add(filePath);
				uploadImages(list);
			} else {
				uploadFile(filePath,fileName);
			}
		} else {
			
			if (commentPopup != null) {
				commentPopup.onActivityResult(requestCode, resultCode, intent);
		    }
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooserResult( int requestCode, int resultCode, Intent intent) {
		if( requestCode == FILE_CHOOSER_LOLLIPOP_REQUEST_CODE ){
			Uri[] result = null;
			if ( null == filePathCallbacks )
				return;
			if ( resultCode == RESULT_OK ) {
				if ( intent != null ) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if ( clipData != null ) {
						result = new Uri[clipData.getItemCount()];
						for ( int i = 0; i < clipData.getItemCount(); i++ ) {
							ClipData.Item item = clipData.getItemAt( i );
							result[i] = item.getUri();
						}
					}
					if ( dataString != null )
						result = new Uri[]{ Uri.parse( dataString ) };
				}
			}
			filePathCallbacks.onReceiveValue( result );
			filePathCallbacks = null;
		}
	}
	
	/**
	 * Opens at most one panel, and only after updateDetailView has stored a comment list.
	 */
	private void showCommentPopup(FlowCommentListContent commentList) {
		if (commentPopup == null && commentList != null) {
			commentPopup = new CommentPanel(this, 
					topRootLayout,
					commentList,
					this);
			commentPopup.show(true);
		}
	}
	
	/**
	 * Receives a value the page returns through setJsResult, matched by the id under which runJs
	 * stored it.
	 */
	public static interface JsResultCallback{
		public void onResult(String result);
	}
	
	public class NativeInterface{
		/**
		 * Ids start at 1 and only increase, so 0 never names a callback; setJsResult uses 0 to
		 * mean an unparsable id.
		 */
		private HashMap<Integer,JsResultCallback> jsCallbacks;
		private int callbackId = 1;
		public NativeInterface() {
			jsCallbacks = new HashMap<Integer, WebAppActivity.JsResultCallback>();
		}
		/**
		 * The callback is stored under the current id before the id is incremented, so the first
		 * one registered has id 1. js is loaded as given, so it must itself be a javascript: URL.
		 */
		public void runJs(String js,JsResultCallback callback){
			if (callback != null) {
				jsCallbacks.put(callbackId, callback);
				callbackId++;
			}
			String script ="" + js;
			webView.loadUrl(script);
		}
		@JavascriptInterface
		public void shareContent(final String content){
			handler.post(new Runnable() {
				@Override
				public void run() {
					AppInfo.showToast(content, 10);
				}
			});
		}
		@JavascriptInterface
		public void setClipboardText(String content){
			AppInfo.copyToClipboard(WebAppActivity.this, content, "");
		}
		@JavascriptInterface
		public void removeNeed2handle(String identifyId,String typeVal){
			removePendingItem(identifyId, typeVal);
		}
		@JavascriptInterface
		public void gotoAppView(String viewtype,String encodedParam){
			String param = HttpHelper.decode(encodedParam);
			final WebGotoClinetContent object = GroupApi.parseJson(param, WebGotoClinetContent.class);
			if (viewtype != null 
					&& object != null
					&& (object.getId() != null
					&& !object.getId().equals("")
					|| (viewtype.equals("location") && !object.getLat().equals("") && !object.getLng().equals("")))) {
				if (viewtype.equals("client")) {//联系人
					AppNavigator.openCustomerDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("saletarget")) {//目标
					AppNavigator.openSaleTargetDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("salechance")) {//销售机会
					AppNavigator.openSaleChanceDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("workrecord")) {//工作记录
					AppNavigator.openWorkRecordDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("tongshi")) {//同事
					GroupUser user = DataService.getInstance().getGroupUser(object.getId());
					if (user != null) {
						AppNavigator.openUserDetail(WebAppActivity.this, user);
					}
				} else if (viewtype.equals("taskDetail")) {//任务		
					AppNavigator.openTaskDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("project")) { //项目
					AppNavigator.openProjectDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("group")) { //群组
					AppNavigator.openGroupDetail(WebAppActivity.this, object.getId());
				} else if (viewtype.equals("location")) { //位置
					AppNavigator.openLocationView(WebAppActivity.this, "", object.getLat(), object.getLng(),null);
				} else if (viewtype.equals("phone")) { //电话
					handler.post(new Runnable() {
						@Override
						public void run() {
							showCallOrSmsSheet(object.getId(),"phone");
						}
					});
				}  else if (viewtype.equals("cellPhone")) { //手机
					handler.post(new Runnable() {
						@Override
						public void run() {
							showCallOrSmsSheet(object.getId(),"cellPhone");
						}
					});
				} else if (viewtype.equals("email")) { //邮件
					new NewMailAction(WebAppActivity.this, "", object.getId(), "").start();
				}
			}
		}
		@JavascriptInterface
		public void openUrl(String url){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);
		}
		@JavascriptInterface
		public void shareContent(final String url,final String title,final String des){
			handler.post(new Runnable() {
				@Override
				public void run() {
					new ShareDialog(WebAppActivity.this, title, url, des).show();
				}
			});
		}
		@JavascriptInterface
		public void shareContentWeixin(String url,String title,String des){
			// Shares with the app's default icon. The last argument, false here and true in
			// shareContentWeixinPYQ, is the only difference between the two. onActivityResume
			// checks WXEntryActivity.shareCallbackPending when the user returns.
			WeixinShare wShare = new WeixinShare(WebAppActivity.this);
			wShare.shareWebPage(BitmapFactory.decodeResource(getResources(), R.drawable.company_default_icon), title, url, des,false);
		}
		@JavascriptInterface
		public void shareContentWeixinPYQ(String url,String title,String des){
			WeixinShare wShare = new WeixinShare(WebAppActivity.this);
			wShare.shareWebPage(BitmapFactory.decodeResource(getResources(), R.drawable.company_default_icon), title, url, des,true);
		}
		
		@JavascriptInterface
		public void setJsResult(String result,String idText){
			int id = AppInfo.parseInt(idText, 0);
			if (id == 0) { // parse error
				return;
			}
			JsResultCallback func = jsCallbacks.get(id);
			if(func!=null){
				func.onResult(result);
				jsCallbacks.remove(id);
			}
		}
		//工作流
		@JavascriptInterface
		public void openNewHtml(String param){
			OpenNewViewContent content= JSON.parseObject(param, OpenNewViewContent.class);
			// The user id and token go only to the app's own server
			if (content.getBaseUrl().startsWith(AppConstants.serverUrl) && !content.getFlow_id().equals("") && !content.getOperation_key().equals("") && !content.getName().equals("")) {
				// Example: base "B", flow "f", user "u", token "t" and key "k" give
				// "Bf/u/t#/deal/k". The second branch drops the "#/deal/" part. Bases outside
				// AppConstants.serverUrl, or an empty flow id, open nothing.
				String url = "";
				url += content.getBaseUrl()+
						content.getFlow_id() + "/"+
						CompanyInfo.getUserId() + "/" +
						CompanyInfo.getToken()+"#/deal/"+content.getOperation_key();
				AppNavigator.openWebApp(currentActivity, url, "", type);
			} else if (content.getBaseUrl().startsWith(AppConstants.serverUrl) && !content.getFlow_id().equals("")) {
				String url = "";
				url += content.getBaseUrl()+
						content.getFlow_id() + "/"+
						CompanyInfo.getUserId() + "/" +
						CompanyInfo.getToken();
				AppNavigator.openWebApp(currentActivity, url, "", type);
			}
		}
		@JavascriptInterface
		public void showComments(){
			handler.post(new Runnable() {
				@Override
				public void run() {
					showCommentPopup(commentList);
				}
			});
		}
		@JavascriptInterface
		public void updateDetailView(String commentsData){
			// The parsed list is kept in the field, so later showComments calls and handleData use
			// it.
			commentList = JSON.parseObject(commentsData, FlowCommentListContent.class);
			if (chatMode) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showCommentPopup(commentList);
					}
				});
				chatMode = false;
			}
		}
		
		@JavascriptInterface
		public void callMobileShowView(final String msg,final String action){
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (action.equals("showAlert")) {
						showAlert(msg);
					} else if (action.equals("showToast")) {
						AppInfo.showToast(msg, 10);
					} else if (action.equals("showMBProgressHUD")) { //显示loading
						if (msg.equals("show")) {
							handler.removeMessages(timeoutMessageId);
							handler.sendEmptyMessageDelayed(timeoutMessageId, 15000);
							showProgress();
						} else {
							handler.removeMessages(timeoutMessageId);
							hideProgress();
						}
					} else if (action.equals("showActionSheet")) {
						WebViewActionSheetContent object = JSON.parseObject(msg, WebViewActionSheetContent.class);
						// The action sheet opens only when there are actions and the base URL
						// starts with AppConstants.serverUrl, because the chosen entry appends the
						// user id and token.
						if (object != null && object.getData() != null && !object.getData().isEmpty()
								&& object.getBaseUrl().startsWith(AppConstants.serverUrl)) {
							showActionSheet(object);
						}
					} else if (action.equals("needShowBackBtn")){
						if (msg.equals("show")) { //显示返回按钮
							WebAppActivity.this.leftBackButton.setVisibility(View.VISIBLE);
							showBackButton = false;
						} else {  //隐藏返回按钮
							showBackButton = true;
							WebAppActivity.this.leftBackButton.setVisibility(View.GONE);
						} 
					}
				}
			});
		}
		@JavascriptInterface
		public String getGroupTree(){
			ArrayList<GroupInfo> tmpGroups = DataService.getInstance().getTempGroups();
			GroupInfo treeGroup = DataService.getInstance().getRootGroup();
			OrganizationInfoContent currentCmpInfo = CompanyInfo.getUserProfile().getCom_info();
			JSCompanySyncContent syncContent = new JSCompanySyncContent();
			syncContent.setCompany_info(currentCmpInfo);
			syncContent.setGroups_tree(treeGroup);
			syncContent.setGroups_temp(tmpGroups);
			return JSON.toJSONString(syncContent, new AppInfo.JsonFilter());
		}
		@JavascriptInterface
		public void openNewWebView(String param){
			AppNavigator.openWebView(currentActivity, param, "");
		}
		@JavascriptInterface
		public void stopCurVoicePlay(){
			if (voicePlayer.isPlaying()) {
				voicePlayer.stopPlay();
			}
		}
		@JavascriptInterface
		public void closeWebView(String needRefresh){
			Intent intent = new Intent();
			intent.putExtra("INTENT_WEB_APP_REFRESH_KEY", needRefresh);
			setResult(RESULT_OK, intent);
			finish();
		}
		@JavascriptInterface
		public void displayFile(String fileData){
			FileItemContent object = JSON.parseObject(fileData,FileItemContent.class);
			if (object != null) {
				final String fileUrl = object.getFile_url();
				final String fileName = object.getFile_name();
				final ArrayList<String> list = new ArrayList<String>();
				list.add(fileUrl);
				// The list holds only this file, so the preview index is 0. Matching voice types
				// play through voicePlayer. Any other type is previewed online when
				// AppInfo.canPreviewOnline allows it; otherwise it opens with the intent
				// FileOpener.getOpenIntent returns, if any.
				if (object.getType().equals("") 
						|| object.getType().equals("1")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							new ImagePreview(currentActivity).show(list, list.indexOf(fileUrl));
						}
					});
				} else if(object.getType().equals("voice") 
						|| object.getType().equals("2")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							voicePlayer.play(fileUrl, null);
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (AppInfo.canPreviewOnline(fileUrl)) {
								currentActivity.previewFile(fileUrl, fileName);
							} else {
								Intent intent = FileOpener.getOpenIntent(fileUrl);
								
								if (intent != null) {
									currentActivity.startActivity(intent);
								}
							}
						}
					});
				}
			}
		}
		@JavascriptInterface
		public void getValueToChoose(String itemData){
			// customItem is replaced before the dispatch, so the result of whatever this opens
			// writes into this item. The value type picks the screen: option pickers, user, group,
			// location or linked-value pickers, voice recording, a photo/file sheet, or the date
			// pickers. Unknown types open nothing.
			customItem = JSON.parseObject(itemData,ShenpiCustomItemContent.class);
			if (customItem != null) {
				if (customItem.getValue().getType().equals("15")) {
					AppNavigator.openLinkedValuePicker(currentActivity, 21, 
							customItem.getValue().getValue(), 
							null,customItem.getValue_ref4logic());
				} else if (customItem.getValue().getType().equals("11")) {
					AppNavigator.openOptionPicker(currentActivity,customItem.getValue(),customItem.getOptions_ref(),customItem.getName());
				} else if (customItem.getValue().getType().equals("12")) {//联系人
					if(customItem.getValue_ref4logic() != null){//联动多选
						// The limited picker gets the allowed ids, the current values, and the
						// select_num limit; an unparsable limit becomes 0.
						AppNavigator.openLimitedUserPicker(currentActivity, 5,
								customItem.getValue_ref4logic().getUids_opts(), 
								customItem.getValue().getValues(),
								AppInfo.parseInt(customItem.getValue_ref4logic().getSelect_num(), 0));

					} else if (customItem.getValue_ref4logic() == null) {
						ArrayList<GroupUser> uids = new ArrayList<GroupUser>();
						// The single-user picker is preselected with the current user, but only
						// when the value is set and DataService knows that user.
						if (!customItem.getValue().getValue().equals("")) {
							GroupUser user = DataService.getInstance().getGroupUser(customItem.getValue().getValue());
							if(user!=null){
								uids.add(user);
							}
						}
						AppNavigator.openUserPicker(currentActivity, 20, "", uids);
					}
				}  else if (customItem.getValue().getType().equals("9")) {
					AppNavigator.openGroupPicker(currentActivity, GroupsBaseActivity.currentUser.getId(), 1);
				} else if (customItem.getValue().getType().equals("10")) {
					AppNavigator.openOptionPicker(currentActivity,customItem.getValue(),customItem.getOptions_ref(),customItem.getName());
				} else if (customItem.getValue().getType().equals("14")) {
					AppNavigator.openOptionPicker(currentActivity,customItem.getValue(),customItem.getOptions_ref(),customItem.getName());
				}  else if (customItem.getValue().getType().equals("18")){ //语音
					handler.post(new Runnable() {
						@Override
						public void run() {
							recordDialog = new VoiceRecordDialog(currentActivity,true, new VoiceRecordDialog.RecordResultListener() {
								
								@Override
								public void onRecognized(String text, ArrayList<String> recPaths,
										ArrayList<String> durations) {
									// Only the first recording and its duration are uploaded.
									uploadVoice(recPaths.get(0), durations.get(0));
								}
							});
							recordDialog.show();
							recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Clearing the field on dismiss drops the dialog reference
									// once the dialog is closed.
									recordDialog = null;
								}
							});
							// Stops any clip that is playing so it does not overlap the new
							// recording.
							if (voicePlayer != null && voicePlayer.isPlaying()) {
								voicePlayer.stopPlay();
							}
						}
					});
				} else if (customItem.getValue().getType().equals("20")) {
					
					// The location picker is locked only when type_extra is exactly "0".
					boolean lock = customItem.getValue().getType_extra().equals("0");
					AppNavigator.openLocationPicker(currentActivity, lock);
				} else if (customItem.getValue().getType().equals("4") 
						|| customItem.getValue().getType().equals("19")) { //图片/文件
					// Type "4" adds one more entry than type "19", so the sheet shows four items
					// instead of three.
					final ArrayList<String> aList = new ArrayList<String>();
					aList.add("");
					aList.add("");
					if (customItem.getValue().getType().equals("4")) {
						aList.add("");
					}
					aList.add("");
					handler.post(new Runnable() {
						@Override
						public void run() {
							showPhotoSheet(aList);
						}
					});
				} else if (customItem.getValue().getType().equals("16")) {
					AppNavigator.openOptionPicker(currentActivity, customItem.getValue(), customItem.getOptions_ref(), "");
				} else if (customItem.getValue().getType().equals("5")) {// 日期
					handler.post(new Runnable() {
						@Override
						public void run() {
							showDatePicker(customItem);
						}
					});
				} else if (customItem.getValue().getType().equals("6")) {// 时间日期
					handler.post(new Runnable() {
						@Override
						public void run() {
							showDateTimePicker(customItem);
						}
					});
				}
			}
		}
	}

	@Override
	public boolean handleData(Object data) {
		if (data instanceof GroupChatContent) {
			GroupChatContent msg =  (GroupChatContent)data;
			if (msg != null 
					&& commentList != null
					&& commentList.getFlow_id().equals(AppInfo.parseItemId(msg.getParams().getIdentify_id()))
					&& AppInfo.matchesPattern(AppConstants.iflowNoticePattern,msg.getType())
					&&(AppInfo.matchesPattern("iflow\\d*?_comment",msg.getParams().getMsg_type())
							|| msg.getParams().getMsg_type().equals("")
							|| msg.getParams().getMsg_type().equals("voice"))) {
				// Works on a deep copy, so setting its content does not change the message other
				// handlers receive.
				msg = msg.deepCopy();
				if (commentPopup != null) {
					return commentPopup.addMessage(msg);
				} else  {
					if (commentList != null) {
						ArrayList<CustomerCommentsItemContent> commentsList = commentList.getComments();
						if (commentsList == null) {
							commentsList = new ArrayList<CustomerCommentsItemContent>();
							commentList.setComments(commentsList);
						}
						// When msg_data is set, it replaces the content before the message becomes
						// a comment item. The page then gets the new total.
						if (!msg.getParams().getMsg_data().equals("")) {
							msg.setContent(msg.getParams().getMsg_data());
						}
						commentsList.add(CommentPanel.toCommentItem(msg));
						callCommentCount(commentsList.size());
					} 
				}
			}
		}
		return false;
	}
	
	/**
	 * 选择图片所要显示的dialog
	 */
	public void showPhotoSheet(ArrayList<String> items) {

		final CharSequence[] arItems = items.toArray(new CharSequence[items.size()]);

		DialogBuilder.newBuilder(this, "")
				.setItems(arItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						CharSequence choose = arItems[which];

						if (choose.equals("")) {
							takePhoto();
						} else if (choose.equals("")) {
							pickPhoto();
						} else if (choose.equals("")) {
							AppNavigator.openFileChooser(currentActivity);
						}
					}
				}).setTitle("").create().show();
	}
	
	/**
	 * One entry is created per action name, plus a trailing entry with no action. Names are map
	 * keys, so for a duplicated name the last action wins. Choosing an entry with no mapped action
	 * just closes the dialog. A matching action opens the same deal URL that openNewHtml builds.
	 */
	public void showActionSheet(final WebViewActionSheetContent data) {
		ArrayList<String> items = new ArrayList<String>();
		final HashMap<String, ActionSheetContent> contents = new HashMap<String, ActionSheetContent>();
		for (ActionSheetContent action: data.getData()) {
			items.add(action.getName());
			contents.put(action.getName(), action);
		}
		items.add("");
		final CharSequence[] arItems = items.toArray(new CharSequence[items.size()]);
		DialogBuilder.newBuilder(this, "")
				.setItems(arItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CharSequence choose = arItems[which];
						ActionSheetContent action = contents.get(choose);
						if (action != null) {
							String url = "";
							url +=data.getBaseUrl()+
									data.getFlow_id() + "/"+
									CompanyInfo.getUserId() + "/" +
									CompanyInfo.getToken()+"#/deal/"+action.getOperation_key();
							AppNavigator.openWebApp(currentActivity, url, "", type);
						}
					}
				}).setTitle("").create().show();
	}
	/**
	 * Set by takePhoto and read by the request-8 branch, so it must survive until the camera
	 * returns.
	 */
	private String photoPath;
	public void takePhoto() {
		// Appending the current milliseconds gives each capture its own file name.
		photoPath = AppConstants.photoCachePath + System.currentTimeMillis();
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, 8);
	}

	public void pickPhoto() {
		AppNavigator.openPhotoPicker(this, false);
	}


	/**
	 * Every path becomes a type "1" item, and customItem's files list is created if missing. An
	 * empty path list reaches uploadFiles and stops there.
	 */
	private void uploadImages(List<String> listPath){
		final ArrayList<FileItemContent> fileList = new ArrayList<FileItemContent>();
		for (String filePath:listPath) {
			FileItemContent file = new FileItemContent();
			file.setFile_path(filePath);
			file.setType("1");
			if (customItem.getValue().getFiles() == null) {
				customItem.getValue().setFiles(new ArrayList<FileItemContent>());
			}
			fileList.add(file);
		}
		uploadFiles(fileList);
	}
	private void uploadFile(String filePath,String fileName){
		final FileItemContent fileItem = new FileItemContent();
		fileItem.setFile_path(filePath);
		fileItem.setType("3");
		fileItem.setFile_name(fileName);
		ArrayList<FileItemContent> fileList = new ArrayList<FileItemContent>();
		fileList.add(fileItem);
		uploadFiles(fileList);
	}
	/**
	 * The recording's duration string is stored as the item's length, and the item is uploaded as
	 * type "2".
	 */
	private void uploadVoice(String filePath,String time){
		final FileItemContent fileItem = new FileItemContent();
		fileItem.setFile_path(filePath);
		fileItem.setType("2");
		fileItem.setLength(time);
		if (customItem.getValue().getFiles() == null) {
			customItem.getValue().setFiles(new ArrayList<FileItemContent>());
		}
		ArrayList<FileItemContent> fileList = new ArrayList<FileItemContent>();
		fileList.add(fileItem);
		uploadFiles(fileList);
	}
	/**
	 * onStart arms the 15 s timeout and shows progress. onFailure cancels the timeout and shows a
	 * toast. onSuccess appends the uploaded items to customItem's files, sends the item to the
	 * page, then cancels the timeout and hides progress.
	 */
	private void uploadFiles(ArrayList<FileItemContent> fileList) {
		if (fileList.isEmpty()) {
			return;
		}
		FileUploader uploader = new FileUploader(fileList,new FileUploader.UploadCallback(){
			@Override
			public void onStart() {
				handler.removeMessages(timeoutMessageId);
				handler.sendEmptyMessageDelayed(timeoutMessageId, 15000);
				showProgress();
			}

			@Override
			public void onFailure() {
				handler.removeMessages(timeoutMessageId);
				hideProgress();
				AppInfo.showToast("", 10);
			}

			@Override
			public void onSuccess(ArrayList<FileItemContent> result) {
				if (customItem.getValue().getFiles() == null) {
					customItem.getValue().setFiles(new ArrayList<FileItemContent>());
				}
				customItem.getValue().getFiles().addAll(result);
				callPhoneData(JSON.toJSONString(customItem, new AppInfo.JsonFilter()));
				handler.removeMessages(timeoutMessageId);
				hideProgress();
			}
		});
		uploader.start();
	}
	/**
	 * The cellPhone type adds one more entry at the top of the sheet. The chosen entry either
	 * dials with ACTION_CALL or opens an smsto: SENDTO intent for the same number.
	 */
	private void showCallOrSmsSheet(final String phone,String phoneType) {
		ArrayList<String> items = new ArrayList<String>();
		if(phoneType.equals("cellPhone")){
			items.add("");
		}
		items.add("");
		items.add("");
		final CharSequence[] arItems = items.toArray(new CharSequence[items
				.size()]);
		DialogBuilder.newBuilder(this, "")
				.setItems(arItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						CharSequence choose = arItems[which];

						if (choose.equals("")) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("" + phone));
							startActivity(intent);
						} else if (choose.equals("")) {
							Uri smsToUri = Uri.parse("smsto:" + phone);// 电话号码
							Intent intent = new Intent(Intent.ACTION_SENDTO,
									smsToUri);
							intent.putExtra("sms_body", "");
							startActivity(intent);
						}
					}
				}).create().show();
	}

	private void showDateTimePicker(final ShenpiCustomItemContent item){
		GregorianCalendar calendar = new GregorianCalendar();

		int curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based. The +1 and -1 cancel out, so the picker receives the 0-based
		// month.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDate = calendar.get(Calendar.DAY_OF_MONTH);
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		int curMin = calendar.get(Calendar.MINUTE);

		final DatePickerView picker = new DatePickerView(this);
		picker.setDateTime(curYear,curMonth-1,curDate,curHour,curMin);

		final AlertDialog aDialog =  DialogBuilder.newBuilder(this, "")
				.setView(picker.getView())
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int month = picker.getMonth();
						int day = picker.getDay();
						int hour = picker.getHour();
						int min = picker.getMinute();
						int year = picker.getYear();

						// The picker's month is treated as 1-based here: month 3 becomes calendar
						// index 2 and formats as "03". The same "yyyy-MM-dd HH:mm" text goes into
						// value and value_name.
						GregorianCalendar curCal = new GregorianCalendar(year,month-1,day,hour,min);

						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

						String text = fmt.format(curCal.getTime());
						item.getValue().setValue(text);
						item.getValue().setValue_name(text);
						handler.post(new Runnable() {
							@Override
							public void run() {
								callPhoneData(JSON.toJSONString(item, new AppInfo.JsonFilter()));
							}
						});
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

		picker.setOnDateChangeListener(new DatePickerView.OnDateChangeListener(){

			@Override
			public void onDateChanged(int year, int month, int day, int hour, int minute) {
				// The dialog title follows the picker as the user changes it.
				aDialog.setTitle(picker.getDateTimeTitle());
			}
		});

		aDialog.setTitle(picker.getDateTimeTitle());
	}

	private void showDatePicker(final ShenpiCustomItemContent item){
		GregorianCalendar calendar = new GregorianCalendar();

		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDate = calendar.get(Calendar.DAY_OF_MONTH);


		final DatePickerView picker = new DatePickerView(this);
		picker.setDate(curYear,curMonth-1,curDate);

		final AlertDialog aDialog =  DialogBuilder.newBuilder(this, "")
				.setView(picker.getView())
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int month = picker.getMonth();
						int day = picker.getDay();
						int year = picker.getYear();

						// The date is fixed at 00:00. value gets "yyyy-MM-dd HH:mm" and value_name
						// gets only "yyyy-MM-dd", so the page sees the time in the value but not
						// in the label.
						GregorianCalendar curCal = new GregorianCalendar(year,month-1,day,0,0);

						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

						String timeStr = fmt.format(curCal.getTime());
						String timeStr2 = fmt2.format(curCal.getTime());

						item.getValue().setValue(timeStr2);
						item.getValue().setValue_name(timeStr);
						handler.post(new Runnable() {
							@Override
							public void run() {
								callPhoneData(JSON.toJSONString(item, new AppInfo.JsonFilter()));
							}
						});
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

		picker.setOnDateChangeListener(new DatePickerView.OnDateChangeListener(){

			@Override
			public void onDateChanged(int year, int month, int day, int hour, int minute) {
				aDialog.setTitle(picker.getDateTitle());
			}
		});

		aDialog.setTitle(picker.getDateTitle());
	}

    /**
     * Confirming runs the page's deleteItemCallBack and then playAudioEndCallBack. Cancelling does
     * nothing.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder builder = DialogBuilder.newBuilder(currentActivity, msg);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	callDeleteItem();
            	callPlayAudioEnd();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }


}
