/*
 * Home screen with a banner carousel, a grid of feature modules, an optional second module grid
 * inflated from a ViewStub, and the current farm name with a link to switch farms. When the view
 * is built it first draws the banner and modules from JSON cached in preferences, but only when
 * LOGIN_STATE is true. requestNetData, also run by pull-to-refresh, posts the slider and
 * configInfo requests. Their responses reach onSuccess keyed by AD or MODULE, are written back to
 * that cache and drawn the same way. When logged in it also fetches user info, whose callbacks
 * show or hide the farm views. A module tap acts on its jump mode: open a native screen through
 * skipNativePage, open a web page, or show a toast.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.CowPurchaseActivity;
import com.selsarix.anxincow.activity.cowdeal.CowDealActivity;
import com.selsarix.anxincow.activity.cowdoctor.CowDoctorActivity;
import com.selsarix.anxincow.activity.cowloan.CowLoanActivity;
import com.selsarix.anxincow.activity.cowmonitordata.CowMonitorActivity;
import com.selsarix.anxincow.activity.cowquery.CowSearchActivity;
import com.selsarix.anxincow.activity.cowsell.CowSellActivity;
import com.selsarix.anxincow.activity.datamap.DataMapActivity;
import com.selsarix.anxincow.activity.goods.GoodsPurchaseActivity;
import com.selsarix.anxincow.activity.marketadmin.MarketAdminActivity;
import com.selsarix.anxincow.activity.marketdeal.DealMarketListActivity;
import com.selsarix.anxincow.activity.myfarm.MyCowFarmActivity;
import com.selsarix.anxincow.activity.news.NewsActivity;
import com.selsarix.anxincow.activity.photoupload.CowPhotoMaintenanceSearchActivity;
import com.selsarix.anxincow.activity.slaughterhouse.SlaughterhouseAdminActivity;
import com.selsarix.anxincow.activity.statisticsforms.StatisticsFormsMenuActivity;
import com.selsarix.anxincow.activity.user.SwitchCowFarmActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.adapter.HomeModuleAdapter;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.manager.UserInfoManager;
import com.selsarix.anxincow.model.BannerImageInfo;
import com.selsarix.anxincow.model.BannerImageModel;
import com.selsarix.anxincow.model.HomeModuleInfo;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.LoopViewPager;
import com.selsarix.library.widget.PullRefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements
        UserInfoManager.UserInfoCallBack, SimpleRequest.ResponseHandlerListener {

    /****广告*****/
    private static final int AD = 11;
    /****模块****/
    private static final int MODULE = 12;
    /**
     * Its refresh listener runs requestNetData, and onFinish ends the refresh animation.
     */
    private PullRefreshView mPullView;
    private LoopViewPager mLoopView;
    private GridLayout mModuleView;
    private HomeModuleAdapter mModuleAdapter;
    /**
     * Stays null until setControlModuleData inflates the ViewStub, and the null check there keeps
     * that inflate to a single call.
     */
    private View mControlModule;
    private HomeModuleAdapter mControlAdapter;
    private TextView mTvModuleTitle;
    private GridLayout mGlControlContent;
    /**
     * Backs the main grid, and the click listener indexes into it by position. It is replaced on
     * each config load, whether that load comes from the cache or the network.
     */
    private ArrayList<HomeModuleInfo> mModuleInfos;
    private ViewStub mVsControlModule;
    private TextView mTvAddress;
    private View mTvAddressSkip;

    @Override
    public void beforeViewData() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPullView = (PullRefreshView) view.findViewById(R.id.refresh_root);
        mLoopView = (LoopViewPager) view.findViewById(R.id.rvp_guide);
        mModuleView = (GridLayout) view.findViewById(R.id.gl_content);
        mModuleAdapter = new HomeModuleAdapter(mModuleView);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mTvAddressSkip = view.findViewById(R.id.tv_address_skip);
        // The fragment is its own listener, and onClick only acts on this view.
        mTvAddressSkip.setOnClickListener(this);
        mVsControlModule = (ViewStub) view.findViewById(R.id.vs_control_module);
        // Must run after mModuleAdapter is created, because it calls setModules. It fills the
        // screen from the last cached responses before the requests below complete.
        setCacheData();
        mPullView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView container) {
                requestNetData(); //刷新相应的网络数据
            }
        });
        mModuleAdapter
                .setModuleClickListener(new HomeModuleAdapter.ModuleClickListener() {
                    @Override
                    public void onModuleClick(View v, int position) {
                        // Clicks before any config has loaded are ignored, and the adapter
                        // position is taken as the index into mModuleInfos.
                        if (mModuleInfos != null && mModuleInfos.size() > 0) {
                            HomeModuleInfo info = mModuleInfos.get(position);
                            // Mode 0 opens a native screen by module id, mode 1 opens the module
                            // URL with the module name, and mode 2 toasts the module message. Any
                            // other value does nothing.
                            int type = info.getJumpMode();
                            if (type == 0) { //原生跳转
                                skipNativePage(info.getModuleId());
                            } else if (type == 1) { //web页面
                                WebViewActivity.startActivity(getActivity(), info.getUrl(), info.getModuleName());
                            } else if (type == 2) { //土司
                                showShortToast(info.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Reads the same "banner_info" and "config_info" keys that onSuccess writes. An empty key
     * skips that part, so the first launch shows nothing until the network replies.
     */
    private void setCacheData() {
        if (PrefsUtil.getBoolean("LOGIN_STATE")) {  //已经登陆
            String localData = PrefsUtil.getString("banner_info");
            if (!TextUtils.isEmpty(localData)) {
                BannerImageModel result = JsonUtil.fromJson(localData, BannerImageModel.class);
                PrefsUtil.putString("banner_info", localData);
                initBannerImg(result.getData().getList());
            }
            String configData = PrefsUtil.getString("config_info");
            if (!TextUtils.isEmpty(configData)) {
                ModuleConfigModel result = JsonUtil.fromJson(configData, ModuleConfigModel.class);
                ModuleConfigModel.ModuleConfigBean moduleConfigBean = result.getData();
                mModuleInfos = result.getData().getModules();
                mModuleAdapter.setModules(mModuleInfos);

                // The second module group is optional, and when it is null the control module is
                // left as it was.
                ModuleConfigModel.HomeModuleBean homeModule = moduleConfigBean.getModules2();
                if (homeModule != null)
                    setControlModuleData(homeModule.getItems(), homeModule.getTitile());
            }
        }
    }

    /**
     * Maps server module ids to screens, so id 9 opens DataMapActivity. Id 3 only shows a toast,
     * and ids outside 1 to 17 do nothing.
     */
    private void skipNativePage(int moduleId) {
        switch (moduleId) {
            case 1://养牛场
                startActivity(new Intent(getActivity(), MyCowFarmActivity.class));
                break;
            case 2:
                intentTo(CowDealActivity.class);
                break;
            case 3://预约保险
                showShortToast("预约保险");
                break;
            case 4://牛金融
                intentTo(CowLoanActivity.class);
                break;
            case 5://农资购买
                intentTo(GoodsPurchaseActivity.class);
                break;
            case 6://牛医生
                intentTo(CowDoctorActivity.class);
                break;
            case 7://新闻中心
                intentTo(NewsActivity.class);
                break;
            case 8://牛监控
                intentTo(CowMonitorActivity.class);
                break;
            case 9://数据地图
                intentTo(DataMapActivity.class);
                break;
            case 10:  //购牛
                intentTo(CowPurchaseActivity.class);
                break;
            case 11://卖牛
                intentTo(CowSellActivity.class);
                break;
            case 12://交易市场
                intentTo(DealMarketListActivity.class);
                break;
            case 13:
                intentTo(MarketAdminActivity.class);
                break;
            case 14://屠宰场
                intentTo(SlaughterhouseAdminActivity.class);
                break;
            case 15:
                intentTo(CowSearchActivity.class);
                break;
            case 16:
                intentTo(CowPhotoMaintenanceSearchActivity.class);
                break;
            case 17://统计
                intentTo(StatisticsFormsMenuActivity.class);
                break;

        }
    }

    @Override
    public void requestNetData() {
        // User info results come back through onSuccess(String) and onFailure(int, String), which
        // set the farm views. The two posts below are sent whether or not the user is logged in.
        if (PrefsUtil.getBoolean("LOGIN_STATE")) {  //已经登陆
            UserInfoManager.getUserInfo(this); //请求用户信息
        } else {
            hideCowFarm();
        }
        // Request code AD routes this response to the banner branch of onSuccess.
        SimpleRequest.requestPost("/v1/default/slider", null, AD, this);
        //页面的配置初始化
        SimpleRequest.requestPost("/v1/default/configInfo", null, MODULE, this);
    }

    /**
     * The address becomes INVISIBLE and keeps its space, while the switch link becomes GONE and
     * collapses.
     */
    private void hideCowFarm() {
        if (mTvAddress.getVisibility() == View.VISIBLE) {
            mTvAddress.setVisibility(View.INVISIBLE);
        }
        if (mTvAddressSkip.getVisibility() == View.VISIBLE) {
            mTvAddressSkip.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the fragment handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_address_skip:  //切换养牛场
                startActivity(new Intent(getActivity(), SwitchCowFarmActivity.class));
                break;

            default:
                break;
        }
    }
	
	 @Override
    public void onStart(String tag, int requestId) {

    }

    @Override
    public void onSuccess(String responseString, int requestCode) {
        // The request code picks which model the response is parsed into.
        if (AD == requestCode) {
            BannerImageModel result = JsonUtil.fromJson(responseString, BannerImageModel.class);
            // Caches the raw response so setCacheData can draw the banner next time before the
            // network replies.
            PrefsUtil.putString("banner_info", responseString);
            initBannerImg(result.getData().getList());
        } else if (MODULE == requestCode) {
            // Stored before parsing. The company mobile from the same response is saved under
            // "servicePhone" in preferences.
            PrefsUtil.putString("config_info", responseString);

            ModuleConfigModel result = JsonUtil.fromJson(responseString, ModuleConfigModel.class);
            ModuleConfigModel.ModuleConfigBean moduleConfigBean = result.getData();
            String servicePhone = moduleConfigBean.getCompanyMobile();
            PrefsUtil.putString("servicePhone", servicePhone);
            mModuleInfos = moduleConfigBean.getModules();
            mModuleAdapter.setModules(mModuleInfos);

            ModuleConfigModel.HomeModuleBean homeModule = moduleConfigBean.getModules2();
            if (homeModule != null)
                setControlModuleData(homeModule.getItems(), homeModule.getTitile());
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {

    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {

    }

    /**
     * Runs for each of the two requests, and it calls refreshComplete only while the view reports
     * refreshing.
     */
    @Override
    public void onFinish(int requestId) {
        if (mPullView.isRefreshing()) {
            mPullView.refreshComplete();
        }
    }

    /**
     * With a null or empty list the control module is hidden if it has been inflated. Otherwise it
     * is inflated once, made visible, and given the title and items. The listener captures this
     * call's items rather than a field, so each call rebinds clicks to the newest list.
     */
    private void setControlModuleData(final ArrayList<HomeModuleInfo> items, String title) {
        if (items != null && items.size() > 0) {
            if (mControlModule == null && mVsControlModule != null) {
                mControlModule = mVsControlModule.inflate();
                mTvModuleTitle = (TextView) mControlModule.findViewById(R.id.tv_module_title);
                mGlControlContent = (GridLayout) mControlModule.findViewById(R.id.gl_control_content);
                mControlAdapter = new HomeModuleAdapter(mGlControlContent);
            }
            if (mControlModule.getVisibility() == View.GONE) {
                mControlModule.setVisibility(View.VISIBLE);
            }

            mTvModuleTitle.setText(title);
            mControlAdapter.setModules(items);
            mControlAdapter
                    .setModuleClickListener(new HomeModuleAdapter.ModuleClickListener() {
                        @Override
                        public void onModuleClick(View v, int position) {
                            // No empty check is needed, because this listener is only set when
                            // items is non-empty.
                            HomeModuleInfo info = items.get(position);
                            int type = info.getJumpMode();
                            if (type == 0) { //原生跳转
                                skipNativePage(info.getModuleId());
                            } else if (type == 1) { //web页面
                                WebViewActivity.startActivity(getActivity(), info.getUrl(), info.getModuleName());
                            } else if (type == 2) { //土司
                                showShortToast(info.getMsg());
                            }
                        }
                    });
        } else if (mControlModule != null) {
            mControlModule.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an array of image URLs in the same order as banners, so a clicked position maps back
     * to the same BannerImageInfo. For example, with three banners adUrls has length 3, and
     * tapping position 1 opens banners.get(1)'s href if it is not empty. A null or empty list
     * leaves the carousel unchanged.
     */
    public void initBannerImg(final ArrayList<BannerImageInfo> banners) {
        if (banners != null && banners.size() > 0) {
            String[] adUrls = new String[banners.size()];
            for (int j = 0; j < banners.size(); j++) {
                adUrls[j] = banners.get(j).getImg();
            }

            LoopViewPager.OnItemClickListener itemClickListener = new LoopViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (banners != null && banners.size() > 0) {
                        BannerImageInfo info = banners.get(position);
                        if (!TextUtils.isEmpty(info.getHref()))
                            WebViewActivity.startActivity(getActivity(), info.getHref(), "");
                    }
                }
            };
            mLoopView.setImagesUrl(adUrls, ImageLoader.getInstance(), itemClickListener);
        }
    }

    /**
     * Without any farm ids the stored user info is cleared and the farm views are hidden. The farm
     * name comes from "farmAddress" in preferences. When that is empty, the first farm's name and
     * id are saved and used.
     */
    @Override
    public void onSuccess(String userInfo) {
        UserModel result = JsonUtil.fromJson(userInfo, UserModel.class);
        UserModel.Data mUserVo = result.getData();
        if (mUserVo != null) {
            ArrayList<String> farmIds = mUserVo.getFarmIds();
            if (farmIds == null || farmIds.size() == 0) { //养牛场id丢失
                UserInfoManager.removeUserInfo();
                hideCowFarm();
                return;
            }
            //显示农场名称
            String farmName = PrefsUtil.getString("farmAddress");
            ArrayList<UserModel.FarmInfo> infos = mUserVo.getFarms();
            if (TextUtils.isEmpty(farmName) && infos != null && infos.size() > 0) {
                farmName = infos.get(0).getFarmName();
                PrefsUtil.putString("farmAddress", farmName);
                PrefsUtil.putString("farmId", infos.get(0).getFarmId());
            }

            mTvAddress.setText(farmName);
            // Two or more farm ids show both the address and the switch link, and exactly one id
            // shows only the address.
            if (farmIds.size() > 1) {
                mTvAddress.setVisibility(View.VISIBLE);
                mTvAddressSkip.setVisibility(View.VISIBLE);
            } else if (farmIds.size() == 1) {
                mTvAddress.setVisibility(View.VISIBLE);
                mTvAddressSkip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Only code 3001 is handled: it shows the message, clears the user info and hides the farm
        // views. Other codes are ignored.
        if (code == 3001) {
            showShortToast(msg);
            UserInfoManager.removeUserInfo();
            hideCowFarm();
        }
    }
}
