/*
 * Two-tab screen listing the user's own supply and buy notices. A ViewPager holds MySupplyFragment
 * at index 0 and MyBuyFragment at index 1, and a RadioGroup mirrors it. Each control drives the
 * other, while an underline image slides half a screen width per page. A RefreshDataReceiver for
 * "refresh_data" is registered in beforeViewData and unregistered in onDestroy; its broadcasts
 * reload one fragment, chosen by need_type. The title bar's right button opens
 * InfoDiffusionActivity to publish a new notice.
 */
package com.selsarix.anxincow.activity.cowdeal;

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
import com.selsarix.anxincow.fragment.MyBuyFragment;
import com.selsarix.anxincow.fragment.MySupplyFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MyIssueActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener{

    private ViewPager mVpSlideView;
    /**
     * Index of the page shown; it is the start point of the next underline animation and is
     * updated only after that animation is built.
     */
    private int currentPosition = 0;
    private ImageView mIvSlideLine;
    /**
     * Fragment order is fixed: index 0 is supply and index 1 is buy, which the radio handler,
     * onPageSelected and refreshDataChangeReceive all rely on.
     */
    private ArrayList<Fragment> mFragmentsList;
    private RefreshDataReceiver mRefreshDataReceiver;

    @Override
    public void beforeViewData() {
        // The receiver calls back into refreshDataChangeReceive; the registration here is paired
        // with the unregister in onDestroy.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_data");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver,intentFilter);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_my_issue_layout);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_middle_text);
        TextView title_right_btn = (TextView) findViewById(R.id.title_right_btn);
        title_right_btn.setOnClickListener(this);
        titleTv.setText("我的发布");
        title_right_btn.setText("信息发布");

        // initTab runs first because it assigns mIvSlideLine, which onPageSelected animates.
        initTab();
        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        final RadioButton supplyRadio = (RadioButton) findViewById(R.id.rb_cow_supply);
        final RadioButton buyRadio = (RadioButton) findViewById(R.id.rb_cow_buy);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_btn);
        // A radio check selects the matching page, and onPageSelected checks the matching radio,
        // so tapping a tab and swiping end in the same state.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (R.id.rb_cow_supply == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                }else if (R.id.rb_cow_buy == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });

        mFragmentsList = new ArrayList<Fragment>();
        mFragmentsList.add(new MySupplyFragment());
        mFragmentsList.add(new MyBuyFragment());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentsList);
        mVpSlideView.setAdapter(adapter);

        // Starts on the supply page, matching the underline position set in initTab.
        mVpSlideView.setCurrentItem(currentPosition);
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Slides from the old page's offset to the new one in steps of half the screen
                // width, using integer division; with a 1080 px screen, going from page 0 to page
                // 1 runs from 0 to 540. setFillAfter keeps the line where the animation ends.
                TranslateAnimation animation = new TranslateAnimation(
                        currentPosition*ScreenMetrics.getScreenWidth()/2, ScreenMetrics.getScreenWidth()*position/2, 0, 0);
                animation.setDuration(100);
                animation.setFillAfter(true);
                mIvSlideLine.startAnimation(animation);

                // Updated only after the animation is built, because the old value is its start
                // point.
                currentPosition = position;

                switch (position) {
                    case 0:
                        supplyRadio.setChecked(true);
                        break;
                    case 1:
                        buyRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTab() {
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);

        //获取位图的宽度
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line_short);
        int bitmapWidth = bitmap.getWidth();

        // Centres the underline within the first half-screen tab: a 1080 px screen and a 120 px
        // bitmap give (540 - 120) / 2 = 210.
        int offset = (ScreenMetrics.getScreenWidth()/2-bitmapWidth)/2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset,0);
        mIvSlideLine.setImageMatrix(matrix);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        // need_type 1 reloads the supply list and 2 the buy list; a missing extra reads as 0 and
        // nothing reloads. The size check keeps a broadcast that arrives before the fragments
        // exist from doing anything.
        if (intent != null && mFragmentsList != null && mFragmentsList.size() > 0) {
            int needType = intent.getIntExtra("need_type",0);
            if (needType == 1) {
                // The casts depend on the fixed order in which the fragments were added.
                MySupplyFragment supplyFragment = (MySupplyFragment) mFragmentsList.get(0);
                if (supplyFragment != null) {
                    supplyFragment.firstRequestNetData();
                }
            } else if (needType == 2) {
                MyBuyFragment buyFragment = (MyBuyFragment) mFragmentsList.get(1);
                if (buyFragment != null) {
                    buyFragment.firstRequestNetData();
                }
            }
        }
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
                intentTo(InfoDiffusionActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no broadcast reaches a destroyed activity.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
