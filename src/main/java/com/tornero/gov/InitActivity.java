/*
 * Runs the launch screen: after the base class starts its fade-in, onCreate checks storage, keeps
 * the launch intent, and then either plays a company splash or routes at once. The splash is
 * either a custom image held for two seconds, or a logo fade followed by the company name typed
 * out one character at a time. routeIntent is the single exit point: it picks the next screen from
 * intent extras and the logged-in user, or shows the four-page cover pager with login and register
 * buttons when nobody is logged in. The backPressed flag, set by the back key, stops any delayed
 * splash callback from routing afterwards, and onNewIntent and onActivityResult re-enter the same
 * routing path.
 */
package com.tornero.gov;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tornero.image.ImageLoader;
import com.jalvenix.activity.fragment.CoverPageFragment;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.base.DefaultImages;
import com.jalvenix.base.ImageFileUtils;
import com.jalvenix.service.AlarmService;

import java.util.ArrayList;

public class InitActivity extends InitBaseActivity implements View.OnClickListener
{
    /**
     * Container of the cover pager and buttons; routeIntent hides it when a user is logged in and
     * shows it in the logged-out branch.
     */
    private RelativeLayout initPagerRoot;
    
    private ViewPager initPager;
    
    private CoverPagerAdapter pagerAdapter = null;
    
    /**
     * Page classes handed to the adapter; setupPager clears and refills it on every call, so
     * repeated routing does not grow the list.
     */
    private ArrayList<Object> pages = new ArrayList<Object>();
    
    /**
     * Launch intent captured in onCreate; onActivityResult reuses it, and onNewIntent does not
     * replace it.
     */
    private Intent savedIntent;
    
    /**
     * Once true, routeIntent returns at once, so the 2-second custom splash or the typing
     * animation ending after a back press opens nothing.
     */
    private boolean backPressed = false;
    
    private TextView registerButton, loginButton;
    
    private LinearLayout defaultSplashRoot;
    
    private ImageView customSplashImage;
    
    private RelativeLayout companySplashRoot;
    
    private ImageView companyIcon;
    
    private TextView companyName;
    
    /**
     * Number of company-name characters currently shown; reset to 0 when the logo fade ends and
     * advanced by typeCompanyName.
     */
    private int typingIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Replaces the layout the base onCreate set, so bindViews must follow this call for the
        // view fields to point at the visible views.
        setContentView(R.layout.groups_splash);
        
        bindViews();
        
        // “屏蔽SD卡未准备就绪”
        if (!AppInfo.isSdCardReady())
        {
            // Without ready external storage the activity marks the app as not alive and closes
            // before any routing or handler setup.
            AppInfo.showToast("存储卡还未准备就绪,请稍后", 10);
            AppShortcutHelper.isAppAlive = false;
            finish();
            return;
        }
        
        AppShortcutHelper.isAppAlive = true;
        
        // Company info is initialised before handleLaunchIntent, which reads the cached company id
        // from it.
        CompanyInfo.initialize(this);
        
        savedIntent = getIntent();
        
        handleLaunchIntent(savedIntent);
        
