/*
 * Hosts the receipt list as two pages, NoTakeGoodsFragment and TakeGoodsFragment, in a ViewPager
 * kept in step with a RadioGroup and an animated underline. Tapping a radio button moves the
 * pager, and a page change checks the matching button and slides the line from currentPosition. A
 * "refresh_take" receiver is registered in beforeViewData and removed in onDestroy. When it fires,
 * the screen switches to the second page and both fragments reload.
 */
package com.selsarix.anxincow.activity.cowsell.cowtake;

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
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.fragment.NoTakeGoodsFragment;
import com.selsarix.anxincow.fragment.TakeGoodsFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Description: 收货单页面
 */

public class TakeGoodsActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener{
    /**
     * Calls refreshDataChangeReceive on this activity when a "refresh_take" broadcast arrives,
     * such as the one sent after a receipt is submitted.
     */
    private RefreshDataReceiver mRefreshDataReceiver;
    private RadioButton mRbCowAll;
    private RadioButton mRbCowMy;
    private ViewPager mVpSlideView;
    private RadioGroup mRgBtn;
    private ImageView mIvSlideLine;//下划线
    /**
     * Page last selected. onPageSelected reads it as the underline's start before overwriting it.
     */
    private int currentPosition = 0;
    /**
     * Index 0 must be NoTakeGoodsFragment and index 1 TakeGoodsFragment, because the radio mapping
     * and the casts in refreshDataChangeReceive rely on that order.
     */
    private ArrayList<Fragment> mFragmentsList;

    @Override
    public void beforeViewData() {
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_take");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_take_goods_layout);
        // initView must run first because the other three setup calls use the views it finds.
        initView();
        initData();
        rgListener();
        initVpListener();
    }

    /*
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("收货单");

        initTab();//下划线

        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        mRbCowAll = (RadioButton) findViewById(R.id.rb_cow_all);
        mRbCowMy = (RadioButton) findViewById(R.id.rb_cow_my);
        mRgBtn = (RadioGroup) findViewById(R.id.rg_btn);
    }


    /*
     * 初始化滑动视图
     */
    private void initData() {
        mFragmentsList = new ArrayList<>();
        mFragmentsList.add(new NoTakeGoodsFragment());
        mFragmentsList.add(new TakeGoodsFragment());
        FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(fragmentPagerAdapter);
        // Opens on the first page, in line with the underline's starting offset from initTab.
        mVpSlideView.setCurrentItem(currentPosition);
    }


    /*
     * RadioButton监听
     */
    private void rgListener() {
        mRgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Radio ids map to page 0 and page 1; any other id is ignored.
                if (R.id.rb_cow_all == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                } else if (R.id.rb_cow_my == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });
    }

    /*
     * 初始化Vp监听
     */
    private void initVpListener() {
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab spans half the screen width. For example, on a 1080 px screen, going
                // from 0 to 1 slides the line from 0 to 540 px. currentPosition still holds the old
                // page here, so the line slides from it.
                TranslateAnimation animation = new TranslateAnimation(currentPosition * ScreenMetrics.getScreenWidth() / 2, position * ScreenMetrics.getScreenWidth() / 2, 0, 0);
                // setFillAfter keeps the line at its end position after the 100 ms slide; without
                // it the line would jump back to its start.
                animation.setDuration(100);
                animation.setFillAfter(true);
                mIvSlideLine.startAnimation(animation);

                currentPosition = position;
                // Checks the radio button for the new page so swiping and tapping show the same
                // tab.
                switch (position) {
                    case 0:
                        mRbCowAll.setChecked(true);
                        break;
                    case 1:
                        mRbCowMy.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTab() {
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.slide_line);
        int bottomLineWidth = bitmap.getWidth();
        // Centres the line under the first tab. For example, a 1080 px screen and a 100 px bitmap
        // give (540 - 100) / 2 = 220 px.
        int offset = (ScreenMetrics.getScreenWidth() / 2 - bottomLineWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mIvSlideLine.setImageMatrix(matrix);
    }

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
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        // Moves to the second page, whose underline and radio update through onPageSelected.
        if (currentPosition != 1) {
            mVpSlideView.setCurrentItem(1);
        }

        // Reloads both fragments, not only the visible one, so each list reflects the submitted
        // receipt.
        if (mFragmentsList != null && mFragmentsList.size() > 0) {
            ((NoTakeGoodsFragment) mFragmentsList.get(0)).loadData();
            ((TakeGoodsFragment) mFragmentsList.get(1)).loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver stops calling into this finished
        // activity.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
