/*
 * Shows a paged photo album: the user's own, using the user id stored in preferences, or another
 * user's when the intent carries a "userID" extra, in which case uploading is hidden. Pages are
 * requested through RequestManager and arrive in onResult. There, firstLoad and the inherited
 * isLoadingMore flag decide whether a page replaces or extends albumList, the object handed to the
 * PhotoAdapter. Uploads go either camera, then crop, then confirm screen, or to the phone album
 * screen, with the target file path kept in HHApplication.photoPath between those steps. Tapping a
 * photo opens the show-and-delete screen, whose returned data or reload request is handled in
 * onActivityResult.
 */
package com.dratavik.hhmusic.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.PhotoAdapter;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.LogUtils;
import com.dratavik.hhmusic.utils.OnItemActionListener;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class MyPhotosActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener, RefreshLayout.OnLoadListener {

    private RequestManager dataLoader;
    // 数据
    private AlbumListBean albumList;
    /**
     * Holds the hid of every loaded photo in list order; buildPhotoIds rebuilds it and it is sent
     * to the show-and-delete screen.
     */
    private ArrayList<String> photoIds;
    /**
     * Holds the album data last captured by buildPhotoIds, which is passed to the show-and-delete
     * screen as "photosPath".
     */
    private AlbumListBean.DataEntity albumData;
    private PhotoAdapter photoAdapter;

    /**
     * Set by showChooseDialog and cleared by dismissChooseDialog.
     */
    private Dialog chooseDialog;
    /**
     * The id whose album is loaded; it equals otherUserId when another user's album is shown.
     */
    private String userId;
    /**
     * Non-empty only when another user's album is shown; it decides the title, which empty image
     * appears, and whether upload and the "fromOther" extra apply.
     */
    private String otherUserId;
    RefreshLayout refreshLayout;
    // 控件
    private ListView listView;
    private ImageView uploadButton;
    private ImageView backButton;
    private TextView titleText;
    private ImageView emptyImage;
    private ImageView otherEmptyImage;

    /**
     * Offset of the last page merged by load-more; it grows by pageSize after each one, so after
     * two load-mores it is 48.
     */
    int pageOffset = 0;
    int pageSize = 24;
    /**
     * While true, the next non-empty result replaces the album instead of being appended; it is
     * set again before a full reload.
     */
    boolean firstLoad = true;
    private Boolean needRefresh = false;

    @Override
    public void initLayout() {
        StatusBarUtils.initStatusBar(this, R.layout.activity_myphoto, R.id.myphoto_status_bar_height_tv);

        backButton = (ImageView) findViewById(R.id.myphoto_topbackbar_back_iv);
        uploadButton = (ImageView) findViewById(R.id.myphoto_upload_iv);
        titleText = (TextView) findViewById(R.id.myphoto_topbackbar_headname_tv);
        emptyImage = (ImageView) findViewById(R.id.myphoto_nothing_iv);
        otherEmptyImage = (ImageView) findViewById(R.id.myphoto_other_nothing_iv);
        refreshLayout = (RefreshLayout) findView(R.id.myphoto_refresh_layout);
        listView = (ListView) findView(R.id.myphoto_list_view);

        // 下拉刷新样式
        RefreshUtils.initRefreshLayout(context, refreshLayout, new PhotoRefreshListener(this), screenHeight / 7, R.color.home_red_color_D43C33);

        // An empty or missing extra means the user's own album is shown.
        otherUserId = getIntent().getStringExtra("userID");
        if (TextUtils.isEmpty(otherUserId)) {
            userId = PrefUtils.getString("userid", "");
            titleText.setText("我的相册");
        } else {
            userId = otherUserId;
            titleText.setText("相册");
            emptyImage.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        // Static flag that marks changed photos. Restarting with it set starts one pull refresh
        // and clears the flag, so later restarts don't reload again.
        if (AppConfig.photosChanged) {
            LogUtils.log("a1w1e1");
            RefreshUtils.startRefresh(refreshLayout);
            needRefresh = false;
            AppConfig.photosChanged = false;
        }
        super.onRestart();
    }

    @Override
    public void initData() {
        dataLoader = new RequestManager(this, this);
    }

    public void loadAlbums(int offset, int count, String type) {
        dataLoader.getAlbumList(userId, offset, count, type);
    }

    @Override
    public void onResult(String type, Object result) {
        super.onResult(type, result);

        if ("albumList".equals(type)) {
            AlbumListBean _albumList = (AlbumListBean) result;

            // An empty album shows the empty image; it is kept like any other result.
            if (_albumList.getData().getList().isEmpty()) {
                // Keeps the same albumList object when one exists, so the adapter built from it
                // sees the new data.
                if (albumList == null) {
                    albumList = _albumList;
                } else {
                    albumList.setData(_albumList.getData());
                }
                refreshLayout.setRefreshing(false);
                if (TextUtils.isEmpty(otherUserId)) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    otherEmptyImage.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            } else {
                // firstLoad刷新
                if (firstLoad) {
                    if (albumList == null) {
                        albumList = _albumList;
                    } else {
                        albumList.setData(_albumList.getData());
                    }
                    firstLoad = false;
                    refreshLayout.setRefreshing(false);
                }
                // 加载更多
                else if (isLoadingMore) {
                    // Reached only when isLoadingMore is set; a non-empty page arriving with
                    // neither flag set is not kept, though the adapter is still notified.
                    if (albumList != null) {
                        albumList.getData().getList().addAll(_albumList.getData().getList());
                    }
                    isLoadingMore = false;
                    // Added even if the page returned fewer than pageSize items; for example,
                    // offset 24 becomes 48.
                    pageOffset += pageSize;
                }

                emptyImage.setVisibility(View.GONE);
                otherEmptyImage.setVisibility(View.GONE);
                refreshAdapter();
                // Ids are rebuilt only after non-empty results.
                buildPhotoIds();
            }
        }

        // Load-more stays on while the server total exceeds the items held: a total of "50" with
        // 48 items keeps this activity as listener, and 48 of "48" removes it. The total is a
        // string, so a non-numeric value makes parseInt throw NumberFormatException.
        if (Integer.parseInt(albumList.getData().getTotal()) <= albumList.getData().getList().size()) {
            refreshLayout.setOnLoadListener(null);
        } else {
            refreshLayout.setOnLoadListener(this);
        }
    }

    /**
     * 创建照片ID
     */
    private void buildPhotoIds() {
        albumData = albumList.getData();
        // Makes a new list on each call, holding each photo's hid at the same index as in the
        // album.
        photoIds = new ArrayList<String>();
        for (int i = 0; i < albumList.getData().getList().size(); i++) {
            photoIds.add(albumList.getData().getList().get(i).getHid());
        }
    }

    private void refreshAdapter() {
        // The first call builds the adapter around albumList and adds the list header before
        // setAdapter. Later calls only notify, since results update albumList in place.
        if (photoAdapter == null) {
            photoAdapter = new PhotoAdapter(this, albumList);
            RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
            listView.setAdapter(photoAdapter);
            photoAdapter.setOnItemActionListener(this);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initOther() {
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the top bar buttons and the three dialog rows registered in
        // showChooseDialog.
        switch (v.getId()) {
            case R.id.myphoto_topbackbar_back_iv:// 返回
                finish();
                break;
            case R.id.myphoto_upload_iv:// 上传
                showChooseDialog();
                break;
            case R.id.choose_cancel_rl:// 取消
                dismissChooseDialog();
                break;
            case R.id.choose_camera_rl:// 相机
                dismissChooseDialog();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Each capture gets a new timestamped file. The path is kept in the static
                    // HHApplication.photoPath because the camera writes there and onActivityResult
                    // reads it back under request 1.
                    HHApplication.photoPath = AppConfig.photoDir + System.currentTimeMillis() + ".jpg";
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HHApplication.photoPath)));
                    startActivityForResult(cameraIntent, 1);
                } else {
                    Toast.makeText(this, "请检查内存卡", 1500).show();
                }
                break;
            case R.id.choose_album_rl:// 相册
                dismissChooseDialog();
                // The album route opens PhoneAlbumActivity without asking for a result.
                Intent albumIntent = new Intent(MyPhotosActivity.this, PhoneAlbumActivity.class);
                startActivity(albumIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the camera capture; request 2 is the crop it starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String file = HHApplication.photoPath;

                    // Nothing happens if the camera returned OK but no file was written.
                    if ((file == null) || (!FileUtils.exists(file))) {
                        break;
                    }
                    // startCrop replaces photoPath with a new file for the cropped image, so
                    // request 2 checks that new path, not the capture.
                    startCrop(Uri.fromFile(new File(file)), 2);// 拍照添加照片
                    break;
                case 2:
                    LogUtils.log("123");
                    // Crop success needs a non-null result intent and the cropped file on disk
                    // before the confirm screen opens with its path.
                    if (HHApplication.photoPath != null && data != null) {
                        LogUtils.log("1234");
                        if (FileUtils.exists(HHApplication.photoPath)) {
                            LogUtils.log("12345");
                            Intent mIntent = new Intent(MyPhotosActivity.this, FinalConfirmPhotosAcitiviy.class);
                            mIntent.putExtra("file_url", HHApplication.photoPath);
                            startActivity(mIntent);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Result code 10 is handled whatever the request code, and data must be non-null with
        // extras here.
        if (resultCode == 10) {
            AlbumListBean.DataEntity dataEntity = (AlbumListBean.DataEntity) data.getExtras().getSerializable("FromShowAndDelSaveList");
            // Returned album data replaces what is shown without a request; no data means a full
            // reload.
            if (dataEntity != null) {
                albumList.setData(dataEntity);
                LogUtils.log(albumList.getData().getTotal() + "///////////////////>");
                refreshAdapter();
            } else {

                // Reloads everything shown so far in one request, e.g. pageOffset 48 asks for 72
                // items from offset 0; as a first load, so onResult keeps it.
                firstLoad = true;
                loadAlbums(0, pageOffset + pageSize, "albumList");
            }
        }
    }

    /**
     * 显示选择弹框
     */
    @SuppressLint("InflateParams")
    private void showChooseDialog() {
        // Each call inflates a new dialog and replaces chooseDialog; the three rows call back into
        // onClick.
        View view = View.inflate(this, R.layout.activity_choose_camera_album, null);
        view.findViewById(R.id.choose_camera_rl).setOnClickListener(this);
        view.findViewById(R.id.choose_album_rl).setOnClickListener(this);
        view.findViewById(R.id.choose_cancel_rl).setOnClickListener(this);
        chooseDialog = new Dialog(this, R.style.Dialog);
        chooseDialog.setContentView(view);
        chooseDialog.setCanceledOnTouchOutside(true);
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is full width, anchored to the bottom of the screen and animated with
        // R.style.mystyle.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        chooseDialog.show();
    }

    /**
     * 释放弹框
     */
    private void dismissChooseDialog() {
        // The null check plus the reset make a second call do nothing.
        if (chooseDialog != null) {
            chooseDialog.dismiss();
            chooseDialog = null;
        }
    }

    /**
     * 裁剪图片
     */
    public void startCrop(Uri uri, int code) {
        // The crop output goes to a new timestamped file, which onActivityResult checks under
        // request 2.
        HHApplication.photoPath = AppConfig.photoDir + System.currentTimeMillis() + ".jpg";
        // Size comes from preferences, default 300 by 300. It is used both as the aspect ratio and
        // as the output pixel size, so the default gives a square 300x300 image.
        int pictureWidth = PrefUtils.getInt("pictureWidth", 300);
        int pictureHeight = PrefUtils.getInt("pictureHeight", 300);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", pictureWidth);
        intent.putExtra("aspectY", pictureHeight);
        intent.putExtra("outputX", pictureWidth);
        intent.putExtra("outputY", pictureHeight);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", Uri.fromFile(new File(HHApplication.photoPath)));
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the cropped image is expected in the output file, not in the
        // result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, code);
    }

    @Override
    public void onItemAction(View view, int position, int type, String where) {
        // Rebuilt here so the ids and data sent match the album as currently loaded.
        buildPhotoIds();

        Intent intent = new Intent(this, PhotosShowAndDelActivity.class);
        intent.putExtra("photosPath", albumData);
        // The "position" extra is filled from the type argument, not from position.
        intent.putExtra("position", type);
        intent.putExtra("comeFrom", "MyPhotosActivity");
        if (!TextUtils.isEmpty(otherUserId)) {
            // Marks that the viewer is not the album's owner.
            intent.putExtra("fromOther", "other");
        }
        intent.putStringArrayListExtra("photosID", photoIds);
        // Request 201; a result code of 10 from that screen is what onActivityResult acts on.
        startActivityForResult(intent, 201);
    }

    @Override
    public void onLoad() {
        // PhotoLoadMoreTask runs 1500 ms after the load-more gesture.
        refreshLayout.postDelayed(new PhotoLoadMoreTask(this), 1500);
    }
}
