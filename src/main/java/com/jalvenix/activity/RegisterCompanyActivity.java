/*
 * Creates a new organization from a name, a size level and an optional logo. At creation it reads
 * company_config.json from the app assets, parses its level list and adds one selectable row per
 * level to sizeContainer. Tapping a row selects it, and tapping the selected row again clears it.
 * The logo comes from the camera or the photo picker, goes through the cropper, and its path is
 * kept in logoPath. Next checks the name and level and serializes initConfig with the chosen
 * level. It then either uploads the logo first and passes its URL to CreateCompanyTask, or runs
 * that task with an empty URL. On success the company and groups tree are stored, a sync starts
 * and the main page opens.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.base.ImageFileUtils;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.CompanyInitConfigContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.OrganizationDetailContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.task.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity helps user to create a new organization.
 * 
 */
public class RegisterCompanyActivity extends GroupsBaseActivity implements View.OnClickListener
{
	/** Company name */
	private EditText nameInput;

	/** Logo image. Not required */
	private ImageView logoView;

	/** Next button to go to the next step */
	private Button nextButton;

	/** Back button */
	private LinearLayout backButton;

	/** Title text */
	private TextView titleView;

	/**
	 * Read from the input when Next is tapped; the upload callback reads this field again when it
	 * creates the task.
	 */
	private String companyName = "";

	/**
	 * Path of the cropped logo in the temp folder, or null until an image is chosen. A non-empty
	 * value makes Next upload before creating.
	 */
	private String logoPath = null;

	/** User's selected level of company */
	private String selectedLevel = "";

	/**
	 * Index into levels of the selected row, or -1 when none is selected; updateSelection compares
	 * against it to toggle.
	 */
	private int selectedIndex = -1;

	/**
	 * Levels parsed from the asset file; stays null if loading throws.
	 */
	ArrayList<CompanyInitConfigContent.CompanyLevelContent> levels;

	CompanyInitConfigContent.CompanyTypeContent selectedLevelContent;

	private LinearLayout sizeContainer;

	/**
	 * Created fresh in buildLevelItems; only its level is set in this class before it is
	 * serialized.
	 */
	private ApplicationConfigContent.InitConfigContent initConfig;

	/**
	 * Check marks of all rows, reset together before a new selection is drawn.
	 */
	private ArrayList<ImageView> levelImageViews;

