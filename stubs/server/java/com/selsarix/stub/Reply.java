package com.selsarix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The app's reply envelope {"status":0,"msg":"...","data":...}, or raw bytes for files. */
public class Reply {
    final int status;
    final String msg;
    final JsonElement data;
    final byte[] body;
    final String contentType;
    final List<String> cookies = new ArrayList<>();

    private Reply(int status, String msg, JsonElement data, byte[] body, String contentType) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.body = body;
        this.contentType = contentType;
    }

    public static Reply ok(JsonElement data) {
        return new Reply(0, "成功", data, null, null);
    }

    public static Reply ok(String msg, JsonElement data) {
        return new Reply(0, msg, data, null, null);
    }

    public static Reply error(int status, String msg) {
        return new Reply(status, msg, null, null, null);
    }

    public static Reply file(byte[] body, String contentType) {
        return new Reply(0, null, null, body, contentType);
    }

    /** Adds a Set-Cookie header. */
    public Reply cookie(String cookie) {
        cookies.add(cookie);
        return this;
    }

    byte[] bytes() {
        if (body != null) {
            return body;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("msg", msg);
        if (data != null) {
            envelope.add("data", data);
        }
        return envelope.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
