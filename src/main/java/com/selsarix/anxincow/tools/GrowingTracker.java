/*
 * Sets the GrowingIO custom variable "sid" from a user id. The id is either passed in or read from
 * the "user" JSON stored in preferences. Both paths skip empty ids and build the value with
 * buildSid.
 */
package com.selsarix.anxincow.tools;

import android.text.TextUtils;

import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.growingio.android.sdk.collection.GrowingIO;

/**
 * 封装growingio sdk
 */

public class GrowingTracker {

    private GrowingTracker() {
        //do nothing
    }

    public static void setTrackingUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            GrowingIO.getInstance().setCS1("sid", buildSid(userId));
            Logger.logMessage("GrowingIO----->>> " + buildSid(userId));
        }
    }

    public static void syncUserSession() {
        String userJson = PrefsUtil.getString("user");
        if (!TextUtils.isEmpty(userJson)) {
            // Requires the stored JSON to map to a UserModel whose getData() is non-null;
            // otherwise the getId() call throws.
            UserModel userModel = JsonUtil.fromJson(userJson, UserModel.class);
            String id = userModel.getData().getId();
            if (!TextUtils.isEmpty(id)) {
                String sid = buildSid(id);
                Logger.logMessage("GrowingIO----->>> " + sid);
                GrowingIO.getInstance().setCS1("sid", sid);
            }
        }
    }

    /**
     * Puts "10" in front of the id and, for ids of four or more characters, appends characters 1
     * to 3. For example "12345" gives "1012345234", and "123" gives "10123".
     */
    private static String buildSid(String userId) {
        StringBuilder builder = new StringBuilder();
        builder.append("10").append(userId);
        if (userId.length() >= 4) {
            builder.append(userId.substring(1, 4));
        }
        return builder.toString();
    }
}
