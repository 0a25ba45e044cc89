package com.dratavik.hhmusic.stub;

/** The reply envelope: {code:200, msg, data} or {code:&lt;other&gt;, msg:"&lt;reason&gt;"}. */
public final class Reply {
    public static final int OK = 200;
    public static final int REFUSED = 400;

    final int code;
    final String msg;
    final Object data;

    private Reply(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "", data);
    }

    /** A success whose message the app shows (calls that read no data get the message). */
    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data);
    }

    public static Reply fail(String msg) {
        return new Reply(REFUSED, msg, null);
    }
}
