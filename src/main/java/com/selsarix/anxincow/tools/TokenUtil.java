package com.selsarix.anxincow.tools;

/**
 * The request-signing secret, held by the native library.
 */
public class TokenUtil {

    private TokenUtil() {
    }

    public static String getToken() {
        return JniTool.strFromJni();
    }
}
