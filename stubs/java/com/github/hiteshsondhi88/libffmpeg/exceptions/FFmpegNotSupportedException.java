package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in (see FFmpeg). */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
