/*
 * Shows the message thread with the user named by the "userid" extra and lets the user add emoji,
 * album pictures or camera photos. loadData requests the thread and builds ChatAdapter over
 * msgList; initState then attaches it, relying on BaseActivity calling them in that order. Each
 * "requestMsgsBYIDS" reply replaces the list contents, and each "requestSendMsgs" reply fetches
 * the thread again. A bottom area switches between an emoji grid and an image picker row, and
 * picked or captured images are sent with FileUploadTask.
 */
package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.adapter.ChatAdapter;
import com.dratavik.hhmusic.net.AccountRequester;
import com.dratavik.hhmusic.bean.LeaveMsg;
import com.dratavik.hhmusic.emojicon.Emojicon;
import com.dratavik.hhmusic.emojicon.EmojiconGridFragment;
import com.dratavik.hhmusic.emojicon.OnEmojiconClickedListener;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.CacheUtils;
import com.dratavik.hhmusic.util.FileUploadTask;
import com.dratavik.hhmusic.view.ChatDragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, OnEmojiconClickedListener {

	ChatDragListView listView;
	EditText inputEdit;

	ChatAdapter chatAdapter;
	AccountRequester requestClient;
	/**
	 * The adapter is built over this list object, and onDataLoaded refills it in place and then
	 * notifies the adapter.
	 */
	private List<LeaveMsg> msgList = new ArrayList<LeaveMsg>();

	// 显示键盘
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
	}

	// 隐藏软键盘
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chat);
		listView = (ChatDragListView) findViewById(R.id.listview);
		inputEdit = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the input field through the grid fragment's static helper.
		EmojiconGridFragment.input(inputEdit, emojicon);
	}

	@Override
	public void loadData() {
		requestClient = new AccountRequester(this, this);

		String useridString = getIntent().getStringExtra("userid");
		requestClient.requestMessages(useridString, "requestMsgsBYIDS");

		chatAdapter = new ChatAdapter(ChatActivity.this, msgList);
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		if ("requestMsgsBYIDS".equals(tag)) {
			List<LeaveMsg> loadMsgList = (List<LeaveMsg>) data;
			// A null reply leaves the messages already shown untouched.
			if (loadMsgList != null) {
				msgList.clear();
				// The loaded order is reversed before display, and the list is then moved to its
				// end so the latest part of the thread is visible.
				Collections.reverse(loadMsgList);
				msgList.addAll(loadMsgList);
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(chatAdapter.getCount());
			}
		} else if ("requestSendMsgs".equals(tag)) {
			// After a send succeeds the whole thread is requested again, so the new message shows
			// once that second reply arrives.
			String userid = getIntent().getStringExtra("userid");
			requestClient.requestMessages(userid, "requestMsgsBYIDS");
		}
	}

	@Override
	public void initState() {
		// chatAdapter already exists here because loadData ran earlier in BaseActivity.onCreate.
		listView.setAdapter(chatAdapter);
		TextView title = (TextView) findViewById(R.id.titlebar_title_tv);
		// Without a "title" extra the title bar keeps its text from the layout.
		if (getIntent().getStringExtra("title") != null) {
			title.setText(getIntent().getStringExtra("title"));
		}

	}

	@Override
	public void onRequestSucceeded(String tag, Object data) {
		super.onRequestSucceeded(tag, data);
		// Because BaseActivity routes onProgress here, the loading dialog appears while a send is
		// under way; onRequestFailed, reached from onFinish, dismisses it.
		if ("requestSendMsgs".equals(tag)) {
			showLoading();
		}
	}

	@Override
	public void setListeners() {
		findViewById(R.id.titlebar_back_view).setOnClickListener(this);
		findViewById(R.id.iv_emojicon).setOnClickListener(this);
		findViewById(R.id.iv_picture).setOnClickListener(this);
		findViewById(R.id.iv_album).setOnClickListener(this);
		findViewById(R.id.iv_carmer).setOnClickListener(this);
		findViewById(R.id.et_content).setOnClickListener(this);
		findViewById(R.id.listview).setOnTouchListener(new ChatTouchListener(this));
		inputEdit.setOnEditorActionListener(new ChatEditorActionListener(this));
	}

	@Override
	public void onRequestFailed(String tag, Object data) {
		super.onRequestFailed(tag, data);
		dismissLoadingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the album picker and 1 is the camera, as launched from onClick;
		// results that are not RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri originalUri = data.getData();
					String[] proj = { "_data" };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// A provider that gives no cursor, no "_data" column or no row gives no path.
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex("_data");
					String path = column_index < 0 || !cursor.moveToFirst() ? null
							: cursor.getString(column_index);

					if (path == null) {
						showToast("未获取到图片");
						break;
					}
					final File file = new File(path);
					// The image is uploaded under the name "head", with ChatSendStatusCallback
					// reporting back to this screen.
					FileUploadTask task = new FileUploadTask(file, "head",
							new ChatSendStatusCallback(this));
					task.start();
				} else {
					showToast("未获取到图片");
				}
				break;
			case 1:
				// The path comes from the static field on HHApplication that was set before the
				// camera started, and is uploaded only if the camera actually wrote that file.
				String path = HHApplication.photoPath;
				if (path != null && CacheUtils.fileExists(path)) {
					final File file = new File(path);
					FileUploadTask task = new FileUploadTask(file, "head",
							new ChatSendStatusCallback(this));
					task.start();
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		case R.id.et_content:
			// All bottom panels close so only the keyboard shows, and the list scrolls after a
			// one-second delay to leave time for the keyboard to open.
			handler.postDelayed(new ChatScrollRunnable(this), 1000);
			findViewById(R.id.view_bottom).setVisibility(View.GONE);
			findViewById(R.id.view_emojicons).setVisibility(View.GONE);
			findViewById(R.id.view_selectimage).setVisibility(View.GONE);
			showKeyboard();
			break;

		case R.id.iv_emojicon:
			// The emoji button toggles: with the grid showing, the whole bottom area closes;
			// otherwise the keyboard is hidden and the grid shown with the image picker hidden.
			if (findViewById(R.id.view_emojicons).isShown()) {
				findViewById(R.id.view_bottom)
						.setVisibility(View.GONE);
				findViewById(R.id.view_emojicons)
						.setVisibility(View.GONE);
				findViewById(R.id.view_selectimage)
						.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				findViewById(R.id.view_bottom)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.view_emojicons)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.view_selectimage)
						.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_picture:
			// Same toggle as the emoji button, but for the image picker row.
			if (findViewById(R.id.view_selectimage).isShown()) {
				findViewById(R.id.view_bottom)
						.setVisibility(View.GONE);
				findViewById(R.id.view_emojicons)
						.setVisibility(View.GONE);
				findViewById(R.id.view_selectimage)
						.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				findViewById(R.id.view_bottom)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.view_emojicons)
						.setVisibility(View.GONE);
				findViewById(R.id.view_selectimage)
						.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_album:
			findViewById(R.id.view_bottom).setVisibility(View.GONE);
			findViewById(R.id.view_emojicons).setVisibility(View.GONE);
			findViewById(R.id.view_selectimage)
					.setVisibility(View.GONE);
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			startActivityForResult(getAlbum, 0);
			break;
		case R.id.iv_carmer:
			findViewById(R.id.view_bottom).setVisibility(View.GONE);
			findViewById(R.id.view_emojicons).setVisibility(View.GONE);
			findViewById(R.id.view_selectimage)
					.setVisibility(View.GONE);
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			String cacheRoot = null;
			// Only with external storage mounted is a time-named file under AppConfig.cachePath
			// chosen and the camera launched to write into it; otherwise a toast asks the user to
			// check the card.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				cacheRoot = AppConfig.cachePath;
				HHApplication.photoPath = cacheRoot + System.currentTimeMillis()
						+ ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(HHApplication.photoPath)));
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(ChatActivity.this, "请检查内存卡", 1500).show();
			}
			break;
		default:
			break;
		}

	}
}
