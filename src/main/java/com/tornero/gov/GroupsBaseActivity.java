/*
 * Base activity holding two statics: the signed-in user, reloaded from CompanyInfo in every
 * onCreate, and the activity most recently resumed. onCreate is forwarded to an
 * ActivityLifecycleHelper. Subclasses must implement onActivityResume, which onResume always calls
 * with false, while onEvent, handleData and onNotify are no-op hooks. It also offers a shared
 * fade-in image listener and display options, a lazily built progress dialog, and file preview
 * through AppNavigator's web view.
 */
package com.tornero.gov;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.jalvenix.base.ActivityLifecycleHelper;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.DefaultImages;
import com.jalvenix.content.UserProfile;
import com.tornero.image.ImageLoader;

/**
 * 所有界面的基类: 当前用户、当前界面、恢复时的回调、事件与消息、进度框
 */
public abstract class GroupsBaseActivity extends FragmentActivity
{
    /** 当前登录的用户, 未登录为 null */
    public static UserProfile currentUser;
    
    /** 在前台的界面 */
    public static GroupsBaseActivity currentActivity;
    
    /** 图片第一次显示时淡入 */
    protected final ImageLoader.Listener displayListener = new ImageLoader.Listener() {
        @Override
        public void onLoadingComplete(String uri, View view, Bitmap bitmap)
        {
            // Runs on every completed load and fades the view from fully transparent to opaque
            // over 300 ms.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(300);
            view.startAnimation(fadeIn);
        }
    };
    
    /** 图片显示的设置 */
    protected final ImageLoader.Options imageOptions = DefaultImages.getDisplayOptions();
    
    /**
     * Built with this activity before onCreate runs; only onCreate is forwarded to it here.
     */
    private final ActivityLifecycleHelper lifecycleHelper = new ActivityLifecycleHelper(this, null);
    
    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // 重建时各分页由适配器重新生成并绑定, 不恢复未绑定的旧页
            savedInstanceState.remove("android:support:fragments");
        }
        // Fragment state must be removed before super.onCreate, because that is where
        // FragmentActivity restores it.
        super.onCreate(savedInstanceState);
        // currentUser is set before the helper's onCreate, so it is already current there.
        initBase();
        lifecycleHelper.onCreate(savedInstanceState);
    }
    
    /** 从保存的会话取当前用户 */
    public void initBase()
    {
        currentUser = CompanyInfo.getUserProfile();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Set after super.onResume and before onActivityResume, so subclasses see currentActivity
        // already pointing at themselves.
        currentActivity = this;
        onActivityResume(false);
    }
    
    /** 每次回到前台时调用 */
    public abstract void onActivityResume(boolean fromSwitchingCompany);
    
    /** 应用内的事件 */
    public void onEvent(int what, Object obj)
    {
    }
    
    /** 收到的消息; 处理了返回 true */
    public boolean handleData(Object data)
    {
        return false;
    }
    
    public void onNotify(String message)
    {
    }
    
    public void showProgress()
    {
        // Created once per activity and reused. Because it is not cancelable, back does not close
        // it, so each showProgress needs a matching hideProgress.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }
    
    public void hideProgress()
    {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
    
    /** 在网页中预览一个文件 */
    public void previewFile(String fileUrl, String fileName)
    {
        AppNavigator.openWebView(this, fileUrl, fileName);
    }
}
