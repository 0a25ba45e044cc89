package com.dratavik.hhmusic.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratavik.hhmusic.bean.HotViewAdBean;
import com.dratavik.hhmusic.bean.HotViewRankBean;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.bean.UpdateInfo;
import com.dratavik.hhmusic.bean.UserInfoEdit;
import com.dratavik.hhmusic.core.ViewCallback;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one request layer: each request is a form POST to the API's base address plus a path,
 * made off the main thread. The JSON reply {code, msg, data} is parsed with Gson into the bean the
 * caller reads, and the callback hears onProgress, then onSuccess or onError (with the server's
 * message), then onFinish, on the main thread, with the caller's tag. The other request names
 * (net/http RequestManager, AccountRequester, RequestHelper, SongPresenter) extend this class.
 */
public class RequestManager {
    /** System property that points the app at its server; the tests and the start command set it. */
    public static final String BASE_URL_PROPERTY = "hhmusic.api";
    public static final String DEFAULT_BASE_URL = "http://api.example/";
    public static final int CODE_OK = 200;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Call> PENDING = new ArrayList<Call>();
    protected static final Gson GSON = new Gson();

    protected final Context context;
    protected final DataCallback callback;

    public RequestManager(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    /** The address of a path on the configured server. */
    public static String url(String path) {
        return path.startsWith("http") ? path : baseUrl() + path;
    }

    /** Builds the form parameters from name, value pairs. */
    protected static Map<String, String> params(Object... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
        }
        return map;
    }

    /** The reply's data parsed as type; with a null type the result is the server's message. */
    protected void post(String path, Map<String, String> params, Type type, String tag) {
        send(path, params, type, false, tag);
    }

    /** The whole reply {code, msg, data} parsed as type, for beans that hold the envelope. */
    protected void postWhole(String path, Map<String, String> params, Type type, String tag) {
        send(path, params, type, true, tag);
    }

    private void send(final String path, final Map<String, String> params, final Type type,
                      final boolean whole, final String tag) {
        final Call call = new Call(callback, String.valueOf(callback == null ? 0 : callback.hashCode())
                + DEFAULT_BASE_URL + path);
        synchronized (PENDING) {
            PENDING.add(call);
        }
        deliver(call, new Runnable() {
            public void run() {
                callback.onProgress(tag, null);
            }
        }, false);
        EXECUTOR.execute(new Runnable() {
            public void run() {
                Object result;
                String error = null;
                try {
                    JsonObject reply = JsonParser.parseString(fetch(path, params)).getAsJsonObject();
                    int code = reply.has("code") ? reply.get("code").getAsInt() : CODE_OK;
                    String msg = reply.has("msg") && !reply.get("msg").isJsonNull()
                            ? reply.get("msg").getAsString() : "";
                    if (code != CODE_OK) {
                        error = msg;
                        result = null;
                    } else if (type == null) {
                        result = msg;
                    } else {
                        JsonElement data = whole ? reply : reply.get("data");
                        result = GSON.fromJson(data, type);
                    }
                } catch (Exception e) {
                    error = "网络连接失败，请稍后再试";
                    result = null;
                }
                final Object data = result;
                final String message = error;
                deliver(call, new Runnable() {
                    public void run() {
                        if (message == null) {
                            callback.onSuccess(tag, data);
                        } else {
                            callback.onError(tag, message);
                        }
                        callback.onFinish(tag, data);
                        if (callback instanceof ViewCallback) {
                            ((ViewCallback) callback).onRequestEnd();
                        }
                    }
                }, true);
            }
        });
    }

    private static void deliver(final Call call, final Runnable event, final boolean last) {
        MAIN.post(new Runnable() {
            public void run() {
                synchronized (PENDING) {
                    if (!PENDING.contains(call)) {
                        return;
                    }
                    if (last) {
                        PENDING.remove(call);
                    }
                }
                event.run();
            }
        });
    }

    /** POSTs the form to the server and returns the reply's body. */
    static String fetch(String path, Map<String, String> params) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>(params);
        String token = PrefUtils.getString("usertoken", "");
        if (!TextUtils.isEmpty(token) && !form.containsKey("token")) {
            form.put("token", token);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return bytes.toString("UTF-8");
    }

