package com.dratavik.hhmusic.stub;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Home screen routes (ad banner, rank types) and the latest app version. */
final class HomeRoutes {
    private static final class Ad {
        int id;
        String img;
    }

    private static final class RankType {
        int id;
        String name;
    }

    private static final class Version {
        int code;
        String name;
        /** What an older install is told: 1 update offered, 2 update required. */
        int force;
        String file;
    }

    private final ApiServer server;
    private final List<Ad> ads;
    private final List<RankType> rankTypes;
    private final Version version;

    private HomeRoutes(ApiServer server) {
        this.server = server;
        ads = server.store.seed("ads", new TypeToken<List<Ad>>() {}.getType());
        rankTypes = server.store.seed("rankTypes", new TypeToken<List<RankType>>() {}.getType());
        version = server.store.seed("version", Version.class);
    }

    static void install(ApiServer server) {
        HomeRoutes h = new HomeRoutes(server);
        server.route("Home/ads", h::ads);
        server.route("Home/rankTypes", h::rankTypes);
        server.route("App/version", h::version);
    }

    /** data: [{id, imgUrl}]. */
    private Reply ads(Request r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Ad ad : ads) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", ad.id);
            item.put("imgUrl", server.fileUrl(ad.img));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** data: [{id, name}]. */
    private Reply rankTypes(Request r) {
        return Reply.ok(rankTypes);
    }

    /** version: the install's version code -> data: {force, url, version}; force 0 when it is the latest. */
    private Reply version(Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("force", r.getInt("version", 0) < version.code ? version.force : 0);
        data.put("url", server.fileUrl(version.file));
        data.put("version", version.name);
        return Reply.ok(data);
    }
}
