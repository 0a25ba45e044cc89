package com.dratavik.hhmusic.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recording routes: an accompaniment for a mood, an accompaniment of a category (at random or the
 * newest), lyrics at random. Seeded from record.json beside this file; each accompaniment's tone
 * WAV and each lyric's text file are made at startup and served under files/.
 */
final class RecordRoutes {
    /** An accompaniment: category hid, mood 1 happy, 2 unhappy, 0 neither; its tone is hz for ms. */
    private static final class Acc {
        int id;
        String name;
        String hid = "";
        int mood;
        int hz = 440;
        int ms = 3000;
    }

    private static final class Lyric {
        int id;
        String name;
        String text;
    }

    private final ApiServer server;
    private final List<Acc> accompaniments;
    private final List<Lyric> lyrics;

    private RecordRoutes(ApiServer server) {
        this.server = server;
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                RecordRoutes.class.getResourceAsStream("record.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        accompaniments = ApiServer.GSON.fromJson(seed.get("accompaniments"), new TypeToken<List<Acc>>() {}.getType());
        lyrics = ApiServer.GSON.fromJson(seed.get("lyrics"), new TypeToken<List<Lyric>>() {}.getType());
        for (Acc acc : accompaniments) {
            server.store.files.put(file(acc), new Store.StoredFile("audio/wav", Media.wav(acc.hz, acc.ms)));
        }
        for (Lyric lyric : lyrics) {
            server.store.files.put(file(lyric), new Store.StoredFile("text/plain; charset=UTF-8",
                    lyric.text.getBytes(StandardCharsets.UTF_8)));
        }
    }

    static void install(ApiServer server) {
        RecordRoutes r = new RecordRoutes(server);
        server.route("Record/moodAcc", r::moodAcc);
        server.route("Record/acc", r::acc);
        server.route("Record/randomLrc", r::randomLrc);
    }

    /** mood -> data: {id, name, url}, at random among the accompaniments of that mood. */
    private Reply moodAcc(Request r) {
        List<Acc> fit = new ArrayList<Acc>();
        for (Acc acc : accompaniments) {
            if (String.valueOf(acc.mood).equals(r.get("mood"))) {
                fit.add(acc);
            }
        }
        return fit.isEmpty() ? Reply.fail("没有适合这个心情的伴奏") : Reply.ok(item(pick(fit)));
    }

    /** hid ("" any category), random (1 at random, else the newest) -> data: {id, name, url}. */
    private Reply acc(Request r) {
        List<Acc> fit = new ArrayList<Acc>();
        Acc newest = null;
        for (Acc acc : accompaniments) {
            if (r.get("hid").isEmpty() || r.get("hid").equals(acc.hid)) {
                fit.add(acc);
                newest = newest == null || acc.id > newest.id ? acc : newest;
            }
        }
        if (fit.isEmpty()) {
            return Reply.fail("这个分类还没有伴奏");
        }
        return Reply.ok(item(r.getInt("random", 0) == 1 ? pick(fit) : newest));
    }

    /** data: {id, name, url} of lyrics picked at random; url serves the text. */
    private Reply randomLrc(Request r) {
        if (lyrics.isEmpty()) {
            return Reply.fail("还没有歌词");
        }
        Lyric lyric = pick(lyrics);
        return Reply.ok(item(lyric.id, lyric.name, file(lyric)));
    }

    private Map<String, Object> item(Acc acc) {
        return item(acc.id, acc.name, file(acc));
    }

    private Map<String, Object> item(int id, String name, String file) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", String.valueOf(id));
        item.put("name", name);
        item.put("url", server.fileUrl(file));
        return item;
    }

    private static String file(Acc acc) {
        return "record_acc" + acc.id + ".wav";
    }

    private static String file(Lyric lyric) {
        return "record_lrc" + lyric.id + ".txt";
    }

    private static <T> T pick(List<T> list) {
        return list.get(Store.RANDOM.nextInt(list.size()));
    }
}
