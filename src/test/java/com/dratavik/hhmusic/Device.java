/*
 * Fills a Robolectric host with the device services the app reads, so the start command and the
 * tests see a phone. install() calls DeviceContacts.install first, then binds the play service,
 * fakes playback, codecs, tracks and the microphone, and writes files to the shadowed storage.
 * Each file is registered through media(), which inserts into the nested Media provider; Media
 * keeps rows per table in memory and answers the app's queries on them. The public pictures list
 * is shared with RunApp, whose answer() hands out its first address, and picture and solid also
 * build RunApp's camera and crop answers.
 */
package com.dratavik.hhmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device parts that Robolectric's host leaves empty, set up as a phone gives them, for the
 * start command and the tests: the address book, the bound play service, media files that play
 * for 3 s, pass-through AAC and MP3 codecs, the accompaniments' tracks (a steady 2000), a
 * microphone that hears a steady 1000, and mounted storage holding three pictures (DCIM/Camera)
 * and one song (Music/晚风.wav), registered in the media store.
 */
public class Device {
    /** The media-store addresses of the pictures on storage, oldest first. */
    public static final List<Uri> pictures = new ArrayList<>();

    /**
     * Steps that read another step's result come in order: storage is marked mounted before the
     * public directories are used, and Media is set up before media() inserts into it. Calling
     * install again clears pictures, so the list holds only the latest three addresses.
     */
    public static void install() {
        DeviceContacts.install();
        Application app = RuntimeEnvironment.getApplication();
        // The service is created here with setupService and its binder taken once, so the app's
        // bindService reaches that live PlayService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.setupService(PlayService.class).onBind(new Intent()));
        // Every data source reports a 3000 ms duration, whatever its path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The transform copies each input buffer to the output unchanged, with 65536-byte buffers
        // both ways; one config serves the AAC encoder and the MP3 decoder, so both pass PCM
        // straight through.
        ShadowMediaCodec.CodecConfig same = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, same);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, same);
        // 8820 samples of 2000, 17640 bytes; read as stereo 44100 Hz frames, that is 4410 frames,
        // 0.1 s.
        byte[] acc = pcm(4410 * 2, (short) 2000);
        for (int id = 1; id <= 5; id++) {
            // Ids 1 to 5 each get a track under both spellings, with and without the dot, so ten
            // paths under AppConfig.accDir yield this same MP3-typed track of raw PCM.
            for (String name : new String[]{id + ".mp3", id + "mp3"}) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppConfig.accDir + name),
                        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), acc);
            }
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                // Fills exactly the requested span and always reports the full size read, whatever
                // blocking says.
                Arrays.fill(buf, offset, offset + size, (short) 1000);
                // Sleeps real time in step with the amount read, 1 ms plus 22676 ns per sample, so
                // 4410 samples take about 101 ms; without it reads would return as fast as the
                // caller loops.
                LockSupport.parkNanos(1000000L + size * 22676L);
                return size;
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every MediaStore content address in the app resolves to this provider's in-memory
        // tables, empty again on each install.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        pictures.clear();
        // The files are IMG_1.jpg, IMG_2.jpg and IMG_3.png, 64 px squares in red, green and blue;
        // picture() chooses the format from the name.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            File file = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera/IMG_" + (i + 1) + (i < 2 ? ".jpg" : ".png")), solid(64, colors[i]));
            // The file time in seconds plus the index keeps the three values distinct even when
            // all files land in the same second, so sorting on this column gives red, green, blue.
            Uri uri = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, MediaStore.Images.Media.MIME_TYPE,
                    i < 2 ? "image/jpeg" : "image/png", MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000 + i);
            pictures.add(uri);
            // a picture's address opens its file (Robolectric's resolver, as file descriptors are closed to it)
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // The supplier cannot throw IOException, so a missing file surfaces unchecked.
                    throw new UncheckedIOException(e);
                }
            });
        }
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "晚风.wav");
        song.getParentFile().mkdirs();
        // 22050 samples of 3000, 44100 bytes: one second of mono 16-bit sound at 22050 Hz.
        byte[] tone = pcm(22050, (short) 3000);
        ByteBuffer wav = ByteBuffer.allocate(44 + tone.length).order(ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte little-endian WAV header: RIFF size is 36 plus the data size, a
        // 16-byte fmt chunk for PCM (format 1), one channel, 22050 Hz, byte rate 44100, block
        // align 2, 16 bits, then the data chunk.
        wav.put("RIFF".getBytes()).putInt(36 + tone.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(tone.length).put(tone);
        try {
            Files.write(song.toPath(), wav.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Title and IS_MUSIC 1 are stored, as strings, so an audio query filtering on them finds
        // it; its address is not kept.
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav",
                MediaStore.Audio.Media.TITLE, "晚风", MediaStore.Audio.Media.IS_MUSIC, 1);
    }

    /**
     * columns alternates name and value; each value is stored as its String.valueOf form, so
     * numbers come back as strings and sort as text. _data holds the path, the result is the row's
     * address from Media.insert, and an odd-length array throws ArrayIndexOutOfBoundsException.
     */
    private static Uri media(Uri table, File file, Object... columns) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    public static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Writes the picture to the file, as a PNG where its name says so, else as a JPEG. */
    public static File picture(File file, Bitmap bitmap) {
        // Parents are created first so a fresh storage tree accepts the file; quality 90 matters
        // only for JPEG.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /**
     * Little-endian 16-bit samples all equal to value, samples * 2 bytes long; zero samples gives
     * an empty array.
     */
    public static byte[] pcm(int samples, short value) {
        ByteBuffer b = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            b.putShort(value);
        }
        return b.array();
    }

    /**
     * The phone's media store (MediaStore.Images and MediaStore.Audio): the rows inserted, each a
     * file's path (_data) and its columns, answered with the columns asked, where the selection's
     * "column = ?" or "column != value" terms (joined by or) hold, in the order of the sort column.
     * The rest of a provider as DeviceContacts has it.
     */
    public static class Media extends DeviceContacts {
        /**
         * One term: a word column, = or !=, then ? or a word value, as in "mime_type = ?" or
         * "is_music != 0".
         */
        private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(!?=)\\s*(\\?|\\w+)");
        /**
         * Rows keyed by table name; a row's _id is its list position plus one.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        private List<ContentValues> table(Uri uri) {
            // The key is the second path segment: for the images address, external/images/media,
            // it is images; audio addresses give audio.
            return tables.computeIfAbsent(uri.getPathSegments().get(1), name -> new ArrayList<>());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An address with more than three segments, such as .../images/media/2, names one row
            // by its last segment; then only the row with that _id is kept and the selection is
            // ignored.
            String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
            List<ContentValues> rows = new ArrayList<>();
            for (ContentValues row : table(uri)) {
                // With no id, a null selection keeps every row; otherwise holds() decides.
                if (id != null ? id.equals(row.getAsString("_id")) : selection == null || holds(row, selection, args)) {
                    rows.add(row);
                }
            }
            if (sort != null) {
                // The sort string is looked up as one column name and rows are ordered by its
                // string value, ascending; without it rows keep insertion order.
                rows.sort(Comparator.comparing(row -> row.getAsString(sort)));
            }
            // Cells are taken by projected column name, null where the row lacks that column.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                MatrixCursor.RowBuilder line = cursor.newRow();
                for (String column : projection) {
                    line.add(row.get(column));
                }
            }
            return cursor;
        }

        /**
         * Terms are read left to right, ? arguments taken from args in order; a term holds when
         * equality matches its operator, so "_id != ?" with "3" holds for all but row 3. Words
         * between terms are not read, so terms combine as any-of, and a selection with no term
         * keeps no row.
         */
        private static boolean holds(ContentValues row, String selection, String[] args) {
            Matcher term = TERM.matcher(selection);
            boolean any = false;
            for (int arg = 0; term.find(); ) {
                String value = term.group(3).equals("?") ? args[arg++] : term.group(3);
                any |= value.equals(row.getAsString(term.group(1))) == term.group(2).equals("=");
            }
            return any;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            // The first insert gets _id 1, and the returned address ends in the same number.
            values.put("_id", String.valueOf(rows.size() + 1));
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }
}
