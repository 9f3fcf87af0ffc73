/*
 * Shows a read-only pager over the image items passed in the intent, with a one-based "n of total"
 * label that follows page changes. Each tap on a page hands its item to handleItemClick. Items of
 * type 2 open VideoPreviewActivity with their path; any other tap fades the top bar in or out. The
 * back button finishes the screen without setting a result.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.activity.localvideo.VideoPreviewActivity;
import com.selsarix.anxincow.choosepic.adapter.ImageVideoPageAdapter;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.choosepic.widget.ViewPagerFixed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ImageVideoPreviewActivity extends BaseActivity {
    protected int position = 0;// 当前页数
    protected ViewPagerFixed viewPager;// 预览控件
    protected ImageVideoPageAdapter pageAdapter;// 预览适配器
    protected ArrayList<ImageItem> images;// 本界面图片
    protected TextView countText;// 页码文字
    protected View topBar;// 头部
    protected ImagePicker picker;

    @Override
    public void beforeViewData() {
        position = getIntent().getIntExtra("selected_image_position", 0);
        // The cast is unchecked. images must be present, because its size is read while the layout
        // is set up.
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_image_video_preview_layout);
        //初始化控件
        findViewById(R.id.btn_back).setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_des);
        // The label is one-based: starting at index 0 of 3 items reads as 1 and 3.
        countText.setText(getString(R.string.preview_image_count, position + 1, images.size()));
        topBar = findViewById(R.id.top_bar);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        pageAdapter = new ImageVideoPageAdapter(this, images);
        pageAdapter.setListener(new ImageVideoPageAdapter.PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, ImageItem item,float v, float v2) {
                handleItemClick(item);
            }
        });
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(position, false);
        //页面切换后回调
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                countText.setText(getString(R.string.preview_image_count, position + 1, images.size()));
            }
        });
    }

    private void handleItemClick(ImageItem item) {
        // 视频条目打开播放界面，其余条目开关顶部栏
        if (item != null && item.type == 2) {
            Intent intent = new Intent(ImageVideoPreviewActivity.this, VideoPreviewActivity.class);
            // Only the item's path is passed, under the key video_path.
            intent.putExtra("video_path", item.path);
            startActivity(intent);
        } else {
            // The top bar's current visibility decides whether it fades out or in.
            if (topBar.getVisibility() == View.VISIBLE) {
                topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                topBar.setVisibility(View.GONE);
            } else {
                topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                topBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                // Closes the screen directly, since this screen does not edit anything to return.
                finish();
                break;
        }
    }

}
