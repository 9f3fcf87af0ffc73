/*
 * Exception carrying only its message.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in (see FFmpeg). */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
