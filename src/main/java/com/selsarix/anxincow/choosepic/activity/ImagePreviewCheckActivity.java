/*
 * A view-only preview with no selection. Only the top bar toggles on tap, back closes the screen,
 * and the title follows the current page.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImagePreviewCheckActivity extends ImagePreviewBaseActivity implements View.OnClickListener {
    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        super.initLayoutView();

        // Replaces the base back handler with this class's `onClick`, which also just finishes.
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);
        titleText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position; //更改当前位置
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
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void toggleBars() {
        // This variant has no bottom bar, so only the top bar is toggled.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            topBar.setVisibility(View.VISIBLE);
        }
    }
}
