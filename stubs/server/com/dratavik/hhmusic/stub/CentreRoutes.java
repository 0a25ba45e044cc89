package com.dratavik.hhmusic.stub;

import com.dratavik.hhmusic.stub.Store.Work;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The personal centres: a user's details and counts, fans and followed users (the follows are the
 * lists' own, ListsRoutes), message threads, conversations and invitations, works (songs and
 * lyrics, public or not yet, and lyric drafts) with publish and delete, collections, and photo
 * albums with delete. The songs, lyrics and collections are the store's; centre.json holds the
 * drafts, albums and messages (and the collections the store loads).
 * Lists are paged by offset and count; "0" (or no user id) is the caller.
 * <p>
 * An album upload (POST upload?type=album, a zip of photos) carries no account, so the next album
 * list asked for with a token takes the zips not yet taken: the caller's own uploads.
 * <p>
 * A user's sound diaries are the diary routes' (DiaryRoutes): asked through their own routes, a
 * user's list (Diary/mine, for a logged-in caller) with each diary as the square shows it
 * (Diary/detail), and praise given or taken back (Diary/praise).
 */
final class CentreRoutes {
    /** A lyric draft; LyricRoutes saves, reads and deletes them (its text, accompaniment and tags). */
    static final class Draft {
        int id;
        int userId;
        String title;
        String time;
        String content = "";
        String accId = "";
        String tags = "";
    }

    private static final class Album {
        int userId;
        int photos;
        String color;
    }

    private static final class Photo {
        int id;
        int userId;
        String img;
    }

    private static final class Message {
        int id;
        int from;
        int to;
        String content;
        String type;
        String time;
    }

    private final ApiServer server;
    private final Store store;
    private final ListsRoutes lists;
    private final List<Work> songs;
    private final List<Work> lyrics;
    final List<Draft> drafts;
    private final List<Photo> photos = new ArrayList<Photo>();
    private final List<Message> messages;
    private final Set<String> claimedZips = new HashSet<String>();

    private CentreRoutes(ApiServer server, ListsRoutes lists) {
        this.server = server;
        this.store = server.store;
        this.lists = lists;
        JsonObject seed = Store.read("centre.json");
        songs = store.songs;
        lyrics = store.lyrics;
        drafts = ApiServer.GSON.fromJson(seed.get("drafts"), new TypeToken<List<Draft>>() {}.getType());
        messages = ApiServer.GSON.fromJson(seed.get("messages"), new TypeToken<List<Message>>() {}.getType());
        List<Album> albums = ApiServer.GSON.fromJson(seed.get("albums"), new TypeToken<List<Album>>() {}.getType());
        for (Album album : albums) {
            for (int i = 1; i <= album.photos; i++) {
                Media.Seeded png = new Media.Seeded();
                png.name = "photo" + album.userId + "_" + i + ".png";
                png.color = album.color;
                store.files.put(png.name, new Store.StoredFile(Media.contentType(png.name), Media.generate(png)));
                addPhoto(album.userId, png.name);
            }
        }
    }

    static CentreRoutes install(ApiServer server, ListsRoutes lists) {
        CentreRoutes c = new CentreRoutes(server, lists);
        server.route("User/detail", c::detail);
        server.route("Friend/fans", c::fans);
        server.route("Friend/following", c::following);
        server.route("Msg/threads", c::threads);
        server.route("Msg/conversation", c::conversation);
        server.route("Msg/send", c::send);
        server.route("Invite/send", c::invite);
        server.route("Work/songs", r -> c.works(r, c.songs));
        server.route("Work/lyrics", r -> c.works(r, c.lyrics));
        server.route("Work/drafts", c::drafts);
        server.route("Work/publish", c::publish);
        server.route("Work/deleteSong", r -> c.delete(r, c.songs, "songId"));
        server.route("Collect/songs", r -> c.collected(r, true));
        server.route("Collect/lyrics", r -> c.collected(r, false));
        server.route("Collect/song", r -> c.collect(r, true));
        server.route("Collect/lyric", r -> c.collect(r, false));
        server.route("Album/list", c::album);
        server.route("Album/delete", c::deletePhoto);
        server.route("Diary/userList", c::diaries);
        server.route("Diary/praiseToggle", c::praiseToggle);
        return c;
    }

    /** The user a list is about: "0" or none is the caller (who must be logged in). */
    private Store.User subject(Request r) {
        String id = r.get("userId");
        if (id.isEmpty() || "0".equals(id)) {
            return r.user();
        }
        Store.User user = store.user(r.getInt("userId", -1));
        if (user == null) {
            throw new Request.Refused("该用户不存在");
        }
        return user;
    }

