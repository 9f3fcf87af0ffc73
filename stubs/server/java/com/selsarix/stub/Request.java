package com.selsarix.stub;

import com.google.gson.JsonObject;

import java.util.Map;

/** A parsed request: its path, the merged query and form params, uploaded files and the caller. */
public class Request {
    public final String path;
    public final Map<String, String> params;
    public final Map<String, byte[]> files;
    /** The logged-in user (a record of data.json's "users"), or null. */
    public final JsonObject user;
    /** The session id the caller's cookie names (a new one when it sent none). */
    public final String session;

    Request(String path, Map<String, String> params, Map<String, byte[]> files, JsonObject user, String session) {
        this.path = path;
        this.params = params;
        this.files = files;
        this.user = user;
        this.session = session;
    }

    /** The param's value, or "" when absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        return !param(name).isEmpty();
    }
}
