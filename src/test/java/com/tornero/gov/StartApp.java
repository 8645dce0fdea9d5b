/*
 * Launches the app for a person to look at, with no assertions. start seeds the session when asked
 * and builds the launcher. It then hands the front activity to follow, which replaces it with each
 * screen that gets started until nothing new starts. After every tap the returned front activity
 * is reused, so taps act on whatever screen the previous step left in front. settle advances the
 * main looper, and show prints the view tree's texts and draws the decor view to a PNG.
 */
package com.tornero.gov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvenix.base.AppConstants;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.tornero.server.GroupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric (README): the server stand-in, a seed
 * user's stored session and groups tree when -Duser=ID is given, then the launcher. Each screen the app moves to
 * is brought up in turn; the one in front is printed with its texts and saved as
 * target/screen.png. -Dtaps=id1,id2 taps those views (by id name) one after another.
 * Run: mvn test -Dtest=StartApp [-Duser=u1] [-Dtaps=btn_register]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        GroupServer server = GroupServer.start(0);
        // The app's requests go to this server because serverUrl is set to its url() before any
        // screen is built.
        AppConstants.serverUrl = server.url();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An empty default means no session or groups are seeded, so the launcher starts signed
        // out.
        String user = System.getProperty("user", "");
        if (!user.isEmpty())
        {
            CompanyInfo.saveUserSession(GroupApi.parseJson(server.sessionOf(user), UserProfile.class), IKanApplication.context);
            DataService.getInstance().saveGroupsTree(GroupApi.parseJson(server.groupsTreeOf(user), GroupInfoContent.GroupInfo.class));
        }
        Activity front = follow(Robolectric.buildActivity(InitActivity.class).setup().get());
        // With no taps property, "".split(",") gives one empty string, and the isEmpty check skips
        // it; "a,,b" likewise skips its middle entry.
        for (String tap : System.getProperty("taps", "").split(","))
        {
            if (!tap.isEmpty())
            {
                System.out.println("tap " + tap);
                front.findViewById(front.getResources().getIdentifier(tap, "id", front.getPackageName())).performClick();
                front = follow(front);
            }
        }
        server.stop();
    }
    
    /** Lets the looper run, then brings up each screen the front one starts, and shows the last. */
    private static Activity follow(Activity front) throws Exception
    {
        // The loop ends only when the front screen starts nothing more after settling.
        while (true)
        {
            settle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null)
            {
                break;
            }
            // A null result means no activity known to the package manager matches the intent. The
            // next started intent of the same front is then read, so the front does not change.
            ResolveInfo target = front.getPackageManager().resolveActivity(next, 0);
            if (target == null)
            {
                System.out.println("started " + next + ": a screen outside this code");
                continue;
            }
            // The activity is built with the started intent itself, so its action and extras reach
            // the new screen, and that screen becomes the front.
            front = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next).setup().get();
        }
        show(front);
        return front;
    }
    
    private static void settle() throws InterruptedException
    {
        // 30 rounds of 200 ms give 6 s of looper time. The 20 ms real sleeps add 0.6 s of wall
        // time, so work on other threads can post its results in between.
        for (int i = 0; i < 30; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
    
    private static void show(Activity activity) throws Exception
    {
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero width or height, so a decor view that was never measured
        // still gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + png.getAbsolutePath());
    }
    
    private static void printTexts(View view)
    {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView)view).getText().length() > 0)
        {
            // Views without a positive id print an empty name instead of looking up a resource
            // entry.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  text " + id + ": " + ((TextView)view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
            {
                printTexts(((ViewGroup)view).getChildAt(i));
            }
        }
    }
}
