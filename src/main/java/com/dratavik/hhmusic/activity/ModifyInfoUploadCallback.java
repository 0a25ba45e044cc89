/*
 * Receives upload events for the profile edit screen. Success and failure are posted to
 * activity.handler as runnables, so the screen's finish or failure code runs on that handler's
 * thread. Progress and upload errors are ignored.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.util.SendStatusCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改资料的上传回调
 *
 */
class ModifyInfoUploadCallback implements SendStatusCallback {
	final ModifyPersonalInfoActivity activity;

	ModifyInfoUploadCallback(ModifyPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(long current, long total) {

	}

	@Override
	public void onFinishSuccess() {
		activity.handler.post(new ModifyInfoSuccessRunnable(this));
	}

	@Override
	public void onUploadError(String str) {

	}

	/**
	 * After the avatar upload, stores the url as the avatar view's tag and submits the profile
	 * under the tag "UserEdit". The submission holds the url, the saved "userid" (empty when
	 * missing) and the current name, gender, area and summary texts.
	 */
	@Override
	public void onUploadComplete(String url) {
		Map<String, String> upLoadInfo = new HashMap<String, String>();
		upLoadInfo.put("userId", PrefUtils.getString("userid", ""));
		activity.avatarView.setTag(url + "");
		upLoadInfo.put("avator", url + "");
		upLoadInfo.put("username", activity.usernameText.getText().toString());
		upLoadInfo.put("gender", activity.genderText.getText().toString());
		upLoadInfo.put("area", activity.areaText.getText().toString());
		upLoadInfo.put("summary", activity.summaryText.getText().toString());
		activity.requester.submit(upLoadInfo, "UserEdit");
	}

	@Override
	public void onFinishFailure() {
		activity.handler.post(new ModifyInfoFailureRunnable(this));
	}
}
