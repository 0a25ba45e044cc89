package com.dratavik.hhmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;

import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

/**
 * The device parts that Robolectric's host leaves empty, set up as a phone gives them, for the
 * start command and the tests: the address book, the bound play service, media files that play
 * for 3 s, pass-through AAC and MP3 codecs, the accompaniments' tracks (a steady 2000) and a
 * microphone that hears a steady 1000.
 */
public class Device {
    public static void install() {
        DeviceContacts.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.setupService(PlayService.class).onBind(new Intent()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaCodec.CodecConfig same = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, same);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, same);
        byte[] acc = pcm(4410 * 2, (short) 2000);
        for (int id = 1; id <= 5; id++) {
            for (String name : new String[]{id + ".mp3", id + "mp3"}) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppConfig.accDir + name),
                        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), acc);
            }
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                Arrays.fill(buf, offset, offset + size, (short) 1000);
                LockSupport.parkNanos(1000000L + size * 22676L);
                return size;
            }
        });
    }

    public static byte[] pcm(int samples, short value) {
        ByteBuffer b = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            b.putShort(value);
        }
        return b.array();
    }
}