    // ---- Account ----

    /** Logs in with phone (or account) and password; the result is a PersonBean. */
    public void login(String account, String password, String tag) {
        post("User/login", params("phone", account, "password", password), PersonBean.class, tag);
    }

    /** Logs in through a sign-in platform (type 1 Weibo, 2 QQ, 3 WeChat); the result is a PersonBean. */
    public void loginByOauth(String type, String uid, String name, String gender, String icon, String tag) {
        post("User/oauth", params("type", type, "uid", uid, "name", name, "gender", gender, "icon", icon),
                PersonBean.class, tag);
    }

    public void logout(String tag) {
        post("User/logout", params(), null, tag);
    }

    /** Asks for an SMS code (type 1 register, 2 forgotten password); the result is the message id. */
    public void requestCaptcha(String phone, String type, String tag) {
        post("User/captcha", params("phone", phone, "type", type), String.class, tag);
    }

    public void verifyCaptcha(String msgId, String phone, String captcha, String tag) {
        post("User/verifyCaptcha", params("msgId", msgId, "phone", phone, "captcha", captcha), null, tag);
    }

    /** Creates the account of a phone whose captcha was checked; the result is a PersonBean. */
    public void register(String phone, String password, String nickname, String tag) {
        post("User/register", params("phone", phone, "password", password, "nickname", nickname),
                PersonBean.class, tag);
    }

    /** Sets a forgotten password, after the phone's captcha was checked. */
    public void updatePassword(String phone, String password, String tag) {
        post("User/setPassword", params("phone", phone, "password", password), null, tag);
    }

    /** Changes the logged-in user's password. */
    public void resetPassword(String oldPwd, String newPwd, String confirmPwd, String tag) {
        post("User/changePassword", params("oldPwd", oldPwd, "newPwd", newPwd, "confirmPwd", confirmPwd),
                null, tag);
    }

    public void sendFeedback(String content, String contact, String tag) {
        post("User/feedback", params("content", content, "contact", contact), null, tag);
    }

    public void addInvitationCode(String code, String tag) {
        post("User/invitationCode", params("code", code), null, tag);
    }

    /** Saves the profile fields (userId, avator, username, gender, area, summary); the result is a UserInfoEdit. */
    public void submit(Map<String, String> info, String tag) {
        post("User/edit", info, UserInfoEdit.class, tag);
    }

    // ---- Home and update ----

    public void loadAdList(String tag) {
        post("Home/ads", params(), new TypeToken<List<HotViewAdBean>>() {}.getType(), tag);
    }

    public void loadRankTypes(String tag) {
        post("Home/rankTypes", params(), new TypeToken<List<HotViewRankBean>>() {}.getType(), tag);
    }

