/*
 * Shared setup for the image preview screens. `initLayoutView` reads the start position and image
 * list from the intent, gets the picker and its selection, and builds a pager over the images with
 * an "n of total" title. A tap on a photo calls `toggleBars`, which each subclass defines.
 * Subclasses call `super.initLayoutView` first, after which `imageSelector`, `imageItems`,
 * `topBar`, `titleText` and `viewPager` are set.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.adapter.ImagePageAdapter;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.choosepic.widget.ViewPagerFixed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public abstract class ImagePreviewBaseActivity extends BaseActivity {
    protected ImagePicker imageSelector;//图片选择器
    protected ArrayList<ImageItem> imageItems;   //预览的图片列表
    protected int currentPosition = 0;
    protected TextView titleText;
    protected ArrayList<ImageItem> selectedItems;
    protected View contentView;
    protected View topBar;
    protected ViewPagerFixed viewPager;
    protected ImagePageAdapter pageAdapter;


    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_image_preview_layout);
        // Defaults to the first image when no position is passed.
        currentPosition = getIntent().getIntExtra("selected_image_position", 0);  //当前图片所在位置
        // The image list extra must be present, because `imageItems.size()` is used below for the
        // title.
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        imageSelector = ImagePicker.getInstance();
        selectedItems = imageSelector.getSelectedImages();

        contentView = findViewById(R.id.content);
        topBar = findViewById(R.id.top_bar);
        // This is the default back action; subclasses may replace it.
        topBar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {   //点击返回
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_des);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        pageAdapter = new ImagePageAdapter(this, imageItems);
        pageAdapter.setListener(new ImagePageAdapter.PhotoTapListener() {  //用于监听点击事件
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                // A tap anywhere on a photo shows or hides the bars.
                toggleBars();
            }
        });
        viewPager.setAdapter(pageAdapter);
        // Passing `false` jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
        // The title is 1-based: position 0 of 5 images shows 1 and 5.
        titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
    }

    public abstract void toggleBars();
}
