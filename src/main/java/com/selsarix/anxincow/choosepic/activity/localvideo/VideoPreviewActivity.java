/*
 * Plays a single video from the path in the "video_path" extra. A tap on the root layout fades the
 * title bar in or out. requestNetData starts playback at once, toggles the title bar and installs
 * a completion listener that restarts the video with looping on, so it repeats after its first
 * run. The play icon starts playback again and is hidden whenever playback starts. Leaving,
 * through either the title button or the system back key, finishes with the fab_out and fab_in
 * animations.
 */
package com.selsarix.anxincow.choosepic.activity.localvideo;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.NetworkUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends BaseActivity {


    private VideoView videoView;
    private String videoPath;

    /**
     * 返回键\标题
     */
    private View titleLayout;

    /**
     * 播放按钮
     */
    private ImageView playButton;

    @Override
    public void beforeViewData() {
        // This is read before the layout exists. startPlayback calls startsWith on it, so callers
        // have to supply this extra.
        videoPath = getIntent().getStringExtra("video_path");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_video_preview_layout);
        bindViews();
        initTitle();
        bindListeners();
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.id_title_layout);
        videoView = (VideoView) findViewById(R.id.video_view);
        playButton = (ImageView) findViewById(R.id.iv_play);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("预览");
    }

    private void bindListeners() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        findViewById(R.id.rl_root).setOnClickListener(this);
        playButton.setOnClickListener(this);
    }


    @Override
    public void requestNetData() {

        startPlayback();
        // This flips whatever visibility the layout gave the title bar, so that starting state
        // decides whether the bar shows or hides here.
        toggleTitleVisibility();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting here replays the first run. setLooping then keeps later runs
                // repeating, and once it is on, MediaPlayer no longer reaches this callback.
                mp.start();
                mp.setLooping(true);
            }
        });

    }



    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Uses the same animation pair as onBackPressed, so both exits look alike.
                finish(R.anim.fab_out, R.anim.fab_in);
                break;
            case R.id.rl_root:
                toggleTitleVisibility();
                break;
            case R.id.iv_play:
                startPlayback();
                break;
            default:
                break;
        }
    }

    private void startPlayback() {

        boolean isNet = NetworkUtil.isNetworkConnected(this);
        // A path counts as a network video only when the device is connected and the path begins
        // with "https:" or "http:".
        if (isNet && (videoPath.startsWith("https:") ||
                videoPath.startsWith("http:"))) {
            // 网络视频
            videoView.setVideoPath(videoPath);
            videoView.start();

        } else {
            // 其他情况, 直接播放
            videoView.setVideoPath(videoPath);
            videoView.start();
        }

        // Hidden after each start. Only a tap on it calls startPlayback again.
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish(R.anim.fab_out, R.anim.fab_in);
    }


    /**
     * 切换标题栏的显示
     */
    private void toggleTitleVisibility() {
        if (titleLayout.getVisibility() == View.VISIBLE) {
            // The animation is set before the visibility changes, so the fade plays as the bar
            // appears or disappears.
            titleLayout.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fade_out));
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fade_in));
            titleLayout.setVisibility(View.VISIBLE);

        }
    }
}
