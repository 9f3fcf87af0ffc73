/*
 * Runs the two-tab supply and buy listing screen. A RadioGroup and a ViewPager holding a
 * SupplyFragment at index 0 and a BuyFragment at index 1 are kept in step, and each page selection
 * redraws the tab underlines and asks that page's fragment to reload. A drawer, locked closed so
 * it cannot be swiped open, holds one filter view per tab. initDrawerLayout wires each filter
 * view's callback to its fragment and gives both fragments the drawer. A receiver for
 * "refresh_data", registered in beforeViewData and unregistered in onDestroy, reloads the fragment
 * chosen by the broadcast's need_type extra.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.user.LoginActivity;
import com.selsarix.anxincow.adapter.FragmentAdapter;
import com.selsarix.anxincow.fragment.BuyFragment;
import com.selsarix.anxincow.fragment.SupplyFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.DrawerLayoutView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 牛 -- 供求信息
 */
public class CowDealActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener {


    private RadioButton mRbSupply;
    private RadioButton mRbBuy;
    private ViewPager mVpSlideView;

    private TextView mTvRight;

    /**
     * Index of the selected page, kept equal to the checked radio button: 0 for supply, 1 for buy.
     */
    private int currentPosition = 0;
    /**
     * Order matters. refreshDataChangeReceive casts index 0 to SupplyFragment and index 1 to
     * BuyFragment, and the tab listener uses the same indices.
     */
    private ArrayList<Fragment> mFragmentsList;
    private SupplyFragment mSupplyFragment;
    private BuyFragment mBuyFragment;

    private DrawerLayout mDrawerLayout;

    private RefreshDataReceiver mRefreshDataReceiver;

