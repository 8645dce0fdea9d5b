/*
 * Tests GroupFilePicListActivity's uploads for a group or a folder of a given kind. A photo from
 * the camera, photos from the album and a file attachment are each queued in uploadTasks, sent to
 * the server one at a time, and registered under a key and target that depend on the folder's
 * kind. After the uploads, page 0 lists files and page 1 lists pictures. A stub media provider
 * answers the scan that the camera's file Uri goes through, and the files written come from a PNG
 * on the server's classpath.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.GroupFileListContent;
import com.jalvenix.content.VisitFileGroupListContent;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;
import com.tornero.server.GroupServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupFilePicListActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        // AppConstants.init() must run before imageDirPath is used, and the provider must be
        // registered under MediaStore.AUTHORITY before the activity triggers a scan.
        AppConstants.init();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        signIn("u1");
    }
    
    /** The device's media provider: a camera Intent's file Uri goes through its scan (Android does this for apps below API 30). */
    public static class MediaProvider extends ContentProvider
    {
        @Override
        public Bundle call(String method, String path, Bundle extras)
        {
            // Whatever path is passed comes back as a file Uri under EXTRA_STREAM, so the scan
            // returns the same file it was asked about.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        
        /**
         * Only call() is used; the remaining provider methods return null or 0.
         */
        public boolean onCreate()
        {
            return true;
        }
        
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            return null;
        }
        
        public String getType(Uri uri)
        {
            return null;
        }
        
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }
        
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }
        
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }
    
    private static GroupFilePicListActivity open(String groupId, String folderSpecial)
    {
        Intent intent = new Intent(IKanApplication.context, GroupFilePicListActivity.class).putExtra("INTENT_GROUP_ID_KEY", groupId);
        // With a kind, a folder d1 is put in the intent's file data, so uploads are registered
        // against that folder; with null the group's own lists are shown.
        if (folderSpecial != null)
        {
            VisitFileGroupListContent.VisitFileGroupContent folder = new VisitFileGroupListContent.VisitFileGroupContent();
            folder.setId("d1");
            folder.setFolder_name("制度汇编");
            folder.setFolder_special(folderSpecial);
            intent.putExtra(AppConstants.intentFileData, folder);
        }
        GroupFilePicListActivity activity = Robolectric.buildActivity(GroupFilePicListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
    
    private static File picture(String path) throws Exception
    {
        // Copies logo.png from the server's classpath to the path, replacing any existing file, so
        // each test has a real image to upload.
        InputStream in = GroupServer.class.getClassLoader().getResourceAsStream("files/logo.png");
        Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new File(path);
    }
    
    private static ShadowActivity.IntentForResult choose(Activity activity, int item)
    {
        activity.findViewById(R.id.groups_titlebar_right_btn).performClick();
        // The right title button opens a dialog whose items are camera (0), album (1) and
        // attachment (2), and clicking one starts that screen for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }
    
    private static Intent attachment(String path, String name)
    {
        return new Intent().putExtra("INTENT_CHOOSE_FILE_KEY", path).putExtra("INTENT_CHOOSE_FILE_NAME_KEY", name);
    }
    
    private static AbsListView page(Activity activity, int index)
    {
        ViewPager pager = (ViewPager)activity.findViewById(R.id.file_page);
        // Page 0's adapter yields strings of title and uploader; page 1's yields GroupFileContent
        // entries.
        return (AbsListView)((CoverPagerAdapter)pager.getAdapter()).getPage(index).getView();
    }
    
    private JSONObject lastFile()
    {
        JSONArray files = server.state.getJSONArray("files");
        return files.getJSONObject(files.size() - 1);
    }
    
    @Test
    public void cameraAlbumAndAttachmentUploadsRunInTurnAndShowAtTheTop() throws Exception
    {
        GroupFilePicListActivity activity = open("g1", null);
        // The server starts with one file and one picture for g1.
        assertEquals(1, page(activity, 0).getAdapter().getCount());
        assertEquals(1, page(activity, 1).getAdapter().getCount());
        
        ShadowActivity.IntentForResult camera = choose(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bundle state = new Bundle(); // the system recreates the list while the camera is in front
        // The rebuilt activity must still know the camera's output path, since the capture result
        // carries no data.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        activity = Robolectric.buildActivity(GroupFilePicListActivity.class, activity.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture is written where the camera was told to write it (EXTRA_OUTPUT), before the
        // result is delivered.
        picture(((Uri)camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult album = choose(activity, 1);
        assertEquals(AppNavigator.ACTION_PHOTO_PICKER, album.intent.getAction());
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picture(AppConstants.imageDirPath + "a.png").getPath());
        photos.add(picture(AppConstants.imageDirPath + "b.png").getPath());
        activity.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().putExtra("key_photos", photos));
        ShadowActivity.IntentForResult chooser = choose(activity, 2);
        assertEquals(AppNavigator.ACTION_FILE_CHOOSER, chooser.intent.getAction());
        File notice = new File(AppConstants.imageDirPath + "notice.txt");
        Files.write(notice.toPath(), "下周一例会".getBytes("UTF-8"));
        activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, attachment(notice.getPath(), "例会通知.txt"));
        
        // only the first upload has run; the rest wait their turn
        assertEquals(4, activity.uploadTasks.size());
        assertEquals(3, server.state.getJSONArray("files").size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.uploadTasks.isEmpty());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JSONArray files = server.state.getJSONArray("files");
        assertEquals(6, files.size());
        for (int i = 2; i < 6; i++)
        {
            // With no folder, each of the four new entries is registered with key group_id and
            // target g1.
            assertEquals("group_id", files.getJSONObject(i).getString("key"));
            assertEquals("g1", files.getJSONObject(i).getString("target_id"));
        }
        assertEquals("例会通知.txt", lastFile().getString("title"));
        assertEquals("files", lastFile().getString("type"));
        // Only the .txt attachment joins page 0 (1 to 2), while the three pictures join page 1 (1
        // to 4).
        assertEquals(2, page(activity, 0).getAdapter().getCount());
        assertEquals("例会通知.txt  王晓", page(activity, 0).getAdapter().getItem(0));
        assertEquals(4, page(activity, 1).getAdapter().getCount());
        
        activity.findViewById(R.id.groups_titlebar_left_btn).performClick();
        // After uploads, leaving through the left button sets fileChangedResultCode as the result.
        assertEquals(AppConstants.fileChangedResultCode, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void uploadsAreRegisteredByKindAndATempFolderHasNoUpload() throws Exception
    {
        // Each row holds the group id, folder kind, expected key and expected target. A p2p_ id
        // targets the other user, the private tag targets the signed-in u1, and the folder kinds
        // target d1.
        String[][] kinds = {{"p2p_u2", null, "p2p", "u2"}, {"g1", AppConstants.privateTag, "private", "u1"},
            {"g1", AppConstants.folderTag, "folder_id", "d1"}, {"g1", AppConstants.projectModuleTag, "project_id", "d1"},
            {"g1", "group", "from_group_id", "d1"}};
        for (String[] kind : kinds)
        {
            GroupFilePicListActivity activity = open(kind[0], kind[1]);
            String photo = picture(AppConstants.imageDirPath + "c.png").getPath();
            // Request code 31 with the attachment extras uploads the file; a .png is registered
            // with type pic.
            activity.onActivityResult(31, Activity.RESULT_OK, attachment(photo, "c.png"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(kind[2], lastFile().getString("key"));
            assertEquals(kind[3], lastFile().getString("target_id"));
            assertEquals("pic", lastFile().getString("type"));
            // the page lists what was registered with its kind
            assertEquals(1, page(activity, 1).getAdapter().getCount());
            assertEquals(lastFile().getString("url"), ((GroupFileListContent.GroupFileContent)page(activity, 1).getAdapter().getItem(0)).getFile_url());
        }
        // A temp folder hides the upload button, so nothing can be uploaded into it.
        assertEquals(View.GONE, open("g1", AppConstants.tempTag).findViewById(R.id.groups_titlebar_right_btn).getVisibility());
        
        // With the server stopped the upload fails and toasts, but the task is still removed from
        // the queue.
        server.stop();
        GroupFilePicListActivity activity = open("g1", null);
        activity.onActivityResult(31, Activity.RESULT_OK, attachment(picture(AppConstants.imageDirPath + "d.png").getPath(), "d.png"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.uploadTasks.isEmpty());
    }
}
