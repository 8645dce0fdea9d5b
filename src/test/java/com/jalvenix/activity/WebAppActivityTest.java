/*
 * Drives WebAppActivity under Robolectric against the group server, with u1 signed in and the
 * groups tree stored. Each test opens the activity on a server page, takes the NativeInterface
 * object the activity registers on its TestSlideWebView and calls it as the page's script would.
 * It then reads the outcome: the last URL or javascript: call loaded into the WebView, toasts,
 * dialogs, started intents and result intents. Picker and upload results come back through
 * onActivityResult, and idle advances the main looper three seconds so that posted and delayed
 * work finishes before the checks.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.yunzhisheng.b.a_2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.custom.ImagePreview;
import com.jalvenix.custom.ShareDialog;
import com.jalvenix.custom.TestSlideWebView;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WebAppActivityTest extends ServerTestBase
{
    /**
     * Set in seed after the server has started, because it contains the server's URL.
     */
    private String pageUrl;
    
    @Before
    public void seed()
    {
        signIn("u1");
        AppConstants.init();
        // The stored tree is what getGroupTree answers with and where user ids are matched to
        // names.
        saveGroupsTree("u1");
        pageUrl = server.url() + "files/webapp/list/index.html";
    }
    
    private WebAppActivity open(String url, String type, boolean chat)
    {
        // Type is null and chat false unless a test needs them; the title set here is what the
        // title bar shows.
        Intent intent = new Intent(AppNavigator.ACTION_WEB_APP).putExtra("INTENT_WEB_URL_KEY", url)
            .putExtra("INTENT_WEB_TITLE_KEY", "流程").putExtra("INTENT_WEB_TYPE_KEY", type).putExtra("INTENT_WEB_CHAT_KEY", chat);
        WebAppActivity activity = Robolectric.buildActivity(WebAppActivity.class, intent).setup().get();
        // The three-second idle runs what setup posted to the main looper before the test goes on.
        idle();
        return activity;
    }
    
    private static void idle()
    {
        idle(3000);
    }
    
    private static TestSlideWebView webView(Activity activity)
    {
        return (TestSlideWebView)activity.findViewById(R.id.webView1);
    }
    
    private static WebAppActivity.NativeInterface bridge(Activity activity)
    {
        // The cast holds only while the activity registers a WebAppActivity.NativeInterface under
        // that name.
        return (WebAppActivity.NativeInterface)shadowOf(webView(activity)).getJavascriptInterface("NativeInterface");
    }
    
    private static String lastScript(Activity activity)
    {
        // Robolectric records every loadUrl argument, so the last one is either a page URL or a
        // javascript: call the activity made to the page.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }
    
    /** The JSON the page gets back through getPhoneDataCallBack. */
    private static JSONObject phoneData(Activity activity)
    {
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("javascript:NativeMobileModule.getPhoneDataCallBack("));
        // The argument runs from the first '(' to just before the final character, the closing
        // ')'; javascript:NativeMobileModule.getPhoneDataCallBack({"value":{}}) leaves
        // {"value":{}}.
        return JSON.parseObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
    }
    
    private static void back(Activity activity)
    {
        // Both halves of the key press are sent, so the activity's back handling runs whether it
        // reacts to the down or the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
    
    /** A bridge call on a thread of its own, as the WebView makes it; what it throws is thrown here. */
    private static void onBridgeThread(Runnable call) throws Exception
    {
        // A FutureTask with a null result lets get() rethrow what the call throws, wrapped in an
        // ExecutionException.
        FutureTask<Void> task = new FutureTask<Void>(call, null);
        new Thread(task).start();
        // get() blocks the test thread until the call returns; the main looper does not run
        // meanwhile, so what the call posts there runs only in the idle that follows.
        task.get();
        idle();
    }
    
    private static <T extends View> T find(View view, Class<T> type)
    {
        // Depth-first in child order: the first match wins, and null means there is no view of
        // that type below.
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
        {
            T found = find(((ViewGroup)view).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
    
    private static void pick(Dialog dialog, int item)
    {
        ListView list = ((AlertDialog)dialog).getListView();
        // The item's view is clicked with id 0, and the idle runs what the choice posts.
        list.performItemClick(list.getChildAt(item), item, 0);
        idle();
    }
    
    @Test
    public void loadsTheUrlBackGoesBackInThePageThenClosesWithTheRefreshResult()
    {
        WebAppActivity activity = open(pageUrl, null, false);
        // The first load is the URL from the intent.
        assertEquals(pageUrl, lastScript(activity));
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // A link on the server stays in the WebView, while one on another host goes to an outside
        // activity with the link as its data.
        client.shouldOverrideUrlLoading(webView(activity), server.url() + "files/webapp/list/2.html");
        client.shouldOverrideUrlLoading(webView(activity), "http://other.example/a.html");
        assertEquals(server.url() + "files/webapp/list/2.html", lastScript(activity));
        assertEquals("http://other.example/a.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("流程", ((TextView)activity.findViewById(R.id.groups_titlebar_title)).getText().toString());
        // While the WebView can go back, back goes back in the page and the activity stays open.
        shadowOf(webView(activity)).setCanGoBack(true);
        back(activity);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView(activity)).setCanGoBack(false);
        
        // A refresh result reloads the page, and its flag, 1, becomes the result the activity
        // finishes with on the next back.
        activity.onActivityResult(74, Activity.RESULT_OK, new Intent().putExtra("INTENT_WEB_APP_REFRESH_KEY", "1"));
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        back(activity);
        assertTrue(activity.isFinishing());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("INTENT_WEB_APP_REFRESH_KEY"));
        
        WebAppActivity closing = open(pageUrl, null, false);
        // closeWebView finishes at once with its argument as the refresh flag.
        bridge(closing).closeWebView("0");
        assertTrue(closing.isFinishing());
        assertEquals("0", shadowOf(closing).getResultIntent().getStringExtra("INTENT_WEB_APP_REFRESH_KEY"));
    }
    
    @Test
    public void bridgeShowsToastAlertProgressBackButtonAndCopies() throws Exception
    {
        WebAppActivity activity = open(pageUrl, null, false);
        // The one-argument shareContent only toasts its text, while the three-argument form opens
        // a ShareDialog.
        onBridgeThread(() -> bridge(activity).shareContent("链接已生成"));
        assertEquals("链接已生成", ShadowToast.getTextOfLatestToast());
        onBridgeThread(() -> bridge(activity).shareContent(pageUrl, "流程", "请查看"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // callMobileShowView picks its action from the second argument, with the first as text or
        // a show/hide switch.
        bridge(activity).callMobileShowView("已保存", "showToast");
        idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        
        bridge(activity).callMobileShowView("删除这一项?", "showAlert");
        idle();
        // Confirming the alert loads playAudioEndCallBack into the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:NativeMobileModule.playAudioEndCallBack()", lastScript(activity));
        
        // showMBProgressHUD shows a progress dialog on show and dismisses it on hide.
        bridge(activity).callMobileShowView("show", "showMBProgressHUD");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge(activity).callMobileShowView("hide", "showMBProgressHUD");
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        
        // Hiding the back button also changes back: the press makes the page run hideTeam(),
        // brings the button back and leaves the activity open.
        bridge(activity).callMobileShowView("hide", "needShowBackBtn");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.groups_titlebar_left_btn).getVisibility());
        back(activity);
        assertEquals("javascript:NativeMobileModule.hideTeam()", lastScript(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groups_titlebar_left_btn).getVisibility());
        assertFalse(activity.isFinishing());
        
        bridge(activity).setClipboardText("流程编号 F-1");
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("流程编号 F-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
    
    @Test
    public void gotoAppViewOpensTheNativeScreenOfEachViewType() throws Exception
    {
        WebAppActivity activity = open(pageUrl, null, false);
        // Each view type maps to one screen action; the intent starts during the call, so no idle
        // is needed before reading it.
        String[][] cases = {{"client", AppNavigator.ACTION_CUSTOMER_DETAIL}, {"saletarget", AppNavigator.ACTION_SALE_TARGET},
            {"salechance", AppNavigator.ACTION_SALE_CHANCE}, {"workrecord", AppNavigator.ACTION_WORK_RECORD},
            {"taskDetail", AppNavigator.ACTION_TASK_DETAIL}, {"project", AppNavigator.ACTION_PROJECT_DETAIL},
            {"group", AppNavigator.ACTION_GROUP_DETAIL}};
        for (String[] c : cases)
        {
            // The params argument is URL-encoded JSON, encoded here as the page would send it.
            bridge(activity).gotoAppView(c[0], URLEncoder.encode("{\"id\":\"x1\"}", "UTF-8"));
            assertEquals(c[0], c[1], shadowOf(activity).getNextStartedActivity().getAction());
        }
        bridge(activity).gotoAppView("tongshi", URLEncoder.encode("{\"id\":\"u2\"}", "UTF-8"));
        // For tongshi the id arrives as a GroupUser in INTENT_USER_KEY.
        assertEquals("u2", ((GroupInfoContent.GroupUser)shadowOf(activity).getNextStartedActivity()
            .getSerializableExtra("INTENT_USER_KEY")).getUser_id());
        bridge(activity).gotoAppView("location", URLEncoder.encode("{\"lat\":\"39.9\",\"lng\":\"116.4\"}", "UTF-8"));
        Intent location = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_LOCATION_VIEW, location.getAction());
        assertEquals("116.4", location.getStringExtra("INTENT_LOCATION_LONG_KEY"));
        String phone = URLEncoder.encode("{\"id\":\"13800000002\"}", "UTF-8");
        // cellPhone shows a three-item list dialog, so it runs on a bridge thread as the WebView
        // would call it.
        onBridgeThread(() -> bridge(activity).gotoAppView("cellPhone", phone));
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }
    
    @Test
    public void flowPagesOpenWithTheirUrlAndTheGroupTreeIsAnswered()
    {
        WebAppActivity activity = open(pageUrl, "7", false);
        bridge(activity).openNewHtml("{\"baseUrl\":\"" + server.url() + "flow/\",\"flow_id\":\"f1\",\"operation_key\":\"agree\",\"name\":\"同意\"}");
        // The flow URL is baseUrl, then flow_id, then u1/t-u1 for the signed-in u1, then for an
        // operation #/deal/ and its key: flow/, f1 and agree give flow/f1/u1/t-u1#/deal/agree.
        assertEquals(server.url() + "flow/f1/u1/t-u1#/deal/agree",
            shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_WEB_URL_KEY"));
        bridge(activity).openNewHtml("{\"baseUrl\":\"" + server.url() + "flow/\",\"flow_id\":\"f1\"}");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "flow/f1/u1/t-u1", detail.getStringExtra("INTENT_WEB_URL_KEY"));
        // The type given when the activity opened, 7, passes on to the pages it opens.
        assertEquals("7", detail.getStringExtra("INTENT_WEB_TYPE_KEY"));
        bridge(activity).openNewHtml("{\"baseUrl\":\"http://other.example/flow/\",\"flow_id\":\"f1\"}");
        // A baseUrl on another host opens nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        
        // showActionSheet lists the data entries by name; picking item 1 opens the flow with the
        // second entry's key, back.
        bridge(activity).callMobileShowView("{\"baseUrl\":\"" + server.url() + "flow/\",\"flow_id\":\"f2\",\"data\":"
            + "[{\"name\":\"同意\",\"operation_key\":\"agree\"},{\"name\":\"退回\",\"operation_key\":\"back\"}]}", "showActionSheet");
        idle();
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(server.url() + "flow/f2/u1/t-u1#/deal/back",
            shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_WEB_URL_KEY"));
        
        // getGroupTree answers with the company info and the groups tree together in one JSON
        // object.
        JSONObject tree = JSON.parseObject(bridge(activity).getGroupTree());
        assertEquals("东城区政务服务中心", tree.getJSONObject("company_info").getString("company_name"));
        assertNotNull(tree.getJSONObject("groups_tree"));
    }
    
    @Test
    public void valuesToChooseOpenTheirPickerAndThePickGoesBackToThePage() throws Exception
    {
        WebAppActivity activity = open(pageUrl, null, false);
        // Field type 20 with type_extra 0 opens the location picker with the lock flag set.
        bridge(activity).getValueToChoose("{\"name\":\"地点\",\"value\":{\"type\":\"20\",\"type_extra\":\"0\"}}");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_LOCATION_PICKER, picker.getAction());
        assertTrue(picker.getBooleanExtra("INTENT_LOCATION_LOCK_KEY", false));
        activity.onActivityResult(53, Activity.RESULT_OK, new Intent().putExtra("INTENT_LOCATION_LAT_KEY", "39.9")
            .putExtra("INTENT_LOCATION_LONG_KEY", "116.4").putExtra("INTENT_LOCATION_NAME_KEY", "东城区"));
        JSONObject value = phoneData(activity).getJSONObject("value");
        assertEquals("东城区", value.getString("value_name"));
        // The page gets the place name as value_name and the coordinates as values, longitude
        // first.
        assertEquals("[\"116.4\",\"39.9\"]", value.getJSONArray("values").toJSONString());
        
        bridge(activity).getValueToChoose("{\"name\":\"经办人\",\"value\":{\"type\":\"12\",\"value\":\"\"}}");
        assertEquals(AppNavigator.ACTION_USER_PICKER, shadowOf(activity).getNextStartedActivity().getAction());
        ArrayList<GroupInfoContent.GroupUser> users = new ArrayList<GroupInfoContent.GroupUser>();
        GroupInfoContent.GroupUser user = new GroupInfoContent.GroupUser();
        user.setUser_id("u2");
        users.add(user);
        // The user picker's result carries only an id; the name in value_name comes from the
        // stored groups tree.
        activity.onActivityResult(36, 3, new Intent().putExtra("INTENT_JOB_OWNERS_KEY", users));
        assertEquals("李梅", phoneData(activity).getJSONObject("value").getString("value_name"));
        
        // Types 9, 11 and 15 open the group, option and linked-value pickers; type 11 carries its
        // choices in options_ref.
        bridge(activity).getValueToChoose("{\"name\":\"部门\",\"value\":{\"type\":\"9\"}}");
        assertEquals(AppNavigator.ACTION_GROUP_PICKER, shadowOf(activity).getNextStartedActivity().getAction());
        bridge(activity).getValueToChoose("{\"name\":\"类别\",\"value\":{\"type\":\"11\"},\"options_ref\":[\"甲\",\"乙\"]}");
        assertEquals(AppNavigator.ACTION_OPTION_PICKER, shadowOf(activity).getNextStartedActivity().getAction());
        bridge(activity).getValueToChoose("{\"name\":\"客户\",\"value\":{\"type\":\"15\",\"value\":\"\"}}");
        assertEquals(AppNavigator.ACTION_LINKED_VALUE_PICKER, shadowOf(activity).getNextStartedActivity().getAction());
        
        // The date dialog is shown from a bridge thread, as the WebView would call it.
        onBridgeThread(() -> bridge(activity).getValueToChoose("{\"name\":\"日期\",\"value\":{\"type\":\"5\"}}"));
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker datePicker = find(date.getWindow().getDecorView(), DatePicker.class);
        datePicker.updateDate(2026, 0, 5);
        // The dialog's title follows the picked date.
        assertEquals("2026年1月5日", shadowOf(date).getTitle().toString());
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The page gets the date with a 00:00 time as value and the date alone as value_name.
        assertEquals("2026-01-05 00:00", phoneData(activity).getJSONObject("value").getString("value"));
        assertEquals("2026-01-05", phoneData(activity).getJSONObject("value").getString("value_name"));
    }
    
    @Test
    public void picturesFilesAndVoiceAreUploadedAndTheirUrlsGoBackToThePage() throws Exception
    {
        WebAppActivity activity = open(pageUrl, null, false);
        bridge(activity).getValueToChoose("{\"name\":\"照片\",\"value\":{\"type\":\"4\"}}");
        idle();
        // A picture field first shows a four-item list dialog.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        File photo = new File(AppConstants.imageDirPath, "album.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 40 by 30 PNG, so code that decodes the picture has an image to read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Bundle photos = new Bundle();
        photos.putSerializable("key_photos", new ArrayList<String>(Arrays.asList(photo.getPath())));
        // The photos arrive as a serializable list of paths under key_photos; the upload runs
        // inline on the swapped executor and its answer lands during the idle.
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtras(photos));
        idle();
        JSONObject picture = phoneData(activity).getJSONObject("value").getJSONArray("files").getJSONObject(0);
        assertEquals("1", picture.getString("type"));
        assertTrue(picture.getString("file_url").startsWith(server.url() + "files/up/"));
        
        File doc = new File(AppConstants.imageDirPath, "说明.txt");
        Files.write(doc.toPath(), "办理须知".getBytes("UTF-8"));
        activity.onActivityResult(31, Activity.RESULT_OK, new Intent().putExtra("INTENT_CHOOSE_FILE_KEY", doc.getPath())
            .putExtra("INTENT_CHOOSE_FILE_NAME_KEY", "说明.txt"));
        idle();
        // The document lands at files[1], after the picture, since no new field was chosen in
        // between; documents are type 3 and keep the given name.
        JSONObject file = phoneData(activity).getJSONObject("value").getJSONArray("files").getJSONObject(1);
        assertEquals("3", file.getString("type"));
        assertEquals("说明.txt", file.getString("file_name"));
        
        bridge(activity).getValueToChoose("{\"name\":\"语音\",\"value\":{\"type\":\"18\"}}");
        idle();
        // Type 18 opens the voice recording dialog.
        VoiceRecordDialog dialog = (VoiceRecordDialog)ShadowDialog.getLatestDialog();
        a_2.say("请财务复核", Arrays.asList(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}), 30);
        // Confirming uploads the recording and sends it to the page as files[0] of the new field,
        // with type 2, an .amr URL and a length.
        dialog.findViewById(R.id.dialog_quick_create_confirm).performClick();
        idle();
        JSONObject voice = phoneData(activity).getJSONObject("value").getJSONArray("files").getJSONObject(0);
        assertEquals("2", voice.getString("type"));
        assertTrue(voice.getString("file_url").endsWith(".amr"));
        assertNotNull(voice.getString("length"));
    }
    
    @Test
    public void displayFilePreviewsPicturesPlaysVoiceAndOpensDocuments()
    {
        WebAppActivity activity = open(pageUrl, null, false);
        bridge(activity).displayFile("{\"file_url\":\"" + server.url() + "files/logo.png\",\"type\":\"1\"}");
        idle();
        // Type 1 shows the picture in an ImagePreview dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        bridge(activity).displayFile("{\"file_url\":\"" + server.url() + "files/logo.png\"}"); // no type: a picture
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        
        String voiceUrl = server.url() + "files/up/1.amr";
        // MediaInfo(500, 0) gives the URL a 500 ms duration and no preparation delay, so playback
        // completes within the three-second idle and the page gets playAudioEndCallBack.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(500, 0));
        bridge(activity).displayFile("{\"file_url\":\"" + voiceUrl + "\",\"type\":\"voice\"}");
        idle();
        assertEquals("javascript:NativeMobileModule.playAudioEndCallBack()", lastScript(activity));
        
        bridge(activity).displayFile("{\"file_url\":\"" + server.url() + "files/a.pdf\",\"file_name\":\"a.pdf\",\"type\":\"3\"}");
        idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // A type-3 PDF opens in another WebAppActivity titled with the file name.
        assertEquals(AppNavigator.ACTION_WEB_APP, preview.getAction());
        assertEquals("a.pdf", preview.getStringExtra("INTENT_WEB_TITLE_KEY"));
        // Robolectric's MimeTypeMap knows no extensions until they are mapped; with the zip
        // mapping the file opens with application/zip as its type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("zip", "application/zip");
        bridge(activity).displayFile("{\"file_url\":\"" + server.url() + "files/b.zip\",\"file_name\":\"b.zip\",\"type\":\"3\"}");
        idle();
        assertEquals("application/zip", shadowOf(activity).getNextStartedActivity().getType());
    }
    
    @Test
    public void commentsOpenFromThePageArePostedAndCountedWithIncomingOnes()
    {
        // With chat true the activity has a comment panel.
        WebAppActivity activity = open(pageUrl, null, true);
        bridge(activity).updateDetailView("{\"flow_id\":\"f1\",\"comments\":[{\"nickname\":\"李梅\",\"content\":\"请尽快\"}]}");
        idle();
        // updateDetailView fills the panel with the flow's comments, here one.
        assertEquals(1, ((ListView)activity.findViewById(R.id.comment_list)).getCount());
        ((EditText)activity.findViewById(R.id.comment_input)).setText("收到");
        activity.findViewById(R.id.comment_send_btn).performClick();
        idle();
        // Sending posts the comment to the server, which files it under the flow id f1.
        assertEquals("收到", server.state.getJSONObject("flow_comments").getJSONArray("f1").getJSONObject(0).getString("content"));
        back(activity);
        assertEquals(null, activity.findViewById(R.id.comment_list));
        // Back closes the panel, not the activity, and reports the count to the page: one loaded
        // plus one sent gives 2.
        assertEquals("javascript:NativeMobileModule.getCreateAppCommentsCallBack(2)", lastScript(activity));
        
        bridge(activity).showComments();
        idle();
        GroupChatContent message = GroupApi.parseJson("{\"mid\":\"m3\",\"type\":\"iflow3_notice\",\"content\":\"李梅评论了流程\","
            + "\"params\":{\"identify_id\":\"iflow3_f1\",\"msg_type\":\"iflow3_comment\",\"msg_data\":\"已复核\",\"msg_from_user\":\"u2\"}}",
            GroupChatContent.class);
        // handleData takes a notice whose identify_id is iflow3_ plus the open flow's id, and its
        // comment becomes the third row.
        assertTrue(activity.handleData(message));
        assertEquals(3, ((ListView)activity.findViewById(R.id.comment_list)).getCount());
        back(activity);
        assertEquals("javascript:NativeMobileModule.getCreateAppCommentsCallBack(3)", lastScript(activity));
    }
}
