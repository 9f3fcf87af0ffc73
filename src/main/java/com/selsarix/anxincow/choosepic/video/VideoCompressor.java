/*
 * Turns a video file into an output file with the FFmpeg library and reports through `Callback`.
 * `compress` picks the path: an mp4 over 8 MB gets a low-resolution transcode, and anything else
 * goes to `compressVideo`, which passes mp4 through unchanged. Each path loads the binary first
 * and then runs a command; results reach the callback from the library's handlers. `getInstance`
 * lazily creates the shared `FFmpeg`, so it must be called before any compress path uses the
 * static `ffmpeg`.
 */
package com.selsarix.anxincow.choosepic.video;

import android.os.Build;

import com.selsarix.anxincow.AnxincowApp;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class VideoCompressor {

    public interface Callback {
        void onStart();

        void onSuccess(String in, String out);

        void onFailure(String in, String error);
    }

    /**
     * Using this field directly without ever calling `getInstance` leaves `ffmpeg` null.
     */
    public final static VideoCompressor instance = new VideoCompressor();

    /**
     * Reflects only the outcome of loading the binary, not whether a command is running.
     */
    private boolean running;

    private static FFmpeg ffmpeg;

    public static VideoCompressor getInstance() {
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(AnxincowApp.getContext());
        }
        return instance;
    }

    public void compress(String input, String output, long originSize, Callback callback) {
        // The threshold is 8 × 1024 × 1024 = 8,388,608 bytes. A 10 MB mp4 is transcoded; a 5 MB
        // mp4 goes to `compressVideo` and comes back unchanged; a non-mp4 of any size is
        // converted.
        if (input.endsWith(".mp4") && originSize > 8 * 1024 * 1024) {
            transcodeLowRes(input, output, callback);
        } else {
            compressVideo(input, output, callback);
        }
    }

    public void compressVideo(String in, String out, Callback callback) {
        if (loadFFmpeg(in, callback)) {
            String[] command = new String[]{"-y", "-i", in, out}; // 转换为输出文件
            // The command always has 4 elements, so only the extension decides. An mp4 gets
            // `onSuccess(in, in)` without running FFmpeg, and `out` is not written.
            if (command.length != 0 && !in.endsWith(".mp4")) {
                execute(command, in, out, callback);
            } else {
                if (callback != null) {
                    callback.onSuccess(in, in); // mp4无需转码，直接返回原文件
                }
            }
        }
    }

    // 转码为低分辨率（640x480），Android 6.0 以上不支持
    public void transcodeLowRes(String in, String out, Callback callback) {
        // Anything above API 23 (Android 6.0) is refused; `callback` must be non-null on this
        // path.
        if (Build.VERSION.SDK_INT > 23) {
            callback.onFailure(in, "该设备不支持视频缩");
        } else {
            // 固定输出640x480（宽高比4:3）
            if (loadFFmpeg(in, callback)) {
                // `-y` overwrites the output. Video is libx264 at the ultrafast preset with crf
                // 24, scaled to a fixed 640x480 and marked 4:3. Audio is AAC at 44.1 kHz, 2
                // channels and 96k.
                String[] command = new String[]{"-y", "-i", in, "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "24", "-acodec", "aac", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-s", "640x480", "-aspect", "4:3", out};
                execute(command, in, out, callback);
            }
        }
    }

    public boolean loadFFmpeg(final String in, final Callback callback) {
        // Set before loading, and cleared only by the failure handler or the exception. The
        // returned value therefore covers failures reported before `loadBinary` returns.
        running = true; // 加载失败时置为false
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure(in, "该设备不支持视频转码");
                    }
                    running = false;
                }
            });
        } catch (FFmpegNotSupportedException e) {
            if (callback != null) {
                callback.onFailure(in, "该设备不支持视频转码");
            }
            running = false;
        }

        return running;
    }

    public void execute(String[] command, final String in, final String out, final Callback callback) {
        try {
            // Only start, failure and success are forwarded; success reports the output path, and
            // failure uses a fixed message.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (callback != null) {
                        callback.onFailure(in, "转码失败，请重新选择");
                    }
                }

                @Override
                public void onSuccess(String s) {
                    if (callback != null) {
                        callback.onSuccess(in, out);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onProgress(String s) {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A command already running is reported with the same failure message as a failed
            // transcode.
            if (callback != null) {
                callback.onFailure(in, "转码失败，请重新选择");
            }
        }
    }
}
