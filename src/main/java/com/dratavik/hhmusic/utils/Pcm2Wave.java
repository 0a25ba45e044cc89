package com.dratavik.hhmusic.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * WAV files of 16-bit PCM: the 44-byte header, reading a file's sample format and data, and mixing.
 * mergeTwoFile mixes the accompaniment WAV into the recorded take (the WAV at outPath), so a take
 * sung with headphones gets its music back. A file without a RIFF header is read as raw PCM at
 * 44.1 kHz, 2 channels (the recorder's raw take, temp.wav).
 */
public class Pcm2Wave {

    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 2;

    private final int duration;
    private final String accPath;
    private final int channels;
    private final int bytesPerSample;
    private final int sampleRate;
    private final String outPath;

    /**
     * @param duration       the accompaniment's length in ms: the mix is cut there
     * @param accPath        the accompaniment WAV
     * @param channels       channels of both files
     * @param bytesPerSample bytes of one sample (2: 16 bit)
     * @param outPath        the take (a WAV); the mix replaces it
     */
    public Pcm2Wave(int duration, Context context, String accPath, int channels,
                    int bytesPerSample, int sampleRate, String outPath) {
        this.duration = duration;
        this.accPath = accPath;
        this.channels = channels;
        this.bytesPerSample = bytesPerSample;
        this.sampleRate = sampleRate;
        this.outPath = outPath;
    }

    /**
     * Mixes the accompaniment into the take at full volume each. The result is as long as the
     * take, but no longer than the accompaniment's duration.
     */
    public void mergeTwoFile() throws IOException {
        long frame = (long) channels * bytesPerSample;
        long limit = (long) duration * sampleRate / 1000 * frame;
        long length = Math.min(info(outPath).length, limit);
        mix(outPath, 1f, accPath, 1f, outPath, length - length % frame);
    }

    /** Sample format and where the PCM data lies in a WAV (or raw PCM) file. */
    public static class Info {
        public int sampleRate = SAMPLE_RATE;
        public int channels = CHANNELS;
        public long offset;
        public long length;
    }

    public static Info info(String path) throws IOException {
        Info info = new Info();
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            info.length = file.length();
            byte[] head = new byte[12];
            if (file.length() < 12 || file.read(head) < 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))) {
                return info;
            }
            byte[] chunk = new byte[8];
            while (file.read(chunk) == 8) {
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = readInt(chunk, 4) & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[16];
                    file.readFully(fmt);
                    info.channels = (fmt[2] & 0xff) | (fmt[3] & 0xff) << 8;
                    info.sampleRate = readInt(fmt, 4);
                    file.seek(file.getFilePointer() + size - 16 + (size & 1));
                } else if ("data".equals(id)) {
                    info.offset = file.getFilePointer();
                    info.length = Math.min(size, file.length() - info.offset);
                    return info;
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
            info.offset = file.length();
            info.length = 0;
            return info;
        } finally {
            file.close();
        }
    }

    /** The file's PCM data as a stream, positioned at its first sample. */
    public static InputStream openData(String path, Info info) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(path), 65536);
        long skip = info.offset;
        while (skip > 0) {
            skip -= in.skip(skip);
        }
        return in;
    }

    /** Writes the 44-byte header of a 16-bit PCM WAV holding dataLength bytes. */
    public static void writeHeader(OutputStream out, long dataLength, int sampleRate, int channels)
            throws IOException {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLength + 36));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * channels * 2);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        out.write(h);
    }

    /** Copies a raw PCM file into a playable WAV. */
    public static void writeWave(String pcmPath, String wavPath, int sampleRate, int channels)
            throws IOException {
        File pcm = new File(pcmPath);
        InputStream in = new FileInputStream(pcm);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath), 65536);
        try {
            writeHeader(out, pcm.length(), sampleRate, channels);
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Writes out = in1 * gain1 + in2 * gain2, sample by sample, clipped to 16 bits, length bytes
     * of data in the format of in1. A file that ends early counts as silence. out may be one of the
     * inputs: the mix goes to a temporary file that then replaces it.
     */
    public static void mix(String in1, float gain1, String in2, float gain2, String out, long length)
            throws IOException {
        Info a = info(in1);
        Info b = info(in2);
        InputStream sa = openData(in1, a);
        InputStream sb = openData(in2, b);
        File tmp = new File(out + ".mix");
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp), 65536);
        try {
            writeHeader(os, length, a.sampleRate, a.channels);
            byte[] ba = new byte[16384];
            byte[] bb = new byte[16384];
            long leftA = a.length;
            long leftB = b.length;
            for (long done = 0; done < length; ) {
                int n = (int) Math.min(ba.length, length - done);
                leftA -= fill(sa, ba, (int) Math.min(n, Math.max(leftA, 0)), n);
                leftB -= fill(sb, bb, (int) Math.min(n, Math.max(leftB, 0)), n);
                for (int i = 0; i + 1 < n; i += 2) {
                    float v = (short) ((ba[i] & 0xff) | ba[i + 1] << 8) * gain1
                            + (short) ((bb[i] & 0xff) | bb[i + 1] << 8) * gain2;
                    int s = v > 32767 ? 32767 : v < -32768 ? -32768 : (int) v;
                    ba[i] = (byte) s;
                    ba[i + 1] = (byte) (s >> 8);
                }
                os.write(ba, 0, n);
                done += n;
            }
        } finally {
            sa.close();
            sb.close();
            os.close();
        }
        File target = new File(out);
        target.delete();
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot write " + out);
        }
    }

    /** Reads up to want bytes into buf and zero-fills it to size; returns the bytes read. */
    static int fill(InputStream in, byte[] buf, int want, int size) throws IOException {
        int got = 0;
        for (int n; got < want && (n = in.read(buf, got, want - got)) > 0; ) {
            got += n;
        }
        for (int i = got; i < size; i++) {
            buf[i] = 0;
        }
        return got;
    }

    static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }
}
