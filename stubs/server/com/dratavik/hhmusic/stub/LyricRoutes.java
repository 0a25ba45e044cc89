package com.dratavik.hhmusic.stub;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writing lyrics: the lyric library by category (each lyric's text served as a file), publishing
 * lyrics whose text file was uploaded (they join the store's lyrics with that text: public or not
 * yet), and saving, reading and deleting lyric drafts (the centre's drafts, which it lists as
 * Work/drafts). Seeded from writing.json beside this file: the library and more drafts.
 */
final class LyricRoutes {
    private static final class Lyric {
        int id;
        String code;
        String name;
        /** Only in the seed: served as lyric_lib&lt;id&gt;.txt. */
        String text;
    }

    private final ApiServer server;
    private final CentreRoutes centre;
    private final List<Lyric> library;

    private LyricRoutes(ApiServer server, CentreRoutes centre) {
        this.server = server;
        this.centre = centre;
        JsonObject seed = Store.read("writing.json");
        library = ApiServer.GSON.fromJson(seed.get("lyrics"), new TypeToken<List<Lyric>>() {}.getType());
        for (Lyric lyric : library) {
            server.store.files.put(file(lyric), new Store.StoredFile("text/plain; charset=UTF-8",
                    lyric.text.getBytes(StandardCharsets.UTF_8)));
        }
        centre.drafts.addAll(ApiServer.GSON.<List<CentreRoutes.Draft>>fromJson(seed.get("drafts"),
                new TypeToken<List<CentreRoutes.Draft>>() {}.getType()));
    }

    static void install(ApiServer server, CentreRoutes centre) {
        LyricRoutes r = new LyricRoutes(server, centre);
        server.route("Lyric/category", r::category);
        server.route("Lyric/add", r::add);
        server.route("Lyric/saveDraft", r::saveDraft);
        server.route("Lyric/deleteDrafts", r::deleteDrafts);
        server.route("Lyric/draft", r::draft);
    }

    private static String file(Lyric lyric) {
        return "lyric_lib" + lyric.id + ".txt";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** code, offset, count -> data: [{id, name, url}] of the category's lyrics. */
    private Reply category(Request r) {
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        int skip = r.getInt("offset", 0);
        for (Lyric lyric : library) {
            if (lyric.code.equals(r.get("code")) && skip-- <= 0 && page.size() < r.getInt("count", 10)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", String.valueOf(lyric.id));
                item.put("name", lyric.name);
                item.put("url", server.fileUrl(file(lyric)));
                page.add(item);
            }
        }
        return Reply.ok(page);
    }

    /**
     * lrcId ("0" new, else the caller's lyrics to replace), name, url (the uploaded text, served as
     * the lyric's text), tags, openFlag ("1" public), accId -> data: {hid}.
     */
    private Reply add(Request r) {
        Store.User user = r.user();
        String url = r.get("url");
        Store.StoredFile text = server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
        if (r.get("name").trim().isEmpty() || text == null) {
            return Reply.fail("歌词名和歌词不能为空");
        }
        Store.Work lyric = null;
        for (Store.Work work : server.store.lyrics) {
            if (String.valueOf(work.id).equals(r.get("lrcId")) && work.userId == user.id) {
                lyric = work;
            }
        }
        if (lyric == null) {
            lyric = Store.add(server.store.lyrics, new Store.Work());
            lyric.userId = user.id;
        }
        server.store.files.put(lyric.textFile(), text);
        lyric.title = r.get("name");
        lyric.time = now();
        lyric.hidden = !"1".equals(r.get("openFlag"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hid", String.valueOf(lyric.id));
        return Reply.ok("发布成功", data);
    }

    /** draftId ("" new, else the caller's draft), name, content, accId, tags -> data: {hid}. */
    private Reply saveDraft(Request r) {
        Store.User user = r.user();
        CentreRoutes.Draft draft = own(user, r.get("draftId"));
        if (draft == null) {
            draft = new CentreRoutes.Draft();
            for (CentreRoutes.Draft other : centre.drafts) {
                draft.id = Math.max(draft.id, other.id);
            }
            draft.id++;
            draft.userId = user.id;
            centre.drafts.add(draft);
        }
        draft.title = r.get("name");
        draft.content = r.get("content");
        draft.accId = r.get("accId");
        draft.tags = r.get("tags");
        draft.time = now();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hid", String.valueOf(draft.id));
        return Reply.ok("保存成功", data);
    }

    /** hids ("1,2") -> the caller's drafts among them are deleted. */
    private Reply deleteDrafts(Request r) {
        Store.User user = r.user();
        List<String> hids = Arrays.asList(r.get("hids").split(","));
        int before = centre.drafts.size();
        centre.drafts.removeIf(d -> d.userId == user.id && hids.contains(String.valueOf(d.id)));
        return centre.drafts.size() < before ? Reply.ok("删除成功", null) : Reply.fail("草稿不存在");
    }

    /** hid -> data: {hid, title, content, accId, tags, time} of the caller's draft. */
    private Reply draft(Request r) {
        CentreRoutes.Draft draft = own(r.user(), r.get("hid"));
        if (draft == null) {
            return Reply.fail("草稿不存在");
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("hid", String.valueOf(draft.id));
        item.put("title", draft.title);
        item.put("content", draft.content);
        item.put("accId", draft.accId);
        item.put("tags", draft.tags);
        item.put("time", draft.time);
        return Reply.ok(item);
    }

    private CentreRoutes.Draft own(Store.User user, String hid) {
        for (CentreRoutes.Draft draft : centre.drafts) {
            if (draft.userId == user.id && String.valueOf(draft.id).equals(hid)) {
                return draft;
            }
        }
        return null;
    }
}
