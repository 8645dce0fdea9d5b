/*
 * Sends one save-task request for a new or existing task and reports its progress through
 * TaskCallback. start installs a ContentCallback on the inherited executor and then calls execute.
 * requestData builds the request from the fields and the current user's id and token. The
 * ContentCallback keeps the reply in onResult and signals onFinish. onSuccess or onError then turn
 * that reply into the saved job item, or into a failure that carries the task id and the error
 * code.
 */
package com.jalvenix.base;

import android.text.TextUtils;

import com.jalvenix.content.BaseContent;
import com.jalvenix.content.JobListContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;

import java.util.ArrayList;

/**
 * 在服务器上新建(taskId 为 "")或修改一个任务: 负责人、关注人、截止时间, 来自的聊天消息及其文件;
 * 回调都在主线程
 */
public class CreateAndModifyTask extends ExecutorHolder
{
    /**
     * start drives onStart, then onFinish when a reply arrives, then onSuccess or onFailed.
     */
    public interface TaskCallback
    {
        void onStart();
        
        void onFinish();
        
        void onSuccess(JobListContent.JobItemContent jobContent);
        
        void onFailed(String taskId, String errorMsg);
        
        void onFileUploaded(FileContent content);
        
        void onFilesUploaded(ArrayList<FileContent> fileContents);
    }
    
    /** 任务的附件: 服务器上的文件地址与大小 */
    public static class FileContent
    {
        private final String url;
        
        private final String length;
        
        public FileContent(String url, String length)
        {
            this.url = url;
            this.length = length;
        }
        
        public String getUrl()
        {
            return url;
        }
        
        public String getLength()
        {
            return length;
        }
    }
    
    /**
     * Passed back unchanged in onFailed so the caller can tell which save failed.
     */
    private final String taskId;
    
    private final String fromType;
    
    private final String groupId;
    
    private final String mid;
    
    private final String content;
    
    private final String endTime;
    
    /**
     * Optional; when null, both the url and the length go to the server as "".
     */
    private final FileContent file;
    
    private final String fileId;
    
    private final ArrayList<String> owners;
    
    private final ArrayList<String> followers;
    
    private final String projectId;
    
    private final TaskCallback callback;
    
    public CreateAndModifyTask(String taskId, String fromType, String groupId, String mid, String content, String endTime,
        FileContent file, String fileId, ArrayList<String> owners, ArrayList<String> followers, String projectId,
        TaskCallback callback)
    {
        this.taskId = taskId;
        this.fromType = fromType;
        this.groupId = groupId;
        this.mid = mid;
        this.content = content;
        this.endTime = endTime;
        this.file = file;
        this.fileId = fileId;
        this.owners = owners;
        this.followers = followers;
        this.projectId = projectId;
        this.callback = callback;
    }
    
    public void start()
    {
        setCallback(new ContentCallback() {
            // The reply stored by onResult; it stays null if no reply arrived, and onError handles
            // that by sending "".
            private BaseContent answer;
            
            @Override
            public void onStart()
            {
                callback.onStart();
            }
            
            @Override
            public void onResult(BaseContent content)
            {
                answer = content;
                // onFinish fires for every reply, before success or error is decided.
                callback.onFinish();
            }
            
            @Override
            public void onSuccess()
            {
                // Casts the stored reply to JobListContent and reports its first item, so it
                // depends on onResult having run and on the reply holding at least one job.
                callback.onSuccess(((JobListContent)answer).getData().get(0));
            }
            
            @Override
            public void onError()
            {
                // The error text is the reply's errorcode, or "" when there was no reply at all.
                callback.onFailed(taskId, answer == null ? "" : answer.getErrorcode());
            }
        });
        // setCallback comes first so the callback is in place when execute starts.
        execute();
    }
    
    @Override
    protected BaseContent requestData()
    {
        // The signed-in profile is read when the request runs, not when the task is constructed.
        UserProfile user = CompanyInfo.getUserProfile();
        return GroupApi.saveTask(user.getId(), user.getToken(), taskId, fromType, groupId, mid, content, endTime,
            file == null ? "" : file.getUrl(), file == null ? "" : file.getLength(), fileId, join(owners), join(followers), projectId);
    }
    
    /**
     * Example: ["u1","u2"] gives "u1,u2"; both null and an empty list give "".
     */
    private static String join(ArrayList<String> ids)
    {
        return ids == null ? "" : TextUtils.join(",", ids);
    }
}
