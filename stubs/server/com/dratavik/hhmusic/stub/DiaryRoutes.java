package com.dratavik.hhmusic.stub;

import com.dratavik.hhmusic.stub.Store.Diary;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sound diary routes: the weather stand-in, scene-mode templates, background sounds (categories,
 * pages, one at random), posting a diary, the public square, a diary's detail, praise, reports and
 * share records, and my timeline (list, make public, delete, read, edit), on the store's diaries
 * (its comments are the store's of type 3). Seeded from diary.json beside this file; each seeded
 * diary's cover (a PNG) and audio (a tone WAV), each sound's WAV and each category's picture are
 * made at startup and served under files/.
 */
final class DiaryRoutes {
    private static final class Weather {
        String city;
        String weather;
    }

    private static final class Template {
        String hid;
        String activeId;
        String tempType;
        String title;
        String content;
    }

    private static final class Category {
        String id;
        String name;
        String color;
    }

    private static final class Effect {
        String hid;
        String categoryId;
        String name;
        int hz;
    }

    /** A report or a share, as received. */
    private static final class Record {
        final int userId;
        final String hid;
        final String what;
        final String kind;

        Record(int userId, String hid, String what, String kind) {
            this.userId = userId;
            this.hid = hid;
            this.what = what;
            this.kind = kind;
        }
    }

    private final ApiServer server;
    private final List<Weather> weather;
    private final String defaultCity;
    private final List<Template> templates;
    private final List<Category> categories;
    private final List<Effect> effects;
    private final List<Diary> diaries;
    final List<Record> reports = new ArrayList<Record>();
    final List<Record> shares = new ArrayList<Record>();
    private int lastHid;

    private DiaryRoutes(ApiServer server) {
        this.server = server;
        JsonObject seed = Store.read("diary.json");
        weather = ApiServer.GSON.fromJson(seed.get("weather"), new TypeToken<List<Weather>>() {}.getType());
        defaultCity = seed.get("defaultCity").getAsString();
        templates = ApiServer.GSON.fromJson(seed.get("templates"), new TypeToken<List<Template>>() {}.getType());
        categories = ApiServer.GSON.fromJson(seed.get("categories"), new TypeToken<List<Category>>() {}.getType());
        effects = ApiServer.GSON.fromJson(seed.get("effects"), new TypeToken<List<Effect>>() {}.getType());
        diaries = server.store.diaries;
        for (Category c : categories) {
            put("effect_category_" + c.id + ".png", "image/png", Media.png(64, Integer.parseInt(c.color.substring(1), 16)));
        }
        for (Effect e : effects) {
            put("effect_" + e.hid + ".wav", "audio/wav", Media.wav(e.hz, 2000));
        }
        for (Diary d : diaries) {
            lastHid = Math.max(lastHid, Integer.parseInt(d.hid));
            if ("audio".equals(d.fileType)) {
                d.cover = "diary_cover_" + d.hid + ".png";
                d.audio = "diary_" + d.hid + ".wav";
                put(d.cover, "image/png", Media.png(64, 0x3949AB + Integer.parseInt(d.hid) * 0x101));
                put(d.audio, "audio/wav", Media.wav(330 + Integer.parseInt(d.hid) % 100 * 10, 3000));
            }
        }
    }

    private void put(String name, String type, byte[] bytes) {
        server.store.files.put(name, new Store.StoredFile(type, bytes));
    }

    static void install(ApiServer server) {
        DiaryRoutes d = new DiaryRoutes(server);
        server.route("Weather/info", d::weather);
        server.route("Diary/templates", d::templates);
        server.route("Effect/categories", d::categories);
        server.route("Effect/list", d::effects);
        server.route("Effect/random", d::randomEffect);
        server.route("Diary/add", d::add);
        server.route("Diary/square", d::square);
        server.route("Diary/detail", d::detail);
        server.route("Diary/praise", d::praise);
        server.route("Diary/report", d::report);
        server.route("Share/record", d::share);
        server.route("Diary/mine", d::mine);
        server.route("Diary/open", d::open);
        server.route("Diary/delete", d::delete);
        server.route("Diary/info", d::info);
        server.route("Diary/edit", d::edit);
    }

    /** -> data: {date, city, weather}; the city is the caller's area when the stand-in knows its weather. */
    private Reply weather(Request r) {
        Store.User user = server.store.userByToken(r.get("token"));
        Weather found = null;
        for (Weather w : weather) {
            if (w.city.equals(user != null ? user.area : null) || found == null && w.city.equals(defaultCity)) {
                found = w;
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("date", new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date()));
        data.put("city", found.city);
        data.put("weather", found.weather);
        return Reply.ok(data);
    }

    /** activeId, tempType, offset, count -> whole reply {data: {total, list: [{hid, title, content}]}}. */
    private Reply templates(Request r) {
        List<Template> fit = new ArrayList<Template>();
        for (Template t : templates) {
            if (t.activeId.equals(r.get("activeId")) && (r.get("tempType").isEmpty()
                    || "-1".equals(r.get("tempType")) || t.tempType.equals(r.get("tempType")))) {
                fit.add(t);
            }
        }
        return Reply.ok(page(fit, r.getInt("offset", 0), r.getInt("count", 10)));
    }

    /** kind ("diary") -> data: [{id, name, imgUrl}]. */
    private Reply categories(Request r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Category c : categories) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", c.id);
            item.put("name", c.name);
            item.put("imgUrl", server.fileUrl("effect_category_" + c.id + ".png"));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** id (a category), offset, pageSize -> data: {total, list: [{hid, name, url}]}. */
    private Reply effects(Request r) {
        List<Map<String, Object>> fit = new ArrayList<Map<String, Object>>();
        for (Effect e : effects) {
            if (e.categoryId.equals(r.get("id"))) {
                fit.add(effect(e));
            }
        }
        return Reply.ok(page(fit, r.getInt("offset", 0), r.getInt("pageSize", 20)));
    }

    private Reply randomEffect(Request r) {
        return Reply.ok(effect(effects.get(Store.RANDOM.nextInt(effects.size()))));
    }

    private Map<String, Object> effect(Effect e) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("hid", e.hid);
        item.put("name", e.name);
        item.put("url", server.fileUrl("effect_" + e.hid + ".wav"));
        return item;
    }

    /** Posts the caller's sound diary (public); the cover and audio are uploaded files' URLs. -> data: the diary. */
    private Reply add(Request r) {
        Store.User user = r.user();
        if (r.get("title").trim().isEmpty()) {
            return Reply.fail("请输入标题");
        }
        if (r.get("coverUrl").isEmpty() || r.get("diaryUrl").isEmpty()) {
            return Reply.fail("请上传封面和录音");
        }
        Diary d = new Diary();
        d.hid = String.valueOf(++lastHid);
        d.userId = user.id;
        d.title = r.get("title").trim();
        d.cover = r.get("coverUrl");
        d.audio = r.get("diaryUrl");
        d.weather = r.get("weather");
        d.city = r.get("city");
        d.accId = r.get("accId");
        d.activeId = r.get("activeId");
        d.templateHid = r.get("hid");
        d.saveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        diaries.add(d);
        return Reply.ok(square(d, user.id));
    }

    /** page (from 0), pageSize -> data: {list} of the public sound diaries, newest first. */
    private Reply square(Request r) {
        Store.User user = server.store.userByToken(r.get("token"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Diary d : newestFirst()) {
            if (d.status == 1 && "audio".equals(d.fileType)) {
                list.add(square(d, user == null ? 0 : user.id));
            }
        }
        int size = r.getInt("pageSize", 10);
        return Reply.ok(page(list, r.getInt("page", 0) * size, size));
    }

    /** hid -> data: the diary (public, or the caller's own). */
    private Reply detail(Request r) {
        Store.User user = server.store.userByToken(r.get("token"));
        Diary d = find(r.get("hid"));
        if (d == null || d.status != 1 && (user == null || user.id != d.userId)) {
            return Reply.fail("这篇音记不存在");
        }
        return Reply.ok(square(d, user == null ? 0 : user.id));
    }

    /** hid, type (1 praise, 2 cancel) -> data: {praiseCount}. */
    private Reply praise(Request r) {
        Store.User user = r.user();
        Diary d = find(r.get("hid"));
        if (d == null) {
            return Reply.fail("这篇音记不存在");
        }
        if ("1".equals(r.get("type"))) {
            d.praisedBy.add(user.id);
        } else {
            d.praisedBy.remove(user.id);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("praiseCount", String.valueOf(d.praisedBy.size()));
        return Reply.ok(data);
    }

    /** hid, reason: kept for the editors. */
    private Reply report(Request r) {
        if (find(r.get("hid")) == null || r.get("reason").isEmpty()) {
            return Reply.fail("举报失败");
        }
        Store.User user = server.store.userByToken(r.get("token"));
        reports.add(new Record(user == null ? 0 : user.id, r.get("hid"), r.get("reason"), "Diary"));
        return Reply.ok("举报成功", null);
    }

    /** hid, channel, type: counted on a diary when type is "Diary". */
    private Reply share(Request r) {
        Store.User user = server.store.userByToken(r.get("token"));
        Diary d = "Diary".equals(r.get("type")) ? find(r.get("hid")) : null;
        if (d != null) {
            d.shareCount++;
        }
        shares.add(new Record(user == null ? 0 : user.id, r.get("hid"), r.get("channel"), r.get("type")));
        return Reply.ok("", null);
    }

    /** userId ("0" the caller), page, pageSize -> data: {list} of the user's diaries (others': public ones). */
    private Reply mine(Request r) {
        Store.User user = r.user();
        int userId = r.getInt("userId", 0) == 0 ? user.id : r.getInt("userId", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Diary d : newestFirst()) {
            if (d.userId == userId && (userId == user.id || d.status == 1)) {
                list.add(own(d));
            }
        }
        int size = r.getInt("pageSize", 10);
        return Reply.ok(page(list, r.getInt("page", 0) * size, size));
    }

    private Reply open(Request r) {
        Diary d = own(r, r.get("diaryId"));
        d.status = 1;
        return Reply.ok("公开成功", null);
    }

    private Reply delete(Request r) {
        Diary d = own(r, r.get("diaryId"));
        if (!d.hid.equals(r.get("hyTypeId"))) {
            return Reply.fail("这篇日记不存在");
        }
        diaries.remove(d);
        return Reply.ok("删除成功", null);
    }

    private Reply info(Request r) {
        return Reply.ok(own(own(r, r.get("diaryId"))));
    }

    /** diaryId, hyType, title (sound diary: required) or content (note: required) and mood. */
    private Reply edit(Request r) {
        Diary d = own(r, r.get("diaryId"));
        if ("audio".equals(d.fileType)) {
            if (r.get("title").trim().isEmpty()) {
                return Reply.fail("请输入标题");
            }
            d.title = r.get("title").trim();
        } else {
            if (r.get("content").trim().isEmpty()) {
                return Reply.fail("请输入日记内容");
            }
            d.content = r.get("content").trim();
            d.mood = r.get("mood").trim();
        }
        return Reply.ok("保存成功", null);
    }

    /** The caller's diary of that id; refuses the call when it is not the caller's. */
    private Diary own(Request r, String diaryId) {
        Store.User user = r.user();
        Diary d = find(diaryId);
        if (d == null || d.userId != user.id) {
            throw new Request.Refused("这篇日记不存在");
        }
        return d;
    }

    private Diary find(String hid) {
        for (Diary d : diaries) {
            if (d.hid.equals(hid)) {
                return d;
            }
        }
        return null;
    }

    private List<Diary> newestFirst() {
        List<Diary> list = new ArrayList<Diary>(diaries);
        list.sort((a, b) -> b.saveTime.compareTo(a.saveTime));
        return list;
    }

    /** A diary as the square, its detail and the post's reply show it. */
    private Map<String, Object> square(Diary d, int viewer) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("hid", d.hid);
        item.put("title", d.title);
        item.put("coverUrl", server.fileUrl(d.cover));
        item.put("diaryUrl", server.fileUrl(d.audio));
        item.put("saveTime", d.saveTime);
        item.put("city", d.city);
        item.put("weather", d.weather);
        item.put("praiseCount", String.valueOf(d.praisedBy.size()));
        item.put("shareCount", String.valueOf(d.shareCount));
        item.put("commentCount", String.valueOf(server.store.comments.stream()
                .filter(c -> c.type == 3 && c.target.equals(d.hid)).count()));
        item.put("isPraise", d.praisedBy.contains(viewer) ? 1 : 0);
        item.put("shareUrl", server.baseUrl() + "share/diary/" + d.hid);
        Store.User author = server.store.user(d.userId);
        item.put("shareBrief", (author == null ? "" : author.username) + "的音记：" + d.title);
        return item;
    }

    /** A diary as my timeline shows it (its id is also its id among the diaries of its kind). */
    private Map<String, Object> own(Diary d) {
        boolean audio = "audio".equals(d.fileType);
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("diaryId", d.hid);
        item.put("hyType", audio ? "1" : "2");
        item.put("hyTypeId", d.hid);
        item.put("fileType", d.fileType);
        item.put("status", d.status);
        item.put("title", d.title);
        item.put("content", d.content);
        item.put("mood", d.mood);
        item.put("coverUrl", audio ? server.fileUrl(d.cover) : "");
        item.put("diaryUrl", audio ? server.fileUrl(d.audio) : "");
        item.put("saveTime", d.saveTime);
        return item;
    }

    /** {total, list} of the items from offset, at most count. */
    private static Map<String, Object> page(List<?> all, int offset, int count) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", all.size());
        int from = Math.max(0, Math.min(offset, all.size()));
        data.put("list", new ArrayList<Object>(all.subList(from, Math.max(from, Math.min(all.size(), from + count)))));
        return data;
    }
}
