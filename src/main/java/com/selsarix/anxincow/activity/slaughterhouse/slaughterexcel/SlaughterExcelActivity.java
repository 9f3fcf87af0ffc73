/*
 * Shows slaughterhouse report statistics as two swipeable pages, a day list and a month list, and
 * gives both fragments the slaughterhouse id from the launching intent. A two-button radio group
 * and the ViewPager drive each other. Checking a button switches pages, and selecting a page
 * checks the matching button and slides an underline image under the active half of the screen.
 * currentPosition is the state they share, and it is also passed to the filter screen so that
 * screen opens in day mode (0) or month mode (1).
 */
package com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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
import com.selsarix.anxincow.fragment.SlaughterDayListFragment;
import com.selsarix.anxincow.fragment.SlaughterMonthListFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 功能：屠宰报表
 */
public class SlaughterExcelActivity extends BaseActivity {

    private ViewPager mVpSlideView;
    private ImageView mIvSlideLine;
    //当前position
    private int currentPosition = 0;

    /**
     * Read in beforeViewData from the extra key "slaughterhouseId". It is handed to the fragments
     * under "slaughterId" and to the filter screen under its original key.
     */
    private String mSlaughterId;

    @Override
    public void beforeViewData() {
        mSlaughterId = getIntent().getStringExtra("slaughterhouseId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_slaughter_excel_layout);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_middle_text)).setText("屠宰业务统计");
        TextView tvRightBtn = (TextView) findViewById(R.id.title_right_btn);//筛选
        tvRightBtn.setText("筛选");
        tvRightBtn.setOnClickListener(this);

        // initTab assigns mIvSlideLine, which onPageSelected animates, so it must run before any
        // page change can fire.
        initTab();
        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);

        final RadioButton rbCowAll = (RadioButton) findViewById(R.id.rb_cow_all);
        final RadioButton rbCowMy = (RadioButton) findViewById(R.id.rb_cow_my);
        RadioGroup rgBtn = (RadioGroup) findViewById(R.id.rg_btn);
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Button ids map to page indexes: rb_cow_all goes to 0 (the day list) and
                // rb_cow_my goes to 1 (the month list), matching the order initData adds the
                // fragments.
                if (R.id.rb_cow_all == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                } else if (R.id.rb_cow_my == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });

        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float x, int m) {

            }

            @Override
            public void onPageSelected(int position) {
                // Slides the underline from the old page's half of the screen to the new one's. On
                // a 1080 px wide screen, going from page 0 to page 1 animates x from 0 to 540.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        currentPosition * ScreenMetrics.getScreenWidth() / 2,
                        position * ScreenMetrics.getScreenWidth() / 2, 0, 0);
                translateAnimation.setDuration(100L);
                // Without fill-after the image would jump back to its starting place once the 100
                // ms animation ends.
                translateAnimation.setFillAfter(true);
                mIvSlideLine.startAnimation(translateAnimation);
                // Updated only after the animation is built, because the start x is computed from
                // the previous page.
                currentPosition = position;
                switch (position) {
                    case 0:
                        rbCowAll.setChecked(true);
                        break;
                    case 1:
                        rbCowMy.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last because setAdapter needs the pager found above. It also depends on
        // beforeViewData having already set mSlaughterId, which the fragments receive.
        initData();
    }

    private void initData() {
        ArrayList<Fragment> listFragment = new ArrayList<>();
        // One Bundle is shared by both fragments, so each gets the same "slaughterId" value.
        Bundle bundle = new Bundle();
        bundle.putString("slaughterId", mSlaughterId);

        SlaughterDayListFragment slaughterDayListFragment = new SlaughterDayListFragment();
        slaughterDayListFragment.setArguments(bundle);

        listFragment.add(slaughterDayListFragment);
        SlaughterMonthListFragment slaughterMonthListFragment = new SlaughterMonthListFragment();
        slaughterMonthListFragment.setArguments(bundle);

        listFragment.add(slaughterMonthListFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment);
        mVpSlideView.setAdapter(fragmentAdapter);
        // Starts on currentPosition, which is 0 at first, so the day list shows first.
        mVpSlideView.setCurrentItem(currentPosition);
    }

    /**
     * 初始化滑动条
     */
    private void initTab() {
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);

        Bitmap bmpSlideBar = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line);
        int bmpSlideLineWidth = bmpSlideBar.getWidth();
        // Centers the bitmap inside one half of the screen. A 1080 px screen and a 100 px wide
        // bitmap give (540 - 100) / 2 = 220 px of offset.
        int offsetX = (ScreenMetrics.getScreenWidth() / 2 - bmpSlideLineWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offsetX, 0);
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
            case R.id.title_left_btn://返回
                finish();
                break;
            case R.id.title_right_btn://筛选
                Intent intent = new Intent(this, SlaughterhouseFilterDataActivity.class);
                // Sends the current page index as an int so the filter screen preselects day (0)
                // or month (1).
                intent.putExtra("day", currentPosition);
                intent.putExtra("slaughterhouseId", mSlaughterId);
                startActivity(intent);
                break;
        }
    }
}
