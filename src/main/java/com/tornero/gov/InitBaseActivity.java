/*
 * Base launch activity that sets the init layout, fades its root view in over 1500 ms and shows a
 * toast when no network is available as the fade starts. Each finished fade increments
 * animationCount and, if a subclass has assigned handler, posts a message whose what is the new
 * count. advanceStartup raises a count of 0 or 1 by 2 and posts that value as well. A subclass
 * onCreate runs after this one, so its handler is still null while this method runs.
 */
package com.tornero.gov;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;

public class InitBaseActivity extends GroupsBaseActivity
{
    Handler handler;
    LinearLayout loginRoot;
    
    /**
     * Counts finished fades and doubles as the message code sent to handler.
     */
    int animationCount = 0;
    
    public boolean loaded = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init);
        bindLoginRoot();
        
        startIntroAnimation();
        
        AppConstants.init();
    }
    
    private void bindLoginRoot()
    {
        loginRoot = (LinearLayout)findViewById(R.id.init_login_root);
    }
    
    
    void startIntroAnimation()
    {
        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
        fadeIn.setDuration(1500);
        ((RelativeLayout)findViewById(R.id.init_root)).startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (!AppInfo.isNetworkAvailable(InitBaseActivity.this))
                {
                    AppInfo.showToast("网络连接错误,请检查网络", 10);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                animationCount++;
                if (handler != null)
                {
                    Message message = new Message();
                    message.what = animationCount;
                    message.setTarget(handler);
                    message.sendToTarget();
                }
            }
        });
    }
    
    /**
     * Acts only while the count is 0 or 1, turning it into 2 or 3, so later calls see a count
     * above 1 and do nothing.
     */
    void advanceStartup()
    {
        if (animationCount <= 1)
        {
            animationCount += 2;
            Message message = new Message();
            message.what = animationCount;
            message.setTarget(handler);
            message.sendToTarget();
        }
    }

    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
        // Subclasses that override onActivityResume, such as InitActivity, skip this unless they
        // call super.
        advanceStartup();
    }
    
}
