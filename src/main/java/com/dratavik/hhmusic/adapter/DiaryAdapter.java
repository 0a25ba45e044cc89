/*
 * Each bind takes the diary at the position, loads its cover through ImageLoader and installs new
 * click handlers on the praise, cover, play and share views. The handlers capture the position,
 * and praise also captures the entry. Listener fields are read only on tap, so listeners set after
 * the list appears still work, and a tap with no listener does nothing.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.SoundDiaryBean;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.OnItemActionListener;

import java.util.List;

/**
 * A user's sound diaries: cover, title, time and city, and the row's buttons. A tap on the cover or
 * play is reported as onItemAction(view, row, row, "cover" / "play"), on share as "share"; a tap on
 * praise goes to the OnPraiseListener.
 */
public class DiaryAdapter extends BaseAdapter {

	/** Hears a tap on a diary's praise button. */
	public interface OnPraiseListener {
		void onPraiseClick(int position, SoundDiaryBean.DataEntity.ListEntity listEntity);
	}

	private final Context context;
	private final List<SoundDiaryBean.DataEntity.ListEntity> diaries;
	/**
	 * Both listeners start null and are optional.
	 */
	private OnPraiseListener praiseListener;
	private OnItemActionListener itemActionListener;

	public DiaryAdapter(Context context, List<SoundDiaryBean.DataEntity.ListEntity> diaries) {
		this.context = context;
		this.diaries = diaries;
	}

	public void setOnPraiseListener(OnPraiseListener listener) {
		praiseListener = listener;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		itemActionListener = listener;
	}

	@Override
	public int getCount() {
		return diaries.size();
	}

	@Override
	public Object getItem(int position) {
		return diaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.other_diary_item, parent, false);
		}
		final SoundDiaryBean.DataEntity.ListEntity diary = diaries.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.other_diary_cover_iv);
		ImageLoader.getInstance(context).displayImage(cover, diary.getCoverUrl(), "160", "140", R.drawable.hotrank_default);
		((TextView) convertView.findViewById(R.id.other_diary_title_tv)).setText(diary.getTitle());
		((TextView) convertView.findViewById(R.id.other_diary_time_tv)).setText(diary.getSaveTime() + "  " + diary.getCity());
		TextView praise = (TextView) convertView.findViewById(R.id.other_diary_praise_tv);
		// isPraise 1 shows "已赞 " before the count and any other value "赞 ", e.g. isPraise 1 with 5
		// likes shows "已赞 5".
		praise.setText((diary.getIsPraise() == 1 ? "已赞 " : "赞 ") + diary.getPraiseCount());
		praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (praiseListener != null) {
					// Passes along the entry captured at bind time together with its position.
					praiseListener.onPraiseClick(position, diary);
				}
			}
		});
		// Cover and play report different tags, so the listener can tell them apart.
		action(cover, position, "cover");
		action(convertView.findViewById(R.id.other_diary_play_tv), position, "play");
		action(convertView.findViewById(R.id.other_diary_share_tv), position, "share");
		return convertView;
	}

	/**
	 * Installs the tap handler shared by cover, play and share; the reported view is the tapped
	 * one, and the position fills both index arguments.
	 */
	private void action(View view, final int position, final String what) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener.onItemAction(v, position, position, what);
				}
			}
		});
	}
}
