/*
 * Builds request addresses and POST forms for the shared client. getUrl and getImgUrl append the
 * fixed query (client, version, cid, channelId, network, uuCode), and getSignStr and paramsMd5
 * sign those values with MD5 of the values in sorted-key order plus the app token. It also derives
 * cache ids, copies BaseClient's cookies into the WebView cookie manager, maps status codes to
 * messages and adds device details to page addresses. cid, channelId and network are read once
 * when the class loads, while uuCode is re-read from the saved user JSON on every call.
 */
package com.selsarix.anxincow.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.Md5Util;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.model.UserModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * 工作内容：网络请求参数工具类
 *
 */
public class NetRequestUtil {

    // cid : 设备IMEI
    private static final String CID = PrefsUtil.getString("IMEI");
    // 渠道id
    private static final String CHANNEL_ID = PrefsUtil.getString(
            "channel_id", "farmapp");
    // 网络类型
    private static final String NETWORK = NetworkUtil.getNetworkType(AnxincowApp.getContext());
    // 为 true 时下一次请求不拼接基础地址
    public static boolean mUseAbsoluteUrl = false;

    /**
     * Private: the class holds static helpers only.
     */
    private NetRequestUtil() {
    }

    public static String getUrl(String uri) {
        StringBuffer sb = new StringBuffer();
        // When the flag is set, uri is taken as a full address and no base is prefixed.
        if (!mUseAbsoluteUrl) {
            sb.append("https://api.farm-service.example");
        }
        // Values are appended unencoded: getUrl("/cow/list") gives the base, then
        // "/cow/list?client=android&version=163&cid=…&channelId=…&network=…&uuCode=…".
        sb.append(uri).append("?")
                .append("client=android&version=")
                .append("163")
                .append("&cid=")
                .append(CID)
                .append("&channelId=")
                .append(CHANNEL_ID)
                .append("&network=")
                .append(NETWORK)
                .append("&uuCode=").append(getUCode());

        // One-shot flag: only the URL built right after setting it skips the base.
        if (mUseAbsoluteUrl) {
            mUseAbsoluteUrl = false;
        }
        return sb.toString();
    }

    public static String getImgUrl(String uri) {
        StringBuffer sb = new StringBuffer();
        if (!mUseAbsoluteUrl) {
            // Plain http base here, unlike getUrl, and a sign is appended over the same fixed
            // values.
            sb.append("http://api.farm-service.example");
        }
        sb.append(uri).append("?")
                .append("client=android&version=")
                .append("163")
                .append("&cid=")
                .append(CID)
                .append("&channelId=")
                .append(CHANNEL_ID)
                .append("&network=")
                .append(NETWORK)
                .append("&uuCode=").append(getUCode())
                .append("&sign=").append(getSignStr());

        if (mUseAbsoluteUrl) {
            mUseAbsoluteUrl = false;
        }
        return sb.toString();
    }