	@Override
	public void onActivityResume(boolean fromSwitchingCompany)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_company);
		initViews();
	}

	/**
	 * In the init flow, we also need to ask for company's size.
	 */
	private void initViews()
	{
		sizeContainer = (LinearLayout) findViewById(R.id.company_size_root);

		backButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.groups_titlebar_left_text);
		titleView.setText("新建组织");

		nameInput = (EditText) findViewById(R.id.company_name);

		logoView = (ImageView) findViewById(R.id.company_logo);
		logoView.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);

		// Builds the size rows on the UI thread from the bundled asset before the screen is shown.
		loadLevelConfig();
	}

	private void buildLevelItems(ArrayList<CompanyInitConfigContent.CompanyLevelContent> levels)
	{

		this.initConfig = new ApplicationConfigContent.InitConfigContent();
		this.levelImageViews = new ArrayList<ImageView>();

		for (int i = 0; i < levels.size(); i++)
		{
			this.addLevelItem(i, levels.get(i));

		}

	}

	private void updateSelection(int index, final ImageView rightImg, ArrayList<ImageView> selections)
	{
		if (selections != null)
		{
			// Every mark is cleared first, so at most one row shows as selected.
			for (ImageView img : selections)
			{
				img.setImageResource(R.drawable.groups_radio_disactive);
			}
		}

		if (index > -1)
		{
			// Example: tapping row 2 with selectedIndex -1 marks it and sets selectedIndex to 2.
			// Tapping row 2 again sets the level to null and selectedIndex back to -1, which Next
			// treats as no choice.
			if (index != this.selectedIndex)
			{
				rightImg.setImageResource(R.drawable.ic_select);
				this.selectedLevel = this.levels.get(index).getLevel();
				this.selectedLevelContent = this.levels.get(index).getLevel_content();
				this.selectedIndex = index;
			}
			else
			{
				rightImg.setImageResource(R.drawable.groups_radio_disactive);
				this.selectedLevel = null;
				this.selectedLevelContent = null;
				this.selectedIndex = -1;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.groups_titlebar_left_btn)
		{
			finish();
		}
		else if (v.getId() == R.id.company_logo)
		{
			showPhotoDialog();
		}
		else if (v.getId() == R.id.next)
		{
			companyName = nameInput.getText().toString();
			// The name is not trimmed, so only a truly empty field hits this branch.
			if (companyName == null || companyName.equals(""))
			{

				AppInfo.showToast("请填写组织名称", 0);
			}
			else if (selectedLevel == null || selectedLevel.equals(""))
			{
				AppInfo.showToast("请选择组织规模", 0);
			}
			else
			{
				if (AppInfo.isValidCompanyName(companyName))
				{

					initConfig.setLevel(selectedLevel);

					// Serialized with the app's JsonFilter and no extra features; the same string
					// goes to the upload path and the direct path.
					String initConfigString = JSON.toJSONString(initConfig, new AppInfo.JsonFilter(), new SerializerFeature[] {});

					if (!TextUtils.isEmpty(logoPath))
					{
						// upload first, then create company.
						uploadAndCreate(initConfigString);
					}
					else
					{
						// create company directly
						(new CreateCompanyTask(companyName, initConfigString, ""))
								.executeOnExecutor(ExecutorHolder.executor);
					}

				}
			}
		}

	}

	private void addLevelItem(final int index, final CompanyInitConfigContent.CompanyLevelContent level)
	{
		// A null entry adds no row and no mark but keeps its index, so row indexes still match
		// positions in levels.
		if (level == null)
		{
			return;
		}

		// Rows are inflated with no parent and added to sizeContainer below, in the order of
		// levels.
		View view = this.getLayoutInflater().inflate(R.layout.company_size_list_item, null);
		TextView company_size_name = (TextView) view.findViewById(R.id.title_name);
		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
		final ImageView rightImg = (ImageView) view.findViewById(R.id.right_img);

		// Added before the listener is set, so updateSelection can reset this row's mark with the
		// others.
		this.levelImageViews.add(rightImg);

		company_size_name.setText(level.getName() + "");

		root.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				updateSelection(index, rightImg, levelImageViews);
			}
		});

		this.sizeContainer.addView(view);

	}

	private void loadLevelConfig()
	{
		AssetManager assetManager = IKanApplication.context.getAssets();
		try
		{

			// A failure in reading or parsing is only printed. The screen then shows no size rows,
			// and Next cannot pass the level check.
			String jsonString = AppInfo.readStream(assetManager.open("company_config.json"));

			CompanyInitConfigContent content = GroupApi.parseJson(jsonString,
					CompanyInitConfigContent.class);
			this.levels = content.getData();

			buildLevelItems(levels);

		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 11 carries a list of photo paths under key_photos, and the first path is
		// cropped. Request 8 is the camera from capturePhoto. Both lead to the cropper with
		// request 12.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK)
		{

			final Bundle extras = data.getExtras();
			List<String> list = (List<String>) extras.getSerializable("key_photos");

			File f = new File(list.get(0));
			Uri srcUri = Uri.fromFile(f);

			AppNavigator.openCropper(this, srcUri, 12);
		}
		else if (requestCode == 12 && resultCode == Activity.RESULT_OK)
		{

			if (data != null)
			{
				// The crop result is read from the fixed temp path rather than from data.
				logoPath = AppInfo.getTempFilePath("tmpUpload.jpg");
				Bitmap bitmap = ImageFileUtils.decodeFile(logoPath);
				logoView.setImageBitmap(bitmap);

			}
		}
		else if (requestCode == 8 && resultCode == Activity.RESULT_OK)
		{

			logoPath = AppInfo.getTempFilePath("tmpUpload.jpg");
			Bitmap bitmap = AppInfo.loadBitmap(logoPath);
			// A camera image with a stored rotation is rotated and saved over the same file, so
			// the cropper gets the turned image.
			int angle = AppInfo.readImageRotation(logoPath);

			if (angle != 0)
			{

				Bitmap rotatedBitmap = AppInfo.rotateBitmap(angle, bitmap);
				AppInfo.saveBitmap(logoPath, rotatedBitmap);

			}

			AppInfo.scanFile(this, logoPath);
			File f = new File(logoPath);
			Uri srcUri = Uri.fromFile(f);

			AppNavigator.openCropper(this, srcUri, 12);
		}

	}

	public void showPhotoDialog()
	{

		ArrayList<String> selItems = new ArrayList<String>();
		selItems.add("相机");
		selItems.add("从相册选择");
		selItems.add("取消");
		final CharSequence[] items = selItems.toArray(new CharSequence[selItems.size()]);

		DialogInterface.OnClickListener selectClick = new DialogInterface.OnClickListener()
		{
			/** dialog选择监听处理 */
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Choices are matched by label; the cancel item matches neither and only
				// dismisses.
				if (items[which].equals("相机"))
				{
					capturePhoto();
				}
				else if (items[which].equals("从相册选择"))
				{
					pickFromAlbum();
				}
			}
		};

		DialogBuilder.newBuilder(this, "").setItems(items, selectClick).setTitle("请选择").create().show();
	}

	public void capturePhoto()
	{
		// The camera output, the crop result and the upload all use this one temp file name.
		String capturePath = AppInfo.getTempFilePath("tmpUpload.jpg");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
		startActivityForResult(intent, 8);

	}

	private void pickFromAlbum()
	{
		AppNavigator.openPhotoPicker(this, true);
	}

	private void uploadAndCreate(final String json)
	{
		FileItemContent item = new FileItemContent();
		item.setFile_path(logoPath);
		item.setType("1");

		ArrayList<FileItemContent> upload_files = new ArrayList<FileItemContent>();
		upload_files.add(item);

		FileUploader uploader = new FileUploader(upload_files, new FileUploader.UploadCallback()
		{
			@Override
			public void onStart()
			{

				showProgress();
			}

			@Override
			public void onSuccess(ArrayList<FileItemContent> uploadedFiles)
			{
				// An empty result list counts as a failure. Otherwise the first file's URL becomes
				// the logo URL. The progress from onStart stays up until the create task hides it.
				if (!uploadedFiles.isEmpty())
				{
					(new CreateCompanyTask(companyName, json, uploadedFiles.get(0).getFile_url()))
							.executeOnExecutor(ExecutorHolder.executor);
				}
				else
				{
					hideProgress();
					AppInfo.showToast("上传失败", 10);
				}
			}

			@Override
			public void onFailure()
			{
				hideProgress();
				AppInfo.showToast("上传失败", 10);
			}
		});

		uploader.start();
	}

	class CreateCompanyTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog progressDialog = null;

		String companyName;
		String configJson;
		String logoUrl;

		private OrganizationDetailContent result;

		CreateCompanyTask(String companyName, String configJson, String logoUrl)
		{
			this.companyName = companyName;
			this.configJson = configJson;
			this.logoUrl = logoUrl;

		}

		@Override
		protected Void doInBackground(Void... params)
		{

			// Runs off the UI thread; result is read back in onPostExecute.
			result = GroupApi.createCompany(companyName, configJson, logoUrl);

			return null;
		}

		@Override
		protected void onPreExecute()
		{
			showProgress();
			super.onPreExecute();

		}

		protected void onPostExecute(Void response)
		{
			hideProgress();
			boolean successful = AppInfo.checkResult(result, RegisterCompanyActivity.this, false);
			// Success also needs a data object; otherwise only the progress is hidden and the user
			// stays on this screen.
			if (successful && this.result.getData() != null)
			{
				// The login company is set on currentUser first, then CompanyInfo is initialized,
				// the groups tree saved and a sync started before the main page opens.
				currentUser.setLoginCom_info(this.result.getData().getCompany_info());

				CompanyInfo.initialize(IKanApplication.context);

				DataService.getInstance().saveGroupsTree(this.result.getData().getGroups_tree());

				DataService.getInstance().getSyncHelper().sync();

				AppNavigator.openMainPage(RegisterCompanyActivity.this);
			}

			super.onPostExecute(response);
		}
	}

}
