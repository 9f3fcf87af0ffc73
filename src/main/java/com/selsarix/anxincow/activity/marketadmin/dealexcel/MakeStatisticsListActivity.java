/*
 * Hosts a two-page ViewPager of day and month statement lists for one market, with a radio group
 * and a sliding underline acting as tabs. initLayoutView sets up the title bar and places the
 * underline through initTab. It then links radio checks and page changes both ways, and builds the
 * fragments last in initData. currentPosition records the selected page. It also serves as the
 * report mode sent to FilterDataActivity when the filter button is pressed: 0 for the day list, 1
 * for the month list.
 */
package com.selsarix.anxincow.activity.marketadmin.dealexcel;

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
import com.selsarix.anxincow.fragment.DayListFragment;
import com.selsarix.anxincow.fragment.MonthListFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 描述 ：交易市场-市场管理-交易报表 统计界面，
 * 月报表，日报表，筛选条件后，跳转到web
 */
public class MakeStatisticsListActivity  extends BaseActivity{

    private ViewPager mVpSlideView;
    private ImageView mIvSlideLine;
    /**
     * Page 0 is the day list and page 1 the month list, matching the 0/1 mode values
     * FilterDataActivity expects under the "day" extra.
     */
    private int currentPosition = 0;
    private String mMarketId;

    @Override
    public void beforeViewData() {
        mMarketId = getIntent().getStringExtra("marketId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_make_statistics_list_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("成交统计报表");
        TextView rightTv = (TextView) findViewById(R.id.title_right_btn);
        rightTv.setText("筛选");
        rightTv.setOnClickListener(this);

        // Must run before any page change can fire, because onPageSelected animates mIvSlideLine,
        // which is assigned here.
        initTab();
        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        final RadioButton rbLeft = (RadioButton) findViewById(R.id.rb_cow_all);
        final RadioButton rbRight = (RadioButton) findViewById(R.id.rb_cow_my);

        RadioGroup rgBtn = (RadioGroup) findViewById(R.id.rg_btn);
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Checking a radio moves the pager, and the resulting onPageSelected re-checks the
                // matching radio, so the two controls stay in step whether the user taps or
                // swipes.
                if (R.id.rb_cow_all == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                } else if (R.id.rb_cow_my == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page owns half the screen, so the underline moves in half-width steps: on a
                // 1080 px screen, going from page 0 to page 1 animates x from 0 to 540.
                TranslateAnimation animation = new TranslateAnimation((currentPosition * ScreenMetrics.getScreenWidth()) / 2,
                        (ScreenMetrics.getScreenWidth() * position) / 2, 0, 0);
                animation.setDuration(100);
                animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
                mIvSlideLine.startAnimation(animation);// 开始动画
                // Updated only after the animation is built, since the start point must use the
                // previous page.
                currentPosition = position;
                switch (position) {
                    case 0:
                        rbLeft.setChecked(true);
                        break;
                    case 1:
                        rbRight.setChecked(true);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs last because it needs mVpSlideView to be assigned already.
        initData();
    }

    private void initData() {
        ArrayList<Fragment> arrayList = new ArrayList<>();
        Bundle bundle = new Bundle();
        // Both fragments get this one Bundle instance as their arguments, so each receives the
        // same market id.
        bundle.putString("marketId", mMarketId);
        DayListFragment dayListFragment = new DayListFragment();
        dayListFragment.setArguments(bundle);
        arrayList.add(dayListFragment);
        MonthListFragment monthListFragment = new MonthListFragment();
        monthListFragment.setArguments(bundle);
        arrayList.add(monthListFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
                arrayList);
        mVpSlideView.setAdapter(adapter);
        // currentPosition is still 0 on a fresh start, so the day list shows first.
        mVpSlideView.setCurrentItem(currentPosition);
    }

    private void initTab() {
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);
        Bitmap cursor = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line);
        int lineWidth = cursor.getWidth();
        int screenW = ScreenMetrics.getScreenWidth() / 2;
        // Centres the underline in the first half-screen tab: on a 1080 px screen with a 100 px
        // bitmap, the half is 540 and the offset is (540 - 100) / 2 = 220.
        int offset = (screenW - lineWidth) / 2;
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
            case R.id.title_right_btn:
                Intent intent = new Intent(this,FilterDataActivity.class);
                // Passed as an int, which FilterDataActivity reads with getIntExtra and a default
                // of -1.
                intent.putExtra("day",currentPosition);
                intent.putExtra("marketId",mMarketId);
                startActivity(intent);
                break;
        }
    }
}
