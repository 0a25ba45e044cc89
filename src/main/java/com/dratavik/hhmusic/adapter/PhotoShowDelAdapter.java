/*
 * Pages through an album's pictures, one ImageView for each entry of albumData's list at the same
 * index. When sourceName is "MyPhotosActivity", the picture is loaded through ImageLoader with a
 * loading dialog. Otherwise BitmapCache is asked for the bitmap, and a default picture stands in
 * while none is ready. The view is then added to the container and removed again in destroyItem.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavik.hhmusic.activity.PhotosShowAndDelActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.utils.BitmapCache;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.view.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoShowDelAdapter extends PagerAdapter {
	
	Context context;
	List<ImageView> images;
	/**
	 * Only the value "MyPhotosActivity" changes how instantiateItem loads pictures.
	 */
	String sourceName;
	private AlbumListBean.DataEntity albumData;

	public PhotoShowDelAdapter(List<ImageView> images, Context context, String sourceName,
			AlbumListBean.DataEntity albumData) {
		this.images = images;
		this.context = context;
		this.sourceName = sourceName;
		this.albumData = albumData;
	}
	
	@Override
	public int getCount() {
		return images.size();//返回要滑动的VIew的个数
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A position indexes both images and albumData's list, so both must be in the same order
		// and hold at least getCount entries.
		if ("MyPhotosActivity".equals(sourceName)) {
			LoadingDialog dialog = new LoadingDialog(context, R.style.MyDialog);
			dialog.setMessage("加载中");
			dialog.setTextVisible(true);
			ImageLoader.getInstance(context).displayImage(images.get(position), albumData.getList().get(position).getImgUrl(), dialog);
		} else {
			Bitmap bitmap=BitmapCache.getInstance().loadBitmap(albumData.getList().get(position).getImgUrl(), new ImageLoadCallback(this, position));
			// Shows the cached bitmap, else the default picture until the cache has one.
			if (bitmap==null) {
				images.get(position).setImageResource(R.drawable.hotrank_default);
			} else {
				images.get(position).setImageBitmap(bitmap);
			}
		}
		  
		//把view对象添加到container中
		container.addView(images.get(position));
		// Pictures only get a click listener when the context is a PhotosShowAndDelActivity.
		if (context instanceof PhotosShowAndDelActivity) {
			images.get(position).setOnClickListener(new PhotoDelClickListener(this));
		}
		// position % size equals position for any valid page, so this returns the view that was
		// just added.
		return images.get(position % images.size());
	}
	
	static class PhotoDelClickListener implements View.OnClickListener{
		private final WeakReference<PhotoShowDelAdapter> adapter;
		public PhotoDelClickListener(PhotoShowDelAdapter adapter) {
			this.adapter = new WeakReference<PhotoShowDelAdapter>(adapter);
		}
		
		@Override
		public void onClick(View v) {
		}
		
	}

	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(images.get(position % images.size()));
	}
}
