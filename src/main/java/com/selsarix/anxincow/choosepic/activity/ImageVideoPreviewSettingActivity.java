/*
 * Previews a mixed list of image items, lets the user delete pages and choose a cover page, and
 * returns the edited list, a parallel string list and the cover index. beforeViewData reads the
 * start page, the cover index and both lists from the intent. initLayoutView builds the pager and
 * sets the cover button for the current page. Taps go to handleItemClick, which starts
 * VideoPreviewActivity for items of type 2 and otherwise fades both bars. The delete path keeps
 * coverPosition on the same item, and onBackPressed returns everything under result code 1005.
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
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ImageVideoPreviewSettingActivity extends BaseActivity {
    /**
     * One key is used for both the incoming and the returned cover index.
     */
    private static final String COVER_KEY = "cover";
    protected int position = 0;// 当前页数
    protected ViewPagerFixed viewPager;// 预览控件
    protected ImageVideoPageAdapter pageAdapter;// 预览适配器
    protected ArrayList<ImageItem> images;// 本界面图片
    protected TextView countText;// 页码文字
    protected View topBar;// 头部
    protected View contentView;// 主界面
    private TextView coverButton;// 封面按钮
    private View bottomBar;
    protected ImagePicker picker;
    protected ArrayList<ImageItem> selectedItems;// 已选图片
    private ArrayList<String> resultItems;// 返回的图片数据
    /**
     * Zero-based index into images of the cover item, or -1 once the cover itself has been
     * deleted.
     */
    private int coverPosition;// 封面索引


    @Override
    public void beforeViewData() {
        position = getIntent().getIntExtra("selected_image_position", 0);
        // With no extra present, the first item counts as the cover.
        coverPosition = getIntent().getIntExtra(COVER_KEY,0);
        resultItems = (ArrayList<String>) getIntent().getSerializableExtra("extra_result_items");
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        picker = ImagePicker.getInstance();
        selectedItems = picker.getSelectedImages();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_image_preview_setting_layout);
        //初始化控件
        TextView btn_del = (TextView) findViewById(R.id.btn_del);
        btn_del.setVisibility(View.VISIBLE);
        btn_del.setText("删除");
        btn_del.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_des);
        // One-based label: index 1 of 4 items reads as 2 and 4.
        countText.setText(getString(R.string.preview_image_count, position + 1, images.size()));
        topBar = findViewById(R.id.top_bar);
        contentView = findViewById(R.id.content);
        coverButton = (TextView) findViewById(R.id.btn_ok);
        coverButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        // A returned -1 is turned back into the first item on entry, so a cover always exists
        // while the screen is shown.
        if (coverPosition == -1){
            coverPosition = 0;
        }
        // The button is disabled on the cover page and enabled on every other page.
        if (coverPosition == position) {
            coverButton.setText("封面图");
            coverButton.setEnabled(false);
        } else {
            coverButton.setText("设置为封面");
            coverButton.setEnabled(true);
        }

        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        pageAdapter = new ImageVideoPageAdapter(this, images);
        pageAdapter.setListener(new ImageVideoPageAdapter.PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, ImageItem item, float v, float v2) {
                handleItemClick(item);
            }
        });
        viewPager.setAdapter(pageAdapter);
        // Jumps to the starting page without animation, before the change listener is attached.
        viewPager.setCurrentItem(position,false);
        //页面切换后回调
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                // Re-evaluates the cover button for the page just selected.
                if (coverPosition == position) {
                    coverButton.setText("封面图");
                    coverButton.setEnabled(false);
                } else {
                    coverButton.setText("设置为封面");
                    coverButton.setEnabled(true);
                }
                countText.setText(getString(R.string.preview_image_count, position + 1, images.size()));
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    private void handleItemClick(final ImageItem item) {
        // 视频条目打开播放界面，其余条目开关顶部和底部
        if (item != null && item.type == 2) {
            Intent intent = new Intent(ImageVideoPreviewSettingActivity.this, VideoPreviewActivity.class);
            intent.putExtra("video_path", item.path);
            // Passes the item's path under video_path and uses the three-argument startActivity
            // with two animation resources.
            startActivity(intent, R.anim.fab_in, R.anim.fab_out);
        } else {
            // Both bars follow the top bar's visibility, so they always change together.
            if (topBar.getVisibility() == View.VISIBLE) {
                topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                bottomBar.setAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else {
                topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                bottomBar.setAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Only the index and the button change here; the caller sees the new cover in the
                // result from onBackPressed.
                coverPosition = position;
                coverButton.setText("封面图");
                coverButton.setEnabled(false);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_del:
                showDeleteConfirm();
                break;
        }
    }

    private void showDeleteConfirm() {
        final CommonTwoBtnPop pop = new CommonTwoBtnPop(this, true);
        pop.setText("确定要删除吗?", "取消", "删除");
        pop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                pop.dismiss();
            }

            @Override
            public void onRightClick() {
                // The same index is removed from both lists so they stay aligned, and the cover
                // index is corrected before the pager is refreshed.
                images.remove(position);
                resultItems.remove(position);
                adjustCoverAfterDelete();
                // If the list is now empty, the screen exits through onBackPressed, which returns
                // the empty lists.
                if (images.size() > 0) {
                    pageAdapter.setImages(images);
                    pageAdapter.notifyDataSetChanged();
                    countText.setText(getString(R.string.preview_image_count,position + 1,images.size()));
                    pop.dismiss();
                }else {
                    pop.dismiss();
                    ImageVideoPreviewSettingActivity.this.onBackPressed();
                }
            }
        });
        pop.show(getWindow().getDecorView());
    }

    /**
     * Example: with the cover at 4 and page 2 deleted, the cover moves to 3. With the cover at 3
     * and page 2 deleted, it moves to 2, the page now in view, so the button becomes disabled. A
     * cover before the deleted page is left unchanged.
     */
    private void adjustCoverAfterDelete(){
        if (coverPosition == position){
            //删除的是封面则重新指定
            coverPosition = -1;
            coverButton.setText("设置为封面");
            coverButton.setEnabled(true);
        } else if (coverPosition > position){
            //删除的图片在封面之前，封面下标前移
            coverPosition--;
            if (coverPosition == position){
                coverButton.setText("封面图");
                coverButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the current list, the cover index and the string list. The same result code 1005
        // is used whether the user pressed back or deleted the last item.
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", images);
        intent.putExtra(COVER_KEY,coverPosition);
        intent.putExtra("extra_result_items", resultItems);
        setResult(1005, intent);
        finish();
        super.onBackPressed();
    }
}
