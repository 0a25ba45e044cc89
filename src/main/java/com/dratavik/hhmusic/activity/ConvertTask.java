package com.dratavik.hhmusic.activity;

import android.text.TextUtils;

import com.dratavik.hhmusic.utils.AACHelper;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.Pcm2Wave;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a take sung with a headset: the voice (temp1.wav) gets the chosen reverb ("0" none, "20"
 * recording room, "30" empty room, "35" corridor: the share of reverberation in percent, a
 * larger share also ringing longer), is mixed with this take's accompaniment (acc001.wav) at the
 * console's volumes (accVolume, voiceVolume) for the length of the take into done.wav, which is
 * encoded to done.aac. Reports 1005 (or 1002).
 */
class ConvertTask implements Runnable {
	/** Comb and all-pass delays in samples at 44.1 kHz (Schroeder's reverberator). */
	private static final int[] COMBS = {1557, 1617, 1491, 1422};
	private static final int[] ALLPASSES = {225, 556};

	final TestRecordActivity activity;
	private final String reverb;

	ConvertTask(TestRecordActivity activity, String reverb) {
		this.activity = activity;
		this.reverb = reverb;
	}

	@Override
	public void run() {
		try {
			String voice = activity.temp1WavPath;
			int amount = Integer.parseInt(reverb);
			if (amount > 0) {
				voice = AppConfig.recordDir + "reverb.wav";
				reverb(activity.temp1WavPath, voice, amount);
			}
			long length = Pcm2Wave.info(voice).length;
			if (!TextUtils.isEmpty(activity.accPath) && FileUtils.exists(activity.accWavPath)) {
				Pcm2Wave.mix(activity.accWavPath, activity.accVolume, voice, activity.voiceVolume,
						activity.doneWavPath, length);
			} else {
				// lyrics without a tune, or nothing chosen: the voice alone
				Pcm2Wave.mix(voice, activity.voiceVolume, voice, 0f, activity.doneWavPath, length);
			}
			AACHelper.convertWavToAAC(activity.doneWavPath, activity.doneAacPath);
			activity.handler.sendEmptyMessage(1005);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(1002);
		}
	}

	/** out = in + amount% of in's reverberation, channel by channel. */
	static void reverb(String inPath, String outPath, int amount) throws IOException {
		Pcm2Wave.Info info = Pcm2Wave.info(inPath);
		int ch = info.channels;
		float wet = amount / 100f;
		float feedback = 0.7f + amount / 200f;
		float[][] combs = new float[COMBS.length * ch][];
		float[][] allpasses = new float[ALLPASSES.length * ch][];
		for (int c = 0; c < ch; c++) {
			for (int i = 0; i < COMBS.length; i++) {
				combs[c * COMBS.length + i] = new float[COMBS[i]];
			}
			for (int i = 0; i < ALLPASSES.length; i++) {
				allpasses[c * ALLPASSES.length + i] = new float[ALLPASSES[i]];
			}
		}
		long frames = info.length / (2L * ch);
		InputStream in = Pcm2Wave.openData(inPath, info);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath), 65536);
		try {
			Pcm2Wave.writeHeader(out, frames * 2 * ch, info.sampleRate, ch);
			for (long f = 0; f < frames; f++) {
				for (int c = 0; c < ch; c++) {
					int lo = in.read();
					int hi = in.read();
					float x = hi < 0 ? 0 : (short) (lo | hi << 8);
					float y = 0;
					for (int i = 0; i < COMBS.length; i++) {
						float[] line = combs[c * COMBS.length + i];
						int at = (int) (f % line.length);
						float delayed = line[at];
						line[at] = x + delayed * feedback;
						y += delayed;
					}
					y /= COMBS.length;
					for (int i = 0; i < ALLPASSES.length; i++) {
						float[] line = allpasses[c * ALLPASSES.length + i];
						int at = (int) (f % line.length);
						float delayed = line[at];
						line[at] = y + delayed * 0.5f;
						y = delayed - y * 0.5f;
					}
					float v = x + y * wet;
					int s = v > 32767 ? 32767 : v < -32768 ? -32768 : (int) v;
					out.write(s & 0xff);
					out.write((s >> 8) & 0xff);
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
