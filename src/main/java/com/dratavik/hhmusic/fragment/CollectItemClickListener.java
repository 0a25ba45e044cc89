/*
 * Records which collected work was tapped in the fragment's selectedPosition, then opens the song
 * page for that work's id.
 */
package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.SongDetailActivity;

/** A tap on a collected work opens its song page. */
class CollectItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterCollectFragment fragment;

	CollectItemClickListener(PersonalCenterCollectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedPosition = position;
		Intent intent = new Intent(fragment.getActivity(), SongDetailActivity.class);
		// position indexes workList directly, with no header offset subtracted.
		intent.putExtra("songId", fragment.workList.get(position).getHid());
		// fromWhere marks the song page as opened from the collection list.
		intent.putExtra("fromWhere", "collection");
		fragment.startActivity(intent);
	}
}
