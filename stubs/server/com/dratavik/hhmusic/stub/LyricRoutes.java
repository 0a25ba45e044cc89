package com.dratavik.hhmusic.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writing lyrics: the lyric library by category (each lyric's text served as a file), publishing
 * lyrics whose text file was uploaded, and each user's drafts (save, list newest first, one draft,
 * delete). Seeded from writing.json beside this file.
 */
final class LyricRoutes {
    private static final class Lyric {
        int id;
        String code = "";
        String name;
        int userId;
        /** Only in the seed: served as lyric_lib&lt;id&gt;.txt. */
        String text;
        String url;
        String tags = "";
        String openFlag = "1";
        String accId = "";
    }

    private static final class Draft {
        int id;
        int userId;
        String title = "";
        String content = "";
        String accId = "";
        String tags = "";
        String time;
    }

    private final ApiServer server;
    private final List<Lyric> lyrics;
    private final List<Draft> drafts;

    private LyricRoutes(ApiServer server) {
        this.server = server;
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                LyricRoutes.class.getResourceAsStream("writing.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        lyrics = ApiServer.GSON.fromJson(seed.get("lyrics"), new TypeToken<List<Lyric>>() {}.getType());
        drafts = ApiServer.GSON.fromJson(seed.get("drafts"), new TypeToken<List<Draft>>() {}.getType());
        for (Lyric lyric : lyrics) {
            lyric.url = "lyric_lib" + lyric.id + ".txt";
            server.store.files.put(lyric.url, new Store.StoredFile("text/plain; charset=UTF-8",
                    lyric.text.getBytes(StandardCharsets.UTF_8)));
            lyric.text = null;
        }
    }

    static void install(ApiServer server) {
        LyricRoutes r = new LyricRoutes(server);
        server.route("Lyric/category", r::category);
        server.route("Lyric/add", r::add);
        server.route("Lyric/saveDraft", r::saveDraft);
        server.route("Lyric/deleteDrafts", r::deleteDrafts);
        server.route("Lyric/drafts", r::drafts);
        server.route("Lyric/draft", r::draft);
    }

    /** code, offset, count -> data: [{id, name, url}] of the category's public lyrics. */
    private Reply category(Request r) {
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        int skip = r.getInt("offset", 0);
        for (Lyric lyric : lyrics) {
            if (lyric.code.equals(r.get("code")) && "1".equals(lyric.openFlag) && skip-- <= 0
                    && page.size() < r.getInt("count", 10)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", String.valueOf(lyric.id));
                item.put("name", lyric.name);
                item.put("url", server.fileUrl(lyric.url));
                page.add(item);
            }
        }
        return Reply.ok(page);
    }

    /** lrcId ("0" new, else the user's lyrics to replace), name, url, tags, openFlag, accId -> data: {hid}. */
    private Reply add(Request r) {
        Store.User user = r.user();
        if (r.get("name").trim().isEmpty() || r.get("url").isEmpty()) {
            return Reply.fail("歌词名和歌词不能为空");
        }
        Lyric lyric = null;
        for (Lyric own : lyrics) {
            if (String.valueOf(own.id).equals(r.get("lrcId")) && own.userId == user.id) {
                lyric = own;
            }
        }
        if (lyric == null) {
            lyric = new Lyric();
            for (Lyric other : lyrics) {
                lyric.id = Math.max(lyric.id, other.id);
            }
            lyric.id++;
            lyric.userId = user.id;
            lyrics.add(lyric);
        }
        lyric.name = r.get("name");
        lyric.url = r.get("url");
        lyric.tags = r.get("tags");
        lyric.openFlag = r.get("openFlag");
        lyric.accId = r.get("accId");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hid", String.valueOf(lyric.id));
        return Reply.ok("发布成功", data);
    }

    /** draftId ("" new, else the user's draft), name, content, accId, tags -> data: {hid}. */
    private Reply saveDraft(Request r) {
        Store.User user = r.user();
        Draft draft = r.get("draftId").isEmpty() ? null : own(user, r.get("draftId"));
        if (draft == null) {
            draft = new Draft();
            for (Draft other : drafts) {
                draft.id = Math.max(draft.id, other.id);
            }
            draft.id++;
            draft.userId = user.id;
            drafts.add(draft);
        }
        draft.title = r.get("name");
        draft.content = r.get("content");
        draft.accId = r.get("accId");
        draft.tags = r.get("tags");
        draft.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hid", String.valueOf(draft.id));
        return Reply.ok("保存成功", data);
    }

    /** hids ("1,2") -> the user's drafts among them are deleted. */
    private Reply deleteDrafts(Request r) {
        Store.User user = r.user();
        List<String> hids = Arrays.asList(r.get("hids").split(","));
        int before = drafts.size();
        drafts.removeIf(d -> d.userId == user.id && hids.contains(String.valueOf(d.id)));
        return drafts.size() < before ? Reply.ok("删除成功", null) : Reply.fail("草稿不存在");
    }

    /** start, pageSize -> {code, msg, data: {total, list: [{hid, title, content, accId, tags, time}]}}, newest first. */
    private Reply drafts(Request r) {
        Store.User user = r.user();
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (drafts.get(i).userId == user.id) {
                mine.add(item(drafts.get(i)));
            }
        }
        int start = Math.min(Math.max(r.getInt("start", 0), 0), mine.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", String.valueOf(mine.size()));
        data.put("list", mine.subList(start, Math.min(mine.size(), start + r.getInt("pageSize", 20))));
        return Reply.ok(data);
    }

    /** hid -> data: the user's draft. */
    private Reply draft(Request r) {
        Draft draft = own(r.user(), r.get("hid"));
        return draft == null ? Reply.fail("草稿不存在") : Reply.ok(item(draft));
    }

    private Draft own(Store.User user, String hid) {
        for (Draft draft : drafts) {
            if (draft.userId == user.id && String.valueOf(draft.id).equals(hid)) {
                return draft;
            }
        }
        return null;
    }

    private static Map<String, Object> item(Draft draft) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("hid", String.valueOf(draft.id));
        item.put("title", draft.title);
        item.put("content", draft.content);
        item.put("accId", draft.accId);
        item.put("tags", draft.tags);
        item.put("time", draft.time);
        return item;
    }
}
