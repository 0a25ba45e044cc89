/*
 * Lays an album's photos out three to a row, each row a LinearLayout of ImageViews built in code.
 * The row count, the item lookup and each cell's photo index all derive from PER_ROW, and taps go
 * to an optional listener.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.OnItemActionListener;

import java.util.List;

/**
 * An album as rows of three photos. A tap on a photo is reported to the OnItemActionListener as
 * onItemAction(photo view, row, index of the photo in the album, "photo"). The photos are read
 * from the album bean, whose data may be replaced.
 */
public class PhotoAdapter extends BaseAdapter {
	static final int PER_ROW = 3;

	final Context context;
	final AlbumListBean album;
	private OnItemActionListener itemActionListener;

	public PhotoAdapter(Context context, AlbumListBean album) {
		this.context = context;
		this.album = album;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		itemActionListener = listener;
	}

	/** The album shown. */
	public AlbumListBean.DataEntity getAlbumData() {
		return album.getData();
	}

	List<AlbumListBean.DataEntity.ListEntity> photos() {
		// A null album or data gives null, which getCount treats as empty.
		return album == null || album.getData() == null ? null : album.getData().getList();
	}

	@Override
	public int getCount() {
		List<AlbumListBean.DataEntity.ListEntity> photos = photos();
		// Rounds up: 7 photos give (7 + 2) / 3 = 3 rows, the last holding one photo.
		return photos == null ? 0 : (photos.size() + PER_ROW - 1) / PER_ROW;
	}

	@Override
	public Object getItem(int position) {
		// The row's first photo stands for the whole row.
		return photos().get(position * PER_ROW);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// Each cell is a third of the list's width, or of the screen width before the list is laid
		// out; the same value is the row height and the requested image size.
		int size = parent.getWidth() > 0 ? parent.getWidth() / PER_ROW
				: context.getResources().getDisplayMetrics().widthPixels / PER_ROW;
		// Cells are built only for a new row; a recycled row keeps the height it was built with.
		if (row == null) {
			row = new LinearLayout(context);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			for (int i = 0; i < PER_ROW; i++) {
				ImageView photo = new ImageView(context);
				photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				photo.setPadding(2, 2, 2, 2);
				row.addView(photo, new LinearLayout.LayoutParams(0, size, 1));
			}
		}
		List<AlbumListBean.DataEntity.ListEntity> photos = photos();
		for (int i = 0; i < PER_ROW; i++) {
			ImageView photo = (ImageView) row.getChildAt(i);
			// For example, row 2 covers indexes 6, 7 and 8; with 7 photos only index 6 shows.
			final int index = position * PER_ROW + i;
			if (index < photos.size()) {
				photo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(photo, photos.get(index).getImgUrl(), "" + size, "" + size,
						R.drawable.hotrank_default);
				if (itemActionListener != null) {
					photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							itemActionListener.onItemAction(v, position, index, "photo");
						}
					});
				}
			} else {
				// INVISIBLE keeps the empty cell's space so the remaining photos keep their width,
				// and clearing the listener stops a recycled cell reporting a photo it no longer
				// shows.
				photo.setVisibility(View.INVISIBLE);
				photo.setOnClickListener(null);
			}
		}
		return row;
	}
}
