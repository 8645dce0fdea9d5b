/*
 * Serves one screen in two roles. pause stops playback, remembers the focused view under root and
 * hides the keyboard; refresh later gives focus back to that view if it is still shown. The object
 * also wraps a single MediaPlayer: play replaces any current clip, and stopPlay, completion and
 * release clear player and playingItem together. init must supply the root view before pause can
 * capture focus.
 */
package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvenix.content.UploadFileResultContent;

/**
 * 界面内容的输入状态: 离开界面时记下正在输入的项并收起键盘, 回来时把焦点还给它;
 * 也是界面的语音播放器, 离开界面时停止播放
 */
public class ContentController
{
    private final Activity activity;
    
    private View root;
    
    private View focused;
    
    public ContentController(Activity activity)
    {
        this.activity = activity;
    }
    
    public void init(Bundle savedInstanceState, View root)
    {
        this.root = root;
    }
    
    public void refresh()
    {
        // Focus returns only if the view is still shown. The remembered view is cleared either
        // way, so a second refresh does nothing.
        if (focused != null && focused.isShown())
        {
            focused.requestFocus();
        }
        focused = null;
    }
    
    public void pause()
    {
        stopPlay();
        // Without init, root is null, so nothing is remembered and the keyboard is not hidden.
        focused = root == null ? null : root.findFocus();
        if (focused != null)
        {
            InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
    
    /** 播放、录音与附件的回调, 默认什么也不做 */
    public interface MediaListener
    {
        default void onPlayStarted(Object item)
        {
        }
        
        default void onPlayStopped(Object item)
        {
        }
        
        default void onPlayCompleted(Object item)
        {
        }
        
        default Object onRecordFinished(String path, int duration, int size)
        {
            return null;
        }
        
        default void onItemRemoved(Object item)
        {
        }
        
        default void onUploadFinished(Object item, UploadFileResultContent result, String fileName)
        {
        }
        
        default void onDownloadStarted(Object file)
        {
        }
        
        default void onDownloadFinished(Object file)
        {
        }
        
        default void onDownloadFailed(Object file)
        {
        }
        
        default void onFileClicked(Object file)
        {
        }
        
        default void onProgressUpdate(Object item, int progress)
        {
        }
    }
    
    /**
     * A default listener whose methods all do nothing, so callbacks fire even when no listener was
     * set.
     */
    private MediaListener listener = new MediaListener() {
    };
    
    private MediaPlayer player;
    
    private Object playingItem;
    
    public void setListener(MediaListener listener)
    {
        this.listener = listener;
    }
    
    /** 播放一段语音(地址或本机文件), 先停下正在放的; item 随回调交回 */
    public void play(String url, final Object item)
    {
        // Stopping first sends onPlayStopped for the old item before the new clip is set up.
        stopPlay();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try
        {
            mediaPlayer.setDataSource(url);
        }
        catch (Exception e)
        {
            // A source that cannot be set releases the new player and returns with no callback,
            // and isPlaying stays false.
            mediaPlayer.release();
            return;
        }
        // player is set before preparation ends, so isPlaying is true while buffering and stopPlay
        // can cancel a clip that never started.
        player = mediaPlayer;
        playingItem = item;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.start();
                listener.onPlayStarted(item);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // The player is released before the callback, so a listener that calls play right
                // away finds the fields cleared.
                release();
                listener.onPlayCompleted(item);
            }
        });
        mediaPlayer.prepareAsync();
    }
    
    /** 正在准备或播放 */
    public boolean isPlaying()
    {
        return player != null;
    }
    
    public void stopPlay()
    {
        if (player != null)
        {
            // The item is saved first because release clears playingItem.
            Object item = playingItem;
            release();
            listener.onPlayStopped(item);
        }
    }
    
    private void release()
    {
        player.release();
        player = null;
        playingItem = null;
    }
}
