/*
 * Drives the create-organization screen for user u4, who has no company yet. The size rows come
 * from the server config: tapping a row marks it, and tapping it again clears it. The next button
 * checks the name and then the size before it creates the company, after first uploading a logo
 * when one was chosen. A successful create puts the new company in the session and opens the main
 * page, and the tests read the created company back from the server state.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.service.DataService;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegisterCompanyActivityTest extends ServerTestBase
{
    private RegisterCompanyActivity activity;
    
    private ViewGroup rows;
    
    @Before
    public void openSignedInWithoutCompany()
    {
        signIn("u4");
        activity = Robolectric.buildActivity(RegisterCompanyActivity.class, new Intent(AppNavigator.ACTION_CREATE_COMPANY)).setup().get();
        // rows has one child per size level, each with a title_name text and a right_img selection
        // mark.
        rows = (ViewGroup)activity.findViewById(R.id.company_size_root);
    }
    
    private int mark(int row)
    {
        // Returns the resource id that the mark's drawable was created from, so selection is
        // checked against ic_select or groups_radio_disactive.
        return shadowOf(((ImageView)rows.getChildAt(row).findViewById(R.id.right_img)).getDrawable()).getCreatedFromResId();
    }
    
    private JSONObject createdCompany()
    {
        // The server state holds one company before any test, so the created company is the one
        // appended at index 1.
        return server.state.getJSONArray("companies").getJSONObject(1);
    }
    
    @Test
    public void levelsFromTheConfigThenCreateSetsTheSessionCompanyAndOpensMainPage()
    {
        assertEquals(4, rows.getChildCount());
        assertEquals("10人及以下", ((TextView)rows.getChildAt(0).findViewById(R.id.title_name)).getText().toString());
        assertEquals("200人以上", ((TextView)rows.getChildAt(3).findViewById(R.id.title_name)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.root).performClick();
        assertEquals(R.drawable.ic_select, mark(1));
        assertEquals(R.drawable.groups_radio_disactive, mark(0));
        // capturePhoto needs a MediaStore content provider under Robolectric, so the one from
        // GroupFilePicListActivityTest is registered first.
        Robolectric.setupContentProvider(GroupFilePicListActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        activity.capturePhoto(); // the camera is cancelled: no logo
        activity.onActivityResult(8, Activity.RESULT_CANCELED, null);
        
        type(activity, R.id.company_name, "西城区档案馆");
        tap(activity, R.id.next);
        assertEquals("西城区档案馆", createdCompany().getString("company_name"));
        // Row 1, the second of the four levels, is stored as level "11-50" in init_config.
        assertEquals("11-50", createdCompany().getJSONObject("init_config").getString("level"));
        assertEquals("u4", createdCompany().getString("manager"));
        assertEquals("", createdCompany().getString("company_logo"));
        assertEquals("赵丽", DataService.getInstance().getGroupUser("u4").getNickname());
        // The new company gets id c2, and both the in-memory profile and the stored session carry
        // it.
        assertEquals("c2", CompanyInfo.getUserProfile().getCom_info().getId());
        assertEquals("西城区档案馆", storedSession().getCom_info().getCompany_name());
        assertEquals(AppNavigator.ACTION_MAIN_PAGE, started(activity).getAction());
    }
    
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenLogoIsUploadedBeforeTheCompanyIsCreated() throws Exception
    {
        FileOutputStream out = new FileOutputStream(AppInfo.getTempFilePath("tmpUpload.jpg"));
        // Native graphics mode lets Bitmap.compress write real JPEG bytes to the temp file the
        // screen reads.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Result 12 with RESULT_OK, given after the JPEG was written to tmpUpload.jpg, makes the
        // screen take that file as the logo.
        activity.onActivityResult(12, Activity.RESULT_OK, new Intent());
        
        rows.getChildAt(0).findViewById(R.id.root).performClick();
        type(activity, R.id.company_name, "西城区档案馆");
        tap(activity, R.id.next);
        // The upload happens before the create, so the created company already holds the uploaded
        // file's URL, files/up/1.jpg under the server URL.
        assertEquals(server.url() + "files/up/1.jpg", createdCompany().getString("company_logo"));
        assertEquals(createdCompany().getString("company_logo"), CompanyInfo.getUserProfile().getCom_info().getCompany_logo());
        assertEquals(AppNavigator.ACTION_MAIN_PAGE, started(activity).getAction());
    }
    
    @Test
    public void nameAndLevelAreRequiredAndASecondTapClearsTheLevel()
    {
        // The name is checked before the size, so an empty form gets the name message first.
        tap(activity, R.id.next);
        assertEquals("请填写组织名称", toast());
        type(activity, R.id.company_name, "西城区档案馆");
        tap(activity, R.id.next);
        assertEquals("请选择组织规模", toast());
        rows.getChildAt(2).findViewById(R.id.root).performClick();
        rows.getChildAt(2).findViewById(R.id.root).performClick();
        // The second tap on the same row clears the mark, and the size check fails again.
        assertEquals(R.drawable.groups_radio_disactive, mark(2));
        tap(activity, R.id.next);
        assertEquals("请选择组织规模", toast());
        type(activity, R.id.company_name, "   ");
        rows.getChildAt(2).findViewById(R.id.root).performClick();
        tap(activity, R.id.next);
        // A name of three spaces gets the length message rather than the missing-name one, so only
        // the 1-to-30 rule counts it as zero characters.
        assertEquals("组织名称应为1到30个字", toast());
        // Every refusal stops before the server: it still holds only its one seeded company, and
        // nothing is started.
        assertEquals(1, server.state.getJSONArray("companies").size());
        assertNull(started(activity));
    }
}
