package com.dratavik.hhmusic.stub;

import com.dratavik.hhmusic.stub.Store.Work;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hot channels, the song rank lists by type, the member vote, search and the home feed, on the
 * store's public songs, lyrics and sound diaries; hot.json beside this file holds the channels
 * (their songs in order) and the member vote's pin codes.
 */
final class HotRoutes {
    private static final int HOME_PAGE = 6;

    private static final class Channel {
        String hid;
        String type;
        String name;
        List<Integer> songs;
    }

    private final ApiServer server;
    private final Store store;
    private final List<Channel> channels;
    private final Set<String> votePins;
    /** Pin codes already used for a vote. */
    private final Set<String> usedPins = new HashSet<String>();
    /** Votes per song id. */
    final Map<Integer, Integer> votes = new LinkedHashMap<Integer, Integer>();

    private HotRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject hot = Store.read("hot.json");
        channels = ApiServer.GSON.fromJson(hot.get("channels"), new TypeToken<List<Channel>>() {}.getType());
        votePins = ApiServer.GSON.fromJson(hot.get("votePins"), new TypeToken<Set<String>>() {}.getType());
    }

    static void install(ApiServer server) {
        HotRoutes h = new HotRoutes(server);
        server.route("Channel/categories", h::categories);
        server.route("Channel/songs", h::channelSongs);
        server.route("Rank/list", h::rankList);
        server.route("Vote/submit", h::vote);
        server.route("Search/byType", h::search);
        server.route("Home/list", h::homeList);
    }

    /** type -> data: [{hid, name}] of the channels of that kind. */
    private Reply categories(Request r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Channel c : channels) {
            if (c.type.equals(r.get("type"))) {
                list.add(row("hid", c.hid, "name", c.name));
            }
        }
        return Reply.ok(list);
    }

    /** hid, offset, limit -> data: {list: the channel's songs (those not deleted) from offset, total}. */
    private Reply channelSongs(Request r) {
        for (Channel c : channels) {
            if (c.hid.equals(r.get("hid"))) {
                List<Work> list = new ArrayList<Work>();
                for (int id : c.songs) {
                    if (song(id) != null) {
                        list.add(song(id));
                    }
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Work s : page(list, r.getInt("offset", 0), r.getInt("limit", 20))) {
                    rows.add(songRow(s));
                }
                return Reply.ok(row("list", rows, "total", list.size()));
            }
        }
        return Reply.fail("没有这个频道");
    }

    /** rankType (hot: by plays, new: newest first, pick: the teacher's picks by plays), offset, size -> {rankType, bangdanImg, total, list}. */
    private Reply rankList(Request r) {
        String type = r.get("rankType");
        List<Work> list = new ArrayList<Work>();
        for (Work s : Store.published(store.songs)) {
            if (!"pick".equals(type) || s.pick) {
                list.add(s);
            }
        }
        if ("hot".equals(type) || "pick".equals(type)) {
            list.sort(Comparator.comparingInt((Work s) -> -s.playc).thenComparingInt(s -> -s.id));
        } else if ("new".equals(type)) {
            list.sort(Comparator.comparing((Work s) -> s.time).reversed().thenComparingInt(s -> -s.id));
        } else {
            return Reply.fail("没有这个榜单");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Work s : page(list, r.getInt("offset", 0), r.getInt("size", 10))) {
            rows.add(songRow(s));
        }
        return Reply.ok(row("rankType", type, "bangdanImg", server.fileUrl("cover1.png"), "total", list.size(),
                "list", rows));
    }

    /** type, pincode, items (song 1 + lyric 2 + singer 4), songId -> the message; each pin code votes once. */
    private Reply vote(Request r) {
        int items = r.getInt("items", 0);
        if (items < 1 || items > 7) {
            return Reply.fail("请选择投票选项!");
        }
        Work s = song(r.getInt("songId", 0));
        if (s == null) {
            return Reply.fail("没有这首歌");
        }
        String pin = r.get("pincode").trim();
        if (pin.isEmpty() || "0".equals(pin)) {
            return Reply.fail("请输入投票码");
        }
        if (!votePins.contains(pin)) {
            return Reply.fail("投票码错误");
        }
        if (!usedPins.add(pin)) {
            return Reply.fail("该投票码已使用");
        }
        Integer n = votes.get(s.id);
        votes.put(s.id, n == null ? 1 : n + 1);
        return Reply.ok("投票成功", null);
    }

    /**
     * type (all, user, song, lrc, diary), keyword (empty matches all), start, limit -> data: {list:
     * groups of {type, total, rows: [{hid, title, username, img: the picture or the author's avatar}]}}: for all the four groups (user,
     * song, lrc, diary) with their first limit rows, otherwise the one group from start.
     */
    private Reply search(Request r) {
        String type = r.get("type");
        String key = r.get("keyword").trim();
        int start = r.getInt("start", 0);
        int limit = r.getInt("limit", 10);
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        if ("all".equals(type)) {
            for (String t : new String[]{"user", "song", "lrc", "diary"}) {
                groups.add(group(t, key, 0, limit));
            }
        } else if ("user".equals(type) || "song".equals(type) || "lrc".equals(type) || "diary".equals(type)) {
            groups.add(group(type, key, start, limit));
        } else {
            return Reply.fail("搜索类型错误");
        }
        return Reply.ok(row("list", groups));
    }

    private Map<String, Object> group(String type, String key, int start, int limit) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        if ("user".equals(type)) {
            for (Store.User u : store.users) {
                if (u.username != null && u.username.contains(key)) {
                    found.add(row("hid", String.valueOf(u.id), "title", u.username, "username", u.area,
                            "img", server.fileUrl(u.avator)));
                }
            }
        } else if ("song".equals(type)) {
            for (Work s : Store.published(store.songs)) {
                if (s.name.contains(key)) {
                    found.add(row("hid", String.valueOf(s.id), "title", s.name, "username", name(s.userId),
                            "img", server.fileUrl(s.cover)));
                }
            }
        } else if ("lrc".equals(type)) {
            for (Work l : Store.published(store.lyrics)) {
                if (l.title.contains(key)) {
                    found.add(row("hid", String.valueOf(l.id), "title", l.title, "username", name(l.userId),
                            "img", avatar(l.userId)));
                }
            }
        } else {
            for (Store.Diary d : store.diaries) {
                if (d.status == 1 && "audio".equals(d.fileType) && d.title.contains(key)) {
                    found.add(row("hid", d.hid, "title", d.title, "username", name(d.userId),
                            "img", avatar(d.userId)));
                }
            }
        }
        return row("type", type, "total", found.size(), "rows", page(found, start, limit));
    }

    /** userId, page (from 1) -> data: {hotSong: {list: the page's most played songs as cards}}. */
    private Reply homeList(Request r) {
        List<Work> list = Store.published(store.songs);
        list.sort(Comparator.comparingInt((Work s) -> -s.playc).thenComparingInt(s -> -s.id));
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        for (Work s : page(list, (Math.max(r.getInt("page", 1), 1) - 1) * HOME_PAGE, HOME_PAGE)) {
            // 头像地址带参数，客户端再加 &w=&h=
            cards.add(row("coverUrl", server.fileUrl(s.cover), "avator", avatar(s.userId) + "?type=avatar", "songName", s.name,
                    "userName", name(s.userId), "praiseCount", String.valueOf(s.favc),
                    "listenCount", String.valueOf(s.playc), "selected", false));
        }
        return Reply.ok(row("hotSong", row("list", cards)));
    }

    private Work song(int id) {
        for (Work s : store.songs) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private Map<String, Object> songRow(Work s) {
        return row("id", s.id, "hid", String.valueOf(s.id), "name", s.name, "username", name(s.userId),
                "cover", server.fileUrl(s.cover), "playc", String.valueOf(s.playc));
    }

    private String name(int userId) {
        Store.User u = store.user(userId);
        return u == null ? "" : u.username;
    }

    private String avatar(int userId) {
        Store.User u = store.user(userId);
        return server.fileUrl(u == null ? "" : u.avator);
    }

    private static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + Math.max(count, 0))));
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
