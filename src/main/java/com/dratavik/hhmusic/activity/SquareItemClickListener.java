/*
 * Before opening a sound note's detail screen, releases the square's player and records the tapped
 * position in selectedPos.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;

import com.dratavik.hhmusic.adapter.SquareAdapter;

/** Opens a sound note of the square. */
class SquareItemClickListener implements SquareAdapter.ItemClickListener {
	private final SoundNoteSquare activity;

	SquareItemClickListener(SoundNoteSquare activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View v, int position) {
		activity.releasePlayer();
		activity.selectedPos = position;
		Intent intent = new Intent(activity, SoundNoteDetails.class);
		// position indexes squares directly, and the hid is the only extra the detail screen gets.
		intent.putExtra("hid", activity.squares.get(position).getHid());
		activity.startActivity(intent);
	}
}
