package com.dratavik.hhmusic.stub;

import com.dratavik.hhmusic.stub.Store.Work;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rank lists, popular singers and follows: the rank items (songs by plays, by date, the teacher's
 * picks; lyrics by views, by date; singers by fans), paged after the id of the last row shown; the
 * users someone follows (the friends list), users recommended to follow, follow and unfollow.
 * The songs and lyrics are the store's public ones. Seeded from lists.json beside this file: more
 * users (singers), follows and their placeholder pictures (the store loads its songs and lyrics).
 */
final class ListsRoutes {
    /** How many users the recommendation gives: the screen ticks its first three rows. */
    private static final int RECOMMENDED = 3;

    private static final class Follow {
        int from;
        int to;
    }

    private final ApiServer server;
    private final Store store;
    /** Whom each user follows, in the order they followed. */
    final Map<Integer, Set<Integer>> following = new LinkedHashMap<Integer, Set<Integer>>();

    private ListsRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject seed = Store.read("lists.json");
        List<Store.User> users = ApiServer.GSON.fromJson(seed.get("users"), new TypeToken<List<Store.User>>() {}.getType());
        store.users.addAll(users);
        List<Follow> follows = ApiServer.GSON.fromJson(seed.get("follows"), new TypeToken<List<Follow>>() {}.getType());
        for (Follow f : follows) {
            follows(f.from).add(f.to);
        }
        List<Media.Seeded> media = ApiServer.GSON.fromJson(seed.get("files"), new TypeToken<List<Media.Seeded>>() {}.getType());
        for (Media.Seeded entry : media) {
            store.files.put(entry.name, new Store.StoredFile(Media.contentType(entry.name), Media.generate(entry)));
        }
    }

    static ListsRoutes install(ApiServer server) {
        ListsRoutes l = new ListsRoutes(server);
        server.route("Rank/items", l::rankItems);
        server.route("Friend/list", l::friends);
        server.route("Friend/recommend", l::recommend);
        server.route("Friend/followAll", l::followAll);
        server.route("Friend/follow", l::follow);
        server.route("Friend/unfollow", l::unfollow);
        return l;
    }

    Set<Integer> follows(int userId) {
        Set<Integer> set = following.get(userId);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            following.put(userId, set);
        }
        return set;
    }

    int fans(int userId) {
        int n = 0;
        for (Set<Integer> set : following.values()) {
            if (set.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * type (0 hot songs, 1 new songs, 2 hot lyrics, 3 new lyrics, 4 teacher's picks, 5 popular
     * singers), startId (0, or the id of the last row shown), count -> data: the next count rows.
     */
    private Reply rankItems(Request r) {
        int type = r.getInt("type", 0);
        int startId = r.getInt("startId", 0);
        int count = r.getInt("count", 10);
        Store.User me = store.userByToken(r.get("token"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (type == 2 || type == 3) {
            List<Work> list = Store.published(store.lyrics);
            list.sort(type == 2 ? Comparator.comparingInt((Work l) -> -l.viewc).thenComparingInt(l -> -l.id)
                    : Comparator.comparing((Work l) -> l.time).reversed().thenComparingInt(l -> -l.id));
            for (Work lyric : page(list, startId, count, l -> l.id)) {
                rows.add(row("id", lyric.id, "title", lyric.title, "username", name(lyric.userId), "viewc", lyric.viewc));
            }
        } else if (type == 5) {
            List<Store.User> list = new ArrayList<Store.User>(store.users);
            list.sort(Comparator.comparingInt((Store.User u) -> -fans(u.id))
                    .thenComparingInt(u -> -songsOf(u.id).size()).thenComparingInt(u -> u.id));
            for (Store.User user : page(list, startId, count, u -> u.id)) {
                rows.add(person(user, me));
            }
        } else {
            List<Work> list = new ArrayList<Work>();
            for (Work song : Store.published(store.songs)) {
                if (type != 4 || song.pick) {
                    list.add(song);
                }
            }
            list.sort(type == 0 ? Comparator.comparingInt((Work s) -> -s.playc).thenComparingInt(s -> -s.id)
                    : Comparator.comparing((Work s) -> s.time).reversed().thenComparingInt(s -> -s.id));
            for (Work song : page(list, startId, count, s -> s.id)) {
                rows.add(row("id", song.id, "name", song.name, "username", name(song.userId),
                        "cover", server.fileUrl(song.cover), "playc", song.playc));
            }
        }
        return Reply.ok(rows);
    }

    /** offset, count -> data: the users the caller follows, in the order followed. */
    private Reply friends(Request r) {
        Store.User me = r.user();
        List<Integer> ids = new ArrayList<Integer>(follows(me.id));
        int offset = Math.max(0, r.getInt("offset", 0));
        int count = r.getInt("count", 10);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = offset; i < ids.size() && i < offset + count; i++) {
            rows.add(person(store.user(ids.get(i)), me));
        }
        return Reply.ok(rows);
    }

    /** -> data: the users with the most fans whom the caller does not follow yet. */
    private Reply recommend(Request r) {
        Store.User me = store.userByToken(r.get("token"));
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User user : store.users) {
            if (me == null || (user.id != me.id && !follows(me.id).contains(user.id))) {
                list.add(user);
            }
        }
        list.sort(Comparator.comparingInt((Store.User u) -> -fans(u.id)).thenComparingInt(u -> u.id));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Store.User user : list.subList(0, Math.min(RECOMMENDED, list.size()))) {
            rows.add(row("id", user.id, "username", user.username, "avator", server.fileUrl(user.avator),
                    "fansc", fans(user.id)));
        }
        return Reply.ok(rows);
    }

    /** userIds (comma-separated) -> the caller follows each of them. */
    private Reply followAll(Request r) {
        Store.User me = r.user();
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : r.get("userIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(followable(me, id.trim()));
            }
        }
        if (ids.isEmpty()) {
            return Reply.fail("请先选择要关注的人");
        }
        follows(me.id).addAll(ids);
        return Reply.ok("关注成功", null);
    }

    /** userId -> the caller follows that user. */
    private Reply follow(Request r) {
        Store.User me = r.user();
        follows(me.id).add(followable(me, r.get("userId")));
        return Reply.ok("关注成功", null);
    }

    /** userId -> the caller no longer follows that user. */
    private Reply unfollow(Request r) {
        Store.User me = r.user();
        follows(me.id).remove(r.getInt("userId", 0));
        return Reply.ok("已取消关注", null);
    }

    private int followable(Store.User me, String id) {
        Store.User user;
        try {
            user = store.user(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null) {
            throw new Request.Refused("该用户不存在");
        }
        if (user.id == me.id) {
            throw new Request.Refused("不能关注自己");
        }
        return user.id;
    }

    /** A user as the lists show one: counts, and whether the caller (may be null) follows them. */
    private Map<String, Object> person(Store.User user, Store.User me) {
        List<Work> own = songsOf(user.id);
        int favc = 0;
        for (Work song : own) {
            favc += song.favc;
        }
        return row("id", user.id, "username", user.username, "avator", server.fileUrl(user.avator),
                "songc", own.size(), "favc", favc, "fansc", fans(user.id),
                "attention", me != null && follows(me.id).contains(user.id));
    }

    /** The user's public songs. */
    private List<Work> songsOf(int userId) {
        List<Work> own = new ArrayList<Work>();
        for (Work song : Store.published(store.songs)) {
            if (song.userId == userId) {
                own.add(song);
            }
        }
        return own;
    }

    private String name(int userId) {
        Store.User user = store.user(userId);
        return user == null ? "" : user.username;
    }

    /** The count items after the one whose id is startId (from the top when startId is 0). */
    private static <T> List<T> page(List<T> sorted, int startId, int count, java.util.function.ToIntFunction<T> id) {
        int from = 0;
        if (startId != 0) {
            from = sorted.size();
            for (int i = 0; i < sorted.size(); i++) {
                if (id.applyAsInt(sorted.get(i)) == startId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<T>(sorted.subList(from, Math.min(sorted.size(), from + Math.max(0, count))));
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