    /** Asks for the latest version against this install's version code; the result is an UpdateInfo. */
    public void checkVersion(String tag) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        post("App/version", params("version", version), UpdateInfo.class, tag);
    }

    /** Drops every pending result for this callback (the screen is going away). */
    public static void cancel(Object owner) {
        synchronized (PENDING) {
            for (Iterator<Call> it = PENDING.iterator(); it.hasNext(); ) {
                if (it.next().owner == owner) {
                    it.remove();
                }
            }
        }
    }

    /** Drops the pending request of this key: the owner's hashCode followed by the endpoint's address. */
    public static void cancelRequest(String key) {
        synchronized (PENDING) {
            for (Iterator<Call> it = PENDING.iterator(); it.hasNext(); ) {
                if (it.next().key.equals(key)) {
                    it.remove();
                }
            }
        }
    }

    private static final class Call {
        final Object owner;
        final String key;

        Call(Object owner, String key) {
            this.owner = owner;
            this.key = key;
        }
    }

    // ---- record ----

    /** An accompaniment that suits the mood (1 happy, 2 unhappy), at random; the result is an AccompanimentThree. */
    public void requestByMood(String mood, String tag) {
        post("Record/moodAcc", params("mood", mood), com.dratavik.hhmusic.bean.AccompanimentThree.class, tag);
    }

    /** Lyrics to sing, picked at random; the result is a LyricsSeconde whose url is the lyric text file. */
    public void requestLyrics(String tag) {
        post("Record/randomLrc", params(), com.dratavik.hhmusic.bean.LyricsSeconde.class, tag);
    }

    /**
     * An accompaniment of the category hid ("" any), at random when random is 1 (else the newest);
     * the result is an AccompanimentThree.
     */
    public void requestAccompaniments(String hid, int random, String tag) {
        post("Record/acc", params("hid", hid, "random", random), com.dratavik.hhmusic.bean.AccompanimentThree.class,
                tag);
    }

    /** A page of lyrics to sing from offset; the result is a List of LyricsSeconde. */
    public void requestLyricsList(int offset, int count, String tag) {
        post("Record/lrcList", params("offset", offset, "size", count),
                new TypeToken<List<com.dratavik.hhmusic.bean.LyricsSeconde>>() {}.getType(), tag);
    }

    /** An accompaniment and lyrics for the mood (1 happy, 2 unhappy); the result is a RecordBean. */
    public void getMoodSong(String mood, String tag) {
        post("Record/moodSong", params("mood", mood), com.dratavik.hhmusic.bean.RecordBean.class, tag);
    }

    /** The accompaniment accId with the lyrics lrcId; the result is a RecordBean. */
    public void getSong(String accId, String lrcId, String tag) {
        post("Record/song", params("accId", accId, "lrcId", lrcId), com.dratavik.hhmusic.bean.RecordBean.class, tag);
    }

    /** An accompaniment at random; the result is a RecordAccBean. */
    public void getRandomAcc(String tag) {
        post("Record/randomAcc", params(), com.dratavik.hhmusic.bean.RecordAccBean.class, tag);
    }

    /** The accompaniment accId; the result is a RecordAccBean. */
    public void getAccInfo(String accId, String tag) {
        post("Record/accInfo", params("accId", accId), com.dratavik.hhmusic.bean.RecordAccBean.class, tag);
    }

    /** The lyrics lrcId, or lyrics at random when it is ""; the result is a RecordLrcBean. */
    public void getLrc(String lrcId, String type, String tag) {
        post("Record/lrc", params("lrcId", lrcId, "type", type), com.dratavik.hhmusic.bean.RecordLrcBean.class, tag);
    }

    /**
     * The pickers' lists: type "beat" the accompaniment categories (a List of AccTypeBean), "lrc"
     * the lyrics (a List of ChooseLrcBean).
     */
    public void getAllByType(String type, String tag) {
        Type result = "beat".equals(type)
                ? new TypeToken<List<com.dratavik.hhmusic.bean.AccTypeBean>>() {}.getType()
                : new TypeToken<List<com.dratavik.hhmusic.bean.ChooseLrcBean>>() {}.getType();
        post("Record/allByType", params("type", type), result, tag);
    }

    public void requestAllList(String type, String tag) {
        getAllByType(type, tag);
    }

    /**
     * A page (pageIndex from 0) of the accompaniments of category hid for type "1" or "3", of
     * lyrics for other types; the result is an AccDetailsListBean.
     */
    public void getAccompanimentList(String pageIndex, String pageSize, String hid, String type, String tag,
                                     int level) {
        requestAccList(String.valueOf(Integer.parseInt(pageIndex) * Integer.parseInt(pageSize)), pageSize, hid,
                type, tag, level);
    }

    /** As getAccompanimentList, the page given by the offset of its first row. */
    public void requestAccList(String offset, String pageSize, String hid, String type, String tag, int level) {
        post("Record/accList", params("offset", offset, "size", pageSize, "hid", hid, "type", type),
                com.dratavik.hhmusic.bean.AccDetailsListBean.class, tag);
    }

    /** A page (pageIndex from 0) of a user's lyrics, as requestWorkLyrics; the result is a MyCenterLyricBean. */
    public void getMyLyricList(String userId, int pageIndex, int pageSize, int open, String tag) {
        requestWorkLyrics(userId, pageIndex * pageSize, pageSize, open, tag);
    }

    /** A page (pageIndex from 0) of the lyrics a user collected, as requestLyricCollects. */
    public void getMyLyricCollectList(String userId, int pageIndex, int pageSize, int type, String tag) {
        requestLyricCollects(userId, pageIndex * pageSize, pageSize, type, tag);
    }

    /** Publishes the logged-in user's work (audioUrl and coverUrl from the uploads); the result is the server's message. */
    public void uploadWork(String workName, String pcode, String author, String compose, String singer,
                           String summary, String lrcId, String accId, String audioUrl, String coverUrl, String tag) {
        post("Record/uploadWork", params("workName", workName, "pcode", pcode, "author", author, "compose", compose,
                "singer", singer, "summary", summary, "lrcId", lrcId, "accId", accId, "audioUrl", audioUrl,
                "coverUrl", coverUrl), null, tag);
    }

    // ---- lists ----

    /**
     * A page of a rank, index as on the home grid: 0 hot songs, 1 new songs, 2 hot lyrics, 3 new
     * lyrics, 4 teacher's picks (List of HotRankListBean, or HotRankLrcBean for 2 and 3), 5 popular
     * singers (List of RelevantFriendsBean). The page holds the count rows after the row whose id
     * is startId; startId 0 starts from the top.
     */
    public void loadRankItems(int index, int startId, int count, String tag) {
        Type type;
        if (index == 2 || index == 3) {
            type = new TypeToken<List<com.dratavik.hhmusic.bean.HotRankLrcBean>>() {}.getType();
        } else if (index == 5) {
            type = new TypeToken<List<com.dratavik.hhmusic.bean.RelevantFriendsBean>>() {}.getType();
        } else {
            type = new TypeToken<List<com.dratavik.hhmusic.bean.HotRankListBean>>() {}.getType();
        }
        post("Rank/items", params("type", index, "startId", startId, "count", count), type, tag);
    }

    /** The users the logged-in user follows, count from offset; a List of RelevantFriendsBean. */
    public void loadFriends(int offset, int count, String tag) {
        post("Friend/list", params("offset", offset, "count", count),
                new TypeToken<List<com.dratavik.hhmusic.bean.RelevantFriendsBean>>() {}.getType(), tag);
    }

    /** Users recommended to follow; a List of FriendsNoneBean. */
    public void loadRecommendList(String tag) {
        post("Friend/recommend", params(),
                new TypeToken<List<com.dratavik.hhmusic.bean.FriendsNoneBean>>() {}.getType(), tag);
    }

    public void requestRecommendList(String tag) {
        loadRecommendList(tag);
    }

    /** Follows all these users at once. */
    public void followUsers(List<String> userIds, String tag) {
        post("Friend/followAll", params("userIds", TextUtils.join(",", userIds)), null, tag);
    }

    public void attentionUser(String userId, String tag) {
        post("Friend/follow", params("userId", userId), null, tag);
    }

    public void cancelAttention(String userId, String tag) {
        post("Friend/unfollow", params("userId", userId), null, tag);
    }

    // ---- channels, rank, vote and search ----

    /** The channel categories of a kind ("song"); the result is a List of AccompanimentAllList. */
    public void requestChannelCategories(String type, String tag) {
        post("Channel/categories", params("type", type),
                new TypeToken<List<com.dratavik.hhmusic.bean.AccompanimentAllList>>() {}.getType(), tag);
    }

    /** A page of a channel's songs from offset; the result is a HotChannelBean. */
    public void requestHotChannelList(String hid, String offset, String limit, String tag) {
        postWhole("Channel/songs", params("hid", hid, "offset", offset, "limit", limit),
                com.dratavik.hhmusic.bean.HotChannelBean.class, tag);
    }

    /** A page of a song rank list; the result is a RankBean (its total counts the whole list). */
    public void getRankList(String rankType, int offset, int size, String tag) {
        post("Rank/list", params("rankType", rankType, "offset", offset, "size", size),
                com.dratavik.hhmusic.bean.RankBean.class, tag);
    }

    /** A member vote: items is the sum of song 1, lyric 2, singer 4; the result is the server's message. */
    public void submitVote(String type, String pincode, String items, String songId, String tag) {
        post("Vote/submit", params("type", type, "pincode", pincode, "items", items, "songId", songId), null, tag);
    }

    /** Search of a type (all, user, song, lrc, diary) from start; the result is a SearchBean. */
    public void searchByType(String type, String keyword, String start, String limit, String tag) {
        postWhole("Search/byType", params("type", type, "keyword", keyword, "start", start, "limit", limit),
                com.dratavik.hhmusic.bean.SearchBean.class, tag);
    }

    /**
     * The home feed for a user ("-1" logged out), page from 1; the result is a HomeBean, reported
     * under tag (refreshTag is the caller's name for a refresh of the feed).
     */
    public void getHomeList(String userId, String page, String tag, String refreshTag) {
        post("Home/list", params("userId", userId, "page", page), com.dratavik.hhmusic.bean.HomeBean.class, tag);
    }

    // ---- song, lyric and comments ----

    /** A song by its id; the result is a SongDetailBean. */
    public void getSongDetail(String songId, String tag) {
        post("Song/detail", params("songId", songId), com.dratavik.hhmusic.bean.SongDetailBean.class, tag);
    }

    /**
     * The song at a position of the list the song page was opened from (fromWhere: a rank type,
     * "myPersonnal" or "collection", with the list owner's userId); the result is a SongDetailBean.
     */
    public void getSongAt(String fromWhere, String userId, int position, String tag) {
        post("Song/detail", params("fromWhere", fromWhere, "userId", userId, "position", position),
                com.dratavik.hhmusic.bean.SongDetailBean.class, tag);
    }

    /** A lyric by its id; the result is a LyricDetailBean. */
    public void getLyricDetail(String lyricId, String tag) {
        post("Lyric/detail", params("lyricId", lyricId), com.dratavik.hhmusic.bean.LyricDetailBean.class, tag);
    }

    /** Deletes one of the logged-in user's lyrics. */
    public void deleteLyric(String lyricId, String tag) {
        post("Lyric/delete", params("lyricId", lyricId), null, tag);
    }

    /** A page of comments (type 1 song, 2 lyric, 3 work) from offset; the result is a SoundDetailCommentBean. */
    public void getCommentList(int type, String id, int offset, int count, String tag) {
        postWhole("Comment/list", params("type", type, "id", id, "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.SoundDetailCommentBean.class, tag);
    }

    public void requestComments(int type, String id, int offset, int count, String tag) {
        getCommentList(type, id, offset, count, tag);
    }

    public void getSongComments(String songId, int offset, int count, String tag) {
        getCommentList(1, songId, offset, count, tag);
    }

    public void getWorkComments(String workId, int offset, int count, String tag) {
        getCommentList(3, workId, offset, count, tag);
    }

    /** Comments on a song, or with a comment's id and its writer's id answers that comment; the result is the server's message. */
    public void sendSongComment(String songId, String content, String commentId, String replyUserId, String tag) {
        post("Comment/add", params("type", 1, "id", songId, "content", content, "commentId", commentId,
                "replyUserId", replyUserId), null, tag);
    }

    /** As sendSongComment, on a work of the kind workType (1 a sound diary). */
    public void sendWorkComment(String workId, String content, String commentId, String replyUserId, int workType,
                                String tag) {
        post("Comment/add", params("type", 3, "id", workId, "content", content, "commentId", commentId,
                "replyUserId", replyUserId, "workType", workType), null, tag);
    }

    /** Likes a comment; the result is its like count (Integer). */
    public void likeComment(String commentId, String tag) {
        post("Comment/like", params("commentId", commentId), Integer.class, tag);
    }

    /** A report is sent as feedback. */
    public void report(String content, String contact, String tag) {
        sendFeedback(content, contact, tag);
    }

    // ---- diary, notes and share ----

    /** The scene mode's template texts of an event (whole reply); tempType picks the templates' kind. */
    public void getSoundDiaryMode(String activeId, String tempType, int offset, int count, String tag) {
        postWhole("Diary/templates", params("activeId", activeId, "tempType", tempType, "offset", offset,
                "count", count), com.dratavik.hhmusic.bean.SoundDiaryModeBean.class, tag);
    }

    /** Today's date, the caller's city and its weather. */
    public void getWeatherInfo(String tag) {
        post("Weather/info", params(), com.dratavik.hhmusic.bean.WeatherInfoBean.class, tag);
    }

    /** Posts a sound diary whose cover and audio were uploaded; the result is the posted diary. */
    public void addDiary(String title, String coverUrl, String diaryUrl, String weather, String city, String accId,
                         String sourceType, String activeId, String hid, String tag) {
        post("Diary/add", params("title", title, "coverUrl", coverUrl, "diaryUrl", diaryUrl, "weather", weather,
                "city", city, "accId", accId, "sourceType", sourceType, "activeId", activeId, "hid", hid),
                com.dratavik.hhmusic.bean.SoundNoteShareBean.class, tag);
    }

    /** A page (from 0) of the public sound diaries. */
    public void requestSquareList(String page, String pageSize, String tag) {
        post("Diary/square", params("page", page, "pageSize", pageSize), com.dratavik.hhmusic.bean.SquareDataBean.class, tag);
    }

    public void requestDiaryDetail(String hid, String tag) {
        post("Diary/detail", params("hid", hid), com.dratavik.hhmusic.bean.SquareBean.class, tag);
    }

    /** type "1" praises, "2" cancels; the result is the new count. */
    public void requestPraise(String hid, String type, String tag) {
        post("Diary/praise", params("hid", hid, "type", type), com.dratavik.hhmusic.bean.PraiseCountBean.class, tag);
    }

    public void reportDiary(String hid, String reason, String tag) {
        post("Diary/report", params("hid", hid, "reason", reason), null, tag);
    }

    /** Records a share of a thing (type "Diary" ...) to a channel (WeixiSession, QQ ...). */
    public void recordShare(String hid, String channel, String type, String tag) {
        post("Share/record", params("hid", hid, "channel", channel, "type", type), null, tag);
    }

    /** The categories of background sounds of a kind ("diary"). */
    public void getCategories(String kind, String tag) {
        post("Effect/categories", params("kind", kind),
                new TypeToken<List<com.dratavik.hhmusic.bean.SoundEffectCategoryBean>>() {}.getType(), tag);
    }

    public void getRandomEffect(String tag) {
        post("Effect/random", params(), com.dratavik.hhmusic.bean.SoundEffectRandomBean.class, tag);
    }

    public void getEffectList(String categoryId, String offset, String pageSize, String tag) {
        post("Effect/list", params("id", categoryId, "offset", offset, "pageSize", pageSize),
                com.dratavik.hhmusic.bean.SoundEffectSecondBean.class, tag);
    }

    /** A page (from 0) of a user's diaries, public or not; userId "0" is the caller. */
    public void getDiaryList(String userId, String page, String pageSize, String tag) {
        post("Diary/mine", params("userId", userId, "page", page, "pageSize", pageSize), com.dratavik.hhmusic.bean.TimerShaftBean.class, tag);
    }

    /** Makes one of my diaries public; the reply's tag is "openDiary". */
    public void openDiary(String diaryId) {
        post("Diary/open", params("diaryId", diaryId), null, "openDiary");
    }

    /** Deletes one of my diaries; the reply's tag is "del". */
    public void deleteDiary(String diaryId, String hyTypeId) {
        post("Diary/delete", params("diaryId", diaryId, "hyTypeId", hyTypeId), null, "del");
    }

    /** One of my diaries, to read, listen to or edit. */
    public void getDiaryInfo(String diaryId, String hyType, String tag) {
        post("Diary/info", params("diaryId", diaryId, "hyType", hyType), com.dratavik.hhmusic.bean.TimerShaftListBean.class, tag);
    }

    /** Saves my diary's title (sound diary) or text and mood (text note). */
    public void editDiary(String diaryId, String hyType, String title, String content, String mood, String tag) {
        post("Diary/edit", params("diaryId", diaryId, "hyType", hyType, "title", title, "content", content,
                "mood", mood), null, tag);
    }

    // ---- personal centre ----

    /** A user's details and counts (userId "0": the logged-in user); the result is a UserDetailBean. */
    public void requestUserDetail(String userId, String tag) {
        postWhole("User/detail", params("userId", userId), com.dratavik.hhmusic.bean.UserDetailBean.class, tag);
    }

    /** A page of a user's fans from offset; the result is a FriendsBean. */
    public void requestFansList(String userId, int offset, int count, String tag) {
        postWhole("Friend/fans", params("userId", userId, "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.FriendsBean.class, tag);
    }

    /** A page of the users the logged-in user follows; the result is a RelevantFriendsBean (page form). */
    public void requestFriendList(int offset, int count, String tag) {
        postWhole("Friend/following", params("offset", offset, "count", count),
                com.dratavik.hhmusic.bean.RelevantFriendsBean.class, tag);
    }

    public void fetchFriendList(int offset, int count, String tag) {
        requestFriendList(offset, count, tag);
    }

    /** A page of the logged-in user's message threads, newest first; the result is a LeaveMsg (page form). */
    public void requestLeaveMsgs(int offset, int count, String tag) {
        postWhole("Msg/threads", params("offset", offset, "count", count), com.dratavik.hhmusic.bean.LeaveMsg.class, tag);
    }

    public void fetchLeaveMsgs(int offset, int count, String tag) {
        requestLeaveMsgs(offset, count, tag);
    }

    /** The conversation with a user, newest first; a List of LeaveMsg. */
    public void requestMessages(String userId, String tag) {
        post("Msg/conversation", params("userId", userId),
                new TypeToken<List<com.dratavik.hhmusic.bean.LeaveMsg>>() {}.getType(), tag);
    }

    /** Leaves a message for a user: type "2" text, "1" the address of an uploaded picture. */
    public void sendMessage(String userId, String content, String type, String tag) {
        post("Msg/send", params("userId", userId, "content", content, "type", type), null, tag);
    }

    /** Invites these users in the app with a message; the result is the server's message. */
    public void sendInvitation(String inviter, List<String> userIds, String msg, String type, String tag) {
        post("Invite/send", params("inviter", inviter, "userIds", TextUtils.join(",", userIds), "msg", msg,
                "type", type), null, tag);
    }

    /** A page of a user's songs ("0": mine), public (open 1) or not (0); the result is a MyCenterSongBean. */
    public void requestWorkSongs(String userId, int offset, int count, int open, String tag) {
        postWhole("Work/songs", params("userId", userId, "offset", offset, "count", count, "open", open),
                com.dratavik.hhmusic.bean.MyCenterSongBean.class, tag);
    }

    public void requestSongList(String userId, int offset, int count, int open, String tag) {
        requestWorkSongs(userId, offset, count, open, tag);
    }

    /** A page of a user's lyrics ("0": mine), public (open 1) or not (0); the result is a MyCenterLyricBean. */
    public void requestWorkLyrics(String userId, int offset, int count, int open, String tag) {
        postWhole("Work/lyrics", params("userId", userId, "offset", offset, "count", count, "open", open),
                com.dratavik.hhmusic.bean.MyCenterLyricBean.class, tag);
    }

    public void requestLyricList(String userId, int offset, int count, int open, String tag) {
        requestWorkLyrics(userId, offset, count, open, tag);
    }

    /** A page of the logged-in user's lyric drafts from start; the result is a DraftsListBean. */
    public void requestDrafts(String userId, String start, String count, String tag) {
        postWhole("Work/drafts", params("userId", userId, "offset", start, "count", count),
                com.dratavik.hhmusic.bean.DraftsListBean.class, tag);
    }

    public void requestDraftsList(String userId, String start, String count, String tag) {
        requestDrafts(userId, start, count, tag);
    }

    /** A page of the songs a user collected; the result is a MyCenterSongCollectBean. */
    public void requestSongCollects(String userId, int offset, int count, int type, String tag) {
        postWhole("Collect/songs", params("userId", userId, "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.MyCenterSongCollectBean.class, tag);
    }

    /** A page of the lyrics a user collected; the result is a MyCenterLyricCollectBean. */
    public void requestLyricCollects(String userId, int offset, int count, int type, String tag) {
        postWhole("Collect/lyrics", params("userId", userId, "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.MyCenterLyricCollectBean.class, tag);
    }

    /** A page of the songs the logged-in user collected; the result is a WorksBean. */
    public void fetchCollectList(int offset, int count, String tag) {
        postWhole("Collect/songs", params("userId", "0", "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.WorksBean.class, tag);
    }

    /** Makes one of my works public: type "1" a song, "2" a lyric. */
    public void publishWork(String type, String hid, String tag) {
        post("Work/publish", params("type", type, "hid", hid), null, tag);
    }

    /** Deletes one of the logged-in user's songs. */
    public void deleteSong(String songId, String tag) {
        post("Work/deleteSong", params("songId", songId), null, tag);
    }

    /** Collects a song (type "1") or takes it out of my collection ("2"). */
    public void removeSongCollect(String songId, String type, String tag) {
        post("Collect/song", params("songId", songId, "type", type), null, tag);
    }

    /** Collects a lyric (type "1") or takes it out of my collection ("2"). */
    public void removeLyricCollect(String lyricId, String type, String tag) {
        post("Collect/lyric", params("lyricId", lyricId, "type", type), null, tag);
    }

    /** A page of a user's photos from offset; the result is an AlbumListBean. */
    public void getAlbumList(String userId, int offset, int count, String tag) {
        postWhole("Album/list", params("userId", userId, "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.AlbumListBean.class, tag);
    }

    public void requestAlbumList(String userId, int offset, int count, String tag) {
        getAlbumList(userId, offset, count, tag);
    }

    /** Deletes one of the logged-in user's photos. */
    public void deletePhoto(String photoId, String tag) {
        post("Album/delete", params("photoId", photoId), null, tag);
    }

    /** A page of a user's public sound diaries from offset (I must be logged in); the result is a SoundDiaryBean. */
    public void requestSoundDiaryList(String userId, int offset, int count, String tag) {
        postWhole("Diary/userList", params("userId", userId, "offset", offset, "count", count),
                com.dratavik.hhmusic.bean.SoundDiaryBean.class, tag);
    }

    /** Praises a diary, or takes my praise back; the result is a SoundDiaryPraiseBean. */
    public void requestSoundDiaryPraise(String hid, int position, String tag) {
        post("Diary/praiseToggle", params("hid", hid), com.dratavik.hhmusic.bean.SoundDiaryPraiseBean.class, tag);
    }

    // ---- writing lyrics ----

    /**
     * Publishes lyrics whose text file was uploaded to url: lrcId "0" for new lyrics, tags joined by
     * "，", openFlag "1" public; the result is an LrcEditBean with the lyrics' id.
     */
    public void addLyrics(String lrcId, String name, String url, String tags, String openFlag, String accId,
                          String tag) {
        post("Lyric/add", params("lrcId", lrcId, "name", name, "url", url, "tags", tags, "openFlag", openFlag,
                "accId", accId), com.dratavik.hhmusic.bean.LrcEditBean.class, tag);
    }

    /** Saves a lyric draft (draftId "" for a new one); the result is the server's message. */
    public void saveLrcDraft(String draftId, String name, String content, String accId, String tags, String tag) {
        post("Lyric/saveDraft", params("draftId", draftId, "name", name, "content", content, "accId", accId,
                "tags", tags), null, tag);
    }

    /** Deletes the drafts whose ids are given, joined by ","; the result is the server's message. */
    public void deleteDrafts(String hids, String tag) {
        post("Lyric/deleteDrafts", params("hids", hids), null, tag);
    }

    public void deleteLrcDraft(String draftId, String tag) {
        deleteDrafts(draftId, tag);
    }

    /** One of the user's drafts, with its text; the result is a DraftsListBean.DataEntity.ListEntity. */
    public void getLrcDraft(String hid, String tag) {
        post("Lyric/draft", params("hid", hid), com.dratavik.hhmusic.bean.DraftsListBean.DataEntity.ListEntity.class,
                tag);
    }

    /** A page of a lyric category's lyrics from offset; the result is a List of LyricsSeconde. */
    public void getLyricList(String code, int offset, int count, String tag) {
        post("Lyric/category", params("code", code, "offset", offset, "count", count),
                new TypeToken<List<com.dratavik.hhmusic.bean.LyricsSeconde>>() {}.getType(), tag);
    }
}
