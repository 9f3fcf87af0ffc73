/*
 * Previews one chosen video and lets the user confirm it for upload. beforeViewData reads the
 * ImageItem from the "video" extra. initLayoutView binds the views and, when an item is present,
 * sets the video path and shows a thumbnail until the first tap. Taps on the root layout alternate
 * between play and pause and fade the title bar and bottom bar together. The lifecycle callbacks
 * pause, resume and stop the VideoView. Confirming accepts only a duration up to 15000; it closes
 * the grid and folder screens, broadcasts the path and size, and finishes.
 */
package com.selsarix.anxincow.choosepic.activity.localvideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 视频预览-带选择
 */
public class VideoPreviewSelectActivity extends BaseActivity {
    private VideoView videoView;

    /**
     * 选择按钮
     */
    private TextView okButton;

    /**
     * 返回键\标题
     */
    private View titleLayout;
    /**
     * Fades together with titleLayout. Both are switched by the same test on titleLayout.
     */
    private View bottomBar;

    private ImageItem item;
    /**
     * Covers the VideoView before playback. It is hidden on the first root tap and never shown
     * again here.
     */
    private ImageView thumbnailView;

    /**
     * 播放按钮
     */
    private ImageView playIcon;


    @Override
    public void beforeViewData() {
        // A null item is tolerated: no path or thumbnail is set, and confirming does nothing.
        item = (ImageItem) getIntent().getSerializableExtra("video");
    }

    @Override
    public void initLayoutView() {

        setContentView(R.layout.activity_video_preview_select_layout);
        ((TextView) findViewById(R.id.title_middle_text)).setText("预览");
        titleLayout = findViewById(R.id.id_title_layout);

        okButton = ((TextView) findViewById(R.id.btn_ok));
        bottomBar = findViewById(R.id.bottom_bar);
        videoView = (VideoView) findViewById(R.id.video_view);
        playIcon = (ImageView) findViewById(R.id.iv_play);

        okButton.setOnClickListener(this);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_root).setOnClickListener(this);

        thumbnailView = (ImageView) findViewById(R.id.iv_video_thumbnail);

        if (item != null) {
            videoView.setVideoPath(item.path);
            // 开始时显示视频缩略图
            thumbnailView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(item.path, 2));
        }

    }

    @Override
    public void requestNetData() {

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the play icon shows again. The title and bottom bars keep
                // whatever visibility they had.
                playIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        // Forwards the activity lifecycle to the VideoView, so playback pauses and resumes with
        // the screen and is stopped on destroy.
        videoView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.btn_ok:
                if (item != null) {
                    // The limit 15000 matches the toast's 15 seconds, so duration is compared in
                    // milliseconds: 15000 passes, while 15001 only shows the toast.
                    if (item.duration <= 15000L) {
                        // Asks ActivityStackUtils to finish the grid and folder activities as
                        // well, so confirming ends the whole pick flow rather than this screen
                        // alone.
                        ActivityStackUtils.finishActivity(VideoGridActivity.class);
                        ActivityStackUtils.finishActivity(VideoFolderActivity.class);
                        Intent it = new Intent();
                        it.putExtra("video", item.path);
                        it.putExtra("videoSize", item.videoSize);
                        it.putExtra("type", 2);
                        // Same action and extras as the OK button in VideoGridActivity, so
                        // receivers handle both alike.
                        it.setAction("refresh");
                        BroadcastHelper.sendBroadcast(it);
                        finish();
                    } else {
                        showShortToast("单个视频上传大小为15秒以内");
                    }
                }

                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.rl_root:
                // The thumbnail is dropped on the first tap, whether that tap starts or pauses
                // playback.
                thumbnailView.setVisibility(View.GONE);

                // On the first tap nothing is playing, so the video starts, the icon turns
                // INVISIBLE but keeps its space, and the controls fade out if they were visible.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playIcon.setVisibility(View.INVISIBLE);
                }
                toggleControlsVisibility();
                break;
        }

    }

    private void toggleControlsVisibility() {
        // Only titleLayout's visibility is tested. bottomBar simply follows it, so the two stay in
        // step.
        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fade_out));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fade_out));
            titleLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            titleLayout.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fade_in));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fade_in));
            titleLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

}
