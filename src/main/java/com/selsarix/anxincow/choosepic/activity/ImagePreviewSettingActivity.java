/*
 * Previews the picked images in a pager, lets the user delete pages and mark one page as the
 * cover, and hands the edited image list, a parallel list of strings and the cover index back to
 * the caller. beforeViewData reads the starting page, the cover index and both lists from the
 * intent, and initLayoutView builds the pager. The fields position and coverPosition are shared by
 * the page listener, the click handler and the delete path. When an earlier page is deleted,
 * coverPosition is shifted so it still points at the same image. onBackPressed returns everything
 * under result code 1005.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.adapter.ImagePageAdapter;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.choosepic.widget.ViewPagerFixed;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ImagePreviewSettingActivity extends BaseActivity {
    /**
     * This intent key is used both to read the incoming cover index and to return the final one.
     */
    private static final String COVER_KEY = "cover";
    protected int position = 0;// 当前页数
    protected ViewPagerFixed viewPager;// 预览控件
    protected ImagePageAdapter pageAdapter;// 预览适配器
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
     * Zero-based index into images of the cover page. It becomes -1 after the cover itself has
     * been deleted.
     */
    private int coverPosition;// 封面索引


    @Override
    public void beforeViewData() {
        position = getIntent().getIntExtra("selected_image_position", 0);
        // If the extra is absent, the first image is treated as the cover.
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
        // The label is one-based: opening at index 2 of 5 images reads as 3 and 5.
        countText.setText(getString(R.string.preview_image_count, position + 1, images.size()));
        topBar = findViewById(R.id.top_bar);
        contentView = findViewById(R.id.content);
        coverButton = (TextView) findViewById(R.id.btn_ok);
        coverButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        // A -1 returned earlier, meaning the cover was deleted, becomes the first image on entry,
        // so some page is always the cover while this screen is open.
        if (coverPosition == -1){
            coverPosition = 0;
        }
        // On the cover page the button is disabled and labelled as the cover. On any other page it
        // offers to make that page the cover.
        if (coverPosition == position) {
            coverButton.setText("封面图");
            coverButton.setEnabled(false);
        } else {
            coverButton.setText("设置为封面");
            coverButton.setEnabled(true);
        }

        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        pageAdapter = new ImagePageAdapter(this, images);
        // Tapping the photo shows or hides both bars.
        pageAdapter.setListener(new ImagePageAdapter.PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                toggleBars();
            }
        });
        viewPager.setAdapter(pageAdapter);
        // Jumps to the starting page without animation. The listener is attached afterwards, so
        // the label and button set above are what the first page shows.
        viewPager.setCurrentItem(position,false);
        //页面切换后回调
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                // Repeats the setup check for the newly shown page, so the button always reflects
                // whether this page is the cover.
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

    /**
     * 开关顶部和底部
     */
    private void toggleBars() {
        // Both bars share one state, judged from the top bar, so they always fade in and out
        // together.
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

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent first.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_ok:
                //更改封面事件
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
                // Removes the same index from both lists to keep them aligned, then shifts the
                // cover index before the adapter is refreshed.
                images.remove(position);
                resultItems.remove(position);
                adjustCoverAfterDelete();
                // If no images remain, the dialog closes and the screen exits with the empty lists
                // and the adjusted cover index.
                if (images.size() > 0) {
                    pageAdapter.setImages(images);
                    pageAdapter.notifyDataSetChanged();
                    countText.setText(getString(R.string.preview_image_count,position + 1,images.size()));
                    pop.dismiss();
                }else {
                    pop.dismiss();
                    ImagePreviewSettingActivity.this.onBackPressed();
                }
            }
        });
        pop.show(getWindow().getDecorView());
    }

    /**
     * Keeps coverPosition on the same image after the page at position is removed. Example: with
     * the cover at 3, deleting page 1 moves the cover to 2. With the cover at 2, deleting page 1
     * moves it to 1, which is the page now in view, so the button switches to its disabled cover
     * state. A cover before the deleted page keeps its index.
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
        // Returns the list after deletions, the cover index and the string list, using result code
        // 1005 on every exit.
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", images);
        intent.putExtra(COVER_KEY,coverPosition);
        intent.putExtra("extra_result_items", resultItems);
        setResult(1005, intent);
        finish();
        super.onBackPressed();
    }
}
