/*
 * Shows an album's photos full-screen in a ViewPager, keeps a "current/total" counter and lets the
 * user delete the photo on screen. The album, the 0-based start position and an origin tag arrive
 * as intent extras. currentIndex is the 1-based page number, and the counter, the page listener
 * and the delete handler all share it. A delete removes the photo from the album list, and for
 * MyPhotosActivity also sends a server request and removes it from the parallel photoIds list,
 * then rebuilds the pager. Leaving through the back button or the back key returns the edited
 * album to the caller with result code 10.
 */
package com.dratavik.hhmusic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.adapter.HotViewPagerAdapter;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.BitmapCache;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.LogUtils;

import java.util.ArrayList;

public class PhotosShowAndDelActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private ImageView deleteButton;
    private TextView numsText;
    private ViewPager viewPager;

    /**
     * Origin tag. "MyPhotosActivity" selects ImageLoader display and turns on server deletes.
     */
    private String comeFrom;
    private RequestManager netRequest;
    /**
     * The photo list being shown and edited, which is handed back to the caller when the screen
     * closes.
     */
    private AlbumListBean.DataEntity album;
    private int position;

    private ArrayList<ImageView> imageViews;
    ImageView pageImage;

    private HotViewPagerAdapter pagerAdapter;

    private Dialog deleteDialog;

    /**
     * The 1-based number of the page on screen; the pager index is currentIndex - 1.
     */
    private int currentIndex;
    private int deleteCount = 0;
    /**
     * Server ids kept index-aligned with the album's list, so both are always removed at the same
     * index.
     */
    private ArrayList<String> photoIds;
    /**
     * Any non-empty value makes the screen view-only.
     */
    private String fromOther;

    @Override
    public void initView() {
        setContentView(R.layout.activity_photos_show_del);
        backButton = (ImageView) findViewById(R.id.photos_show_back_iv);
        deleteButton = (ImageView) findViewById(R.id.photos_show_del_iv);
        numsText = (TextView) findViewById(R.id.photos_show_nums_tv);
        viewPager = (ViewPager) findViewById(R.id.photos_show_viewpager);

        album = (AlbumListBean.DataEntity) getIntent().getSerializableExtra("photosPath");
        position = getIntent().getIntExtra("position", 0);
        // Turns the 0-based start position into the 1-based counter value. For example, position 2
        // opens pager index 2, shown as 3/n.
        currentIndex = position + 1;

        comeFrom = getIntent().getStringExtra("comeFrom");

        photoIds = getIntent().getStringArrayListExtra("photosID");

        fromOther = getIntent().getStringExtra("fromOther");
        if(!TextUtils.isEmpty(fromOther)){
            deleteButton.setVisibility(View.GONE);
        }

        // Drops the "add" entry before the pages are built, so it gets no page and is not counted.
        if(album != null && album.getList().contains("add")){
            if(album.getList() != null){
                album.getList().remove("add");
            }
        }

        refreshIndicator();
        setupPager();
    }

    /**
     * Writes the counter and moves the pager to the matching page. With an empty list it does
     * nothing, and with one photo it reads 1/1.
     */
    private void refreshIndicator(){
        if(album.getList().size() > 0){
            int size = album.getList().size();
            if(album.getList().size() == 1){
                numsText.setText("1/" + size);
            }else{
                numsText.setText(currentIndex + "/" + size);
            }
            viewPager.setCurrentItem(currentIndex - 1);
        }
    }

    /**
     * 初始化viewpager
     */
    private void setupPager() {
        // Each call builds a fresh set of page views and a new adapter, which is how the pager
        // comes to show the list after a delete.
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < album.getList().size(); i++) {
            pageImage = new ImageView(this);
            // Photos from MyPhotosActivity load through ImageLoader; all others go through
            // BitmapCache: a cached picture at once, else the default image until it has loaded.
            if(!"MyPhotosActivity".equals(comeFrom)){
                Bitmap bitmap = BitmapCache.getInstance().loadBitmap(album.getList().get(i).getImgUrl(), new ImageLoadCallback(this));
                if(bitmap == null){
                    pageImage.setImageResource(R.drawable.hotrank_default);
                }else{
                    pageImage.setImageBitmap(bitmap);
                }
            }else{
                ImageLoader.getInstance(this).displayImage(pageImage, album.getList().get(i).getImgUrl());
            }
            imageViews.add(pageImage);
        }
        pagerAdapter = new HotViewPagerAdapter(imageViews, this);
        viewPager.setAdapter(pagerAdapter);
        // Stays on the current page (the starting one at first), so a listener of the old pages
        // that hears the move keeps currentIndex.
        viewPager.setCurrentItem(currentIndex - 1);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void initData() {
        netRequest = new RequestManager(this, this);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.photos_show_back_iv:
                saveAndFinish();
                break;
            case R.id.photos_show_del_iv:
                showDeleteDialog();
                break;
            case R.id.photos_dialog_del_tv:
                // Deleting the last photo empties the list and closes the screen at once,
                // returning the empty album, because no page would be left to show.
                if (album.getList().size() == 1) {
                    album.getList().clear();
                    if ("MyPhotosActivity".equals(comeFrom)  & photoIds != null) {
                        showLoadingMessage("请稍后，正在删除此图片", false);
                        // Only index 0 is used here, since a single remaining photo sits at index
                        // 0.
                        netRequest.deletePhoto(photoIds.get(0), "delphoto");
                        photoIds.remove(0);
                    }
                    saveAndFinish();
                    break;
                }
                // Removes the server id and the photo at the same index so the two lists stay
                // aligned. With 5 photos on page 3, index 2 is removed, the list drops to 4 and
                // the counter reads 3/4 on the photo that was fourth.
                if ("MyPhotosActivity".equals(comeFrom)  & photoIds != null) {
                    showLoadingMessage("请稍后，正在删除此图片", false);
                    netRequest.deletePhoto(photoIds.get(currentIndex - 1), "delphoto");
                    photoIds.remove(currentIndex - 1);
                }
                album.getList().remove(currentIndex - 1);
                // refreshIndicator follows setupPager to show the current page's number.
                setupPager();
                dismissDialog();
                refreshIndicator();
                break;
            case R.id.photos_dialog_cancel_tv:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object result) {
        // A successful delete lowers the album's total by one, parsed from its string form, and
        // sets AppConfig.photosChanged for other screens to read.
        if ("delphoto".equals(url)) {
            dismissLoading();
            toast("删除成功");
            AppConfig.photosChanged = true;
            album.setTotal("" + (Integer.parseInt(album.getTotal())-1));
            LogUtils.print(album.getTotal() + "------------------->total");
            deleteCount ++;
        }
        super.onSuccess(url, result);
    }

    @Override
    public void onError(String url, Object result) {
        // A failed delete only closes the loading view and shows a failure toast; the local lists
        // are not touched here.
        if ("delphoto".equals(url)) {
            dismissLoading();
            toast("删除失败");
        }
        super.onError(url, result);
    }

    /**
     * Keeps currentIndex and the counter in step with swipes.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int idx) {

            currentIndex = idx + 1;
            refreshIndicator();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Puts the album, possibly shortened, in the result under "FromShowAndDelSaveList" with code
     * 10 before finishing, so the caller receives the deletions.
     */
    private void saveAndFinish() {
        if (album.getList().size() >= 0) {
            Intent intent = new Intent();
            intent.putExtra("FromShowAndDelSaveList", album);
            setResult(10, intent);
        }
        finish();
    }

    /**
     * Builds a new full-width dialog anchored to the bottom each time it is called. Its delete and
     * cancel views are routed back to onClick.
     */
    private void showDeleteDialog() {
        View dialogView = View.inflate(this, R.layout.photos_del_dialog, null);
        dialogView.findViewById(R.id.photos_dialog_del_tv).setOnClickListener(this);
        dialogView.findViewById(R.id.photos_dialog_cancel_tv).setOnClickListener(this);
        deleteDialog = new Dialog(this, R.style.Dialog);
        deleteDialog.setContentView(dialogView);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window window = deleteDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        deleteDialog.show();
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private void dismissDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    /**
     * Sends the first back press through saveAndFinish so the result gets set. Returning true
     * stops the default back handling from also running, while repeat events fall through to it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
