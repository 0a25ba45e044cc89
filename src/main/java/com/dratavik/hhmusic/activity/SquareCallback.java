package com.dratavik.hhmusic.activity;

/** Kept by the sound note square (a leftover of its in-list player); nothing calls it. */
class SquareCallback {
	final SoundNoteSquare activity;

	SquareCallback(SoundNoteSquare activity) {
		this.activity = activity;
	}
}
