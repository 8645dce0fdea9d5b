/*
 * Robolectric tests of CustomFlowArrayEditActivity against the test server from ServerTestBase.
 * Each test opens the screen with intent extras for one table row, types into fields found by view
 * tag, taps a button and reads the latest toast. They cover required, numeric and either-of
 * checks, the unchanged-row check, attachment picking and upload, and saving an edited row of a
 * stored record with its recalculated total. They also cover returning a new row to the caller
 * through the result intent.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomFlowArrayEditActivityTest extends ServerTestBase
{
    /**
     * Each test signs in as u1 and stores the server's app_config as the local application config
     * before any activity is built.
     */
    @Before
    public void seed()
    {
        signIn("u1");
        DataService.getInstance().saveApplicationConfig(GroupApi.parseJson(server.state.getString("app_config"), ApplicationConfigContent.class));
    }
    
    /**
     * This is live server state: removing or re-adding an element here changes what the server
     * answers for that record.
     */
    private JSONArray rows()
    {
        return server.state.getJSONArray("table_rows");
    }
    
    /**
     * A negative index leaves out the INTENT_EXCEL_ITEM_INDEX extra, which is how a new row is
     * opened. setup() drives the activity through create, start and resume before the test touches
     * it.
     */
    private static CustomFlowArrayEditActivity open(ExcelAppModuleContent record, ExcelAppModuleContent.ExcelAppApproverItem row, int index)
    {
        Intent intent = new Intent().putExtra("INTENT_EXCEL_APP_CONTENT", record).putExtra("INTENT_EXCEL_ITEM_CONTENT", row)
            .putExtra("INTENT_EXCEL_APP_ID", "a1").putExtra("INTENT_EXCEL_ITEM_KEY", "c_items");
        if (index >= 0)
        {
            intent.putExtra("INTENT_EXCEL_ITEM_INDEX", index);
        }
        return Robolectric.buildActivity(CustomFlowArrayEditActivity.class, intent).setup().get();
    }
    
    private static void type(Activity activity, String key, String text)
    {
        ((TextView)activity.getWindow().getDecorView().findViewWithTag(key)).setText(text);
    }
    
    /**
     * Idling the main looper runs what the click posted to it, including callbacks delivered
     * through the main handler, before the latest toast text is read.
     */
    private static String tap(Activity activity, View view)
    {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
    
    /** Taps the attachment item and answers the file chooser with a new file. */
    private static File attach(Activity activity) throws Exception
    {
        // A real file in the cache dir, so the upload has content to send.
        File file = new File(activity.getCacheDir(), "quote.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("报价单".getBytes("UTF-8"));
        out.close();
        // The click must start an ACTION_GET_CONTENT chooser, and its result is then fed back as a
        // file URI, as if the user had picked the file.
        activity.getWindow().getDecorView().findViewWithTag("d_file").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }
    
    @Test
    public void existingRecordRowIsCheckedUploadedRecomputedAndSaved() throws Exception
    {
        ExcelAppModuleContent record = GroupApi.parseJson(rows().getJSONObject(0).toJSONString(), ExcelAppModuleContent.class);
        ExcelAppModuleContent.ExcelAppApproverItem row = record.getValueInExcelData("c_items", null).getValue().getTable().get(0).deepCopy();
        CustomFlowArrayEditActivity activity = open(record, row, 0);
        View confirm = activity.findViewById(R.id.groups_titlebar_right_btn);
        assertEquals("申购明细", ((TextView)activity.findViewById(R.id.groups_titlebar_left_text)).getText().toString());
        
        // Checks run in this order: the required name first, then the unchanged-row check, then
        // the phone-or-mail rule.
        type(activity, "d_name", "");
        assertEquals("请填写\"名称\"", tap(activity, confirm));
        // With the name set back to A4纸 and nothing else changed, the save is refused as not
        // edited.
        type(activity, "d_name", "A4纸");
        assertEquals("没有编辑", tap(activity, confirm));
        type(activity, "d_amount", "120");
        type(activity, "d_phone", "");
        assertEquals("请填写电话,邮箱中至少一项", tap(activity, confirm));
        type(activity, "d_mail", "buy@dc.gov.cn");
        attach(activity);
        
        // the record is gone on the server: the screen stays open
        JSONObject saved = (JSONObject)rows().remove(0);
        // With row 0 removed from server state the save fails with 处理失败, and the removed object is
        // kept so it can be put back at the same index.
        assertEquals("处理失败", tap(activity, confirm));
        assertFalse(activity.isFinishing());
        
        // After the row is restored, the retry succeeds without re-picking the attachment chosen
        // before the failed attempt.
        rows().add(0, saved);
        assertEquals("处理成功", tap(activity, confirm));
        // A successful save of a stored record ends with result code 63, not RESULT_OK, and
        // returns the refreshed record in INTENT_EXCEL_APP_CONTENT.
        assertEquals(63, shadowOf(activity).getResultCode());
        ExcelAppModuleContent refreshed = (ExcelAppModuleContent)shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_EXCEL_APP_CONTENT");
        // After this row's amount is set to 120, the total is 170 both in the returned record and,
        // checked below, in the server's stored row.
        assertEquals("170", refreshed.getValueInExcelData("c_total", null).getValue().getValue());
        ExcelAppModuleContent.ExcelAppApproverItem first = refreshed.getValueInExcelData("c_items", null).getValue().getTable().get(0);
        // Cells 1, 3 and 4 of excel_content_list are the ones typed into as d_amount and d_mail
        // and attached to as d_file.
        assertEquals("120", first.getExcel_content_list().get(1).getValue().getValue());
        assertEquals("buy@dc.gov.cn", first.getExcel_content_list().get(3).getValue().getValue());
        FileItemContent file = first.getExcel_content_list().get(4).getValue().getFiles().get(0);
        assertTrue(file.getFile_url().startsWith(server.url() + "files/up/"));
        assertEquals("170", GroupApi.parseJson(rows().getJSONObject(0).toJSONString(), ExcelAppModuleContent.class)
            .getValueInExcelData("c_total", null).getValue().getValue());
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void newRecordRowIsValidatedCheckedByTypeUploadedAndReturned() throws Exception
    {
        // Among these cells, d_amount (type '3') rejects non-numeric text and d_file (type '4')
        // requires a chosen file. d_note is marked is_option and is never filled, yet the save
        // still passes.
        ExcelAppModuleContent.ExcelAppApproverItem row = GroupApi.parseJson("{excel_key:'c_items',excel_content_list:["
            + "{key:'d_name',name:'名称',value:{type:'1'}},{key:'d_amount',name:'金额',value:{type:'3'}},"
            + "{key:'d_note',name:'说明',is_option:'1',value:{type:'1'}},{key:'d_file',name:'附件',value:{type:'4'}}]}",
            ExcelAppModuleContent.ExcelAppApproverItem.class);
        // A null record and index -1 open new-row mode: the title-bar confirm button is hidden,
        // and the view tagged save is used instead.
        CustomFlowArrayEditActivity activity = open(null, row, -1);
        assertEquals(View.GONE, activity.findViewById(R.id.groups_titlebar_right_btn).getVisibility());
        View save = activity.getWindow().getDecorView().findViewWithTag("save");
        
        assertEquals("请填写\"名称\"", tap(activity, save));
        type(activity, "d_name", "订书机");
        type(activity, "d_amount", "十二");
        assertEquals("\"金额\"请填写数字", tap(activity, save));
        type(activity, "d_amount", "12");
        assertEquals("请选择\"附件\"", tap(activity, save));
        File file = attach(activity);
        // The toast from this last tap is not checked; the outcome is read from the result intent.
        tap(activity, save);
        
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The index comes back as -1, and INTENT_EXCEL_ITEM_CREATE_KEY marks the row as newly
        // created.
        assertEquals(-1, result.getIntExtra("INTENT_EXCEL_ITEM_INDEX", 0));
        assertEquals("c_items", result.getStringExtra("INTENT_EXCEL_ITEM_KEY"));
        assertTrue(result.getBooleanExtra("INTENT_EXCEL_ITEM_CREATE_KEY", false));
        ExcelAppModuleContent.ExcelAppApproverItem returned = (ExcelAppModuleContent.ExcelAppApproverItem)result.getSerializableExtra("INTENT_EXCEL_ITEM_CONTENT");
        assertEquals("订书机", returned.getExcel_content_list().get(0).getValue().getValue());
        FileItemContent uploaded = returned.getExcel_content_list().get(3).getValue().getFiles().get(0);
        // The uploaded item keeps its local path alongside the new URL.
        assertEquals(file.getAbsolutePath(), uploaded.getFile_path());
        assertTrue(uploaded.getFile_url().startsWith(server.url() + "files/up/"));
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void rowWithAnUploadedFileShowsItsNameAndSavesWithoutUploadingIt()
    {
        ExcelAppModuleContent record = GroupApi.parseJson(rows().getJSONObject(0).toJSONString(), ExcelAppModuleContent.class);
        ExcelAppModuleContent.ExcelAppApproverItem row = record.getValueInExcelData("c_items", null).getValue().getTable().get(0);
        // The attachment cell gets a file that already has a URL and no local path, so the screen
        // shows its file_name and the save has nothing to upload.
        row.getExcel_content_list().get(4).getValue().setFiles(new ArrayList<FileItemContent>(Arrays.asList(GroupApi.parseJson(
            "{file_url:'" + server.url() + "files/minutes.txt',file_name:'minutes.txt'}", FileItemContent.class))));
        CustomFlowArrayEditActivity activity = open(record, row.deepCopy(), 0);
        assertEquals("minutes.txt", ((TextView)activity.getWindow().getDecorView().findViewWithTag("d_file")).getText().toString());
        type(activity, "d_amount", "120");
        // Only the amount changes, yet the save succeeds and the server's stored total becomes
        // 170.
        assertEquals("处理成功", tap(activity, activity.findViewById(R.id.groups_titlebar_right_btn)));
        assertEquals("170", GroupApi.parseJson(rows().getJSONObject(0).toJSONString(), ExcelAppModuleContent.class)
            .getValueInExcelData("c_total", null).getValue().getValue());
    }
}
