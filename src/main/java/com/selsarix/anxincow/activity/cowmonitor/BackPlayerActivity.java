/*
 * Plays SD-card recordings from an intent-supplied list in order, through one EZPlayer that is
 * created when first needed. startPlayback updates the time label and checks the camera and the
 * network. It then creates or reuses the player on a background thread. The player posts status
 * messages to mHandler, which hides the spinner, shows an error or moves to the next recording.
 * The main thread, that background task and the surface callbacks all share the player, mPlaying
 * and the surface holder, so every touch of the player happens under the activity's own lock.
 * onResume starts at mPosition if nothing is playing, onStop stops, and onDestroy releases the
 * player.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.model.DeviceRecordFile;
import com.selsarix.anxincow.tools.BackgroundExecutor;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.widget.video.VideoLoadingView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Plays one day's recordings from the camera's SD card, starting at the tapped one ("position" in
 * "file") and going on to the next when one ends. TimeLineActivity opens it with "camera" and the
 * day as "date".
 */
public class BackPlayerActivity extends BaseActivity implements SurfaceHolder.Callback {
    private TextView mTvTime;
    private TextView mTvError;
    private VideoLoadingView mVlvLoading;
    private SurfaceHolder mSurfaceHolder;
    private EZPlayer mEZPlayer;
    private CameraInfo mCameraInfo;
    private ArrayList<DeviceRecordFile> mFiles;
    private String mDate;
    /**
     * Index into mFiles of the recording shown. It is kept across stop and resume, so returning
     * restarts the same recording from its beginning.
     */
    private int mPosition;
    /**
     * True from a start request until a stop. The background task and the handler both drop their
     * work once it is false.
     */
    private boolean mPlaying;

    @SuppressWarnings("unchecked")
    @Override
    public void beforeViewData() {
        mPosition = getIntent().getIntExtra("position", 0);
        mFiles = (ArrayList<DeviceRecordFile>) getIntent().getSerializableExtra("file");
        mCameraInfo = (CameraInfo) getIntent().getSerializableExtra("camera");
        mDate = getIntent().getStringExtra("date");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_back_player_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText(mCameraInfo.getShowName());
        ((TextView) findViewById(R.id.tv_date)).setText(mDate);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mVlvLoading = (VideoLoadingView) findViewById(R.id.vlv_loading);

        SurfaceView svPlayer = (SurfaceView) findViewById(R.id.sv_player);
        // 16:9 of the screen width, as in the live view.
        svPlayer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.getScreenWidth() * 9 / 16));
        // The holder only arrives through surfaceCreated, so a playback started earlier runs
        // without a surface until then.
        svPlayer.getHolder().addCallback(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips a second start when the activity resumes while a playback is still marked as
        // running.
        if (!mPlaying) {
            startPlayback(mPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the start in onResume, so the next resume restarts the recording at
        // mPosition.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Taken so that release cannot run while the background task is creating or starting the
        // player.
        synchronized (this) {
            if (mEZPlayer != null) {
                mEZPlayer.release();
                mEZPlayer = null;
            }
        }
    }

    /**
     * Plays the recording at position in the list.
     */
    private void startPlayback(int position) {
        // Stored first so the end-of-recording message knows which entry to advance from.
        mPosition = position;
        final DeviceRecordFile file = mFiles.get(position);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        mTvTime.setText(format.format(file.getStartCalendar().getTime()) + " - "
                + format.format(file.getEndCalendar().getTime()));
        // A recording on the SD card can only be reached while the camera is online.
        if (!"1".equals(mCameraInfo.getStatus())) {
            setPlayFailUI("设备不在线");
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            setPlayFailUI("网络不给力");
            return;
        }
        // Set before the task is queued, so a stop that comes in between is seen by the task.
        mPlaying = true;
        mVlvLoading.setVisibility(View.VISIBLE);
        mTvError.setVisibility(View.GONE);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BackPlayerActivity.this) {
                    // Stopped before this ran: leave the player idle.
                    if (!mPlaying) {
                        return;
                    }
                    if (mEZPlayer == null) {
                        // Created once and reused for every later recording. Its messages go to
                        // mHandler on the main thread.
                        mEZPlayer = EZOpenSDK.getInstance().createPlayer(BackPlayerActivity.this,
                                mCameraInfo.getCameraId());
                        mEZPlayer.setHandler(mHandler);
                    }
                    // mSurfaceHolder may still be null here. surfaceCreated hands the surface over
                    // later.
                    mEZPlayer.setSurfaceHold(mSurfaceHolder);
                    mEZPlayer.startPlayback(file.getStartCalendar(), file.getEndCalendar());
                }
            }
        });
    }

    private void stopPlayback() {
        synchronized (this) {
            // Cleared under the lock, so a queued start task that runs afterwards returns without
            // playing.
            mPlaying = false;
            if (mEZPlayer != null) {
                mEZPlayer.stopPlayback();
            }
        }
        mVlvLoading.setVisibility(View.GONE);
    }

    private void setPlayFailUI(String errorStr) {
        mVlvLoading.setVisibility(View.GONE);
        mTvError.setVisibility(View.VISIBLE);
        mTvError.setText(errorStr);
    }

    /**
     * Built on the main thread, so the player's messages can change views directly: 205 playing,
     * 206 failed (error code in arg1), 201 the recording has ended.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after a stop or while finishing are ignored, so a late message
            // cannot restart playback or change the UI.
            if (isFinishing() || !mPlaying) {
                return false;
            }
            switch (msg.what) {
                case 205:
                    mVlvLoading.setVisibility(View.GONE);
                    break;
                case 206:
                    Logger.logMessage("playback failed------>>> " + msg.arg1);
                    // Stopping first clears mPlaying, so any further player messages are ignored.
                    stopPlayback();
                    setPlayFailUI("回放失败，错误码" + msg.arg1);
                    break;
                case 201:
                    // For example, with 3 recordings, the end of index 1 plays index 2, and the
                    // end of index 2 shows the finished message.
                    if (mPosition + 1 < mFiles.size()) {
                        startPlayback(mPosition + 1);
                    } else {
                        stopPlayback();
                        setPlayFailUI("录像已播放完毕");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(surfaceHolder);
        }
        mSurfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mSurfaceHolder = null;
    }
}
