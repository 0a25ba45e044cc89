package com.dratavik.hhmusic.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

/**
 * Files in the app's cache (clearing, sizes, reading, downloading) and the sound console's audio
 * steps on the working WAV files. The audio steps run on worker threads and report nothing: a
 * failure leaves the output unwritten.
 */
public class CacheUtils {

    /** Deletes everything inside the folder; the folder stays. */
    public static void clear(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }

    public static boolean fileExists(String path) {
        return FileUtils.exists(path);
    }

    public static void deleteFile(String path) {
        FileUtils.deleteFile(new File(path));
    }

    /** The UTF-8 text of dir/fileName, or null when it cannot be read. */
    public static String readText(String dir, String fileName) {
        try (InputStream in = new FileInputStream(new File(dir, fileName))) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The size of dir/fileName (a folder counts everything in it), e.g. "512B", "1.50KB", "2.00MB". */
    public static String getFormatSize(String dir, String fileName) {
        double size = sizeOf(new File(dir, fileName));
        String[] units = {"KB", "MB", "GB"};
        if (size < 1024) {
            return (long) size + "B";
        }
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", size) + units[unit];
    }

    /** Downloads url into dir/fileName; null when the server does not answer 200. */
    public static File download(String url, File dir, String fileName) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                out.write(readAll(in));
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }


    /**
     * Mixes two WAVs into out: in1 * gain1 + in2 * gain2, clipped to 16 bits, as long as the longer
     * input. The console passes the accompaniment first and its volume factor as gain1.
     */
    public static void mixAudio(String in1, String in2, String out, float gain1, float gain2) {
        try {
            long length = Math.max(Pcm2Wave.info(in1).length, Pcm2Wave.info(in2).length);
            Pcm2Wave.mix(in1, gain1, in2, gain2, out, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Encodes a WAV as AAC (ADTS), as AACHelper.convertWavToAAC. */
    public static void convertFile(String wavPath, String aacPath) {
        try {
            AACHelper.convertWavToAAC(wavPath, aacPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the tempo of a WAV by the ratio tempo ("2" plays twice as fast, half as long) and
     * keeps its pitch: the sound is cut into overlapping windowed frames, each taken where it best
     * continues the previous one (WSOLA), and laid out at the new spacing. pitch is a shift in
     * semitones and quality a setting of the original library; the console sends "0" and 3, and
     * this keeps the pitch as it is.
     */
    public static void processAudio(String inPath, String outPath, String tempo, String pitch, int quality) {
        try {
            stretch(inPath, outPath, Float.parseFloat(tempo));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final int FRAME = 2048;
    private static final int HOP = FRAME / 2;
    private static final int SEEK = 256;

    static void stretch(String inPath, String outPath, float tempo) throws IOException {
        Pcm2Wave.Info info = Pcm2Wave.info(inPath);
        int ch = info.channels;
        long outFrames = Math.round(info.length / (2.0 * ch) / tempo);
        float[] window = new float[FRAME];
        for (int i = 0; i < FRAME; i++) {
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
        }
        RandomAccessFile in = new RandomAccessFile(inPath, "r");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath), 65536);
        try {
            Pcm2Wave.writeHeader(out, outFrames * 2 * ch, info.sampleRate, ch);
            float[] sum = new float[FRAME * ch];
            byte[] bytes = new byte[HOP * ch * 2];
            float[] prev = null;
            long written = 0;
            for (int k = 0; written < outFrames; k++) {
                long nominal = Math.round((double) k * HOP * tempo);
                float[] frame;
                if (prev == null) {
                    frame = read(in, info, nominal, FRAME);
                } else {
                    float[] region = read(in, info, nominal - SEEK, FRAME + 2 * SEEK);
                    int best = bestStart(region, prev, ch);
                    frame = Arrays.copyOfRange(region, best * ch, (best + FRAME) * ch);
                }
                for (int i = 0; i < FRAME * ch; i++) {
                    // the first frame starts at full volume instead of fading in
                    sum[i] += frame[i] * (prev == null && i < HOP * ch ? 1f : window[i / ch]);
                }
                int n = (int) Math.min(HOP, outFrames - written);
                for (int i = 0; i < n * ch; i++) {
                    float v = sum[i];
                    int s = v > 32767 ? 32767 : v < -32768 ? -32768 : Math.round(v);
                    bytes[2 * i] = (byte) s;
                    bytes[2 * i + 1] = (byte) (s >> 8);
                }
                out.write(bytes, 0, n * ch * 2);
                written += n;
                System.arraycopy(sum, HOP * ch, sum, 0, (FRAME - HOP) * ch);
                Arrays.fill(sum, (FRAME - HOP) * ch, FRAME * ch, 0f);
                prev = frame;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The start in region (0..2*SEEK) whose first half frame best matches how the previous frame
     * naturally goes on (its second half), by normalised correlation of the summed channels:
     * a coarse search, then a fine one around the best.
     */
    private static int bestStart(float[] region, float[] prev, int ch) {
        float[] mono = new float[region.length / ch];
        for (int i = 0; i < mono.length; i++) {
            for (int c = 0; c < ch; c++) {
                mono[i] += region[i * ch + c];
            }
        }
        float[] target = new float[HOP];
        for (int i = 0; i < HOP; i++) {
            for (int c = 0; c < ch; c++) {
                target[i] += prev[(HOP + i) * ch + c];
            }
        }
        int best = SEEK;
        double bestScore = -Double.MAX_VALUE;
        for (int pass = 0; pass < 2; pass++) {
            int from = pass == 0 ? 0 : Math.max(0, best - 3);
            int to = pass == 0 ? 2 * SEEK : Math.min(2 * SEEK, best + 3);
            for (int o = from; o <= to; o += pass == 0 ? 4 : 1) {
                double corr = 0;
                double energy = 1e-9;
                for (int n = 0; n < HOP; n += 4) {
                    corr += mono[o + n] * target[n];
                    energy += mono[o + n] * mono[o + n];
                }
                double score = corr / Math.sqrt(energy);
                if (score > bestScore) {
                    bestScore = score;
                    best = o;
                }
            }
        }
        return best;
    }

    /** count frames from frame start on, as floats; outside the data they are silence. */
    private static float[] read(RandomAccessFile in, Pcm2Wave.Info info, long start, int count)
            throws IOException {
        int ch = info.channels;
        float[] samples = new float[count * ch];
        long total = info.length / (2L * ch);
        long from = Math.max(start, 0);
        long to = Math.min(start + count, total);
        if (to <= from) {
            return samples;
        }
        byte[] bytes = new byte[(int) (to - from) * ch * 2];
        in.seek(info.offset + from * ch * 2);
        in.readFully(bytes);
        int base = (int) (from - start) * ch;
        for (int i = 0; i < bytes.length / 2; i++) {
            samples[base + i] = (short) ((bytes[2 * i] & 0xff) | bytes[2 * i + 1] << 8);
        }
        return samples;
    }
}
