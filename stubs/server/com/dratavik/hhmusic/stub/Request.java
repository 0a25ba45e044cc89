package com.dratavik.hhmusic.stub;

import java.util.Map;

/** One call to a route: its form (and query) parameters, its raw body, and the caller's account. */
public final class Request {
    /** Thrown by a route to refuse the call with a message; the server replies it as a failure. */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    final ApiServer server;
    final Map<String, String> params;
    final byte[] body;

    Request(ApiServer server, Map<String, String> params, byte[] body) {
        this.server = server;
        this.params = params;
        this.body = body;
    }

    /** The parameter's value, "" when it was not sent. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The account whose token came with the call; refuses the call when there is none. */
    public Store.User user() {
        Store.User user = server.store.userByToken(get("token"));
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user;
    }
}
