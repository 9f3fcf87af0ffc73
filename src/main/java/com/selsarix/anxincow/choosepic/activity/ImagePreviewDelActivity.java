/*
 * Shows a swipeable preview of the inherited image list with a delete action, and keeps a parallel
 * list of strings aligned with it. beforeViewData reads the string list from the launching intent.
 * initLayoutView runs the inherited setup first, then wires the delete and back buttons and keeps
 * the "n of total" title current as pages change. A confirmed delete removes the same index from
 * both lists. onBackPressed returns both lists under result code 1005 whether or not anything was
 * removed.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {
    private ArrayList<String> resultItems;// 返回的图片数据


    @Override
    public void beforeViewData() {
        // The cast is unchecked. The caller must supply an ArrayList<String> whose order matches
        // imageItems, because each delete removes the same index from both lists.
        resultItems = (ArrayList<String>) getIntent().getSerializableExtra("extra_result_items");
    }

    @Override
    public void initLayoutView() {
        super.initLayoutView();
        TextView btn_del = (TextView) findViewById(R.id.btn_del);
        btn_del.setVisibility(View.VISIBLE);
        btn_del.setText("删除");
        btn_del.setOnClickListener(this);
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);
        // currentPosition is zero-based, so the title is one-based: index 0 of 4 images reads as 1
        // and 4.
        titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
            }

        });
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_del:
                showDeleteConfirm();
                break;
        }
    }

    private void showDeleteConfirm(){
        final CommonTwoBtnPop pop = new CommonTwoBtnPop(this, true);
        pop.setText("确定要删除吗?", "取消", "删除");
        pop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                pop.dismiss();
            }

            @Override
            public void onRightClick() {
                // Both lists lose the entry at the same index, which keeps them aligned. For
                // example, deleting page 2 of [a, b, c] leaves [a, c] in each list.
                imageItems.remove(currentPosition);
                resultItems.remove(currentPosition);
                // When the last image is removed there is nothing left to show, so the dialog
                // closes and the empty lists are returned through onBackPressed.
                if (imageItems.size() > 0){
                    pageAdapter.setImages(imageItems);
                    pageAdapter.notifyDataSetChanged();
                    titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
                    pop.dismiss();
                } else {
                    pop.dismiss();
                    ImagePreviewDelActivity.this.onBackPressed();
                }
            }
        });
        pop.show(getWindow().getDecorView());
    }

    @Override
    public void onBackPressed() {
        //点击返回前，将已经删除的图片传递给前一个界面
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", imageItems);
        intent.putExtra("extra_result_items", resultItems);
        // This path is reached from the back button, from the system back key and after the final
        // delete, so the caller receives the current lists on each of these exits.
        setResult(1005, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void toggleBars() {
        // Only the top bar fades here, and its current visibility decides which animation is used.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            topBar.setVisibility(View.VISIBLE);
        }
    }
}
