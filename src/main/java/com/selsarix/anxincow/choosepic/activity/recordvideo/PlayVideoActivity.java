/*
 * Plays back a recorded video whose file path arrives in the "uri" extra, loops it, and lets the
 * user either discard it or accept it. Once the player is prepared, it sizes the view to the video
 * and starts playback. On completion it seeks back near the start and plays again. onPause stores
 * the current position and onResume seeks back to it. Cancel deletes the file and finishes;
 * confirm hands the path back with the "uri" extra.
 */
package com.selsarix.anxincow.choosepic.activity.recordvideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.video.FileCacheCleaner;
import com.selsarix.anxincow.choosepic.widget.PlayView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PlayVideoActivity extends BaseActivity{

    private PlayView playView;
    private String videoUri;
    /**
     * -1 means "not yet known". onResume uses savedPosition only when it is positive and below
     * duration, and duration is only set once onPrepared runs.
     */
    private long savedPosition = -1;
    private long duration = -1;
    private TextView recordTimeView;

    @Override
    public void beforeViewData() {
        videoUri = getIntent().getStringExtra("uri");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_play_video_layout);
        playView = (PlayView) findViewById(R.id.play_view);
        findViewById(R.id.iv_video_cancel).setOnClickListener(this);
        findViewById(R.id.iv_video_confrim).setOnClickListener(this);
        recordTimeView = (TextView) findViewById(R.id.tv_record_time);
        // The clip length in seconds comes from the caller and falls back to 1 when the extra is
        // absent.
        int time = getIntent().getIntExtra("time", 1);
        recordTimeView.setText(time + "秒");

        playView.setVideoURI(Uri.parse(videoUri));
        playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Seeking to 1 ms and starting again makes playback loop for as long as the screen
                // is open.
                playView.seekTo(1);
                playView.start();
            }
        });

        playView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int curW = mp.getVideoWidth();
                int curH = mp.getVideoHeight();
                // Passes the video's own width and height so PlayView can measure to them;
                // requestLayout forces that measurement to run now.
                playView.setSizeH(curH);
                playView.setSizeW(curW);
                playView.requestLayout();
                duration=mp.getDuration();
                // Nothing is playing yet at this point, so togglePlayback takes its start branch.
                togglePlayback();
            }
        });
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        //判断屏幕是否点亮
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn){
            playView.pause();
        }
    }

    @Override
    public void requestNetData() {
        // Hides the length label 1.5 s after requestNetData runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordTimeView.setVisibility(View.INVISIBLE);
            }
        },1500);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.iv_video_cancel:
                FileCacheCleaner.delete(videoUri);
                finish(R.anim.fab_out, R.anim.fab_in);
                break;
            case R.id.iv_video_confrim:
                Intent intent = new Intent();
                intent.putExtra("uri", videoUri);
                // Returns the same path to the caller; RecordVideoActivity only acts when the
                // returned Intent is non-null.
                setResultForAnimation(intent, 0x43, R.anim.fab_out, R.anim.fab_in);
                break;
            default:
                break;
        }
    }

    /**
     * Back is swallowed, so the only ways out are the cancel and confirm buttons.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: paused at 4000 ms of a 9000 ms clip gives seek 4000. A savedPosition of -1, 0,
        // or one at or past duration gives seek 1.
        if (savedPosition > 0) {
            playView.start();
        }
		/* 重置播放位置 */
        playView.seekTo(savedPosition > 0 && savedPosition < duration ? (int)savedPosition : 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放播放的资源
        playView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playView.pause();
        // Read after pausing, so the stored position matches the frame left on screen.
        savedPosition = playView.getCurrentPosition();
    }

    /**
     * 开始或暂停播放
     */
    private void togglePlayback() {
        if (playView.isPlaying()) {
            playView.pause();
        } else {
            // At the very end the player is rewound to 0 before start, so it does not stop at
            // once.
            if (playView.getCurrentPosition() == playView.getDuration()) {
                playView.seekTo(0);
            }
            playView.start();
        }
    }
}
