package com.dratavik.hhmusic.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone at 44.1 kHz, 16 bit, into rawPath as raw PCM (two channels, the mono
 * microphone copied into both) and, on stop, into wavPath as a playable WAV of the same take.
 * stop() returns once both files are complete. The caller's handler hears MSG_RECORD_DONE (obj:
 * the WAV's path) after a take, or MSG_RECORD_FAILED (obj: the reason) when the microphone or the
 * files fail. RecordTask is the older name of this class (startRecording / stopRecording).
 */
public class AudioRecorder {

    public static final int MSG_RECORD_FAILED = 1101;
    public static final int MSG_RECORD_DONE = 1102;

    private final String rawPath;
    private final String wavPath;
    private final Handler handler;
    private AudioRecord audioRecord;
    private int bufferSize;
    private Thread writer;
    private volatile boolean recording;

    public AudioRecorder(String rawPath, String wavPath, Handler handler) {
        this.rawPath = rawPath;
        this.wavPath = wavPath;
        this.handler = handler;
    }

    /** Opens the microphone. */
    public void prepare() {
        bufferSize = AudioRecord.getMinBufferSize(Pcm2Wave.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Pcm2Wave.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            audioRecord = null;
        }
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            fail("无法打开麦克风");
        }
    }

    /** Starts the take; it runs until stop(). */
    public void start() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        final OutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(rawPath), 65536);
        } catch (IOException e) {
            fail("无法保存录音");
            return;
        }
        audioRecord.startRecording();
        recording = true;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[bufferSize / 2];
                byte[] bytes = new byte[samples.length * 4];
                try {
                    while (recording) {
                        int n = audioRecord.read(samples, 0, samples.length);
                        for (int i = 0; i < n; i++) {
                            byte lo = (byte) samples[i];
                            byte hi = (byte) (samples[i] >> 8);
                            bytes[4 * i] = lo;
                            bytes[4 * i + 1] = hi;
                            bytes[4 * i + 2] = lo;
                            bytes[4 * i + 3] = hi;
                        }
                        if (n > 0) {
                            out.write(bytes, 0, n * 4);
                        }
                    }
                    out.close();
                } catch (IOException e) {
                    recording = false;
                    fail("无法保存录音");
                }
            }
        });
        writer.start();
    }

    /** Ends the take and writes the WAV. */
    public void stop() {
        if (writer == null) {
            return;
        }
        recording = false;
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        writer = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        try {
            Pcm2Wave.writeWave(rawPath, wavPath, Pcm2Wave.SAMPLE_RATE, Pcm2Wave.CHANNELS);
            handler.sendMessage(handler.obtainMessage(MSG_RECORD_DONE, wavPath));
        } catch (IOException e) {
            fail("无法保存录音");
        }
    }

    public void startRecording() {
        start();
    }

    public void stopRecording() {
        stop();
    }

    private void fail(String reason) {
        Message msg = handler.obtainMessage(MSG_RECORD_FAILED, reason);
        handler.sendMessage(msg);
    }
}
