/*
 * Serves song detail, lyric detail and comment routes over the store's shared lists; the
 * constructor must first give every seeded song and lyric a text file, either its seeded text or
 * its name plus the user's name. A song is found by id among all songs. Without an id, it is taken
 * by position from a list of published songs, filtered by fromWhere and sorted by play count or
 * time, with the higher id winning ties. Comments are listed in reverse of the store's order. A
 * new comment's id is one more than the largest existing id. Deleting a lyric also drops its
 * type-2 comments. A like is refused when the account has already liked that comment.
 */
package com.dratavik.hhmusic.stub;

import com.dratavik.hhmusic.stub.Store.Comment;
import com.dratavik.hhmusic.stub.Store.Work;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Song detail, lyric detail and comment routes, on the store's songs, lyrics, collections and
 * comments. songs.json beside this file adds their texts (each song and lyric gets a text file; one
 * without a seeded text gets its name and author) and comments.
 * Comment types: 1 song, 2 lyric, 3 work (sound diary).
 */
final class SongRoutes {
    private final ApiServer server;
    private final Store store;

    private SongRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject seed = Store.read("songs.json");
        Map<String, String> songTexts = ApiServer.GSON.fromJson(seed.get("songTexts"),
                new TypeToken<Map<String, String>>() {}.getType());
        Map<String, String> lyricTexts = ApiServer.GSON.fromJson(seed.get("lyricTexts"),
                new TypeToken<Map<String, String>>() {}.getType());
        for (Work song : store.songs) {
            String text = songTexts.get(String.valueOf(song.id));
            store.putText(song.textFile(), text != null ? text : song.name + "\n演唱：" + userName(song.userId));
        }
        for (Work lyric : store.lyrics) {
            String text = lyricTexts.get(String.valueOf(lyric.id));
            store.putText(lyric.textFile(), text != null ? text : lyric.title + "\n作词：" + userName(lyric.userId));
        }
    }

    static void install(ApiServer server) {
        SongRoutes s = new SongRoutes(server);
        server.route("Song/detail", s::songDetail);
        server.route("Lyric/detail", s::lyricDetail);
        server.route("Lyric/delete", s::deleteLyric);
        server.route("Comment/list", s::commentList);
        server.route("Comment/add", s::addComment);
        server.route("Comment/like", s::likeComment);
    }

    /**
     * songId (public or not), or the list of public songs the song page came from (fromWhere: a
     * rank type hot, new or pick as the rank list orders it; "myPersonnal" the works of userId,
     * newest first; "collection" the songs userId collected) and the position in it -> data: {rel: {songid, songname, username, cover,
     * songUrl, lrcUrl}}.
     */
    private Reply songDetail(Request r) {
        Work song = null;
        if (!r.get("songId").isEmpty()) {
            for (Work s : store.songs) {
                if (r.get("songId").equals(String.valueOf(s.id))) {
                    song = s;
                }
            }
        } else {
            List<Work> list = songList(r.get("fromWhere"), r.getInt("userId", 0));
            int position = r.getInt("position", -1);
            if (position >= 0 && position < list.size()) {
                song = list.get(position);
            }
        }
        if (song == null) {
            return Reply.fail("没有这首歌");
        }
        Map<String, Object> rel = new LinkedHashMap<String, Object>();
        rel.put("songid", String.valueOf(song.id));
        rel.put("songname", song.name);
        rel.put("username", userName(song.userId));
        rel.put("cover", server.fileUrl(song.cover));
        rel.put("songUrl", server.fileUrl(song.url));
        rel.put("lrcUrl", server.fileUrl(song.textFile()));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("rel", rel);
        return Reply.ok(data);
    }

    private List<Work> songList(String fromWhere, int userId) {
        List<Integer> collected = store.collection(userId).songs;
        List<Work> list = new ArrayList<Work>();
        for (Work s : Store.published(store.songs)) {
            if ("myPersonnal".equals(fromWhere) ? s.userId == userId
                    : "collection".equals(fromWhere) ? collected.contains(s.id)
                    : "hot".equals(fromWhere) || "new".equals(fromWhere) || ("pick".equals(fromWhere) && s.pick)) {
                list.add(s);
            }
        }
        if ("hot".equals(fromWhere) || "pick".equals(fromWhere)) {
            list.sort(Comparator.comparingInt((Work s) -> -s.playc).thenComparingInt(s -> -s.id));
        } else {
            list.sort(Comparator.comparing((Work s) -> s.time).reversed().thenComparingInt(s -> -s.id));
        }
        return list;
    }

    /** lyricId -> data: {hid, name, username, content (the lyric file's text), url}. */
    private Reply lyricDetail(Request r) {
        Work lyric = lyric(r.get("lyricId"));
        if (lyric == null) {
            return Reply.fail("歌词不存在");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hid", String.valueOf(lyric.id));
        data.put("name", lyric.title);
        data.put("username", userName(lyric.userId));
        data.put("content", store.text(lyric.textFile()));
        data.put("url", server.fileUrl(lyric.textFile()));
        return Reply.ok(data);
    }

    /** lyricId: only its writer may delete it; its comments go with it. */
    private Reply deleteLyric(Request r) {
        Store.User user = r.user();
        Work lyric = lyric(r.get("lyricId"));
        if (lyric == null) {
            return Reply.fail("歌词不存在");
        }
        if (lyric.userId != user.id) {
            return Reply.fail("只能删除自己的歌词");
        }
        store.lyrics.remove(lyric);
        for (Iterator<Comment> it = store.comments.iterator(); it.hasNext(); ) {
            Comment c = it.next();
            if (c.type == 2 && c.target.equals(String.valueOf(lyric.id))) {
                it.remove();
            }
        }
        return Reply.ok("删除成功", null);
    }

    /**
     * type, id, offset, count -> {code, msg, data: {total, list: [{hid, userId, username, avator,
     * content, saveTime, replyUsername, praiseCount, isPraise}]}}, newest first.
     */
    private Reply commentList(Request r) {
        Store.User me = store.userByToken(r.get("token"));
        List<Comment> all = new ArrayList<Comment>();
        for (Comment c : store.comments) {
            if (String.valueOf(c.type).equals(r.get("type")) && c.target.equals(r.get("id"))) {
                all.add(0, c);
            }
        }
        int offset = Math.max(0, r.getInt("offset", 0));
        int end = Math.min(all.size(), offset + Math.max(0, r.getInt("count", 10)));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = offset; i < end; i++) {
            Comment c = all.get(i);
            Store.User writer = store.user(c.userId);
            Comment answered = comment(c.replyTo);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("hid", String.valueOf(c.id));
            item.put("userId", String.valueOf(c.userId));
            item.put("username", writer == null ? "" : writer.username);
            item.put("avator", writer == null ? "" : server.fileUrl(writer.avator));
            item.put("content", c.content);
            item.put("saveTime", c.time);
            item.put("replyUsername", answered == null ? "" : userName(answered.userId));
            item.put("praiseCount", c.likedBy.size());
            item.put("isPraise", me != null && c.likedBy.contains(me.id) ? 1 : 0);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", all.size());
        data.put("list", list);
        return Reply.ok(data);
    }

    /** type, id, content, commentId and replyUserId (a reply; both or neither), workType. */
    private Reply addComment(Request r) {
        Store.User user = r.user();
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        Comment c = new Comment();
        if (!r.get("commentId").isEmpty()) {
            Comment answered = comment(r.getInt("commentId", 0));
            if (answered == null || !r.get("replyUserId").equals(String.valueOf(answered.userId))) {
                return Reply.fail("评论不存在");
            }
            c.replyTo = answered.id;
        }
        for (Comment other : store.comments) {
            c.id = Math.max(c.id, other.id);
        }
        c.id++;
        c.type = r.getInt("type", 0);
        c.target = r.get("id");
        c.userId = user.id;
        c.content = r.get("content").trim();
        c.workType = r.getInt("workType", 0);
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        store.comments.add(c);
        return Reply.ok(c.replyTo == 0 ? "发布成功" : "回复成功", null);
    }

    /** commentId -> data: its like count after this like; once per account. */
    private Reply likeComment(Request r) {
        Store.User user = r.user();
        Comment c = comment(r.getInt("commentId", 0));
        if (c == null) {
            return Reply.fail("评论不存在");
        }
        if (c.likedBy.contains(user.id)) {
            return Reply.fail("已经赞过了");
        }
        c.likedBy.add(user.id);
        return Reply.ok(c.likedBy.size());
    }

    private Work lyric(String id) {
        for (Work l : store.lyrics) {
            if (id.equals(String.valueOf(l.id))) {
                return l;
            }
        }
        return null;
    }

    private Comment comment(int id) {
        for (Comment c : store.comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private String userName(int id) {
        Store.User user = store.user(id);
        return user == null ? "" : user.username;
    }
}
