/*
 * Hosts two sale-order list fragments, all orders and the user's own, in a ViewPager with a radio
 * group and a sliding underline kept in step with the current page. Checking a radio button moves
 * the pager. Selecting a page checks the matching button and slides the underline from the old
 * half of the screen to the new one, and currentPosition records the page. A "refresh_sale"
 * broadcast, registered in beforeViewData and unregistered in onDestroy, makes both fragments
 * reload and switches to the own-orders page for a newly added order.
 */
package com.selsarix.anxincow.activity.cowsell.cowsale;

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
import com.selsarix.anxincow.fragment.CowAllSaleListFragment;
import com.selsarix.anxincow.fragment.CowMySaleListFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 销售单列表
 */
public class CowSaleListActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener {

    private ViewPager mVpSlideView;
    private ImageView mIvSlideLine;
    /**
     * Index of the selected page: 0 for all orders, 1 for own orders. onPageSelected uses the old
     * value as the underline's start position before updating it.
     */
    private int currentPosition = 0; //当前页
    /**
     * Order matters: index 0 must be CowAllSaleListFragment and index 1 CowMySaleListFragment,
     * because the radio listener and refreshDataChangeReceive address them by position and cast
     * them accordingly.
     */
    private ArrayList<Fragment> mFragmentsList;// 存放Fragment的集合
    private RadioButton mRbCowAll;
    private RadioButton mRbCowMy;
    private RadioGroup mRgBtn;
    private TextView mTvRight;
    private TextView mTvtitle;
    private RefreshDataReceiver mRefreshDataReceiver;

    @Override
    public void beforeViewData() {
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter filter=new IntentFilter();
        filter.addAction("refresh_sale");     //设置接受广播的类型
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, filter);  //注册广播
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_sale_list_layout);
        initView();
        initData();
        initListener();
        // initTab runs before the page listener is installed, and onPageSelected animates the
        // mIvSlideLine that initTab looks up.
        initTab();
        rgChangeListener();
        vpPageChangeListener();
        //是否为我的销售列表 my为true表示为我的销售
        if(getIntent().getBooleanExtra("my", false)){
            // This runs after rgChangeListener has installed the radio listener, so checking the
            // button also moves the pager to page 1 through that listener.
            mRbCowMy.setChecked(true);
        }
    }

    private void initView() {
        mTvtitle = (TextView) findViewById(R.id.title_middle_text);
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        mRbCowAll = (RadioButton) findViewById(R.id.rb_cow_all);
        mRbCowMy = (RadioButton) findViewById(R.id.rb_cow_my);
        mRgBtn = (RadioGroup) findViewById(R.id.rg_btn);
    }

    private void initData() {
        mTvRight.setText("新建销售单");
        mTvtitle.setText("销售单");
        mFragmentsList = new ArrayList<Fragment>(0);
        mFragmentsList.add(new CowAllSaleListFragment());
        mFragmentsList.add(new CowMySaleListFragment());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(adapter);
        // currentPosition is still 0 here, so the pager opens on the all-orders page.
        mVpSlideView.setCurrentItem(currentPosition);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    private void rgChangeListener() {
        mRgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int selectId) {
                VdsAgent.onCheckedChanged(this, radioGroup, selectId);
                // Each radio id maps to a fixed page index; any other id leaves the pager where it
                // is.
                if (R.id.rb_cow_all == selectId){
                    mVpSlideView.setCurrentItem(0);
                } else if (R.id.rb_cow_my == selectId){
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * 页卡视图监听方法（可参照实现自动转换到相应的页卡）
     */
    private void vpPageChangeListener() {
        // 设置选择事件
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int id) {
                // The underline moves half a screen per page. On a 1080-pixel-wide screen, going
                // from page 0 to 1 translates it from x 0 to x 540, and going back translates it
                // from 540 to 0.
                TranslateAnimation animation = new TranslateAnimation(currentPosition
                        * ScreenMetrics.getScreenWidth() / 2, ScreenMetrics.getScreenWidth()
                        * id / 2, 0, 0);
                animation.setDuration(100);
                // Keeps the underline at its end position after the 100 ms animation, since the
                // animation does not move the view itself.
                animation.setFillAfter(true);
                mIvSlideLine.startAnimation(animation);
                // Updated only after the animation is built, because the old value is the
                // animation's start point.
                currentPosition = id;
                // When the page change came from a swipe, checking the button fires the radio
                // listener, which asks for the page already shown.
                switch (id) {
                    case 0:
                        mRbCowAll.setChecked(true);
                        break;
                    case 1:
                        mRbCowMy.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    /**
     * 初始化页卡滑块
     */
    private void initTab() {
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.longer_slide_line);
        int screenWidth = ScreenMetrics.getScreenWidth();
        int slideLineWidth = source.getWidth();
        //设置滑块预留边界和导航栏文字左右各预留一定边距
        int redundantWidth = (screenWidth / 2 - slideLineWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(redundantWidth, 0);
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
                intentTo(AddEditSaleActivity.class);
                break;
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        // When the sender sets this flag, the view jumps to page 1 (own orders) before both lists
        // reload.
        boolean isAdd = intent.getBooleanExtra("isAdd", false);
        if (isAdd){
            if (currentPosition != 1){
                mVpSlideView.setCurrentItem(1);
            }
        }

        // Both fragments reload, not just the visible one, so the other tab is already current
        // when the user swipes to it.
        if (mFragmentsList != null && mFragmentsList.size() > 0){
            ((CowAllSaleListFragment)mFragmentsList.get(0)).firstRequestData();
            ((CowMySaleListFragment)mFragmentsList.get(1)).onFirstUserVisible();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no refresh broadcast reaches the activity while
        // it is being torn down.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
