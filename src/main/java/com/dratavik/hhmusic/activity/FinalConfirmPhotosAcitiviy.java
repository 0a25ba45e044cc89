/*
 * Final step of a photo upload: shows the chosen photos in a grid, copies them into a temp
 * directory, zips that directory and uploads the zip. The selection lives in a static list, so it
 * outlives any single instance of this screen; the cancel, empty-edit and upload-success paths
 * clear it together with the temp copies. initData merges the photos passed in the intent,
 * copyPhotos mirrors the list into photoTempDir, and the upload button runs FileZipper.zipFiles
 * over that directory before FileUploadTask reports back through the UploadCallback methods. The
 * viewer opened from the grid returns an edited list in onActivityResult, which rebuilds the temp
 * copies and the grid.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.adapter.PhotoGridAdapter;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.FileUploadTask;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.UploadCallback;
import com.dratavik.hhmusic.view.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FinalConfirmPhotosAcitiviy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UploadCallback {
    private RelativeLayout uploadLayout, cancelLayout;
    /**
     * Static, so paths added on earlier visits are still here. initData skips duplicates coming
     * from final_list but not from file_url.
     */
    private static final ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<String> finalList, savedList;
    private ImageView backButton;
    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private String fileUrl;
    private LoadingDialog progressDialog;
    /**
     * Gets message 0 when an upload succeeds.
     */
    Handler handler = new UploadHandler(this);

    @Override
    public void initData() {
        StatusBarUtils.setContentLayout(this, R.layout.activity_final_confirm_photos, R.id.final_confirm_status_bar_height_tv);
        // Both directories are created before any copy or zip step touches them.
        FileUtils.createDir(AppConfig.photoTempDir);
        FileUtils.createDir(AppConfig.photoZipDir);
        backButton = (ImageView) findViewById(R.id.final_confirm_topbackbar_back_iv);
        uploadLayout = (RelativeLayout) findViewById(R.id.final_confirm_upload_rl);
        cancelLayout = (RelativeLayout) findViewById(R.id.final_confirm_cancel_rl);
        photoGrid = (GridView) findViewById(R.id.final_confirm_photoShow_gv);
        finalList = getIntent().getStringArrayListExtra("final_list");
        if (finalList != null)
            for (String photoPath : finalList) {
                if (!selectedPhotos.contains(photoPath)) {
                    selectedPhotos.add(photoPath);
                }
            }
        // file_url is appended without a duplicate check. Its presence also makes the back button
        // keep the selection.
        fileUrl = getIntent().getStringExtra("file_url");
        if (!TextUtils.isEmpty(fileUrl))
            selectedPhotos.add(fileUrl);
        setupAdapter();
        copyPhotos();
    }

    /**
     * Copies are keyed by file name only, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg", joined to
     * photoTempDir by plain concatenation. An existing name is skipped, so two sources with the
     * same name leave a single copy, and a missing source is printed and skipped.
     */
    private void copyPhotos() {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String sourcePath = selectedPhotos.get(i);
            String[] split = sourcePath.split("/");
            String picName = split[split.length - 1];
            try {
                if (!FileUtils.isFileExists(AppConfig.photoTempDir, picName))
                    FileUtils.copyFile(sourcePath, AppConfig.photoTempDir + picName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupAdapter() {
        // The adapter reads the static list directly. It is rebuilt after each edit so the grid
        // matches the list.
        photoAdapter = new PhotoGridAdapter(this, selectedPhotos, photoGrid, 1);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public void initExtra() {

    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        photoGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.final_confirm_topbackbar_back_iv:
                //直接返回
                if (TextUtils.isEmpty(fileUrl)) {
                    selectedPhotos.clear();
                    deleteFile(new File(AppConfig.photoTempDir));
                }
                finish();
                break;
            case R.id.final_confirm_upload_rl:
                // zipFiles returns false when the zip already exists, so an old photos.zip is
                // cleared first. deleteFile leaves the non-empty zip directory itself in place for
                // the new zip.
                if (FileUtils.isFileExists(AppConfig.photoZipDir, "photos.zip"))
                    deleteFile(new File(AppConfig.photoZipDir));
                progressDialog = new LoadingDialog(this, R.style.MyDialog);
                progressDialog.showMessage("正在努力上传中");
                // false here also covers a missing or empty temp directory, which is why the
                // message asks the user to pick photos.
                if (FileZipper.zipFiles(AppConfig.photoTempDir, AppConfig.photoZipDir, "photos"))
                    new FileUploadTask(AppConfig.photoZipDir + "photos.zip", "album", this).start();
                else{
                    progressDialog.dismiss();
                    showToast( "请先选择要上传的图片");
                }
                break;
            case R.id.final_confirm_cancel_rl:
                // Cancel drops the whole selection and its copies, closes every activity and
                // starts over on MyPhotosActivity.
                selectedPhotos.clear();
                deleteFile(new File(AppConfig.photoTempDir));
                AppManager.getInstance().finishAllActivity();
                startActivity(new Intent(this, MyPhotosActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is treated as the add tile, e.g. ten entries put it at position 9,
        // which only shows the hint. With no final_list the album picker opens; otherwise
        // finishing returns to the screen that sent the list.
        if (selectedPhotos.size() - 1 == position) {//点击的是添加按钮
            if (position >= 9) {
                showToast("建议一次上传9张图片，请先上传！");
            } else {
                if (finalList == null)
                    startActivity(new Intent(this, PhoneAlbumActivity.class));
                else
                    this.finish();
            }
        } else {
            Intent intent = new Intent(this, PhotosShowAndDelActivity.class);
            // Request code 200 is the one matched in onActivityResult.
            intent.putExtra("photosPath", AlbumListBean.DataEntity.fromPaths(selectedPhotos));
            intent.putExtra("position", position);
            startActivityForResult(intent, 200);
        }
    }

    // Swallows the back key; every other key event is reported as handled
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                handled = false;
                break;

        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (200 == requestCode) {
            // The viewer hands back the edited album.
            savedList = ((AlbumListBean.DataEntity) data.getSerializableExtra("FromShowAndDelSaveList")).paths();
            selectedPhotos.clear();
            // A non-empty result replaces the selection, wipes and re-copies the temp directory,
            // then rebuilds the grid. An empty result clears everything and leaves the screen.
            if (savedList.size() > 0) {
                selectedPhotos.addAll(savedList);
                deleteFile(new File(AppConfig.photoTempDir));
                copyPhotos();
                setupAdapter();
            } else {
                selectedPhotos.clear();
                deleteFile(new File(AppConfig.photoTempDir));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Deletes files recursively; a directory itself is only removed when it is empty
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error, which is handled like an empty directory.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
        }
    }

    @Override
    public void onProgress(long hasUpload, long total) {
        // Both long byte counts are narrowed to int for the dialog.
        progressDialog.setProgress((int) hasUpload);
        progressDialog.setMax((int) total);
    }

    @Override
    public void onUploadError(String msg) {
        showToast(msg);
        progressDialog.dismiss();
    }

    @Override
    public void onUploadSuccess(String url) {
        // Cleanup happens in this order: close the dialog, notify the handler, delete the zip,
        // clear the selection and temp copies, then close every activity.
        progressDialog.dismiss();
        handler.sendEmptyMessage(0);
        deleteFile(new File(AppConfig.photoZipDir));
        selectedPhotos.clear();
        deleteFile(new File(AppConfig.photoTempDir));
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(this, MyPhotosActivity.class);
        // The flag is set before MyPhotosActivity starts.
        AppConfig.photosUploaded = true;
        startActivity(intent);
    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onUploadEnd() {

    }

    public static final class FileZipper {
        // Zips the files in sourcePath into dest/zipName.zip; false if the zip already exists or there is nothing to zip
        public static boolean zipFiles(String sourcePath, String dest, String zipName) {
            boolean result = false;
            File file = new File(sourcePath);
            if (!file.exists()) {
                return result;
            }
            ZipOutputStream zos = null;
            BufferedInputStream bis = null;
            if (new File(dest + "/" + zipName + ".zip").exists())
                return result;
            try {
                File[] sourceFiles = file.listFiles();
                if (null == sourceFiles || sourceFiles.length < 1) {
                    return result;
                } else {
                    // Entries are flat, each named after its source file, and are copied through a
                    // 10 KiB buffer.
                    zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dest + "/" + zipName + ".zip"))));
                    byte[] bufs = new byte[1024 * 10];
                    for (int i = 0; i < sourceFiles.length; i++) {
                        ZipEntry zipEntry = new ZipEntry(sourceFiles[i].getName());
                        zos.putNextEntry(zipEntry);
                        bis = new BufferedInputStream(new FileInputStream(sourceFiles[i]), 1024 * 10);
                        int read = 0;
                        while ((read = bis.read(bufs, 0, bufs.length)) != -1) {
                            zos.write(bufs, 0, read);
                        }
                    }
                    // result becomes true only after every file has been written.
                    result = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                // The input stream and the zip stream are closed in finally whether or not the
                // loop completed.
                try {
                    if (null != bis) {
                        bis.close();
                    }
                    if (null != zos) {
                        zos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
            return result;
        }
    }
}