    private Store.User caller(Request r) {
        return store.userByToken(r.get("token"));
    }

    /** userId -> data: the user's details, counts and whether the caller follows them. */
    private Reply detail(Request r) {
        Store.User user = subject(r);
        Store.User me = caller(r);
        boolean mine = me != null && me.id == user.id;
        Store.Collection c = store.collection(user.id);
        Map<String, Object> data = row("hid", "" + user.id, "avator", server.fileUrl(user.avator),
                "avatorCover", server.fileUrl(user.avator), "gender", user.gender, "area", user.area, "summary", user.summary,
                "userName", user.username, "songCount", "" + worksOf(songs, user.id, mine).size(),
                "lrcCount", "" + worksOf(lyrics, user.id, mine).size(), "fansc", "" + lists.fans(user.id),
                "fansCount", "" + lists.fans(user.id), "attentionCount", "" + lists.follows(user.id).size(),
                "albumCount", "" + photosOf(user.id).size(), "msgCount", "" + (mine ? threadsOf(user.id).size() : 0),
                "fansTip", 0, "collectCount", "" + (c.songs.size() + c.lyrics.size()),
                "diaryCount", "" + (me == null ? 0 : diariesOf(r, user.id).size()),
                "isAttention", me != null && lists.follows(me.id).contains(user.id) ? "1" : "0");
        return Reply.ok(data);
    }

    private Reply fans(Request r) {
        Store.User user = subject(r);
        List<Store.User> fans = new ArrayList<Store.User>();
        for (Store.User u : store.users) {
            if (lists.follows(u.id).contains(user.id)) {
                fans.add(u);
            }
        }
        return users(r, fans);
    }

    private Reply following(Request r) {
        List<Store.User> followed = new ArrayList<Store.User>();
        for (int id : lists.follows(r.user().id)) {
            followed.add(store.user(id));
        }
        return users(r, followed);
    }

