/*
 * Fetches the user's profile for the farm id stored in preferences, keeps the raw response in
 * preferences and sets the login flag, and clears the local session when the server asks for it.
 * getUserInfo posts the request. On an empty-success status of 3001 it calls removeUserInfo, which
 * wipes the HTTP-client and WebView cookies, the listed preference keys and both image caches.
 */
package com.selsarix.anxincow.manager;

import android.support.v4.util.ArrayMap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.cache.ImageCache;
import com.selsarix.anxincow.network.BaseClient;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描述：用户数据获取类
 */
public class UserInfoManager {
    private UserInfoManager() {

    }

    public static void getUserInfo(final UserInfoCallBack callBack) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        // The farm id is read from preferences on each call, so the request follows whatever farm
        // is currently stored.
        map.put("farmId", PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/user/info", map, 0,
                new SimpleRequest.ResponseHandlerListener() {

                    @Override
                    public void onStart(String tag, int requestId) {

                    }

                    @Override
                    public void onSuccess(String result, int requestId) {
                        // The user is stored before the callback runs, so code called from
                        // onSuccess can already read it from preferences.
                        PrefsUtil.putString("user", result);
                        PrefsUtil.putBoolean("LOGIN_STATE", true);
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onSuccessEmpty(int status, String msg, int requestId) {
                        Logger.logMessage("user status----->>> " + status);
                        if (callBack != null) {
                            // The callback is told before the 3001 cleanup below runs, so the old
                            // login data is still present during onFailure.
                            callBack.onFailure(status, msg);
                        }
                        // 状态码为3001时删除本地登录信息
                        if (status == 3001) {
                            removeUserInfo();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String result, String error,
                                          int requestId) {
                        if (callBack != null) {
                            callBack.onFailure(errorCode, error);
                        }
                    }

                    @Override
                    public void onFinish(int requestId) {

                    }
                });
    }

    public static void removeUserInfo() {
        BaseClient.clearCookies();
        clearH5Cookies();
        // The login flag is set to false rather than removed, so readers see an explicit
        // logged-out state.
        PrefsUtil.putBoolean("LOGIN_STATE", false);
        PrefsUtil.remove("user");
        PrefsUtil.remove("farmId");
        PrefsUtil.remove("farmAddress");
        PrefsUtil.remove("config_info");
        PrefsUtil.remove("banner_info");
        PrefsUtil.remove("marketId");
        PrefsUtil.remove("marketName");
        PrefsUtil.remove("platformIn");
        PrefsUtil.remove("platformOut");
        ImageCache.getInstance().clearAll();
        ImageLoader.getInstance().clearDiskCache();
    }

    public static void clearH5Cookies() {
        // createInstance must come before CookieSyncManager.getInstance, which fails otherwise.
        // sync then pushes the cleared cookie store through.
        CookieSyncManager.createInstance(AnxincowApp.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public interface UserInfoCallBack {
        void onSuccess(String output);

        void onFailure(int status, String error);
    }
}
