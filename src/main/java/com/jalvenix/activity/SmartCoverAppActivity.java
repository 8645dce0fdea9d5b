/*
 * Hosts a one-page pager whose page is an AppCoverFragment and hands most input to it. Touches go
 * to the page's handleTouch first and reach the normal dispatch only if it declines. A back press
 * goes to the page's handleBack, and only if the page does not use it does SessionHelper handle
 * leaving. Events are forwarded to the page, and event type 10 also fires the optional callback.
 */
package com.jalvenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.tornero.gov.SessionHelper;
import com.jalvenix.activity.fragment.AppCoverFragment;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.base.AnalyticsHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.CoverPagerAdapter;

import java.util.ArrayList;

public class SmartCoverAppActivity extends GroupsBaseActivity {

	public static final String TAG = "SmartCoverActivity";
	
	
    private CoverPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private ArrayList<Object> pageClasses = new ArrayList<>();
	
    public interface Callback
    {
    	public void onAction();
    }   
    
    /**
     * Null unless assigned from outside; onEvent calls it only for eventType 10.
     */
    Callback callback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CompanyInfo.getUserProfile() == null)
        {
        	finish();
        	return;
        } 
        
        setContentView(R.layout.activity_smart_cover_app);
 
        viewPager = (ViewPager) findViewById(R.id.smart_cover_page);
        setupPager();
        
        AnalyticsHelper.attach(this, null);
        
    }
    
    /*
     * 处理触发手势滑动封盖的逻辑
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// A true result from handleTouch consumes the event before any view sees it.
    	return (pagerAdapter != null 
    			&& (pagerAdapter.getCurrentFragment() instanceof AppCoverFragment) 
    			&& ((AppCoverFragment)pagerAdapter.getCurrentFragment()).handleTouch(ev)) ? true : super.dispatchTouchEvent(ev);
    }
    
    private void setupPager() {

        pageClasses.add(AppCoverFragment.class);

        pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(), viewPager);
        pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener() {
            @Override
            public PageItem createPage(int position) {
                return null;
            }

            @Override
            public void bindPage(PageItem backedUpPageItem, int position) {
                backedUpPageItem.bind(SmartCoverAppActivity.this, null, position, pagerAdapter);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        pagerAdapter.setPageClasses(pageClasses);
        pagerAdapter.setCurrentPage(0);

        viewPager.setAdapter(pagerAdapter);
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

    @Override
    public void onActivityResume(boolean fromSwitchingCompany) {
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // The page's back handling runs on pause; its result is not used.
        isBackHandledByPage();
    }

    @Override
    public void onEvent(int eventType, Object object) {
        super.onEvent(eventType, object);

        AppCoverFragment frag = ((AppCoverFragment)pagerAdapter.getPage(0));

        if (frag != null) {
            frag.onEvent(eventType, object);
        }
        
        // The callback fires after the page has received the same event.
        if (eventType == 10 && callback != null)
        {
        	callback.onAction();
        }
    }
    
    public boolean isBackHandledByPage()
    {
    	// The page is the adapter's current fragment, cast to AppCoverFragment; if none exists,
    	// back is not handled by the page.
    	AppCoverFragment frag = ((AppCoverFragment)pagerAdapter.getCurrentFragment());
    	
    	if (frag != null)
    	{
    		return frag.handleBack();
    	}
    	
    	return false;
    }
    
    /**
     * Always false, so whether back leaves the screen depends on the page alone.
     */
    public boolean hasBackOverlay()
    {
    	return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
        	// Back is consumed either way, and the exit handler runs only when the page declined
        	// it.
        	if (!isBackHandledByPage()
	    		&& ! hasBackOverlay())
    		{
	    		SessionHelper.onBackExit(this);
    		}
        	
        	result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean handleData(Object data) {
    	return super.handleData(data);
    }

	@Override
	public void onNotify(String message) {
		pagerAdapter.notifyPages(message);
	}
	
	
}
