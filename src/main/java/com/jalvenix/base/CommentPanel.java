/*
 * Lays a comment panel over a RelativeLayout for one target object: either a flow (module "iflow")
 * or a sales target ("salestarget"). The constructors take the target's comment list, putting in
 * an empty one when it is missing, and new comments are appended to that list. show inflates the
 * views and wires text sending, voice recording and voice playback. dismiss removes them, while
 * sendComment and addMessage update the list whether or not the panel is open. A voice comment is
 * uploaded through FileUploader first, then posted through GroupApi with the file URL and
 * duration.
 */
package com.jalvenix.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvenix.content.BaseContent;
import com.jalvenix.content.CommentAddResultContent;
import com.jalvenix.content.CustomerCommentsItemContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.FlowCommentListContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.SaleTargetContent;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.task.FileUploader;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;

import java.util.ArrayList;

/**
 * 盖在界面上的评论面板: 一个对象(流程或销售目标)的评论列表, 发表文字或语音评论;
 * 新评论加进对象自己的评论列表
 */
public class CommentPanel
{
    /** 面板显示、关闭(isVoice 为 true 时只是语音输入开始、结束); 也收面板里语音播放的回调 */
    public interface CommentPanelListener extends ContentController.MediaListener
    {
        /**
         * isVoice tells the recording dialog apart from the panel itself: a listener gets
         * onPanelShow(true) and onPanelDismiss(true) around each recording while the panel stays
         * open.
         */
        public void onPanelShow(boolean isVoice);
        
        public void onPanelDismiss(boolean isVoice);
    }
    
    private final GroupsBaseActivity activity;
    
    private final RelativeLayout root;
    
    private final CommentPanelListener listener;
    
    /** 评论对象的模块(iflow / salestarget)与 id */
    private final String module;
    
    private final String targetId;
    
    /**
     * The list returned by the target's getComments after making sure it is non-null. The adapter
     * reads it directly, and sent and pushed comments are appended to it.
     */
    private final ArrayList<CustomerCommentsItemContent> comments;
    
    /**
     * Set only by the flow constructor; it stays null for a sales target, so getCommentList
     * returns null there.
     */
    private FlowCommentListContent commentList;
    
    private View panel;
    
    private EditText input;
    
    private BaseAdapter adapter;
    
    private final ContentController voicePlayer;
    
    public CommentPanel(GroupsBaseActivity activity, RelativeLayout root, FlowCommentListContent commentList,
        CommentPanelListener listener)
    {
        // commentsOf runs before commentList is assigned, and it may put a new empty list on the
        // flow object in place of a null one.
        this(activity, root, "iflow", commentList.getFlow_id(), commentsOf(commentList), listener);
        this.commentList = commentList;
    }
    
    public CommentPanel(GroupsBaseActivity activity, RelativeLayout root, SaleTargetContent target, CommentPanelListener listener)
    {
        this(activity, root, "salestarget", target.getId(), commentsOf(target), listener);
    }
    
    private CommentPanel(GroupsBaseActivity activity, RelativeLayout root, String module, String targetId,
        ArrayList<CustomerCommentsItemContent> comments, CommentPanelListener listener)
    {
        this.activity = activity;
        this.root = root;
        this.module = module;
        this.targetId = targetId;
        this.comments = comments;
        this.listener = listener;
        // One player per panel. Giving it the panel listener sends playback callbacks to the same
        // listener as the show and dismiss events.
        voicePlayer = new ContentController(activity);
        voicePlayer.setListener(listener);
    }
    
    private static ArrayList<CustomerCommentsItemContent> commentsOf(FlowCommentListContent commentList)
    {
        if (commentList.getComments() == null)
        {
            commentList.setComments(new ArrayList<CustomerCommentsItemContent>());
        }
        return commentList.getComments();
    }
    
    private static ArrayList<CustomerCommentsItemContent> commentsOf(SaleTargetContent target)
    {
        if (target.getComments() == null)
        {
            target.setComments(new ArrayList<CustomerCommentsItemContent>());
        }
        return target.getComments();
    }
    
    public FlowCommentListContent getCommentList()
    {
        return commentList;
    }
    
