/*
 * A dialog that starts speech recognition as soon as it is built, shows a preparing spinner, then
 * a seconds counter and a microphone icon that follows the volume, and collects the recognised
 * text. When the final text arrives and the dialog was not cancelled, the text is matched against
 * fixed synonym lists: a match opens that quick action and records its use, otherwise the text is
 * passed to the listener with any saved recordings. Each batch of recorded samples is written as
 * PCM, wrapped in a 44-byte WAV header and encoded to AMR, and its path and duration are appended
 * to two parallel lists. The timer Handler, the cancelled flag and the recording flag are shared
 * between the button handlers and the recognizer callbacks.
 */
package com.jalvenix.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.activity.SmartCoverActivity;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.service.DataService;
import com.ikan.audio.AmrEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the recognizer callback interface, so the recognizer reports start, volume, text,
 * errors and audio data back through the a and b overloads below.
 */
public class VoiceRecordDialog extends Dialog implements cn.yunzhisheng.b.b {

	private Window window = null;

	//语音识别组件
	private String appKey = "YOUR_USC_APP_KEY";
	private cn.yunzhisheng.b.a_2 recognizer;
	private GroupsBaseActivity activity;
	private RelativeLayout voiceRootView; // 语音菜单的最外层
	private LinearLayout recordRootView; // 录音整个控件
	private ProgressBar prepareBar; // 录音准备时显示的控件
	private ImageView volumeBar; // 显示音量大小的控件
	private TextView messageText; // 显示说话时长的文本
	/**
	 * Volume icons from quietest to loudest; a(int) picks one by dividing the volume by 15.
	 */
	private static final int[] MIC_ICONS = { R.drawable.mic_icon_0,
			R.drawable.mic_icon_1, R.drawable.mic_icon_2, R.drawable.mic_icon_3,
			R.drawable.mic_icon_4, R.drawable.mic_icon_5, R.drawable.mic_icon_6, };
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Holds the text fragments until a(String, boolean) receives its last piece.
	 */
	private StringBuilder resultText = new StringBuilder();
	/**
	 * Parallel to audioDurations: entry i of each list belongs to the same saved AMR file.
	 */
	private ArrayList<String> audioPaths = new ArrayList<String>();
	private ArrayList<String> audioDurations = new ArrayList<String>();
	/**
	 * Last value shown by the timer, in seconds; a(List) stores it plus one as the file's
	 * duration.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Maps each quick-action name to the exact phrases that trigger it; findCategory searches it
	 * and fillCategories also feeds every phrase to the recognizer.
	 */
	private HashMap<String, ArrayList<String>> categoryMap = new HashMap<String, ArrayList<String>>();
	private TextView tipText;
	private RecordResultListener listener = null;
	/**
	 * When true, the dialog stays open after speech ends and only the confirm button stops it;
	 * bindViews also switches the labels for this mode.
	 */
	private boolean recording = false;
	//录音计时
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showElapsed(msg.arg1);
			// Reposts itself once a second with the next count, so the counter keeps running until
			// showPreparingStopTimer removes what == 0 messages.
			Message timerMsg = timerHandler.obtainMessage();
			timerMsg.what = 0;
			timerMsg.arg1 = msg.arg1 + 1;
			elapsedSeconds = msg.arg1;
			timerHandler.sendMessageDelayed(timerMsg, 1000);
		}
	};
	/**
	 * Set by both cancel paths; a(String, boolean) then drops the final result instead of
	 * dispatching it.
	 */
	private boolean cancelled = false;

	/**
	 * recording and the listener are assigned before initWindow because bindViews reads recording
	 * and recognition begins inside initWindow.
	 */
	public VoiceRecordDialog(GroupsBaseActivity activity, boolean recording, RecordResultListener listener) {
		super(activity, R.style.dialog);
		this.recording = recording;
		this.setListener(listener);
		initWindow(activity);
	}

	private void initWindow(GroupsBaseActivity activity) {
		this.activity = activity;
		
		this.setContentView(R.layout.dialog_add_voice_content);
		window = getWindow();

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);

		// 根据屏幕的分辨率来设置对话框的宽度高度。
		layoutParams.width = (int) (AppInfo.getScreenWidth(this.activity, 0) * 0.95f);
		// The height is capped at 300dp: a screen height below that is used as is, anything larger
		// becomes dpToPx(300f).
		int windowHeight = AppInfo.getScreenHeight(this.activity, 300);
		layoutParams.height = windowHeight > AppInfo.dpToPx(300f)?AppInfo.dpToPx(300f):windowHeight;

		window.setAttributes(layoutParams);
		
		// Views must be bound before startRecognition, which changes their visibility.
		bindViews();
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		// The recognizer is created before fillCategories, which hands it the full phrase list.
		recognizer = new cn.yunzhisheng.b.a_2(this.activity, appKey);
		recognizer.a("general");
		recognizer.a(this);
		recognizer.a(8000);
		recognizer.a(true);
		fillCategories();
		startRecognition();
	}

	/**
	 * Each category is registered under the name later passed to
	 * SmartCoverActivity.handleQuickAction, so renaming a key changes which action opens.
	 */
	private void fillCategories() {
		ArrayList<String> workRecords = new ArrayList<String>();
		workRecords.add("工作记录");
		workRecords.add("查看工作记录");
		
		categoryMap.put("工作记录", workRecords);
		
		ArrayList<String> newTask = new ArrayList<String>();
		newTask.add("新建任务");
		newTask.add("新建待办事项");
		newTask.add("建任务");
		newTask.add("分配任务");
		newTask.add("新任务");
		
		categoryMap.put("新任务", newTask);

		ArrayList<String> taskManagement = new ArrayList<String>();
		taskManagement.add("任务");
		taskManagement.add("待办事项");
		taskManagement.add("查看我的任务");
		taskManagement.add("查看今日待办");
		taskManagement.add("查看今日待办事项");
		taskManagement.add("看看我的任务");
		taskManagement.add("今日待办");
		taskManagement.add("今日任务");
		taskManagement.add("今天的任务");
		taskManagement.add("查看今天的任务");
		taskManagement.add("我的任务");

		categoryMap.put("任务管理", taskManagement);
		
		ArrayList<String> newWorkRecord = new ArrayList<String>();
		newWorkRecord.add("新建工作记录");
		newWorkRecord.add("新工作记录");
		
		categoryMap.put("新工作记录", newWorkRecord);


		ArrayList<String> document = new ArrayList<String>();
		document.add("文件");
		document.add("公文");
		document.add("公文管理");
		document.add("查看文件");
		document.add("查看公文");

		categoryMap.put("公文管理", document);
		
		ArrayList<String> search = new ArrayList<String>();
		search.add("搜索");
		
		categoryMap.put("搜索", search);

		ArrayList<String> audit = new ArrayList<String>();
		audit.add("申请");
		audit.add("申请审批");
		audit.add("审批");
		audit.add("查看申请");
		audit.add("查看审批");
		audit.add("查看申请审批");

		categoryMap.put("申请审批", audit);
		
		ArrayList<String> workReports = new ArrayList<String>();
		workReports.add("工作报表");
		workReports.add("日报");
		workReports.add("查看日报");
		workReports.add("查看工作报表");
		workReports.add("查看报表");
		
		categoryMap.put("工作报表", workReports);

		ArrayList<String> attendance = new ArrayList<String>();
		attendance.add("考勤");
		attendance.add("考勤管理");
		attendance.add("打考勤");
		attendance.add("查看考勤");
		attendance.add("查看查看考勤");

		categoryMap.put("考勤管理", attendance);
		
		ArrayList<String> announcements = new ArrayList<String>();
		announcements.add("公告");
		announcements.add("通知");
		announcements.add("通知公告");
		announcements.add("查看公告");
		announcements.add("查看通知");
		announcements.add("查看通知公告");

		categoryMap.put("通知公告", announcements);

		ArrayList<String> projects = new ArrayList<String>();
		projects.add("项目");
		projects.add("项目管理");
		projects.add("查看项目");

		categoryMap.put("项目管理", projects);
		
		ArrayList<String> schedule = new ArrayList<String>();
		schedule.add("工作日程");
		schedule.add("日程");
		schedule.add("日历");
		schedule.add("查看日历");
		schedule.add("查看工作日程");
		schedule.add("查看日程");
		
		categoryMap.put("工作日程", schedule);

		ArrayList<String> history = new ArrayList<String>();
		history.add("历史记录");
		history.add("动态");
		history.add("查看历史记录");
		history.add("查看动态");

		categoryMap.put("历史记录", history);

		ArrayList<String> about = new ArrayList<String>();
		about.add("查看版本");
		about.add("软件版本");
		about.add("版本信息");

		categoryMap.put("关于", about);

		ArrayList<String> signIn = new ArrayList<String>();
		signIn.add("我要签到");
		signIn.add("签到");
		categoryMap.put("签到", signIn);

		// 所有关键词作为识别的重要词汇
		HashMap<Integer, List<String>> significantWords = new HashMap<Integer, List<String>>();
		List<String> allWords = new ArrayList<String>();
		// Flattens every synonym list into one list; a phrase listed twice is simply added twice.
		for (ArrayList<String> words : categoryMap.values()) {
			allWords.addAll(words);
		}
		// The combined list is given to the recognizer under key 2.
		significantWords.put(2, allWords);

		recognizer.a(significantWords);	
	}

	/**
	 * Returns the category whose phrase list contains the whole input, compared case-insensitively
	 * after the full-width full stop and comma are removed; for example "查看日报。" becomes "查看日报" and
	 * yields "工作报表". Partial matches are not found, and the result is "" for null, empty or
	 * unmatched input.
	 */
	private String findCategory(String input) {
		if (input == null || input.length() == 0) {
			return "";
		}
		//去掉识别结果中的标点符号再处理
		//去掉句号
		input = input.replace("。", "");
		//去掉逗号
		input = input.replace("，", "");

		// Input made only of those punctuation marks ends here as an empty string.
		if(input.length() == 0) {
			return "";
		}

		// HashMap keys come back in no fixed order, so the first matching category wins if a
		// phrase is listed under two keys.
		Iterator<String> iterator = categoryMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<String> category = categoryMap.get(key);
			Iterator<String> wordIterator = category.iterator();
			while (wordIterator.hasNext()) {
				String word = wordIterator.next();
				if (word.toLowerCase().equals(input.toLowerCase())) {
					return key;
				}
			}
		}
		return "";
	}

	/**
	 * Looks up the views and wires the buttons; the confirm button only stops recognition, so the
	 * dialog closes once the final result arrives in a(String, boolean).
	 */
	private void bindViews() {
		confirmButton = (Button) this.findViewById(R.id.dialog_quick_create_confirm);
		tipText = (TextView) findViewById(R.id.tip_what_you_do);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecognition();
				if(recording) {
					tipText.setText("录音已停止！");
				}
			}
		});

		cancelButton = (Button) this.findViewById(R.id.dialog_quick_create_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopRecognition();
				// dismiss() does not fire the OnCancelListener below, so this handler sets
				// cancelled itself.
				dismiss();
				cancelled = true;
			}
		});

		// Covers the back key and touches outside the dialog, which setCancelable and
		// setCanceledOnTouchOutside allow.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				stopRecognition();
				cancelled = true;
			}
		});
		
		voiceRootView = (RelativeLayout) this.findViewById(R.id.dialog_quick_voice_root);
		prepareBar = (ProgressBar) findViewById(R.id.dialog_quick_voice_prepare_bar);
		recordRootView = (LinearLayout) findViewById(R.id.dialog_quick_voice_record_root);
		volumeBar = (ImageView) findViewById(R.id.dialog_quick_voice_volume_progressbar);
		messageText = (TextView) findViewById(R.id.dialog_quick_voice_msg);

		TextView tipCall = (TextView)findViewById(R.id.tip_call);
		TextView tipCard = (TextView)findViewById(R.id.tip_card);
		TextView tipMeeting = (TextView)findViewById(R.id.tip_meeting);
		TextView tipTodo = (TextView)findViewById(R.id.tip_today_todo);
		
		// In recording mode the hint texts are hidden and the confirm button is labelled as ending
		// the recording.
		if(recording) {
			tipText.setText("已经开始录音，请说话！");
			confirmButton.setText("结束录音");
			tipCall.setVisibility(View.GONE);
			tipCard.setVisibility(View.GONE);
			tipMeeting.setVisibility(View.GONE);
			tipTodo.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始识别
	 */
	private void startRecognition() {
		// Clears text left from an earlier session so fragments are not mixed.
		resultText.delete(0, resultText.length());
		recognizer.a();
		voiceRootView.setVisibility(View.VISIBLE);
		showPreparing();
	}

	/**
	 * 结束识别
	 */
	private void stopRecognition() {
		// Stopping the timer here freezes elapsedSeconds at its last value, and a(List) bases the
		// duration on it.
		recognizer.b();
		//显示准备状态
		showPreparingStopTimer();
	}

	/**
	 * 隐藏识别框
	 */
	private void hideVoiceRoot() {
		voiceRootView.setVisibility(View.INVISIBLE); //隐藏
	}
	
	/**
	 * 停止计时，显示准备状态（也就是加载进度）
	 */
	private void showPreparingStopTimer() {
		// Removes pending tick messages, which stops the self-reposting loop in timerHandler.
		timerHandler.removeMessages(0);
		prepareBar.setVisibility(View.VISIBLE);
		recordRootView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示准备状态（也就是加载进度）
	 */
	private void showPreparing() {
		prepareBar.setVisibility(View.VISIBLE);
		recordRootView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示录音时间信息和麦克风图，开始计时
	 */
	private void startRecordingTimer() {
		prepareBar.setVisibility(View.INVISIBLE);
		recordRootView.setVisibility(View.VISIBLE);

		// Shows 0 at once; the first delayed message shows 1 a second later, so the display counts
		// 0, 1, 2 and so on.
		showElapsed(0);
		elapsedSeconds = 0;
		Message msg = timerHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 1;
		timerHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 显示录音时长,设置到文本框
	 * 
	 * @param seconds
	 *            时间，秒
	 */
	private void showElapsed(int seconds) {
		messageText.setTextColor(Color.WHITE); //显示时间的字体颜色
		messageText.setText(seconds + "\""); 
	}

	/**
	 * 开始录音，显示计时
	 */
	@Override
	public void a() {
		// Switches from the spinner to the counter and starts timing.
		startRecordingTimer();
	}

	/**
	 * 识别结果返回
	 */
	@Override
	public void a(String content, boolean isLast) {
		// Fragments accumulate in resultText until the final result arrives. startRecognition clears
		// it.
		resultText.append(content);
		// Fragments are appended on every call; a dialog that was cancelled still collects them
		// but never dispatches them.
		if (isLast && !cancelled) {
			String results = resultText.toString().trim();
			// An empty text still goes on when audio was saved, since the listener may only need
			// the recordings.
			if(!"".equals(results) || !audioPaths.isEmpty()) {
				// An empty text gives an empty category, so it goes to the listener branch along
				// with its audio.
				String category = findCategory(results);
				if(!category.equals("")) { //匹配到功能
					SmartCoverActivity.handleQuickAction(activity, category);
					ApplicationConfigContent.ApplicationConfigItem usedItem = new ApplicationConfigContent.ApplicationConfigItem();
					usedItem.setName(category);
					DataService.getInstance().recordApplicationUse(activity, usedItem);
				} else {
					if(listener != null) {
						listener.onRecognized(results, audioPaths, audioDurations);
					}				
				}
			}

			// The dialog closes after each final result, whether or not anything matched, even
			// when the text was empty and nothing was dispatched.
			try {
				// The dialog closes after each final result, whether or not anything matched.
				this.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 录音音量变化
	 * @param volume
	 */
	@Override
	public void a(int volume) {
		// Integer division maps volume to an icon index: 0–14 gives 0, 30–44 gives 2, and 90–104
		// gives the last icon, 6.
		int index = volume / 15;
		volumeBar.setImageResource(MIC_ICONS[index]);
	}
	
	/**
	 * 录音结束
	 */
	@Override
	public void b() {
		// In normal mode this ends recognition straight away; in recording mode nothing stops
		// here, so the confirm or cancel button has to.
		if(!recording) {
			stopRecognition();
		}
	}
	
	/**
	 * 错误信息返回
	 */
	@Override
	public void a(cn.yunzhisheng.a.b error) {
		// On error the timer stops and the recognition area is hidden, but the dialog itself stays
		// open.
		showPreparingStopTimer();
		hideVoiceRoot();
	}

	@Override
	public void b(cn.yunzhisheng.a.b error) {
	}

	/**
	 * 保存录音数据，并转为amr文件
	 */
	@Override
	public void a(List<byte[]> recordingData) {
		Log.v("usc", "pro->recordingData=" + recordingData.size());
		String wavePath,amrPath;
		// The .pcm, .wav and .amr files share one millisecond-timestamp name, so the later names
		// are made by replacing the extension.
		String filePath = AppConstants.audioDirPath + System.currentTimeMillis() + ".pcm";
		
				try {  
	            
					File file = new File(filePath);
					file.createNewFile();  
					//将录音的pcm数据保存到文件，每4个字节只取前2个字节
					FileOutputStream os = new FileOutputStream(file);
						
					for(int k = 0; k < recordingData.size(); k++) {
						int length = recordingData.get(k).length;
						// Writes the first 2 bytes of every 4: for an 8-byte chunk, bytes 0–1 and
						// 4–5 are written; for a 6-byte chunk only bytes 0–1 qualify, because j =
						// 4 fails 4 + 2 < 6.
						for (int j = 0; j + 2 < length; j += 4) {
							os.write(recordingData.get(k), j, 2);
						}
					}
					
					os.close();

					//转为wav,wav转amr
					wavePath = filePath.replace(".pcm", ".wav");
					convertPcmToWav(filePath, wavePath);
					//转为amr
					amrPath = filePath.replace(".pcm", ".amr");
					// Both lists are appended only after encoding succeeds, so any exception
					// leaves them unchanged and still in step.
					AmrEncoder.convertWavToAmr(wavePath, amrPath);
					audioPaths.add(amrPath);
					// One is added to the last shown count; a timer that last showed 3 gives the
					// duration "4".
					audioDurations.add((elapsedSeconds + 1) + "");
				
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	
	/**
	 * pcm格式的音频转为wav
	 * @param pcmAudioFilePath
	 * @param wavAudioFilePath
	 * @throws Exception
	 */
	private void convertPcmToWav(String pcmAudioFilePath, String wavAudioFilePath) throws Exception {
		FileInputStream fis = new FileInputStream(pcmAudioFilePath);
		FileOutputStream fos = new FileOutputStream(wavAudioFilePath);
		byte[] buf = new byte[4096];
		// The PCM file is read twice: this first pass only counts bytes, because the header needs
		// the data size before the samples are written.
		int size = fis.read(buf);
		int pcmAudioByteCount = 0;
		while (size != -1) {
			pcmAudioByteCount += size;
			size = fis.read(buf);
		}
		fis.close();
		// 写上44个字节的wav头
		WavHeader wavHeader = new WavHeader();
		// The RIFF size excludes the first 8 header bytes, so 16000 bytes of PCM give 16036.
		wavHeader.chunkSize = pcmAudioByteCount + (44 - 8);
		wavHeader.fmtChunkSize = 16;
		wavHeader.audioFormat = 1;
		wavHeader.numChannels = 1;
		wavHeader.bitsPerSample = 16;
		wavHeader.sampleRate = 8000;
		// Mono 16-bit gives 1 * 16 / 8 = 2 bytes per frame, and byteRate becomes 2 * 8000 = 16000
		// bytes per second.
		wavHeader.blockAlign = (short) (wavHeader.numChannels * wavHeader.bitsPerSample / 8);
		wavHeader.byteRate = wavHeader.blockAlign * wavHeader.sampleRate;
		wavHeader.dataSize = pcmAudioByteCount;
		byte[] wavheaderBytes = wavHeader.toBytes();
		// Java assertions are normally off, so this check usually does not run; toBytes writes 4 +
		// 4 + 4 + 4 + 4 + 2 + 2 + 4 + 4 + 2 + 2 + 4 + 4 = 44 bytes.
		assert wavheaderBytes.length == 44;
		fos.write(wavheaderBytes, 0, wavheaderBytes.length);
		// The second pass copies the samples unchanged after the header.
		fis = new FileInputStream(pcmAudioFilePath);
		size = fis.read(buf);
		while (size != -1) {
			fos.write(buf, 0, size);
			size = fis.read(buf);
		}
		fis.close();
		fos.close();
		System.out.println("Convert OK!");
	}
	

	/**
	 * 定义录制声音的识别结果
	 * 
	 */
	public interface RecordResultListener {
		/**
		 * 定义录制结果回调
		 * 
		 * @param text
		 *            录制识别出的文本
		 * @param voicePaths
		 *            录音对应的位置
		 * @param voiceDurations
		 *            录音的时长
		 */
		public void onRecognized(String text, ArrayList<String> voicePaths,
				ArrayList<String> voiceDurations);
	}
	
	/**
	 * wav文件头
	 * 依次为RIFF区域、fmt区域、data区域
	 * 注意：整数类型(如fmtChunkSize、chunkSize、dataSize等)都是小端形式，即字节由低到高依次存放
	 * 
	 */
	public class WavHeader {

		/**
		 * The four-character tags are written one byte per char by writeChars, so they must stay
		 * ASCII.
		 */
		public final char fileID[] = { 'R', 'I', 'F', 'F' };
		public int chunkSize; // RIFF区域的大小 = 36 + pcm数据字节数
		public char format[] = { 'W', 'A', 'V', 'E' };
		// fmt
		public char subChunk1ID[] = { 'f', 'm', 't', ' ' };
		public int fmtChunkSize; // fmt区域的大小
		public short audioFormat; // 1-线性PCM
		public short numChannels; // 通道数，单声道为1，双声道为2
		public int sampleRate; // 采样率
		public int byteRate; // 数据传送速率 = sampleRate * numChannels * bitsPerSample / 8
		public short blockAlign; // 块对齐大小 = numChannels * bitsPerSample / 8
		public short bitsPerSample; // 采样精度，指每次采样保存的bit数，一般为8、16
		// data
		public char subChunk2ID[] = { 'd', 'a', 't', 'a' };
		public int dataSize; // data区域的大小

		/**
		 * Fields must be written in exactly this order, because the WAV layout is positional.
		 */
		public byte[] toBytes() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			writeChars(bos, fileID);
			writeInt(bos, chunkSize);
			writeChars(bos, format);

			writeChars(bos, subChunk1ID);
			writeInt(bos, fmtChunkSize);
			writeShort(bos, audioFormat);
			writeShort(bos, numChannels);
			writeInt(bos, sampleRate);
			writeInt(bos, byteRate);
			writeShort(bos, blockAlign);
			writeShort(bos, bitsPerSample);

			writeChars(bos, subChunk2ID);
			writeInt(bos, dataSize);
			bos.flush();
			byte[] r = bos.toByteArray();
			bos.close();
			return r;
		}

		/**
		 * Writes the low 16 bits in little-endian order: 16 becomes bytes 16, 0.
		 */
		private void writeShort(ByteArrayOutputStream bos, int s)
				throws IOException {
			byte[] mybyte = new byte[2];
			mybyte[1] = (byte) ((s << 16) >> 24);
			mybyte[0] = (byte) ((s << 24) >> 24);

			bos.write(mybyte);
		}

		/**
		 * Shifting left and then arithmetically right isolates each byte, so 8000 is written as
		 * 64, 31, 0, 0, lowest byte first.
		 */
		private void writeInt(ByteArrayOutputStream bos, int n)
				throws IOException {
			byte[] buf = new byte[4];
			buf[3] = (byte) (n >> 24); //最高8位
			buf[2] = (byte) ((n << 8) >> 24); //次高8位
			buf[1] = (byte) ((n << 16) >> 24);
			buf[0] = (byte) ((n << 24) >> 24);  //最低8位
			bos.write(buf);
		}

		/**
		 * ByteArrayOutputStream.write(int) keeps only the low 8 bits of each char.
		 */
		private void writeChars(ByteArrayOutputStream bos, char[] id) {
			for (int i = 0; i < id.length; i++) {
				char c = id[i];
				bos.write(c);				
			}
		}
	}

	//设置结果回调
	public void setListener(RecordResultListener listener) {
		this.listener = listener;
	}
	
	public RecordResultListener getListener() {
		return this.listener;
	}
}
