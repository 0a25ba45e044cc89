package com.dratavik.hhmusic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's in-memory data: accounts (salted SHA-256 password hashes), login tokens,
 * files, the seed (seed.json) from which each area loads its own section, and the records that
 * every area reads and writes: songs and lyrics (lists.json), comments (songs.json), collections
 * (centre.json) and diaries (diary.json).
 */
public final class Store {
    /** An account. */
    static final class User {
        int id;
        String phone;
        String username;
        String avator;
        String gender;
        String area;
        String summary;
        /** "0" phone and password; otherwise the sign-in platform's type. */
        String regType = "0";
        /** type + ":" + uid for platform accounts. */
        String platform;
        /** Only in the seed file: hashed at load and then dropped. */
        String password;
        String salt;
        String hash;
    }

    /** A file served under files/&lt;name&gt;. */
    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A song or recorded work (it has a name) or a lyric (a title); hidden until made public. */
    static final class Work {
        int id;
        String name;
        String title;
        int userId;
        String cover;
        String url;
        int playc;
        int favc;
        int viewc;
        String time;
        boolean pick;
        boolean hidden;

        /** The file of its text: a song's lyrics or a lyric's words. */
        String textFile() {
            return (name != null ? "songlrc" : "lyric") + id + ".txt";
        }
    }

    /** A comment; type 1 song, 2 lyric, 3 work (sound diary), on the target's id. */
    static final class Comment {
        int id;
        int type;
        String target;
        int userId;
        String content;
        String time;
        /** The comment this one answers; 0 for none. */
        int replyTo;
        int workType;
        List<Integer> likedBy = new ArrayList<Integer>();
    }

    /** The songs and lyrics a user collected. */
    static final class Collection {
        int userId;
        List<Integer> songs = new ArrayList<Integer>();
        List<Integer> lyrics = new ArrayList<Integer>();
    }

    /** A diary: fileType "audio" (a sound diary) or "text" (a note); status 1 public, 2 private. */
    static final class Diary {
        String hid;
        int userId;
        String fileType = "audio";
        String title = "";
        String content = "";
        String mood = "";
        String cover;
        String audio;
        String city = "";
        String weather = "";
        String saveTime;
        int status = 1;
        String accId = "0";
        String activeId = "0";
        String templateHid = "0";
        Set<Integer> praisedBy = new HashSet<Integer>();
        int shareCount;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final List<User> users;
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    /** The last SMS code sent to each phone. */
    final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
    final List<Work> songs;
    final List<Work> lyrics;
    final List<Comment> comments;
    final List<Collection> collections;
    final List<Diary> diaries;
    private int uploads;

    Store() {
        seed = read("seed.json");
        songs = seed(read("lists.json"), "songs", new TypeToken<List<Work>>() {}.getType());
        lyrics = seed(read("lists.json"), "lyrics", new TypeToken<List<Work>>() {}.getType());
        comments = seed(read("songs.json"), "comments", new TypeToken<List<Comment>>() {}.getType());
        collections = seed(read("centre.json"), "collections", new TypeToken<List<Collection>>() {}.getType());
        diaries = seed(read("diary.json"), "diaries", new TypeToken<List<Diary>>() {}.getType());
        users = seed("users", new TypeToken<List<User>>() {}.getType());
        for (User user : users) {
            setPassword(user, user.password);
            user.password = null;
        }
        List<Media.Seeded> media = seed("files", new TypeToken<List<Media.Seeded>>() {}.getType());
        for (Media.Seeded entry : media) {
            files.put(entry.name, new StoredFile(Media.contentType(entry.name), Media.generate(entry)));
        }
    }

    /** A seed file beside this class. */
    static JsonObject read(String name) {
        return JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream(name),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A section of the seed file parsed as type (a fresh copy each call); an absent section gives an empty list. */
    <T> T seed(String key, Type type) {
        return seed(seed, key, type);
    }

    static <T> T seed(JsonObject file, String key, Type type) {
        return ApiServer.GSON.fromJson(file.has(key) ? file.get(key) : new JsonArray(), type);
    }

    /** The public ones of the works, in their order. */
    static List<Work> published(List<Work> works) {
        List<Work> list = new ArrayList<Work>();
        for (Work w : works) {
            if (!w.hidden) {
                list.add(w);
            }
        }
        return list;
    }

    /** Adds a new work with the next id. */
    static Work add(List<Work> works, Work work) {
        for (Work w : works) {
            work.id = Math.max(work.id, w.id);
        }
        work.id++;
        works.add(work);
        return work;
    }

    /** The user's collection, made empty on first use. */
    Collection collection(int userId) {
        for (Collection c : collections) {
            if (c.userId == userId) {
                return c;
            }
        }
        Collection c = new Collection();
        c.userId = userId;
        collections.add(c);
        return c;
    }

    void putText(String name, String text) {
        files.put(name, new StoredFile(Media.contentType(name), text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A stored text file's text. */
    String text(String name) {
        return new String(files.get(name).bytes, StandardCharsets.UTF_8);
    }

    User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User user : users) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    User userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }

    User addUser() {
        User user = new User();
        for (User other : users) {
            user.id = Math.max(user.id, other.id);
        }
        user.id++;
        users.add(user);
        return user;
    }

    void setPassword(User user, String password) {
        user.salt = randomHex(8);
        user.hash = hash(user.salt, password);
    }

    boolean checkPassword(User user, String password) {
        return user.hash != null && user.hash.equals(hash(user.salt, password));
    }

    /** A new login token for the account. */
    String login(User user) {
        String token = randomHex(16);
        tokens.put(token, user.id);
        return token;
    }

    /** The SMS gateway's stand-in: the message goes to the server's log. */
    void sms(String phone, String code) {
        outbox.put(phone, code);
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
    }

    /** Keeps uploaded bytes and gives their stored name (the extension of the sent name is kept). */
    String putFile(String type, String name, byte[] bytes) {
        int dot = name.lastIndexOf('.');
        String stored = (type.isEmpty() ? "file" : type) + "_" + (++uploads)
                + (dot < 0 ? "" : name.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
        files.put(stored, new StoredFile(Media.contentType(stored), bytes));
        return stored;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte x : bytes) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