    /**
     * Each call inflates a new view and adds it to root, and replaces the panel and input
     * references that dismiss and sendComment use.
     */
    public void show(boolean animate)
    {
        panel = LayoutInflater.from(activity).inflate(R.layout.comment_panel, root, false);
        // Tapping the panel's background closes it; dismiss removes the view at once whatever its
        // argument.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss(true);
            }
        });
        input = (EditText)panel.findViewById(R.id.comment_input);
        Button send = (Button)panel.findViewById(R.id.comment_send_btn);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Text comments carry an empty voice URL and length, and sendComment does nothing
                // when the trimmed text is empty.
                sendComment(input.getText().toString().trim(), "", "");
            }
        });
        Button voice = (Button)panel.findViewById(R.id.comment_voice_btn);
        voice.setText("语音");
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                recordVoice();
            }
        });
        ListView list = (ListView)panel.findViewById(R.id.comment_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount()
            {
                return comments.size();
            }
            
            @Override
            public Object getItem(int position)
            {
                return comments.get(position);
            }
            
            @Override
            public long getItemId(int position)
            {
                return position;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null)
                {
                    // Rows use the platform's single-TextView list layout, which is why
                    // convertView is cast to TextView below.
                    convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                CustomerCommentsItemContent comment = comments.get(position);
                // Example: nickname "A", content "ok" and a non-empty voice_url with length "5"
                // render as A: ok [语音 5"]. A null nickname drops the prefix and colon entirely.
                String text = (comment.getNickname() == null ? "" : comment.getNickname() + ": ")
                    + (comment.getContent() == null ? "" : comment.getContent());
                if (comment.getVoice_url() != null && !comment.getVoice_url().equals(""))
                {
                    text += " [语音 " + comment.getVoice_length() + "\"]";
                }
                ((TextView)convertView).setText(text);
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CustomerCommentsItemContent comment = comments.get(position);
                // Only comments with a non-empty voice URL react to taps; play stops any clip that
                // is still playing first.
                if (comment.getVoice_url() != null && !comment.getVoice_url().equals(""))
                {
                    voicePlayer.play(comment.getVoice_url(), comment);
                }
            }
        });
        root.addView(panel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));
        if (animate)
        {
            // Slides in from below by root's current height over 300 ms. If root has not been laid
            // out yet, the height is 0 and nothing visibly moves.
            TranslateAnimation slideIn = new TranslateAnimation(0, 0, root.getHeight(), 0);
            slideIn.setDuration(300);
            panel.startAnimation(slideIn);
        }
        listener.onPanelShow(false);
    }
    
    public void dismiss(boolean animate)
    {
        // Returns early when no panel is shown, so repeated calls notify the listener only once.
        if (panel == null)
        {
            return;
        }
        // Stops playback and hides the keyboard for input before removing the view. panel is then
        // set to null, so later results in sendComment or addMessage skip the adapter.
        voicePlayer.stopPlay();
        AppInfo.hideKeyboard(activity, input);
        root.removeView(panel);
        panel = null;
        listener.onPanelDismiss(false);
    }
    
    /** 语音评论: 录音时界面缩小; 录完上传录音, 再以识别出的文字发表 */
    private void recordVoice()
    {
        // Stops any clip before recording and tells the listener that a voice session began; the
        // dialog's dismiss listener sends the matching onPanelDismiss(true).
        voicePlayer.stopPlay();
        listener.onPanelShow(true);
        VoiceRecordDialog dialog = new VoiceRecordDialog(activity, true, new VoiceRecordDialog.RecordResultListener() {
            @Override
            public void onRecognized(final String text, ArrayList<String> voicePaths, final ArrayList<String> durations)
            {
                final FileItemContent file = new FileItemContent();
                // Only the first recorded path and the first duration are used, even if the dialog
                // returns more.
                file.setFile_path(voicePaths.get(0));
                file.setType("2");
                ArrayList<FileItemContent> files = new ArrayList<FileItemContent>();
                files.add(file);
                new FileUploader(files, new FileUploader.UploadCallback() {
                    @Override
                    public void onStart()
                    {
                        activity.showProgress();
                    }
                    
                    @Override
                    public void onSuccess(ArrayList<FileItemContent> uploadedFiles)
                    {
                        activity.hideProgress();
                        // The URL is read from the same FileItemContent object that was handed to
                        // the uploader, and the recognized text becomes the comment body.
                        sendComment(text, file.getFile_url(), durations.get(0));
                    }
                    
                    @Override
                    public void onFailure()
                    {
                        activity.hideProgress();
                        AppInfo.showToast("语音上传失败", 10);
                    }
                }).start();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d)
            {
                listener.onPanelDismiss(true);
            }
        });
        dialog.show();
    }
    
    /** 发表一条评论(语音评论带地址与秒数), 成功后加入列表 */
    private void sendComment(final String content, final String voiceUrl, final String voiceLength)
    {
        // A comment needs text or a voice URL; when both are empty, no request is sent and no
        // progress is shown.
        if (content.equals("") && voiceUrl.equals(""))
        {
            return;
        }
        // The request captures module and targetId, so the comment always goes to the object this
        // panel was built for.
        ExecutorHolder request = new ExecutorHolder() {
            @Override
            protected BaseContent requestData()
            {
                return GroupApi.addComment(CompanyInfo.getUserId(), CompanyInfo.getToken(), module, targetId, content,
                    voiceUrl, voiceLength);
            }
        };
        request.setCallback(new ContentCallback() {
            @Override
            public void onStart()
            {
                activity.showProgress();
            }
            
            @Override
            public void onResult(BaseContent result)
            {
                activity.hideProgress();
                // The returned comment object is appended to the list only when checkResult
                // accepts the result.
                if (AppInfo.checkResult(result, activity, true))
                {
                    comments.add(((CommentAddResultContent)result).getData());
                    // The list grows even after the panel has closed, but views are touched only
                    // while it is open. The input is cleared only for text comments, so text typed
                    // before a voice send remains.
                    if (panel != null)
                    {
                        adapter.notifyDataSetChanged();
                        if (voiceUrl.equals(""))
                        {
                            input.setText("");
                        }
                    }
                }
            }
        });
        request.execute();
    }
    
    /** 推送来的一条评论 */
    public boolean addMessage(GroupChatContent message)
    {
        // A non-empty msg_data replaces the message content before conversion. The method always
        // returns true.
        if (!message.getParams().getMsg_data().equals(""))
        {
            message.setContent(message.getParams().getMsg_data());
        }
        comments.add(toCommentItem(message));
        if (panel != null)
        {
            adapter.notifyDataSetChanged();
        }
        return true;
    }
    
    /** 面板不打开别的界面, 没有要处理的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    /** 推送的评论消息转为一条评论 */
    public static CustomerCommentsItemContent toCommentItem(GroupChatContent message)
    {
        // Only id, uid and content are set here; nickname and the voice fields are not, so the row
        // shows what the content alone gives.
        CustomerCommentsItemContent comment = new CustomerCommentsItemContent();
        comment.setId(message.getMid());
        comment.setUid(message.getParams().getMsg_from_user());
        comment.setContent(message.getContent());
        return comment;
    }
}
