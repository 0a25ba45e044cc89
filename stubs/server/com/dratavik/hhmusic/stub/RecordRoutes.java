package com.dratavik.hhmusic.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Recording routes: an accompaniment for a mood, an accompaniment of a category (at random or the
 * newest), lyrics at random; for the newer record screen a mood song (accompaniment and lyrics), a
 * song by accompaniment and lyric, an accompaniment at random or by id, lyrics by id or at random;
 * the pickers' category tree and lyric list, a category's accompaniments (or lyrics) paged, the
 * lyric list; and publishing a work (it joins the store's songs). Lyrics by id are also the
 * store's. Seeded from record.json beside this file; each accompaniment's tone WAV and each lyric's
 * text file and picture are made at startup and served under files/.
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
        int userId;
        String author = "";
        String fontSize = "16";
        String saveTime = "";
        String color = "#888888";
    }


    private final ApiServer server;
    private final List<Acc> accompaniments;
    private final List<Lyric> lyrics;
    private final JsonElement accTypes;

    private RecordRoutes(ApiServer server) {
        this.server = server;
        JsonObject seed = Store.read("record.json");
        accompaniments = ApiServer.GSON.fromJson(seed.get("accompaniments"), new TypeToken<List<Acc>>() {}.getType());
        lyrics = ApiServer.GSON.fromJson(seed.get("lyrics"), new TypeToken<List<Lyric>>() {}.getType());
        accTypes = seed.get("accTypes");
        for (Acc acc : accompaniments) {
            server.store.files.put(file(acc), new Store.StoredFile("audio/wav", Media.wav(acc.hz, acc.ms)));
        }
        for (Lyric lyric : lyrics) {
            server.store.files.put(file(lyric), new Store.StoredFile("text/plain; charset=UTF-8",
                    lyric.text.getBytes(StandardCharsets.UTF_8)));
            server.store.files.put(image(lyric), new Store.StoredFile("image/png",
                    Media.png(64, Integer.parseInt(lyric.color.substring(1), 16))));
        }
    }

    static void install(ApiServer server) {
        RecordRoutes r = new RecordRoutes(server);
        server.route("Record/moodAcc", r::moodAcc);
        server.route("Record/acc", r::acc);
        server.route("Record/randomLrc", r::randomLrc);
        server.route("Record/moodSong", r::moodSong);
        server.route("Record/song", r::song);
        server.route("Record/randomAcc", r::randomAcc);
        server.route("Record/accInfo", r::accInfo);
        server.route("Record/lrc", r::lrc);
        server.route("Record/allByType", r::allByType);
        server.route("Record/accList", r::accList);
        server.route("Record/lrcList", r::lrcList);
        server.route("Record/uploadWork", r::uploadWork);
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

    /** mood -> data: {a: accompaniment, l: lyrics}, both at random, the accompaniment of that mood. */
    private Reply moodSong(Request r) {
        List<Acc> fit = new ArrayList<Acc>();
        for (Acc acc : accompaniments) {
            if (String.valueOf(acc.mood).equals(r.get("mood"))) {
                fit.add(acc);
            }
        }
        return fit.isEmpty() ? Reply.fail("没有适合这个心情的伴奏") : Reply.ok(song(pick(fit), pick(lyrics)));
    }

    /** accId, lrcId -> data: {a, l}. */
    private Reply song(Request r) {
        Acc acc = acc(r.get("accId"));
        Lyric lyric = lyric(r.get("lrcId"));
        return acc == null || lyric == null ? Reply.fail("没有这首歌") : Reply.ok(song(acc, lyric));
    }

    /** data: an accompaniment at random, {hid, accName, pcode, url, ...}. */
    private Reply randomAcc(Request r) {
        return Reply.ok(recordAcc(pick(accompaniments)));
    }

    /** accId -> data: that accompaniment. */
    private Reply accInfo(Request r) {
        Acc acc = acc(r.get("accId"));
        return acc == null ? Reply.fail("没有这个伴奏") : Reply.ok(recordAcc(acc));
    }

    /** lrcId ("" at random) -> data: {hid, lrcName, lrcContent, fontSize, author, saveTime, ...}. */
    private Reply lrc(Request r) {
        Lyric lyric = r.get("lrcId").isEmpty() ? pick(lyrics) : lyric(r.get("lrcId"));
        return lyric == null ? Reply.fail("没有这首歌词") : Reply.ok(recordLrc(lyric));
    }

    /** type beat -> data: the category tree [{name, list: [{hid, name}]}]; lrc -> [{id, name, imgSrc}]. */
    private Reply allByType(Request r) {
        if ("beat".equals(r.get("type"))) {
            return Reply.ok(accTypes);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Lyric lyric : lyrics) {
            Map<String, Object> item = item(lyric.id, lyric.name, file(lyric));
            item.put("imgSrc", server.fileUrl(image(lyric)));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /**
     * offset, size, hid (category, "" all), type (1 and 3 accompaniments, otherwise lyrics) ->
     * data: {total, list: [{id, name, url}]}, total counting the whole list.
     */
    private Reply accList(Request r) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        if ("1".equals(r.get("type")) || "3".equals(r.get("type"))) {
            for (Acc acc : accompaniments) {
                if (r.get("hid").isEmpty() || r.get("hid").equals(acc.hid)) {
                    all.add(item(acc));
                }
            }
        } else {
            for (Lyric lyric : lyrics) {
                all.add(item(lyric.id, lyric.name, file(lyric)));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", String.valueOf(all.size()));
        data.put("list", page(all, r.getInt("offset", 0), r.getInt("size", 20)));
        return Reply.ok(data);
    }

    /** offset, size -> data: [{id, name, url}] of lyrics; url serves the text. */
    private Reply lrcList(Request r) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Lyric lyric : lyrics) {
            all.add(item(lyric.id, lyric.name, file(lyric)));
        }
        return Reply.ok(page(all, r.getInt("offset", 0), r.getInt("size", 20)));
    }

    /**
     * The logged-in user publishes a work, a public song: workName, singer, summary and the
     * uploaded audioUrl are needed; coverUrl is its cover, the lyrics of lrcId (else its name and
     * singer) its text. -> msg.
     */
    private Reply uploadWork(Request r) {
        Store.User user = r.user();
        for (String need : new String[]{"workName", "singer", "summary", "audioUrl"}) {
            if (r.get(need).trim().isEmpty()) {
                return Reply.fail("作品信息不完整");
            }
        }
        Store.Work song = new Store.Work();
        song.name = r.get("workName").trim();
        song.userId = user.id;
        song.cover = r.get("coverUrl");
        song.url = r.get("audioUrl");
        song.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        Store.add(server.store.songs, song);
        Lyric lyric = lyric(r.get("lrcId"));
        server.store.putText(song.textFile(), lyric != null ? lyric.text : song.name + "\n演唱：" + r.get("singer"));
        return Reply.ok("发布成功", null);
    }

    private static <T> List<T> page(List<T> all, int offset, int size) {
        return new ArrayList<T>(all.subList(Math.min(Math.max(offset, 0), all.size()),
                Math.min(Math.max(offset, 0) + Math.max(size, 0), all.size())));
    }

    private Map<String, Object> song(Acc acc, Lyric lyric) {
        Map<String, Object> song = new LinkedHashMap<String, Object>();
        song.put("a", recordAcc(acc));
        song.put("l", recordLrc(lyric));
        return song;
    }

    private Map<String, Object> recordAcc(Acc acc) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("hid", acc.id);
        item.put("accName", acc.name);
        item.put("pcode", Integer.parseInt(acc.hid));
        item.put("url", server.fileUrl(file(acc)));
        return item;
    }

    private Map<String, Object> recordLrc(Lyric lyric) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("hid", String.valueOf(lyric.id));
        item.put("lrcName", lyric.name);
        item.put("lrcContent", lyric.text);
        item.put("fontSize", lyric.fontSize);
        item.put("author", lyric.author);
        item.put("saveTime", lyric.saveTime);
        return item;
    }

    private Acc acc(String id) {
        for (Acc acc : accompaniments) {
            if (String.valueOf(acc.id).equals(id)) {
                return acc;
            }
        }
        return null;
    }

    /** The lyrics id: the recording's own, else the store's (its text the lyric's file). */
    private Lyric lyric(String id) {
        for (Lyric lyric : lyrics) {
            if (String.valueOf(lyric.id).equals(id)) {
                return lyric;
            }
        }
        for (Store.Work work : server.store.lyrics) {
            if (String.valueOf(work.id).equals(id)) {
                Store.User writer = server.store.user(work.userId);
                Lyric lyric = new Lyric();
                lyric.id = work.id;
                lyric.name = work.title;
                lyric.text = server.store.text(work.textFile());
                lyric.author = writer == null ? "" : writer.username;
                return lyric;
            }
        }
        return null;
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

    private static String image(Lyric lyric) {
        return "record_lrc" + lyric.id + ".png";
    }

    private static <T> T pick(List<T> list) {
        return list.get(Store.RANDOM.nextInt(list.size()));
    }
}
