/*
 * Collects the details of a finished recording and publishes it. It loops a preview of
 * RECORD_DIR/done.aac and lets the user attach a cover from the camera or gallery. It uploads the
 * cover and the audio through FileUploadTask. The IDs and credits come from the intent extras the
 * recording screen sets. uploadStep orders the two uploads so a cover still in flight finishes
 * before the audio. The audio upload's success submits the work through the presenter, whose
 * updata event opens LastPageActivity.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.presenter.SongPresenter;
import com.dratavik.hhmusic.utils.BitmapUtils;
import com.dratavik.hhmusic.utils.CacheUtils;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.FileUploadTask;
import com.dratavik.hhmusic.utils.SendStatusCallback;
import com.dratavik.hhmusic.view.LoadingDialog;

import java.io.File;

public class RecordDoneActivity extends BaseActivity implements OnClickListener,
		SendStatusCallback {

	MediaPlayer player;
	TextView titleText;
	TextView artistText;
	EditText singerInput;
	EditText workNameInput;
	EditText introInput;

	Button cameraButton;
	Button albumButton;
	LinearLayout cameraLayout;

	RelativeLayout photoLayout;
	ImageView photoView;

	LoadingDialog uploadDialog;
	FileUploadTask uploader;
	private SongPresenter presenter;

	/**
	 * The entered fields are read from the inputs only by validateAndUpload, then reused for
	 * submission and for the next screen.
	 */
	String workName = "";
	String pcode = "";
	String author = "";
	String compose = "哼哼音乐";
	String singer = "";
	String summary = "";

	// 音乐id
	String lrcId = "";
	String accId = "";

	// 音频网络地址和封面网络地址
	String audioUrl = "";
	String coverUrl = "";
	/**
	 * 1 means a cover upload and 2 means an audio upload; 3 is a cover upload that the audio
	 * upload waits for. onUploadSuccess routes the returned URL by this value, and only step 2
	 * submits the work. Without a cover upload, coverUrl stays "".
	 */
	int uploadStep;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_poster_setting);
		uploadDialog = new LoadingDialog(this,
				android.R.style.Theme_NoTitleBar, "努力上传中...");
		titleText = (TextView) findViewById(R.id.aps_zuoci_tv);
		artistText = (TextView) findViewById(R.id.aps_zuoqu_tv);
		singerInput = (EditText) findViewById(R.id.aps_singer_et);
		workNameInput = (EditText) findViewById(R.id.aps_zuopin_name_et);
		introInput = (EditText) findViewById(R.id.aps_intro_edit_et);
		
		cameraButton = (Button) findViewById(R.id.aps_camera_btn);
		cameraButton.setOnClickListener(this);
		albumButton = (Button) findViewById(R.id.aps_album_btn);
		albumButton.setOnClickListener(this);
		cameraLayout = (LinearLayout) findViewById(R.id.aps_camera_ll);
		photoLayout = (RelativeLayout) findViewById(R.id.aps_photo_rl);
		photoView = (ImageView) findViewById(R.id.aps_photo_iv);
		photoView.setOnClickListener(this);

		Intent intent = getIntent();
		// 传入作者、歌词和伴奏ID等，为上传准备
		pcode = intent.getExtras().getString("pcode");
		author = intent.getExtras().getString("author");
		titleText.setText("" + author);
		compose = intent.getExtras().getString("compose");
		lrcId = intent.getExtras().getString("lrcid");
		accId = intent.getExtras().getString("accid");
		// The fixed done.aac path is previewed, whatever the extras say.
		playPreview(AppConfig.RECORD_DIR + "done.aac");
	}

	@Override
	public void initPresenter() {
		presenter = new SongPresenter(this, this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onEvent(String event, Object data) {
		super.onEvent(event, data);
		// Any event closes the upload dialog; only updata, the tag given to uploadWork, moves on.
		if (uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
		if ("updata".equals(event)) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(this, LastPageActivity.class);
			nextIntent.putExtra("name", "" + workName);
			nextIntent.putExtra("singer", "" + singer);
			nextIntent.putExtra("ciqu", "作词：" + author + "   作曲：" + compose);
			nextIntent.putExtra("summary", "" + summary);
			startActivity(nextIntent);
		}
	}

	public void showCover(String path) {
		// The camera button row is hidden and the photo takes its place; tapping the photo takes a
		// new one.
		cameraLayout.setVisibility(View.INVISIBLE);
		photoLayout.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapUtils.decodeFile(path);
		photoView.setImageBitmap(bitmap);
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.aps_camera_btn).setOnClickListener(this);
		findViewById(R.id.aps_album_btn).setOnClickListener(this);
		findViewById(R.id.aps_done_btn).setOnClickListener(this);
	}

	public void playPreview(String wavPath) {
		// 预览合成之后的音频
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(wavPath);
			// Restarting on completion loops the preview until onDestroy releases the player.
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (player != null) {
						player.start();
					}
				}
			});
			// prepare blocks the calling thread; a failure is only logged and leaves no preview.
			player.prepare();
			player.start();
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e("soundtouch", e1.getMessage());
		}
	}

	public void uploadAudio() {
		if (!uploadDialog.isShowing()) {
			uploadDialog.show();
		}
		// A cover upload still running (step 1) becomes step 3, so its success starts the audio
		// upload; the dialog stays up meanwhile.
		if (uploadStep == 1) {
			uploadStep = 3;
			return;
		}
		uploadStep = 2;
		// The audio upload always reads done.aac from RECORD_DIR.
		uploader = new FileUploadTask(AppConfig.RECORD_DIR + "done.aac", "songs", this);
		uploader.start();
	}

	@Override
	public void onUploadStart() {
	}

	@Override
	public void onProgress(long progress, long max) {
	}

	@Override
	public void onUploadFailed(String msg) {
		showToast(msg);
		dismissLoadingDialog();
		// Resetting to 0 also drops an audio upload waiting on the cover, so the user has to press
		// done again.
		uploadStep = 0;
	}

	@Override
	public void onUploadSuccess(String url) {
		// The dialog closes on every success; uploadAudio shows it again when the audio follows.
		dismissLoadingDialog();
		if (uploadStep == 1 || uploadStep == 3) {
			coverUrl = url;
			// The flag is read before the reset so that uploadAudio sees step 0, not 1. Example:
			// step 3 stores coverUrl, drops to 0, and uploadAudio then sets step 2 and starts the
			// audio upload.
			boolean audioWaits = uploadStep == 3;
			uploadStep = 0;
			if (audioWaits) {
				uploadAudio();
			}
		} else if (uploadStep == 2) {
			audioUrl = url;
			presenter.uploadWork(workName, pcode, author, compose, singer,
					summary, lrcId, accId, audioUrl, coverUrl,
					"updata");
		}
	}

	public void validateAndUpload() {
		// Singer, name and summary are checked in that order; the first empty one shows a toast
		// and stops.
		singer = singerInput.getText().toString();
		if (TextUtils.isEmpty(singer)) {
			showToast("请输入演唱歌手名字");
			return;
		}
		workName = workNameInput.getText().toString();
		if (TextUtils.isEmpty(workName)) {
			showToast("请输入作品名称");
			return;
		}		
		summary = introInput.getText().toString();
		if (TextUtils.isEmpty(summary)) {
			showToast("请输入作品简介");
			return;
		}
		uploadAudio();
	}

	/**
	 * The output path goes in the static HHApplication.photoPath so case 1 of onActivityResult can find
	 * the photo when the camera returns. Names are millisecond timestamps. Requires mounted
	 * external storage.
	 */
	public void takePhoto() {
		Intent getImageByCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			HHApplication.photoPath = AppConfig.IMAGE_DIR
					+ System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(HHApplication.photoPath)));
			startActivityForResult(getImageByCamera, 1);
		} else {
			Toast.makeText(RecordDoneActivity.this, "请检查内存卡", 1500).show();
		}
	}

	public void pickImage() {
		Intent getImages = new Intent(Intent.ACTION_GET_CONTENT);
		getImages.setType("image/*");
		// Request code 0 sends the result to the gallery case of onActivityResult.
		startActivityForResult(getImages, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored here but still passed to the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri originUri = data.getData();
					// The content URI is resolved to a file path through the DATA column; no cursor,
					// no such column or no row gives a null path, which shows a toast.
					Cursor cursor = managedQuery(originUri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					int actual_image_column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String img_path = actual_image_column_index != -1 && cursor.moveToFirst() ? cursor
							.getString(actual_image_column_index) : null;
					if (img_path != null) {
						showCover(img_path);
						File file = new File(img_path);
						showLoading();
						// Step 1 marks a cover upload in flight, so pressing done before it ends
						// makes the audio wait for it.
						uploadStep = 1;
						new FileUploadTask(file, "cover", this).start();
					} else {
						showToast("未获取到图片");
					}
				} else {
					showToast("未获取到图片");
				}
				break;
			case 1:
				String cover = HHApplication.photoPath;
				// The photo is found at the path stored before the camera was launched; nothing
				// happens if no file was written.
				if (cover != null && CacheUtils.fileExists(cover)) {
					showCover(cover);
					File file = new File(cover);
					showLoading();
					uploadStep = 1;
					new FileUploadTask(file, "cover", this).start();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDialogDismiss() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aps_camera_btn:
			takePhoto();
			break;
		case R.id.aps_album_btn:
			pickImage();
			break;
		case R.id.aps_done_btn:
			validateAndUpload();
			break;
		case R.id.aps_photo_iv:
			takePhoto();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing stops the looping preview and frees the player.
		if (player != null) {
			player.release();
		}
	}
}
