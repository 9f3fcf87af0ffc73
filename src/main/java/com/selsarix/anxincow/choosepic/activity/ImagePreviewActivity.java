/*
 * Pages through images passed in by the grid and lets the user check or uncheck each one into the
 * shared `ImagePicker` selection, up to the picker's limit. The base class reads the intent and
 * builds the pager; this class adds the check box, count label, OK button and a bottom bar. OK
 * returns result 1004 with the selection, and back returns 1005, which the grid ignores. While
 * alive, it listens for selection changes to keep the count and OK button current.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends ImagePreviewBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ImagePicker.SelectionListener {

    private TextView mOkText; //确定
    private CheckBox mCheckView;//选择
    private TextView mNumTextView;//选择的数量
    private View bottomBar;//底部栏

    @Override
    public void beforeViewData() {
    }

    @Override
    public void initLayoutView() {
        super.initLayoutView();

        bindViews();
        setupPager();
    }

    @Override
    public void requestNetData() {

    }


    private void bindViews() {
        // Registration happens here rather than in the empty `beforeViewData` because
        // `imageSelector` is only assigned in `super.initLayoutView`, which runs before
        // `bindViews`.
        imageSelector.addSelectionListener(this);  //监听选择的图片数量
        mOkText = (TextView) findViewById(R.id.btn_ok);
        mOkText.setOnClickListener(this);
        // This replaces the base class's back handler, which only finishes, so that back also sets
        // result 1005.
        findViewById(R.id.btn_back).setOnClickListener(this);
        mNumTextView = (TextView) findViewById(R.id.tv_sel_num);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.VISIBLE);
        mCheckView = (CheckBox) findViewById(R.id.cb_check);

        mCheckView.setVisibility(View.VISIBLE);
    }


    private void setupPager() {
        // Sets the count label and OK state from the picker before the first page is shown.
        onSelectionChanged(0, null, false);
        ImageItem item = imageItems.get(currentPosition);
        // The check box starts from whether the image at the starting position is already
        // selected.
        boolean isSelected = imageSelector.isSelect(item);
        titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
        mCheckView.setChecked(isSelected);

        //滚动切换图片
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position; //更改当前位置
                ImageItem item = imageItems.get(currentPosition);
                boolean isSelected = imageSelector.isSelect(item);
                mCheckView.setChecked(isSelected);
                titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });

        //是否选择
        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ImageItem imageItem = imageItems.get(currentPosition);
                int selectLimit = imageSelector.getSelectLimit();
                // The box has already toggled when `onClick` runs, so `isChecked` is the new
                // state. Checking past the limit is reverted: with limit 9 and 9 selected,
                // checking a tenth shows a toast, unchecks the box and leaves the selection
                // unchanged. Unchecking always goes through. `selectedItems` is the list fetched
                // from the picker when the screen opened.
                if (mCheckView.isChecked() && selectedItems.size() >= selectLimit) {
                    showShortToast(getString(R.string.select_limit, selectLimit));
                    mCheckView.setChecked(false);
                } else {
                    // The page index is passed as the item's position.
                    imageSelector.addSelectedImageItem(currentPosition, imageItem, mCheckView.isChecked());
                }
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_ok:  //点击确定
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imageSelector.getSelectedImages());
                // The grid rebroadcasts this 1004 result as "refresh" and closes.
                setResult(1004, intent);   //返回选中的图片
                finish();
                break;
            case R.id.btn_back:  //点击返回
                // Code 1005 tells the grid to stay open and ignore the result.
                setResult(1005, new Intent());
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        imageSelector.removeSelectionListener(this);
        super.onDestroy();
    }


    @Override
    public void toggleBars() {
        // Both bars switch together, based on the top bar's current visibility.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This only reports to analytics; checking itself is handled in the check box's click
        // listener.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
    }


    @Override
    public void onSelectionChanged(int selectedItemsCount, ImageItem imageItem, boolean isAdd) {
        if (imageSelector.getSelectImageCount() > 0) {//选择大于0张
            mNumTextView.setText("" + imageSelector.getSelectImageCount());
            mOkText.setEnabled(true);
        } else {    //选择为0
            mOkText.setEnabled(false);
            mNumTextView.setText("0");
        }
    }
}
