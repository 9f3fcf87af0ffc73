package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the EZVIZ SDK's player (com.videogo, not served by any registry). Its source is
 * plain: one frame a second, drawn in the camera's own colour with the camera id and the time of
 * the picture (now for live view, the recording's time for playback), shown on the surface set.
 * It reports to the handler as the SDK does: live view sends 100 (camera info), 125 (play start),
 * 126 and 127 (connecting, connected), then 102 (playing) or 103 (failed, error code in arg1);
 * playback sends 205 (playing), 206 (failed, error code in arg1) and 201 at the recording's end.
 */
public class EZPlayer {
    private static final long FRAME_MILLIS = 1000;

    private final String cameraId;
    private volatile Handler handler;
    private volatile SurfaceHolder surfaceHolder;
    private volatile Thread playThread;
    private volatile Bitmap lastFrame;

    EZPlayer(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void startRealPlay() {
        play(null, null);
    }

    public void stopRealPlay() {
        stop();
    }

    public void startPlayback(Calendar startTime, Calendar stopTime) {
        play(startTime, stopTime);
    }

    public void stopPlayback() {
        stop();
    }

    /** Stops playing and reports nothing more. */
    public void release() {
        stop();
        handler = null;
        surfaceHolder = null;
    }

    /**
     * The frame shown last, or null before the first one.
     */
    public Bitmap capturePicture() {
        Bitmap frame = lastFrame;
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Live view when startTime is null, else playback of [startTime, stopTime].
     */
    private synchronized void play(final Calendar startTime, final Calendar stopTime) {
        stop();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean live = startTime == null;
                try {
                    EZOpenSDK.getInstance().checkAccessToken();
                } catch (BaseException e) {
                    send(live ? 103 : 206, e.getErrorCode());
                    return;
                }
                if (live) {
                    send(100, 0);
                    send(125, 0);
                    send(126, 0);
                    send(127, 0);
                }
                long begin = System.currentTimeMillis();
                boolean first = true;
                while (playThread == Thread.currentThread()) {
                    long time = live ? System.currentTimeMillis()
                            : startTime.getTimeInMillis() + System.currentTimeMillis() - begin;
                    if (!live && time >= stopTime.getTimeInMillis()) {
                        send(201, 0);
                        return;
                    }
                    show(drawFrame(cameraId, time));
                    if (first) {
                        send(live ? 102 : 205, 0);
                        first = false;
                    }
                    try {
                        Thread.sleep(FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "EZPlayer-" + cameraId);
        thread.setDaemon(true);
        playThread = thread;
        thread.start();
    }

    private synchronized void stop() {
        Thread thread = playThread;
        playThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void send(int what, int arg1) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    private void show(Bitmap frame) {
        lastFrame = frame;
        SurfaceHolder holder = surfaceHolder;
        if (holder != null) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(frame, null,
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * One 640x360 frame of the source: its colour, its name and the time.
     */
    static Bitmap drawFrame(String source, long timeMillis) {
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float hue = (source.hashCode() & 0xffff) % 360;
        canvas.drawColor(Color.HSVToColor(new float[]{hue, 0.5f, 0.6f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText(source, 24, 60, paint);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
        canvas.drawText(time, 24, 320, paint);
        return bitmap;
    }
}
