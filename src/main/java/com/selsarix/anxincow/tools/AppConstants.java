/*
 * Holds app-wide constants: server hosts, channel id, result codes, preference keys and network
 * retry settings. The class cannot be instantiated.
 */
package com.selsarix.anxincow.tools;

/**
 * func: app配置参数
 */
public class AppConstants {
    public static final boolean DEBUG = false;
    public static final String HTTP_HOST = "http://i.cattle-app.example";
    public static final String HTTPS_HOST = "https://i.cattle-app.example";
    public static final String CHANNEL_ID = "163";


    /**
     * SUCCESS_CODE has the same value as status 0, which SimpleRequest and UploadRequest route to
     * onSuccess.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;

    public static final String LOGIN_STATE_KEY = "LOGIN_STATE";

    public static final String FARM_ID_KEY = "farmId";
    public static final String MARKET_NAME_KEY = "marketName";
    public static final String MARKET_ID_KEY = "marketId";
    public static final String SLAUGHTERHOUSE_NAME_KEY = "slaughterhouseName";
    public static final String SLAUGHTERHOUSE_ID_KEY = "slaughterhouseID";
    public static final String FARM_ADDRESS_KEY = "farmAddress";
    public static final String SERVICE_PHONE_KEY = "servicePhone";
    public static final String PLATFORM_IN_KEY = "platformIn";
    public static final String PLATFORM_OUT_KEY = "platformOut";

    /**
     * Retry limits and a timeout of 10000 ms, which is 10 seconds.
     */
    public static final int MAX_RETRY_COUNT = 4;
    public static final int RETRY_DELAY_COUNT = 2;
    public static final int TIMEOUT_MS = 10000;

    private AppConstants() {
        //do nothing
    }
}
