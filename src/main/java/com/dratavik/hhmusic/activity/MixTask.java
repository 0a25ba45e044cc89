package com.dratavik.hhmusic.activity;

/** Mixes the finished take again with the console's volumes and the chosen reverb. */
class MixTask implements Runnable {
	final TestRecordActivity activity;

	MixTask(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new ConvertTask(activity, activity.reverbValue).run();
	}
}
