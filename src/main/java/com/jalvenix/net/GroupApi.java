package com.jalvenix.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.AppConstants;
import com.jalvenix.content.CreateProjectContent;
import com.jalvenix.content.ExcelAppModuleListContent;
import com.jalvenix.content.ExcelDetailContent;
import com.jalvenix.content.UploadFileResultContent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器接口: 每个方法同步地把参数以表单 POST 到 服务器地址 + 路径, 应答 JSON 解析为调用者要的 *Content
 * (在 doInBackground 或请求的工作线程中调用)
 */
public class GroupApi
{
    private static final String TAG = "GroupApi";
    
    public static <T> T parseJson(String json, Class<T> type)
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            return JSON.parseObject(json, type);
        }
        catch (Exception e)
        {
            Log.w(TAG, "bad json for " + type.getSimpleName(), e);
            return null;
        }
    }
    
    /** 上传文件; fileName 为 null 时用文件本身的名字 */
    public static UploadFileResultContent uploadFile(String type, String filePath, String fileName)
    {
        File file = new File(filePath);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("type", type);
        return parseJson(HttpHelper.upload(AppConstants.serverUrl + "file/upload", fields, file,
            fileName == null ? file.getName() : fileName), UploadFileResultContent.class);
    }
    
    /** 项目; withCount 时带上它的任务数 */
    public static CreateProjectContent getProjectDetail(String uid, String token, String projectId, boolean withCount)
    {
        return post("project/detail", CreateProjectContent.class, "uid", uid, "token", token, "project_id", projectId,
            "with_count", withCount ? "1" : "0");
    }
    
    /** keyValues: 字段名, 值, 字段名, 值 ... */
    static <T> T post(String path, Class<T> type, String... keyValues)
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
        {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
        return parseJson(HttpHelper.post(AppConstants.serverUrl + path, fields), type);
    }
    
    /** 表格应用的第 page 页(每页 20 条), 按 sortField 排序(""为提交时间), filterField 的值为 filterValue 的数据 */
    public static ExcelAppModuleListContent getTableDatas(String uid, String token, String appId, String page, String sortField,
        boolean sortDescending, String filterField, String filterValue)
    {
        return post("excel/list", ExcelAppModuleListContent.class, "uid", uid, "token", token, "app_id", appId, "page", page,
            "sort_field", sortField, "sort_desc", sortDescending ? "1" : "0", "filter_field", filterField, "filter_value", filterValue);
    }
    
    /** 修改一条数据中各块的项; updates 为 ExcelUpdateContent 列表的 JSON */
    public static ExcelDetailContent updateExcelData(String uid, String token, String id, String updates, String extra)
    {
        return post("excel/update", ExcelDetailContent.class, "uid", uid, "token", token, "id", id, "updates", updates, "extra", extra);
    }
}
