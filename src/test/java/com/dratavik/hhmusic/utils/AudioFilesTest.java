/*
 * Round-trips 16-bit little-endian stereo samples through Pcm2Wave and CacheUtils, using files in
 * a TemporaryFolder. wav() turns the given samples into a raw .pcm file plus a 44.1 kHz stereo
 * WAVE beside it. samples() reads values back from the data region that Pcm2Wave.info reports. The
 * tests compare headers, mixed values, trimmed lengths and the pitch of a tone after a tempo
 * change.
 */
package com.dratavik.hhmusic.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioFilesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String wav(String name, short... samples) throws IOException {
        File pcm = dir.newFile(name + ".pcm");
        // Two bytes per sample, little-endian as WAVE data stores them. The .pcm file keeps its
        // name so a test can reopen it by path.
        ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(samples);
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(b.array());
        }
        String wav = new File(dir.getRoot(), name + ".wav").getPath();
        Pcm2Wave.writeWave(pcm.getPath(), wav, 44100, 2);
        return wav;
    }

    private short[] samples(String path) throws IOException {
        Pcm2Wave.Info info = Pcm2Wave.info(path);
        byte[] all = Files.readAllBytes(new File(path).toPath());
        // info gives the byte offset and length of the sample data, and half the length is the
        // count of shorts, so 12 bytes give 6 samples.
        short[] s = new short[(int) info.length / 2];
        ByteBuffer.wrap(all, (int) info.offset, (int) info.length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    private String out(String name) {
        return new File(dir.getRoot(), name).getPath();
    }

    @Test
    public void waveWrittenFromPcmHasItsHeaderAndLength() throws IOException {
        String wav = wav("take", (short) 1, (short) -2, (short) 300, (short) -32768, (short) 32767, (short) 0);
        byte[] b = Files.readAllBytes(new File(wav).toPath());
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte canonical header plus 12 data bytes for six samples. The RIFF size counts
        // everything after its first 8 bytes, 36 + 12. The byte rate is 44100 frames × 2 channels
        // × 2 bytes, and each frame takes 4 bytes.
        assertEquals(44 + 12, b.length);
        assertEquals("RIFFWAVEfmt data", new String(b, 0, 4) + new String(b, 8, 8) + new String(b, 36, 4));
        assertEquals(36 + 12, h.getInt(4));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));
        assertEquals(2, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        assertEquals(44100 * 4, h.getInt(28));
        assertEquals(4, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals(12, h.getInt(40));
        assertArrayEquals(new short[]{1, -2, 300, -32768, 32767, 0}, samples(wav));
        // the recorder's raw take (no header) reads as 44.1 kHz stereo from its first byte
        Pcm2Wave.Info raw = Pcm2Wave.info(new File(dir.getRoot(), "take.pcm").getPath());
        assertEquals(0, raw.offset);
        assertEquals(12, raw.length);
    }

    @Test
    public void mixAddsWithGainsAndClips() throws IOException {
        String acc = wav("acc", (short) 20000, (short) -20000, (short) 1000, (short) 4000, (short) 7, (short) 7);
        String voice = wav("voice", (short) 20000, (short) -20000, (short) 2000, (short) -4000);
        CacheUtils.mixAudio(acc, voice, out("done.wav"), 1f, 1f);
        // At gains 1 and 1 the samples add and clip: 20000 + 20000 = 40000 saturates to 32767,
        // 1000 + 2000 = 3000 and 4000 − 4000 = 0. Past the end of the shorter voice, the
        // accompaniment's 7s pass through.
        assertArrayEquals(new short[]{32767, -32768, 3000, 0, 7, 7}, samples(out("done.wav")));
        CacheUtils.mixAudio(acc, voice, out("done.wav"), 0.5f, 2f);
        // With gains 0.5 and 2, 1000·0.5 + 2000·2 = 4500 and 4000·0.5 − 4000·2 = −6000, while
        // 7·0.5 = 3.5 comes out as 3, so results are truncated toward zero.
        assertArrayEquals(new short[]{32767, -32768, 4500, -6000, 3, 3}, samples(out("done.wav")));

        // mergeTwoFile mixes the accompaniment into the take in place, cut at the duration (1 ms = 44 frames)
        short[] take = new short[200];
        short[] music = new short[400];
        Arrays.fill(take, (short) 1000);
        Arrays.fill(music, (short) -300);
        String temp1 = wav("temp1", take);
        // One millisecond is 44 frames, or 88 samples in stereo, so the 200-sample take is cut to
        // 88. Each remaining sample is 1000 + (−300) = 700.
        new Pcm2Wave(1, null, wav("acc001", music), 2, 2, 44100, temp1).mergeTwoFile();
        short[] mixed = samples(temp1);
        assertEquals(88, mixed.length);
        assertEquals(700, mixed[87]);
        // a take shorter than the duration keeps its own length
        String temp2 = wav("temp2", take);
        // Ten milliseconds would be 880 samples, more than the 200 in the take, so nothing is cut.
        // The accompaniment written in the previous step is reused.
        new Pcm2Wave(10, null, out("acc001.wav"), 2, 2, 44100, temp2).mergeTwoFile();
        assertEquals(200, samples(temp2).length);
    }

    /**
     * Estimates the left channel's frequency from sign changes between successive frames, skipping
     * 4096 frames at each end. Two sign changes make one cycle, so the count is halved and then
     * divided by the seconds examined.
     */
    private static double pitch(short[] s) {
        int changes = 0;
        int from = 4096;
        int to = s.length / 2 - 4096;
        for (int i = from + 1; i < to; i++) {
            if ((s[2 * i] >= 0) != (s[2 * i - 2] >= 0)) {
                changes++;
            }
        }
        return changes / 2.0 / ((to - from) / 44100.0);
    }

    @Test
    public void tempoRatioChangesTheLengthByThatRatioAndKeepsThePitch() throws IOException {
        // One second of a 441 Hz sine at 44.1 kHz, 100 frames per cycle, written to both channels.
        short[] tone = new short[2 * 44100];
        for (int i = 0; i < 44100; i++) {
            tone[2 * i] = tone[2 * i + 1] = (short) (10000 * Math.sin(2 * Math.PI * 441 * i / 44100));
        }
        String in = wav("acc001", tone);
        CacheUtils.processAudio(in, out("fast.wav"), "2", "0", 3);
        CacheUtils.processAudio(in, out("slow.wav"), "0.5", "0", 3);
        short[] fast = samples(out("fast.wav"));
        short[] slow = samples(out("slow.wav"));
        // A tempo of "2" halves the 44100 frames to 22050 and "0.5" doubles them to 88200. In both
        // cases the pitch must stay within 5 Hz of 441.
        assertEquals(2 * 22050, fast.length);
        assertEquals(2 * 88200, slow.length);
        assertEquals(441, pitch(fast), 5);
        assertEquals(441, pitch(slow), 5);
    }
}
