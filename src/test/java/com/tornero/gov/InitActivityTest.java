/*
 * Tests the launch screen under different sign-in and storage states. Signed out, it shows four
 * welcome pages whose login text colour changes with the page, starts AlarmService, and opens
 * login or register. Signed in, it shows the company splash, where the logo loads on a real thread
 * while the name appears, and then it opens the main page. The tests also cover a quit flag, a
 * forwarded notification intent on both create and new intent, and unmounted storage. started()
 * comes from the base class.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest extends ServerTestBase
{
    @Test
    public void signedOutShowsFourWelcomePagesAndOpensLoginAndRegister()
    {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        
        assertEquals(View.VISIBLE, activity.findViewById(R.id.init_pager_root).getVisibility());
        ViewPager pager = (ViewPager)activity.findViewById(R.id.init_pager);
        assertEquals(4, pager.getAdapter().getCount());
        TextView login = (TextView)activity.findViewById(R.id.btn_login);
        // Colours are ARGB: white text on page 0.
        assertEquals(0xFFFFFFFF, login.getCurrentTextColor());
        pager.setCurrentItem(2);
        // Page 2 switches to dark text, and page 3 switches back, so the colour follows each page.
        assertEquals(0xFF333333, login.getCurrentTextColor());
        pager.setCurrentItem(3);
        assertEquals(0xFFFFFFFF, login.getCurrentTextColor());
        
        // AlarmService is started even while signed out.
        assertEquals(AlarmService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        login.performClick();
        assertEquals(AppNavigator.ACTION_LOGIN, started(activity).getAction());
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(AppNavigator.ACTION_REGISTER, started(activity).getAction());
    }
    
    @Test
    public void signedInShowsCompanyLogoAndTypedNameThenOpensMainPage()
    {
        signIn("u1");
        ActivityController<InitActivity> splash = Robolectric.buildActivity(InitActivity.class).create();
        // A key press during create, before start, must not stop the splash from going on.
        splash.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        InitActivity activity = splash.start().postCreate(null).resume().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.company_splash_root).getVisibility());
        TextView name = (TextView)activity.findViewById(R.id.company_name);
        
        
        // The icon loads off the main looper, so each round also sleeps in real time; at most 50
        // rounds, about 2.5 s of real sleep in all.
        for (int i = 0; i < 50 && ((ImageView)activity.findViewById(R.id.company_icon)).getDrawable() == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertNotNull(((ImageView)activity.findViewById(R.id.company_icon)).getDrawable());
        // Two more seconds of looper time let the splash delay pass before the main page starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("东城区政务服务中心", name.getText().toString());
        assertEquals(AppNavigator.ACTION_MAIN_PAGE, started(activity).getAction());
    }
    
    @Test
    public void signedInWithQuitFlagFinishes()
    {
        signIn("u1");
        Intent quit = new Intent(IKanApplication.context, InitActivity.class).putExtra("INTENT_QUIT_KEY", true);
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, quit).setup().get();
        // Three seconds of looper time cover the splash delay; with the quit flag the activity
        // finishes and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(null, started(activity));
    }
    
    @Test
    public void notificationIntentStartsTheIntentItCarries()
    {
        signIn("u1");
        Intent first = new Intent("action.notify.huizhengyun.flowlist");
        Intent launch = new Intent(IKanApplication.context, InitActivity.class).putExtra("INTENT_NOTIFY_JUMP_KEY", first);
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class, launch).setup();
        // The intent carried in the jump extra is started as it is, both on create and through
        // newIntent.
        assertEquals(first.getAction(), started(controller.get()).getAction());
        
        Intent second = new Intent("action.notify.huizhengyun.saleTarget");
        controller.newIntent(new Intent(IKanApplication.context, InitActivity.class).putExtra("INTENT_NOTIFY_JUMP_KEY", second));
        assertEquals(second.getAction(), started(controller.get()).getAction());
    }
    
    @Test
    public void storageNotReadyToastsAndFinishes()
    {
        // Set before building, because the storage check runs during setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals("存储卡还未准备就绪,请稍后", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
    
    private static void sleep()
    {
        try
        {
            // Real time, unlike idleFor, so the loader thread can make progress.
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            // Wraps the checked interruption so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