    private Reply users(Request r, List<Store.User> users) {
        Store.User me = caller(r);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Store.User u : page(r, users)) {
            rows.add(row("hid", "" + u.id, "userName", u.username, "avator", server.fileUrl(u.avator),
                    "summary", u.summary, "isAttention", me != null && lists.follows(me.id).contains(u.id) ? "1" : "0"));
        }
        return Reply.ok(listData(rows, users.size()));
    }

    /** -> data: the caller's threads, newest first: the other user and the last message. */
    private Reply threads(Request r) {
        Store.User me = r.user();
        List<Message> last = threadsOf(me.id);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Message m : page(r, last)) {
            rows.add(message(m, store.user(m.from == me.id ? m.to : m.from)));
        }
        return Reply.ok(listData(rows, last.size()));
    }

    private List<Message> threadsOf(int userId) {
        Map<Integer, Message> last = new LinkedHashMap<Integer, Message>();
        for (Message m : messages) {
            if (m.from == userId || m.to == userId) {
                last.put(m.from == userId ? m.to : m.from, m);
            }
        }
        List<Message> list = new ArrayList<Message>(last.values());
        list.sort(Comparator.comparingInt((Message m) -> -m.id));
        return list;
    }

    /** userId -> data: the conversation between the caller and that user, newest first. */
    private Reply conversation(Request r) {
        Store.User me = r.user();
        Store.User other = subject(r);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if ((m.from == me.id && m.to == other.id) || (m.from == other.id && m.to == me.id)) {
                rows.add(message(m, store.user(m.from)));
            }
        }
        return Reply.ok(rows);
    }

    private Map<String, Object> message(Message m, Store.User user) {
        return row("hid", "" + m.id, "userId", "" + user.id, "userName", user.username,
                "avator", server.fileUrl(user.avator), "content", m.content, "type", m.type, "time", m.time);
    }

    /** userId, content, type ("2" text, "1" a picture's address) -> the message is left for that user. */
    private Reply send(Request r) {
        Store.User me = r.user();
        Store.User other = subject(r);
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("消息不能为空");
        }
        addMessage(me.id, other.id, r.get("content"), r.get("type").isEmpty() ? "2" : r.get("type"));
        return Reply.ok("发送成功", null);
    }

    /** userIds (comma-separated), msg -> each of those users gets the invitation as a message. */
    private Reply invite(Request r) {
        Store.User me = r.user();
        int sent = 0;
        for (String id : r.get("userIds").split(",")) {
            Store.User user = id.trim().isEmpty() ? null : store.user(Integer.parseInt(id.trim()));
            if (user != null && user.id != me.id) {
                addMessage(me.id, user.id, r.get("msg"), "2");
                sent++;
            }
        }
        return sent == 0 ? Reply.fail("请选择要邀请的人") : Reply.ok("邀请已发送", null);
    }

    private void addMessage(int from, int to, String content, String type) {
        Message m = new Message();
        for (Message other : messages) {
            m.id = Math.max(m.id, other.id);
        }
        m.id++;
        m.from = from;
        m.to = to;
        m.content = content;
        m.type = type;
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        messages.add(m);
    }

    /**
     * userId, offset, count, open -> data: the user's songs or lyrics, newest first. Another user's
     * are the public ones; the caller's own are the public ones (open 1) or the others (open 0).
     */
    private Reply works(Request r, List<Work> all) {
        Store.User user = subject(r);
        Store.User me = caller(r);
        boolean mine = me != null && me.id == user.id;
        List<Work> list = new ArrayList<Work>();
        for (Work w : worksOf(all, user.id, true)) {
            if (mine ? w.hidden == (r.getInt("open", 1) == 0) : !w.hidden) {
                list.add(w);
            }
        }
        return Reply.ok(listData(workRows(page(r, list)), list.size()));
    }

    private List<Work> worksOf(List<Work> all, int userId, boolean withHidden) {
        List<Work> list = new ArrayList<Work>();
        for (Work w : all) {
            if (w.userId == userId && (withHidden || !w.hidden)) {
                list.add(w);
            }
        }
        list.sort(Comparator.comparing((Work w) -> w.time).reversed());
        return list;
    }

    private List<Map<String, Object>> workRows(List<Work> works) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Work w : works) {
            Store.User author = store.user(w.userId);
            rows.add(w.name != null
                    ? row("hid", "" + w.id, "name", w.name, "username", author == null ? "" : author.username,
                    "cover", server.fileUrl(w.cover), "playc", "" + w.playc, "time", w.time, "open", w.hidden ? 0 : 1)
                    : row("hid", "" + w.id, "title", w.title, "username", author == null ? "" : author.username,
                    "viewc", "" + w.viewc, "time", w.time, "open", w.hidden ? 0 : 1));
        }
        return rows;
    }

    /** offset, count -> data: the caller's lyric drafts, newest first (total as a String). */
    private Reply drafts(Request r) {
        Store.User me = r.user();
        List<Draft> list = new ArrayList<Draft>();
        for (Draft d : drafts) {
            if (d.userId == me.id) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparing((Draft d) -> d.time).reversed());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Draft d : page(r, list)) {
            rows.add(row("hid", "" + d.id, "title", d.title, "time", d.time));
        }
        return Reply.ok(listData(rows, "" + list.size()));
    }

    /** type ("1" song, "2" lyric), hid -> one of the caller's works becomes public. */
    private Reply publish(Request r) {
        Work w = own(r, "2".equals(r.get("type")) ? lyrics : songs, "hid");
        w.hidden = false;
        return Reply.ok("公开发布成功", null);
    }

    private Reply delete(Request r, List<Work> all, String key) {
        all.remove(own(r, all, key));
        return Reply.ok("删除成功", null);
    }

    private Work own(Request r, List<Work> all, String key) {
        Store.User me = r.user();
        for (Work w : all) {
            if (r.get(key).equals("" + w.id) && w.userId == me.id) {
                return w;
            }
        }
        throw new Request.Refused("没有这个作品");
    }

    /** userId, offset, count -> data: the songs (or lyrics) the user collected, last collected first. */
    private Reply collected(Request r, boolean isSongs) {
        Store.Collection c = store.collection(subject(r).id);
        List<Integer> ids = new ArrayList<Integer>(isSongs ? c.songs : c.lyrics);
        java.util.Collections.reverse(ids);
        List<Work> list = new ArrayList<Work>();
        for (int id : ids) {
            for (Work w : isSongs ? songs : lyrics) {
                if (w.id == id) {
                    list.add(w);
                }
            }
        }
        return Reply.ok(listData(workRows(page(r, list)), list.size()));
    }

    /** songId or lyricId, type ("1" collect, "2" take out) -> the caller's collection changes. */
    private Reply collect(Request r, boolean isSongs) {
        List<Integer> ids = isSongs ? store.collection(r.user().id).songs : store.collection(r.user().id).lyrics;
        Integer id = r.getInt(isSongs ? "songId" : "lyricId", 0);
        if ("2".equals(r.get("type"))) {
            ids.remove(id);
            return Reply.ok("已取消收藏", null);
        }
        if (!ids.contains(id)) {
            ids.add(id);
        }
        return Reply.ok("收藏成功", null);
    }

    /** userId, offset, count -> data: the user's photos, newest first (total as a String). */
    private Reply album(Request r) {
        Store.User me = caller(r);
        if (me != null) {
            claimUploads(me);
        }
        List<Photo> list = photosOf(subject(r).id);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Photo p : page(r, list)) {
            rows.add(row("hid", "" + p.id, "imgUrl", server.fileUrl(p.img)));
        }
        return Reply.ok(listData(rows, "" + list.size()));
    }

    private List<Photo> photosOf(int userId) {
        List<Photo> list = new ArrayList<Photo>();
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (photos.get(i).userId == userId) {
                list.add(photos.get(i));
            }
        }
        return list;
    }

    private void addPhoto(int userId, String img) {
        Photo p = new Photo();
        p.id = photos.size() + 1;
        p.userId = userId;
        p.img = img;
        photos.add(p);
    }

    /** The album zips uploaded and not yet taken become the user's photos, one per image in them. */
    private void claimUploads(Store.User user) {
        for (String name : new ArrayList<String>(store.files.keySet())) {
            if (name.startsWith("album_") && name.endsWith(".zip") && claimedZips.add(name)) {
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(store.files.get(name).bytes))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = zip.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                        addPhoto(user.id, store.putFile("albumphoto", entry.getName(), bytes.toByteArray()));
                    }
                } catch (IOException e) {
                    throw new Request.Refused("相册文件无法读取");
                }
            }
        }
    }

    /** photoId -> one of the caller's photos is deleted. */
    private Reply deletePhoto(Request r) {
        Store.User me = r.user();
        for (Photo p : photos) {
            if (r.get("photoId").equals("" + p.id) && p.userId == me.id) {
                photos.remove(p);
                return Reply.ok("删除成功", null);
            }
        }
        return Reply.fail("没有这张照片");
    }

    /** Asks another area's route, with the caller's token. */
    private Reply ask(Request r, String path, Object... params) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("token", r.get("token"));
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.put((String) params[i], String.valueOf(params[i + 1]));
        }
        Reply reply = server.route(path).handle(new Request(server, form, new byte[0]));
        if (reply.code != Reply.OK) {
            throw new Request.Refused(reply.msg);
        }
        return reply;
    }

    /** The ids of the user's sound diaries that the caller may see, newest first. */
    @SuppressWarnings("unchecked")
    private List<String> diariesOf(Request r, int userId) {
        List<String> ids = new ArrayList<String>();
        Map<String, Object> mine = (Map<String, Object>) ask(r, "Diary/mine", "userId", userId, "page", 0,
                "pageSize", Integer.MAX_VALUE).data;
        for (Map<String, Object> d : (List<Map<String, Object>>) mine.get("list")) {
            if ("audio".equals(d.get("fileType")) && Integer.valueOf(1).equals(d.get("status"))) {
                ids.add((String) d.get("diaryId"));
            }
        }
        return ids;
    }

    /** userId, offset, count -> data: the user's public sound diaries, newest first. */
    private Reply diaries(Request r) {
        List<String> ids = diariesOf(r, subject(r).id);
        List<Object> rows = new ArrayList<Object>();
        for (String hid : page(r, ids)) {
            rows.add(ask(r, "Diary/detail", "hid", hid).data);
        }
        return Reply.ok(row("list", rows, "total", ids.size()));
    }

    /** hid -> the caller's praise of the diary is given, or taken back if given; data: {praiseCount}. */
    @SuppressWarnings("unchecked")
    private Reply praiseToggle(Request r) {
        Map<String, Object> diary = (Map<String, Object>) ask(r, "Diary/detail", "hid", r.get("hid")).data;
        return ask(r, "Diary/praise", "hid", r.get("hid"), "type", Integer.valueOf(1).equals(diary.get("isPraise")) ? 2 : 1);
    }

    private static <T> List<T> page(Request r, List<T> list) {
        int offset = Math.max(0, r.getInt("offset", 0));
        int count = Math.max(0, r.getInt("count", 10));
        return new ArrayList<T>(list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + count)));
    }

    private static Map<String, Object> listData(List<Map<String, Object>> rows, Object total) {
        return row("list", rows, "total", total);
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
