/*
 * Robolectric tests that open VoiceRecordDialog from a signed-in SmartCoverActivity, pass
 * recognised text in through a_2.say, and check where the result ends up. A phrase matching a
 * quick action starts that action, counts its use in shared preferences and closes the dialog.
 * Other text becomes a task-editor intent carrying saved audio files and a parsed time, or goes to
 * a RecordResultListener. The checks read ShadowDialog.getLatestDialog and getNextStartedActivity,
 * so each assert depends on the steps before it having run in order, with idle calls between them.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.activity.SmartCoverActivity;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.JobDetailResultContent;
import com.jalvenix.custom.VoiceRecordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.yunzhisheng.b.a_2;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordDialogTest extends ServerTestBase
{
    private SmartCoverActivity activity;
    
    /**
     * Every text the listener receives is appended here, so an empty list shows nothing was
     * delivered and an exact one-item list shows it was delivered once.
     */
    private final List<String> heard = new ArrayList<String>();
    
    private final VoiceRecordDialog.RecordResultListener listener = new VoiceRecordDialog.RecordResultListener() {
        @Override
        public void onRecognized(String text, ArrayList<String> voicePaths, ArrayList<String> voiceDurations)
        {
            heard.add(text);
        }
    };
    
    @Before
    public void openCover()
    {
        AppConstants.init();
        signIn("u1");
        // Robolectric's setup() takes the activity through create, start, resume and visible
        // before the test runs, after AppConstants and the sign-in are prepared.
        activity = Robolectric.buildActivity(SmartCoverActivity.class).setup().get();
        idle(600);
    }
    
    @Test
    public void aSpokenCommandRunsItsQuickActionAndRecordsItsUse()
    {
        activity.showCaptureDialog();
        a_2.say("新任务", null, 30);
        idle(100);
        assertEquals(AppNavigator.ACTION_TASK_EDITOR, shadowOf(activity).getNextStartedActivity().getAction());
        // Use is counted per phrase in the data_service preferences under application_use, so a
        // first use shows up as the entry "新任务" with count 1.
        assertTrue(activity.getSharedPreferences("data_service", 0).getString("application_use", "").contains("\"新任务\":1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
    
    @Test
    public void otherTextGoesToTheListenerWithItsAudioAndTheVolumePicksTheMicrophone() throws Exception
    {
        activity.showCaptureDialog();
        VoiceRecordDialog dialog = (VoiceRecordDialog)ShadowDialog.getLatestDialog();
        idle(2100);
        // Twelve bytes are passed as one chunk with the value 80; the asserts below check the file
        // contents written from them and the microphone image shown for that value.
        a_2.say("明天下午三点开会", Arrays.asList(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}), 80);
        idle(100);
        ImageView mic = (ImageView)dialog.findViewById(R.id.dialog_quick_voice_volume_progressbar);
        assertEquals(R.drawable.mic_icon_5, shadowOf(mic.getDrawable()).getCreatedFromResId());
        
        Intent intent = shadowOf(activity).getNextStartedActivity();
        JobDetailResultContent.JobDetailContent job = (JobDetailResultContent.JobDetailContent)intent
            .getSerializableExtra("INTENT_JOB_CONTENT_KEY");
        assertEquals("明天下午三点开会", job.getContent());
        assertEquals(Arrays.asList("3"), job.getResource_length());
        File amr = new File(job.getResource().get(0));
        assertTrue(amr.getPath().startsWith(AppConstants.audioDirPath) && amr.getPath().endsWith(".amr"));
        // Of the twelve bytes only 1,2,5,6,9,10 are written after the AMR header: the first two of
        // every four.
        assertEquals("#!AMR\n" + new String(new byte[] {1, 2, 5, 6, 9, 10}), new String(Files.readAllBytes(amr.toPath())));
        // The WAV file shares the AMR file's name and differs only in extension.
        byte[] wav = Files.readAllBytes(new File(amr.getPath().replace(".amr", ".wav")).toPath());
        assertEquals(50, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The expected date is computed from today's Calendar plus one day, so the test passes on
        // any date; MONTH needs +1 because Calendar months start at zero.
        String day = String.format("%04d-%02d-%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
            tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(day + " 15:00:00", job.getStart_date());
        // The spoken text names three in the afternoon and no end, and the job spans 15:00 to
        // 16:00, one hour.
        assertEquals(day + " 16:00:00", job.getEnd_date());
    }
    
    @Test
    public void cancelAndBackStopItAndRecordingModeStopsOnlyOnTheButton()
    {
        // The second argument false gives the normal mode, in which cancel or back must drop the
        // recognised text without calling the listener.
        VoiceRecordDialog cancelled = new VoiceRecordDialog(activity, false, listener);
        cancelled.show();
        a_2.say("发消息", null, 30);
        cancelled.findViewById(R.id.dialog_quick_create_cancel).performClick();
        idle(100);
        VoiceRecordDialog backed = new VoiceRecordDialog(activity, false, listener);
        backed.show();
        a_2.say("发消息", null, 30);
        backed.onBackPressed();
        idle(100);
        assertTrue(heard.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(cancelled.isShowing() || backed.isShowing());
        
        // With true the confirm button reads "结束录音", and recognised text is held until that button
        // is pressed; the dialog is still showing a second later.
        VoiceRecordDialog recording = new VoiceRecordDialog(activity, true, listener);
        recording.show();
        assertEquals("结束录音", ((TextView)recording.findViewById(R.id.dialog_quick_create_confirm)).getText().toString());
        a_2.say("记一下会议内容", null, 30);
        idle(1000);
        assertTrue(recording.isShowing());
        recording.findViewById(R.id.dialog_quick_create_confirm).performClick();
        idle(100);
        assertEquals(Arrays.asList("记一下会议内容"), heard);
        assertFalse(recording.isShowing());
    }
}
