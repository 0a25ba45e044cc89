/*
 * Lists the JPEG and PNG images from external storage in a grid for multiple selection, and passes
 * the chosen paths to FinalConfirmPhotosAcitiviy. loadImages queries MediaStore on a background
 * thread, grouping paths by parent folder into folderImages, then signals loadHandler. On the main
 * thread, loadHandler turns the groups into folder beans, flattens them into imagePaths and builds
 * PhotoGridAdapter. Selected grid positions are indexes into imagePaths, so both must come from
 * the same load.
 */
package com.dratavik.hhmusic.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.adapter.PhotoGridAdapter;
import com.dratavik.hhmusic.bean.ImageBean;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneAlbumActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImageView;
	GridView photoGrid;
	private TextView cancelTextView;
	private TextView chooseTextView;
	ProgressDialog loadingDialog;
	/**
	 * Folders appear in HashMap iteration order, and within each folder paths keep the query's
	 * order by modification date.
	 */
	List<String> imagePaths;

	/**
	 * Keyed by absolute parent directory. The worker thread fills it, and loadHandler reads it
	 * only after the thread's message arrives.
	 */
	HashMap<String, List<String>> folderImages = new HashMap<String, List<String>>();
	List<ImageBean> imageBeans = new ArrayList<ImageBean>();

	@Override
	public void initView() {
		StatusBarUtils.setContentView(this, R.layout.phone_album, R.id.phone_album_status_bar_height_tv);
		backImageView = (ImageView) findViewById(R.id.phone_album_topbackbar_back_iv);
		photoGrid = (GridView) findViewById(R.id.phone_album_photoShow_gv);
		cancelTextView = (TextView) findViewById(R.id.phone_album_cancel_tv);
		chooseTextView = (TextView) findViewById(R.id.phone_album_choose_tv);
		// A transparent selector, so tapping a cell draws no default highlight.
		photoGrid.setSelector(new ColorDrawable(0));
		loadImages();
	}

	@Override
	public void initData() {

	}

	@Override
	public void processLogic() {

	}

	@Override
	public void setListener() {
		cancelTextView.setOnClickListener(this);
		chooseTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	PhotoGridAdapter photoAdapter;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.phone_album_topbackbar_back_iv:
			finish();
			break;
		case R.id.phone_album_cancel_tv:
			// No adapter while loading or with no pictures: nothing is chosen.
			if (photoAdapter != null) {
				photoAdapter.clearSelection();
				photoAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.phone_album_choose_tv: // 完成选择
			// With no adapter, an empty selection is used, so the toast below is shown instead of
			// a crash.
			ArrayList<Integer> chooseList = photoAdapter == null ? new ArrayList<Integer>()
					: photoAdapter.getSelectedPositions();
			ArrayList<String> resultList = new ArrayList<String>();
			if (chooseList.size() > 0) {
				for (int i = 0; i < chooseList.size(); i++) {
					// Each selected position is an index into imagePaths. For example, positions
					// [0, 4] send the first and fifth paths in grid order.
					resultList.add(imagePaths.get(chooseList.get(i)));
				}
				Intent intent = new Intent(this, FinalConfirmPhotosAcitiviy.class);
				intent.putStringArrayListExtra("final_list", resultList);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 加载本地图片
	private void loadImages() {
		// Without mounted storage, no dialog is shown and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentResolver contentResolver = getContentResolver();

				// Only rows whose MIME type is one of the two given are returned, sorted by
				// DATE_MODIFIED in ascending order.
				Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE },
						MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				// When the query returns null, the thread dismisses the dialog and exits before the
				// handler is notified.
				if (cursor == null) {
					loadingDialog.dismiss();
					return;
				}
				while (cursor.moveToNext()) {
					// 获取图片的路径
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// A path with no parent directory cannot be grouped, so it is skipped.
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					if (folderImages.containsKey(dirPath)) {
						folderImages.get(dirPath).add(path);
					} else {
						// 初始化imagelist
						List<String> imageList = new ArrayList<String>();
						imageList.add(path);
						folderImages.put(dirPath, imageList);
					}
				}
				cursor.close();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// 通知Handler扫描图片完成
				loadHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: folder A with 3 images and folder B with 2 give 5 paths in total, with one
			// folder's paths before the other's according to map order.
			imageBeans = buildFolderBeans(folderImages);
			// When no images were found there are no folders and no adapter, so the choose button
			// later reports an empty selection.
			if (imageBeans == null) {
				return;
			}
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < imageBeans.size(); i++) {
				// getFolderName holds the map key, so each lookup finds that folder's list.
				list.addAll(folderImages.get(imageBeans.get(i).getFolderName()));
			}
			imagePaths = list;
			if (imagePaths.size() == 0) {
				return;
			}
			photoAdapter = new PhotoGridAdapter(PhoneAlbumActivity.this, imagePaths);
			photoGrid.setAdapter(photoAdapter);
		}
	};

	/**
	 * 组建文件夹列表
	 */
	private List<ImageBean> buildFolderBeans(HashMap<String, List<String>> mFolderImages) {
		// Returns null rather than an empty list when there are no folders; loadHandler checks for
		// this.
		List<ImageBean> mImageBeans = null;
		if (mFolderImages.size() == 0)
			return null;
		else {
			mImageBeans = new ArrayList<ImageBean>();
		}

		Iterator<Map.Entry<String, List<String>>> iterator = mFolderImages.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> entry = iterator.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			// Each folder list is created with one path already in it, so index 0 always exists.
			mImageBean.setTopImagePath(value.get(0));
			mImageBeans.add(mImageBean);
		}
		return mImageBeans;
	}
}