    @Override
    public void beforeViewData() {
        //注册 更新列表数据 广播
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_data");
        // The receiver can fire before the fragment list exists. In that case the mFragmentsList
        // null check in refreshDataChangeReceive drops the broadcast.
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, filter);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_deal_layout);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        final TextView titleView = (TextView) findViewById(R.id.title_middle_text);
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mTvRight.setOnClickListener(this);
        titleView.setText("供求信息");
        mTvRight.setText("信息发布");

        mRbSupply = (RadioButton) findViewById(R.id.id_rb_cow_supply);
        mRbBuy = (RadioButton) findViewById(R.id.id_rb_cow_buy);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_btn);
        // Checking a button only moves the pager. If the page actually changes, the pager's page
        // listener then swaps the underlines and reloads the fragment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (R.id.id_rb_cow_supply == checkedId) {
                    currentPosition = 0;
                    mVpSlideView.setCurrentItem(currentPosition);
                } else if (R.id.id_rb_cow_buy == checkedId) {
                    currentPosition = 1;
                    mVpSlideView.setCurrentItem(currentPosition);
                }
            }
        });

        mFragmentsList = new ArrayList<>();
        mSupplyFragment = new SupplyFragment();
        mBuyFragment = new BuyFragment();
        mFragmentsList.add(mSupplyFragment);
        mFragmentsList.add(mBuyFragment);

        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        FragmentAdapter mViewPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(mViewPagerAdapter);
        // This runs before the page listener is attached, so the initial selection triggers no
        // reload. The page-0 underlines are therefore set by hand right after.
        mVpSlideView.setCurrentItem(currentPosition);

        //默认第一选项卡位置
        changeTab(true, mRbSupply);
        changeTab(false, mRbBuy);


        // A page selection, whether by swipe or through the radio group, swaps the underline
        // drawables, checks the matching button and calls that fragment's requestNetData, so each
        // return to a tab reloads its list. setChecked here fires the group listener, which calls
        // setCurrentItem on the page that is already current, so the two listeners do not loop.
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        changeTab(true, mRbSupply);
                        changeTab(false, mRbBuy);

                        mRbSupply.setChecked(true);

                        mSupplyFragment.requestNetData();


                        break;
                    case 1:
                        changeTab(true, mRbBuy);
                        changeTab(false, mRbSupply);

                        mRbBuy.setChecked(true);
                        mBuyFragment.requestNetData();

                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //初始化  抽屉布局
        initDrawerLayout();

    }

    private void initDrawerLayout() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.id_nav_view);
        // Locking the drawer closed stops it opening by swipe. It can then only be opened and
        // closed from code, such as the fragments that receive it below.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawer_layout);
        //关闭侧滑
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        //抽屉 供应页面 view
        DrawerLayoutView mSupplyDrawerLayoutView = ((DrawerLayoutView) findViewById(R.id.id_supply_drawer_view));
        //设置供应 筛选 查询网络数据后的回调
        mSupplyDrawerLayoutView.setListener(mSupplyFragment.getListener());
        //设置供应 抽屉布局
        mSupplyFragment.setDrawerLayout(mDrawerLayout);
        mSupplyFragment.setSupplyDrawerLayoutView(mSupplyDrawerLayoutView);

        //抽屉 求购页面 view
        DrawerLayoutView mBuyDrawerLayoutView = ((DrawerLayoutView) findViewById(R.id.id_buy_drawer_view));
        //设置 求购 筛选 查询网络数据后的回调
        mBuyDrawerLayoutView.setBuyListener(mBuyFragment.getListener());

        //设置求购 抽屉布局
        mBuyFragment.setDrawerLayout(mDrawerLayout);

        mBuyFragment.setSupplyDrawerLayoutView(mSupplyDrawerLayoutView);
        // Both fragments end up holding both filter views and the same DrawerLayout. The supply
        // filter view's callback goes to the supply fragment and the buy filter view's callback
        // goes to the buy fragment.
        mBuyFragment.setBuyDrawerLayoutView(mBuyDrawerLayoutView);

        mSupplyFragment.setBuyDrawerLayoutView(mBuyDrawerLayoutView);

        //设置侧滑抽屉 宽度
        final ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        int screenW = this.getResources().getDisplayMetrics().widthPixels;
        // The drawer takes 90% of the screen width. On a 1080 px screen this is 1080 - 108 = 972
        // px, and the int cast drops any fraction.
        layoutParams.width = (int) (screenW - screenW * 0.1);
        navigationView.setLayoutParams(layoutParams);


    }


    @Override
    public void onBackPressed() {
        // Back first closes an open end-side drawer, and only leaves the screen when that drawer
        // is closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * A checked tab gets the fixed short-line image under its text and an unchecked tab gets the
     * selector drawable. Bounds must be set from the drawable's minimum size, because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without bounds.
     */
    private void changeTab(boolean isChecked, RadioButton rb) {
        Drawable drawable;
        Resources res = getResources();
        if (isChecked)
            drawable = res.getDrawable(R.mipmap.slide_line_short);
        else
            drawable = res.getDrawable(R.drawable.slide_line_short_selector);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, null, null, drawable);
    }


    /**
     * Left empty because each fragment loads its own list, triggered from the page listener and
     * the refresh broadcast.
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
            // The "LOGIN_STATE" preference decides where publishing goes: InfoDiffusionActivity
            // when it is true, otherwise LoginActivity.
            case R.id.title_right_btn://信息发布
                //判断是否登录
                if (PrefsUtil.getBoolean("LOGIN_STATE"))
                    intentTo(InfoDiffusionActivity.class);
                else
                    intentTo(LoginActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if (intent != null) {
            if (mFragmentsList != null && mFragmentsList.size() > 0) {
                //不同的类型
                int needType = intent.getIntExtra("need_type", 0);
                // need_type 1 reloads the supply list and 2 reloads the buy list. Any other value,
                // including the default 0 when the extra is missing, does nothing.
                if (needType == 1) {
                    SupplyFragment supplyFragment = (SupplyFragment) mFragmentsList.get(0);
                    if (supplyFragment != null) {
                        //刷新数据
                        supplyFragment.initNetData();
                    }
                } else if (needType == 2) {
                    BuyFragment buyFragment = (BuyFragment) mFragmentsList.get(1);
                    if (buyFragment != null) {
                        //刷新数据
                        buyFragment.initNetData();
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        //注销接收器
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
