/*
 * Loads the native library str-jni when the class initializes and exposes its one string-returning
 * function.
 */
package com.selsarix.anxincow.tools;

public class JniTool {
    public static native String strFromJni();

    static {
        System.loadLibrary("str-jni");
    }
}
