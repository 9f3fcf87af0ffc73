/*
 * Hosts the purchase-order screen as two ViewPager pages: an all-orders list at index 0 and the
 * user's own list at index 1. The pages are kept in step with a two-button radio group and with an
 * underline image that slides between the two screen halves. Checking a radio button moves the
 * pager, and a page change checks the matching button and animates the line, so either control
 * drives the other. A refresh_indent broadcast reloads both lists and, when it carries isAdd,
 * switches to the own-orders page.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.FragmentAdapter;
import com.selsarix.anxincow.fragment.PurchaseAllListFragment;
import com.selsarix.anxincow.fragment.PurchaseMyListFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PurchaseIndentListActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener {

    private ViewPager mVpSlideView;
    private ArrayList<Fragment> mFragmentsList;
    /**
     * Index of the page the underline currently sits under; onPageSelected reads it as the
     * animation's start point before overwriting it.
     */
    private int currentPosition = 0;
    private ImageView mIvSlideLine;

    @Override
    public void beforeViewData() {
        /**
         * 数据刷新
         */
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_indent");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);
    }

    @Override
    public void initLayoutView() {

        setContentView(R.layout.activity_purchase_indent_list_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle_text);
        // 右侧按钮
        TextView tvRightText = (TextView) findViewById(R.id.title_right_btn);
        tvRightText.setOnClickListener(this);

        tvTitleMiddle.setText("采购单");
        tvRightText.setText("新建采购单");
        initTab();

        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        final RadioButton rbAll = (RadioButton) findViewById(R.id.rb_cow_all);
        final RadioButton rbMy = (RadioButton) findViewById(R.id.rb_cow_my);
        RadioGroup rgBtn = (RadioGroup) findViewById(R.id.rg_btn);
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);

                // Selecting a button moves the pager, and the pager's listener then re-checks the
                // same button, which raises no further change because it is already checked.
                if (R.id.rb_cow_all == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                } else if (R.id.rb_cow_my == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });

        // refreshDataChangeReceive relies on this order and casts elements 0 and 1 to these two
        // fragment types.
        mFragmentsList = new ArrayList<>();
        mFragmentsList.add(new PurchaseAllListFragment());
        mFragmentsList.add(new PurchaseMyListFragment());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(adapter);

        mVpSlideView.setCurrentItem(currentPosition);
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // Slides from the old half to the new one with integer math: on a 1080-pixel-wide
                // screen, moving from page 0 to page 1 runs from 0 to 1080*1/2 = 540.
                TranslateAnimation animation = new TranslateAnimation(
                        currentPosition * ScreenMetrics.getScreenWidth() / 2, ScreenMetrics.getScreenWidth() * index / 2, 0, 0);
                animation.setDuration(100);//设置动画持续时间
                animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
                mIvSlideLine.startAnimation(animation);
                currentPosition = index;

                switch (index) {
                    case 0:
                        rbAll.setChecked(true);
                        break;
                    case 1:
                        rbMy.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Checking rbMy after all listeners are set makes the group listener move the pager to
        // page 1, which also animates the line.
        boolean my = getIntent().getBooleanExtra("my", false);
        if (my) {
            rbMy.setChecked(true);
        }
    }

    /**
     * Centres the underline bitmap in the left half of the screen: with a 1080-pixel screen and a
     * 200-pixel bitmap, offset = (540 - 200) / 2 = 170. Later page moves add the
     * TranslateAnimation on top of this offset.
     */
    private void initTab() {

        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);
        Bitmap cursorBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.longer_slide_line);
        int bmpWidth = cursorBmp.getWidth();
        int screenWidth = ScreenMetrics.getScreenWidth();
        int offset = (screenWidth / 2 - bmpWidth) / 2;    //偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);    //将偏移量设置到Matrix中
        mIvSlideLine.setImageMatrix(matrix);

    }

    /**
     * Left empty; this screen makes no request of its own.
     */
    @Override
    public void requestNetData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {

            case R.id.title_left_btn:
                finish();
                break;

            case R.id.title_right_btn:
                // Opens the new-order form, which after a successful create broadcasts
                // refresh_indent with isAdd so this screen switches to the own-orders page.
                intentTo(PurchaseMenuActivity.class);
                break;

        }

    }

    /**
     * 刷新广播
     */
    private RefreshDataReceiver mRefreshDataReceiver;

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        // isAdd is set by PurchaseMenuActivity after creating an order; the pager moves to page 1
        // unless it is already there.
        if (intent.getBooleanExtra("isAdd", false) && currentPosition != 1) {
            mVpSlideView.setCurrentItem(1);
        }
        // Both fragments are refreshed, not just the visible one, so each shows the change when
        // reached.
        if (mFragmentsList != null && mFragmentsList.size() > 0) {
            ((PurchaseAllListFragment) mFragmentsList.get(0)).firstRequestData();
            ((PurchaseMyListFragment) mFragmentsList.get(1)).onFirstUserVisible();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in beforeViewData so the receiver does not outlive the
        // activity.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