    private static String getSignStr() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("client", "android");
        map.put("version", "163");
        map.put("cid", CID);
        map.put("channelId", CHANNEL_ID);
        map.put("network", NETWORK);
        map.put("uuCode", getUCode());
        ArrayList<String> strArr = new ArrayList<>(map.keySet());
        // Sorted keys come out as channelId, cid, client, network, uuCode, version; only the
        // values are joined in that order, then the app token is appended before hashing.
        Collections.sort(strArr);
        StringBuffer sbStr = new StringBuffer();
        for (String str : strArr) {
            sbStr.append(map.get(str));
        }
        return Md5Util.md5(sbStr.toString() + TextUtil.getAppToken());
    }

    /**
     * 把转换完成的URL字符串设置到POST表单中并返回
     */
    public static RequestParams paramsMd5(ArrayMap<String, String> map) {
        RequestParams rp = new RequestParams();

        // A null map gives a signature over the fixed values only and a form holding just sign.
        if (null == map) {
            map = new ArrayMap<String, String>();
        }

        // Caller entries are copied to the form before the fixed ones are added, so the fixed
        // values are signed but not sent in the form.
        for (int i = 0; i < map.size(); i++) {
            rp.put(map.keyAt(i), map.valueAt(i));
        }

        // These puts change the caller's map; a caller key of the same name is overwritten, so the
        // form keeps the caller's value while the signature uses the fixed one.
        map.put("client", "android");
        map.put("version", "163");
        map.put("cid", CID);
        map.put("channelId", CHANNEL_ID);
        map.put("network", NETWORK);
        map.put("uuCode", getUCode());
        ArrayList<String> strArr = new ArrayList<>(map.keySet());
        Collections.sort(strArr);
        StringBuffer sbStr = new StringBuffer();

        for (String str : strArr) {
            sbStr.append(map.get(str));
        }
        // Example: caller map {cowId=7} sorts to channelId, cid, client, cowId, network, uuCode,
        // version, so the string hashed is channelId+cid+"android"+"7"+network+uuCode+"163"+token.
        String sign = Md5Util.md5(sbStr.toString() + TextUtil.getAppToken());
        rp.put("sign", sign);

        return rp;
    }

    /**
     * uuCode
     */
    private static String getUCode() {
        String uuCode = "";
        String user = PrefsUtil.getString("user");

        // Empty string when no user is saved; a saved user whose uuCode is null makes StringBuffer
        // append the text "null".
        if (!TextUtils.isEmpty(user)) {
            UserModel userModel = JsonUtil.fromJson(user, UserModel.class);
            uuCode = userModel.getData().getUuCode();
        }

        return uuCode;
    }

    /**
     * 缓存参数
     */
    public static String createCacheId(String uuid, ArrayMap<String, String> map) {

        if (null == map) {
            map = new ArrayMap<>();
        }

        // Keys set only the order; the id is md5(uuid + sorted values + app token), so the same
        // uuid and values always give the same id.
        ArrayList<String> strArr = new ArrayList<>(map.keySet());
        Collections.sort(strArr);
        StringBuffer sbStr = new StringBuffer();
        sbStr.append(uuid);

        for (String str : strArr) {
            sbStr.append(map.get(str));
        }

        String num = Md5Util.md5(sbStr.toString() + TextUtil.getAppToken());

        return num;
    }

    /**
     * 同步cookie（WebView 内使用）
     *
     * @param url
     */
    public static void synCookies(String url) {
        // Must come before CookieSyncManager.getInstance() at the end, which throws if no instance
        // was created.
        CookieSyncManager.createInstance(AnxincowApp.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieString;
        // Nothing to copy: leaves the WebView's cookies as they are.
        if (BaseClient.mCookieStore.getCookies() == null || BaseClient.mCookieStore
                .getCookies().size() <= 0) {
            return;
        }
        for (Cookie cookie : BaseClient.mCookieStore.getCookies()) {
            if (null != cookie) {
                cookieString = cookie.getName() + "=" + cookie.getValue();
                Logger.logWarning("COOKIE GET ------>>> " + cookie.getName());
                // No domain attribute: the cookie is set for the page, whose host may not be the
                // API host the cookie came from.

                Date date = cookie.getExpiryDate();
                if (null != date) {
                    // Without expires the WebView treats the cookie as a session cookie.
                    String attribute = "expires="+date.toGMTString();
                    cookieString += "; " + attribute;
                    Logger.logWarning("COOKIE expires --------->>> " + attribute);
                }
                // Each call adds or replaces one cookie for url; cookies are never removed here.
                cookieManager.setCookie(url, cookieString);
            }
        }
        // Flushes the WebView cookies set above to storage.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 异常类型转换
     */
    public static String setNetworkError(int statusCode) {
        String info = "未知错误，请稍后重试";
        // Status 0 means no HTTP status arrived; codes other than 0, 500 and 504, such as 404,
        // keep the generic message.
        if (statusCode == 0) {
            info = "网络不给力，请检查网络";
        } else if (statusCode == 500) {
            info = "服务器异常，请稍后重试";
        } else if (statusCode == 504) {
            info = "请求超时，请检查网络";
        }
        return info;
    }

    /**
     * 拼接相应url 的固定参数
     *
     * @param url 要拼接参数的url
     */
    public static String spliceUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        // An address that already has a query is continued with '&' instead of getting a second
        // '?'.
        if (!url.contains("?")) {
            stringBuilder.append("?");
            stringBuilder.append("client=android&version=");
        } else {
            stringBuilder.append("&client=android&version=");
        }
        stringBuilder.append("163");
        stringBuilder.append("&device=");
        // Model and OS release are URL-encoded, as they can contain spaces; network and farmId are
        // appended as they are.
        stringBuilder.append(android.net.Uri.encode(android.os.Build.MODEL));
        stringBuilder.append("&deviceVersion=");
        stringBuilder.append(android.net.Uri.encode(android.os.Build.VERSION.RELEASE));
        stringBuilder.append("&network=");
        stringBuilder.append(NETWORK);
        // Added only when a non-empty farmId is saved: "page?a=1" becomes
        // "page?a=1&client=android&version=163&device=…&deviceVersion=…&network=…&farmId=…".
        String farmId = PrefsUtil.getString("farmId");
        if (!TextUtils.isEmpty(farmId)) {
            stringBuilder.append("&farmId=");
            stringBuilder.append(farmId);
        }

        return stringBuilder.toString();
    }
}
