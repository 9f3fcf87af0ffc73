/*
 * Hosts the outbound-order screen: a ViewPager with a TransPortingFragment and an
 * AlreadyHarvestFragment, switched by swiping or by a two-button RadioGroup, with a line image
 * sliding under the chosen tab. The page listener moves the line and checks the matching radio
 * button, while the radio listener selects the page, and both keep currentPosition in step. A
 * receiver for the "refresh_out" action is registered before the layout is built and unregistered
 * in onDestroy, and each broadcast reloads the first page. The title's right button opens
 * CowOutEditActivity.
 */
package com.selsarix.anxincow.activity.cowbuy.cowoutstock;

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
import com.selsarix.anxincow.fragment.AlreadyHarvestFragment;
import com.selsarix.anxincow.fragment.TransPortingFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 出库单界面
 */
public class CowOutStockMenuActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener {

    private RefreshDataReceiver mRefreshDataReceiver;
    private TextView mTvTitle;
    private TextView mTvRight;
    private RadioGroup mRgBtn;
    private RadioButton mRbTransporting, mRbHarvest;
    private ViewPager mVpSlideView;
    private ImageView mIvSlideLine;

    /**
     * Index of the selected page, 0 or 1; the slide animation starts from it.
     */
    private int currentPosition = 0;
    private ArrayList<Fragment> mFragmentsList;

    @Override
    public void beforeViewData() {
        //注册广播接收者
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        // Registered before the layout exists, which is why refreshDataChangeReceive checks
        // mFragmentsList before using it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_out");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, filter);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_out_stock_layout);
        findView();
        initData();
        initListener();
        rgCheckedListener();
        vpSlideListener();
        initTab();
    }

    private void findView() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mRgBtn = (RadioGroup) findViewById(R.id.rg_btn);
        mRbTransporting = (RadioButton) findViewById(R.id.rb_cow_all);
        mRbHarvest = (RadioButton) findViewById(R.id.rb_cow_my);
    }

    private void initData() {
        mTvTitle.setText("出库单");
        mTvRight.setText("我要出库");

        mFragmentsList = new ArrayList<>();
        // Page order matters: index 0 must stay the TransPortingFragment because
        // refreshDataChangeReceive casts it to that type.
        mFragmentsList.add(new TransPortingFragment());
        mFragmentsList.add(new AlreadyHarvestFragment());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(adapter);
        // Set before the page listener is attached, so this first selection plays no slide
        // animation.
        mVpSlideView.setCurrentItem(currentPosition);
    }

    private void initListener() {
        mTvRight.setOnClickListener(this);
    }

    private void rgCheckedListener() {
        mRgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // The rb_cow_all button maps to page 0 and rb_cow_my to page 1.
                if (R.id.rb_cow_all == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                    currentPosition = 0;
                } else if (R.id.rb_cow_my == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                    currentPosition = 1;
                }
            }
        });
    }

    private void vpSlideListener() {
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the line half a screen per tab: on a 1080-pixel screen, going from page 0
                // to 1 animates from 0 to 540. currentPosition is read here before it is
                // overwritten below.
                TranslateAnimation translateAnimation = new TranslateAnimation(currentPosition * ScreenMetrics.getScreenWidth() / 2,
                        ScreenMetrics.getScreenWidth() * position / 2, 0, 0);
                translateAnimation.setDuration(100);
                // Keeps the line at its end point once the 100 ms animation finishes.
                translateAnimation.setFillAfter(true);
                mIvSlideLine.startAnimation(translateAnimation);
                currentPosition = position;
                switch (position) {
                    case 0:
                        // Checking the radio button also fires the RadioGroup listener, which
                        // selects the same page again and stores the same position.
                        mRbTransporting.setChecked(true);
                        break;
                    case 1:
                        mRbHarvest.setChecked(true);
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
        Bitmap bmpMyNews = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line);
        int cursorWidthMyNews = bmpMyNews.getWidth();
        int screenWidthMyNews = ScreenMetrics.getScreenWidth();
        // Centres the line bitmap within the first half-screen tab: a 1080-pixel screen and a
        // 200-pixel bitmap give (540 - 200) / 2 = 170.
        int offsetMyNews = (screenWidthMyNews / 2 - cursorWidthMyNews) / 2;
        Matrix matrixMyNews = new Matrix();
        matrixMyNews.postTranslate(offsetMyNews, 0);
        mIvSlideLine.setImageMatrix(matrixMyNews);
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
            case R.id.title_right_btn:  //我要出库
                intentTo(CowOutEditActivity.class);
                break;
        }
    }

    //广播接收者接收数据做刷新
    @Override
    public void refreshDataChangeReceive(Intent intent) {
        // Only the first page is reloaded, and the cast relies on the order set in initData.
        if (mFragmentsList != null && mFragmentsList.size() > 0) {
            ((TransPortingFragment) mFragmentsList.get(0)).loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in beforeViewData and runs before the superclass teardown.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