        // The handler is assigned last, so while the base onCreate runs, its fade-end callback
        // finds it null and posts no message.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 3)
                {
                }
                super.handleMessage(msg);
            }
        };
    }
    
    private void handleLaunchIntent(Intent intent)
    {
        boolean isLogout = intent.getBooleanExtra("INTENT_QUIT_KEY", false);
        boolean widgetJumpChat = intent.getBooleanExtra("INTENT_WIDGET_JUMP_CHAT", false);
        
        // The company splash plays only for a logged-in user whose company info has a name, when
        // the launch is not a notification jump, logout or widget chat shortcut, and the cached
        // company id is empty; any failing check skips straight to routeIntent.
        if (currentUser != null
            && intent.getParcelableExtra("INTENT_NOTIFY_JUMP_KEY") == null
            && !isLogout && currentUser.getCom_info() != null && !widgetJumpChat
            && currentUser.getCom_info().getCompany_name() != null
            && CompanyInfo.getCachedCompanyId().equals(""))
        {
            // The logo loads asynchronously into companyIcon while the splash animation starts.
            ImageLoader.getInstance().displayImage(
                currentUser.getCom_info().getCompany_logo(),
                companyIcon,
                DefaultImages.getDisplayOptions(),
                displayListener);
            showSplashScreen(currentUser.getCom_info().getCompany_name());
        }
        else
        {
            companySplashRoot.setVisibility(View.INVISIBLE);
            routeIntent(intent);
        }
    }
    
    private void showSplashScreen(final String name)
    {
        companySplashRoot.setVisibility(View.VISIBLE);
        
        // Starts empty so that a missing ext config falls through to the animated default splash.
        String imagePath = "";
        if (currentUser.getCom_info().getExt_config() != null)
        {
            imagePath = currentUser.getCom_info().getExt_config().getDeviceSplash();
        }
        
        // A configured path is used only if the file exists; otherwise the logo fade and typed
        // name are shown.
        if (!imagePath.equals("") && ImageFileUtils.fileExists(imagePath))
        {
            customSplashImage.setVisibility(View.VISIBLE);
            defaultSplashRoot.setVisibility(View.GONE);
            
            customSplashImage.setImageBitmap(ImageFileUtils.decodeFile(imagePath));
            // Routes with getIntent() rather than the passed intent, so it uses whatever intent
            // the activity holds when the 2000 ms delay ends.
            customSplashImage.postDelayed(new Runnable() {
                
                @Override
                public void run()
                {
                    routeIntent(getIntent());
                }
            }, 2000);
        }
        else
        {
            customSplashImage.setVisibility(View.GONE);
            defaultSplashRoot.setVisibility(View.VISIBLE);
            
            // Alpha is set to 0 first so the 330 ms animation fades the logo in from invisible.
            ViewHelper.setAlpha(companyIcon, 0.0f);
            ViewPropertyAnimator.animate(companyIcon).alpha(1.0f).setDuration(330).setListener(
                new Animator.AnimatorListener() {
                    
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    
                    }
                    
                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                    
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Restarting at 0 makes each fade end type the name from its first
                        // character.
                        InitActivity.this.typingIndex = 0;
                        typeCompanyName(name);
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                    
                    }
                });
        }
        
    }
    
    /**
     * Reveals one more character per 80 ms tick by calling itself from the posted runnable; for
     * "ABC" the ticks show "", "A", "AB", "ABC" while the index goes 0 to 4, and once the index
     * exceeds the length (4 > 3) routing starts, about 320 ms after the fade ends.
     */
    private void typeCompanyName(final String name)
    {
        if (typingIndex > name.length())
        {
            routeIntent(getIntent());
        }
        else
        {
            companyName.postDelayed(new Runnable() {
                
                @Override
                public void run()
                {
                    companyName.setText(name.substring(0, typingIndex));
                    typingIndex++;
                    typeCompanyName(name);
                }
            }, 80);
        }
    }
    
    /**
     * Called on every routeIntent that passes the back-press check, so the service start request
     * repeats with each routing.
     */
    public void startAlarmService()
    {
        Log.i("InitActivity", "Init启动服务");
        startService(new Intent(this, AlarmService.class));
    }
    
    public void updateButtonColors(int position)
    {
        // Page 2 gets opaque dark grey text (0xFF333333) on both buttons; every other position
        // gets white.
        if (position == 2)
        {
            loginButton.setTextColor(0xFF333333);
            registerButton.setTextColor(0xFF333333);
        }
        else
        {
            loginButton.setTextColor(Color.WHITE);
            registerButton.setTextColor(Color.WHITE);
        }
    }
    
    private void setupPager()
    {
        // Clearing first keeps exactly four entries even when setupPager runs more than once.
        pages.clear();
        // The adapter gets four copies of the same fragment class; only the position passed to
        // bindPage tells the pages apart.
        pages.add(CoverPageFragment.class);
        pages.add(CoverPageFragment.class);
        pages.add(CoverPageFragment.class);
        pages.add(CoverPageFragment.class);
        
        // The adapter is built with the pager itself, and the event listener's onPageSelected
        // keeps the button colours in step with the visible page.
        pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(), initPager);
        pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener() {
            
            @Override
            public void onPageSelected(int position)
            {
                updateButtonColors(position);
            }
            
            @Override
            public void bindPage(PageItem item, int position)
            {
                item.bind(InitActivity.this, null, position, pagerAdapter);
            }
            
            @Override
            public PageItem createPage(int position)
            {
                return null;
            }
        });
        pagerAdapter.setOnPageChangeListener(new CoverPagerAdapter.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position)
            {
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                
            }
        });
        
        pagerAdapter.setPageClasses(pages);
        
        initPager.setAdapter(pagerAdapter);
        // Page 0 is selected and its colours applied directly, then the colours are applied again
        // from the adapter's current item.
        pagerAdapter.setCurrentPage(0);
        updateButtonColors(0);
        
        updateButtonColors(pagerAdapter.getCurrentItem());
    }
    
    private void bindViews()
    {
        defaultSplashRoot = (LinearLayout)findViewById(R.id.default_splash_root);
        customSplashImage = (ImageView)findViewById(R.id.custom_splash_img);
        companySplashRoot = (RelativeLayout)findViewById(R.id.company_splash_root);
        companyIcon = (ImageView)findViewById(R.id.company_icon);
        companyName = (TextView)findViewById(R.id.company_name);
        
        initPager = (ViewPager)findViewById(R.id.init_pager);
        initPagerRoot = (RelativeLayout)findViewById(R.id.init_pager_root);
        registerButton = (TextView)findViewById(R.id.btn_register);
        // Both buttons share this activity as listener; onClick tells them apart by view id.
        registerButton.setOnClickListener(this);
        loginButton = (TextView)findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_login)
        {
            AppNavigator.openLogin(this);
        }
        else if (id == R.id.btn_register)
        {
            AppNavigator.openRegister(this, false, false);
        }
    }
    
    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
        // Overrides the base version without calling it, so InitBaseActivity.advanceStartup is not
        // run here; only the shortcuts are refreshed.
        AppShortcutHelper.refreshShortcuts();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 85 re-runs the launch decision with the intent saved in onCreate, not with
        // the result data.
        if (requestCode == 85)
        {
            handleLaunchIntent(savedIntent);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The layout is inflated again and the views rebound because routeIntent and setupPager
        // work through the view fields; the new intent goes straight to routing without the
        // company splash.
        setContentView(R.layout.groups_splash);
        bindViews();
        routeIntent(intent);
        System.out.println("InitActivity onNewIntent");
    }
    
    public void routeIntent(Intent intent)
    {
        if (backPressed)
        {
            return;
        }
        
        // Extras are checked in a fixed priority (create company, then register, then the
        // logged-in cases, then the logged-out pager), and only the first match acts.
        boolean isCreateCompanyPressed = intent.getBooleanExtra("INTENT_CREATE_COMPANY_KEY", false);
        boolean isReLoginWithAccount = intent.getBooleanExtra("INTENT_RELOGIN_WITH_ACCOUNT_KEY", false);
        boolean isRegister = intent.getBooleanExtra("INTENT_REGISTER_KEY", false);
        
        startAlarmService();
        
        if (isCreateCompanyPressed)
        {
            AppNavigator.openCreateCompany(this);
        }
        else if (isRegister)
        {
            AppNavigator.openHome(this, null, true, true);
        }
        else if (currentUser != null)
        {
            // For a logged-in user the pager is hidden. A wrapped notification intent is started
            // as is, and a quit flag finishes the activity. A user with company info goes to the
            // chat list (widget flag) or the main page, and one without it goes to the home
            // screen.
            initPagerRoot.setVisibility(View.GONE);
            // 结束欢迎界面
            if (intent.getParcelableExtra("INTENT_NOTIFY_JUMP_KEY") == null)
            {
                // 退出程序
                if (intent.getBooleanExtra("INTENT_QUIT_KEY", false))
                {
                    finish();
                }
                else
                {
                    if (currentUser.getCom_info() != null)
                    {

                        if (intent.getBooleanExtra("INTENT_WIDGET_JUMP_CHAT", false))
                        {
                            AppNavigator.openChatList(this, false);
                        }
                        else
                        {
                            AppNavigator.openMainPage(this);
                        }
                    }
                    else
                    {
                        AppNavigator.openHome(this, null, true, false);
                    }
                }
            }
            else
            {
                // This is the target that NotifyJumpActivity wraps under this key when the app was
                // not running.
                startActivity((Intent)intent.getParcelableExtra("INTENT_NOTIFY_JUMP_KEY"));
            }
        }
        else
        {
            // With no user the cover pager is built and, if requested, the relogin screen opens
            // over it with the login and nick names from the extras.
            initPagerRoot.setVisibility(View.VISIBLE);
            setupPager();
            if (isReLoginWithAccount)
            {
                String loginName = intent.getStringExtra("REGISTER_LOGINNAME_NAME");
                String nickName = intent.getStringExtra("REGISTER_PERSON_NICKNAME");
                AppNavigator.openReloginWithAccount(this, loginName, nickName);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Only records the press; the key event still reaches the superclass.
            backPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onEvent(int what, Object obj)
    {
        super.onEvent(what, obj);
    }
    
}
