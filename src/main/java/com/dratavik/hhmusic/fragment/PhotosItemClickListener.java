package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.PhotosShowAndDelActivity;

/** A tap on a row of another user's photos opens them full screen at the row's first photo (no delete). */
class PhotosItemClickListener implements AdapterView.OnItemClickListener {
	private final OtherPersonalCenterPhotosFragment fragment;

	PhotosItemClickListener(OtherPersonalCenterPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), PhotosShowAndDelActivity.class);
		intent.putExtra("photosPath", fragment.albumAdapter.getAlbumData());
		intent.putExtra("position", position * 3);
		intent.putExtra("fromOther", "other");
		fragment.startActivity(intent);
	}
}
