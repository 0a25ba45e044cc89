package com.dratavik.hhmusic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's in-memory data: accounts (salted SHA-256 password hashes), login tokens,
 * files, and the seed (seed.json) from which each area loads its own section.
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

    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final List<User> users;
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    /** The last SMS code sent to each phone. */
    final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
    private int uploads;

    Store() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        seed = JsonParser.parseReader(in).getAsJsonObject();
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

    /** A section of the seed file parsed as type (a fresh copy each call); an absent section gives an empty list. */
    <T> T seed(String key, Type type) {
        return ApiServer.GSON.fromJson(seed.has(key) ? seed.get(key) : new JsonArray(), type);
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
