/*
 * Fills the profile form from the preferences (avatar address and nickname) and from a user-detail
 * request (gender, area, summary), then saves through ModifyInfoUploadCallback. A new avatar comes
 * from the camera (request 1, written to HHApplication.photoPath) or from the gallery (request 0,
 * copied into AppConfig.IMAGE_PATH). It is held in avatarFile until FileUploadTask has uploaded
 * it. The "UserEdit" reply writes the nickname and the returned avatar address back to the
 * preferences and closes with RESULT_OK; a failed request only hides the loading indicator.
 */
package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.UserDetailBean;
import com.dratavik.hhmusic.bean.UserInfoEdit;
import com.dratavik.hhmusic.util.FileUploadTask;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.BitmapUtils;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改个人资料：头像（拍照或相册，保存时先上传）、昵称、性别、地区、简介。
 * The avatar's tag holds its address on the file server; a picture taken or picked here is
 * uploaded when saving (ModifyInfoUploadCallback then sends the form), otherwise the form goes
 * with the address it has. The saved values are kept in the preferences, where this screen and
 * the others read them.
 */
public class ModifyPersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both the gender dialog's rows and the text put into genderText come from this array, indexed
	 * by the row that was tapped.
	 */
	private static final String[] GENDERS = {"男", "女"};

	RequestManager requester;
	ImageView avatarView;
	EditText usernameText;
	TextView genderText;
	EditText areaText;
	EditText summaryText;
	/** 新选的头像图片，保存时上传；上传完成后清空 */
	private File avatarFile;

	@Override
	public void initView() {
		StatusBarUtils.setContentView(this, R.layout.activity_modify_personal_info, R.id.modify_info_status_bar_tv);
		avatarView = findView(R.id.modify_info_avatar_iv);
		usernameText = findView(R.id.modify_info_username_et);
		genderText = findView(R.id.modify_info_gender_tv);
		areaText = findView(R.id.modify_info_area_et);
		summaryText = findView(R.id.modify_info_summary_et);
	}

	@Override
	public void initData() {
		requester = new RequestManager(this, this);
		String photo = PrefUtils.getString("userphoto", "");
		// The tag is the avatar address the form sends when no new picture has been chosen; an
		// empty preference is stored as an empty tag.
		avatarView.setTag(photo);
		if (!TextUtils.isEmpty(photo)) {
			ImageLoader.getInstance(this).displayImage(avatarView, photo);
		}
		usernameText.setText(PrefUtils.getString("usernickname", ""));
		// Gender, area and summary are not kept in the preferences, so they only appear once
		// onResult receives "userDetail".
		requester.requestUserDetail("0", "userDetail");
	}

	@Override
	public void initListener() {
		findViewById(R.id.modify_info_back_iv).setOnClickListener(this);
		findViewById(R.id.modify_info_avatar_rl).setOnClickListener(this);
		findViewById(R.id.modify_info_gender_rl).setOnClickListener(this);
		findViewById(R.id.modify_info_save_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_info_back_iv:
			finish();
			break;
		case R.id.modify_info_avatar_rl:
			new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								takePhoto();
							} else {
								pickImage();
							}
						}
					}).show();
			break;
		case R.id.modify_info_gender_rl:
			new AlertDialog.Builder(this).setItems(GENDERS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					genderText.setText(GENDERS[which]);
				}
			}).show();
			break;
		case R.id.modify_info_save_tv:
			// The indicator is hidden again by onUploadFailed or onRequestFailed, or by the screen
			// finishing after a successful save.
			showLoading();
			if (avatarFile != null) {
				// The file goes up with the name "head"; the callback then receives the uploaded
				// address and submits the form, just as the else branch does with the current
				// address.
				new FileUploadTask(avatarFile, "head", new ModifyInfoUploadCallback(this)).start();
			} else {
				// 头像未改：直接提交当前地址和文字
				new ModifyInfoUploadCallback(this).onUploadComplete((String) avatarView.getTag());
			}
			break;
		}
	}

	/** 拍照：相机把照片写到 HHApplication.photoPath 所指的文件 */
	public void takePhoto() {
		// The path goes in a static field because the camera writes to it and onActivityResult
		// reads it back for request 1; the timestamp gives each photo its own file name.
		HHApplication.photoPath = AppConfig.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HHApplication.photoPath)));
		startActivityForResult(intent, 1);
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}

	/** Request 0 is the gallery (its picture is copied to a file), request 1 the camera. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the shown avatar and avatarFile unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		File file = null;
		if (requestCode == 1) {
			file = new File(HHApplication.photoPath);
		} else if (requestCode == 0 && data != null && data.getData() != null) {
				// The gallery returns a content URI rather than a file, so its bytes are copied
				// into a new file that FileUploadTask can upload.
				file = new File(AppConfig.IMAGE_PATH + System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed copy falls through to the "未获取到图片" toast below.
				file = null;
			}
		}
		// The length check also catches a camera that returned OK without writing anything to the
		// path.
		if (file != null && file.length() > 0) {
			avatarFile = file;
			avatarView.setImageBitmap(BitmapUtils.decodeFile(file.getPath()));
		} else {
			showToast("未获取到图片");
		}
	}

	/** 头像已上传：资料随后由 ModifyInfoUploadCallback 提交，不必再传 */
	public void onUploadFinished() {
		// Clearing it makes a later save send the address instead of uploading the same picture
		// again.
		avatarFile = null;
	}

	public void onUploadFailed() {
		dismissLoading();
		showToast("头像上传失败");
	}

	@Override
	public void onResult(String requestName, Object object) {
		super.onResult(requestName, object);
		if ("userDetail".equals(requestName)) {
			UserDetailBean.DataEntity me = ((UserDetailBean) object).getData();
			genderText.setText(me.getGender());
			areaText.setText(me.getArea());
			summaryText.setText(me.getSummary());
		} else if ("UserEdit".equals(requestName)) {
			UserInfoEdit info = (UserInfoEdit) object;
			// The nickname stored is what the field held when the reply arrived, while the avatar
			// address is the one the server returned.
			PrefUtils.putString("usernickname", usernameText.getText().toString().trim());
			PrefUtils.putString("userphoto", info.getAvator());
			showToast("修改成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onRequestFailed(String requestName, Object object) {
		super.onRequestFailed(requestName, object);
		// Any failed request, including the save itself, ends the loading indicator that the save
		// showed.
		dismissLoading();
	}
}
