/*
 * Builds the profile and settings tab. The header shows the cached user's name, phone and a
 * sex-based avatar. A set of menu rows and a log-out button switch between logged-in and
 * logged-out layouts. requestNetData uses the views bound in initView, so it has to run after
 * initView. It reads the LOGIN_STATE preference and switches the layout; when logged in, it
 * refreshes the profile from the server and asks whether unread answers exist, which drives the
 * red dot on the questions row. Every row and the button route clicks to onClick, which opens the
 * matching screen, the share popup or the log-out request.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.MainActivity;
import com.selsarix.anxincow.activity.cowdeal.MyIssueActivity;
import com.selsarix.anxincow.activity.cowdoctor.MyQuestionActivity;
import com.selsarix.anxincow.activity.user.AdviceFeedbackActivity;
import com.selsarix.anxincow.activity.user.AlterPwdActivity;
import com.selsarix.anxincow.activity.user.LoginActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.manager.UserInfoManager;
import com.selsarix.anxincow.model.RedDotModel;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonItemView;
import com.selsarix.anxincow.widget.CommonSharePop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ManageFragment extends BaseFragment {
    private LinearLayout mLlHeader;
    private View mLine;
    private TextView mTvName;
    private TextView mTvPhoneNum;
    private ImageView mIvHeader;
    private CommonItemView mCommMyQuestion;
    private CommonItemView mCommMyDeliver;
    private CommonItemView mCommAbout;
    private CommonItemView mCommAlterPwd;
    private CommonItemView mCommFeedBack;
    private CommonItemView mCommShare;
    private Button mBtnLoginOut;
    /**
     * Created on the first share click and reused after that; its texts are set again before every
     * show.
     */
    private CommonSharePop mSharePop;

    @Override
    public void beforeViewData() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Views are bound first because setCacheData and initParams write to them. setCacheData
        // fills the header from the cache before any server refresh arrives.
        findViewById(view);
        setCacheData();
        initParams();
        initListener();
    }

    private void findViewById(View view) {
        mLlHeader = (LinearLayout) view.findViewById(R.id.id_ll_header);
        mLine = view.findViewById(R.id.id_view_line);
        mTvName = (TextView) view.findViewById(R.id.id_tv_name);
        mTvPhoneNum = (TextView) view.findViewById(R.id.id_tv_phone_num);
        mIvHeader = (ImageView) view.findViewById(R.id.id_iv_header);
        mCommMyDeliver = (CommonItemView) view.findViewById(R.id.id_comm_my_deliver);
        mCommAbout = (CommonItemView) view.findViewById(R.id.id_comm_about);
        mCommAlterPwd = (CommonItemView) view.findViewById(R.id.id_comm_alter_pwd);
        mCommMyQuestion = (CommonItemView) view.findViewById(R.id.id_comm_my_question);
        mCommFeedBack = (CommonItemView) view.findViewById(R.id.id_comm_feed_back);
        mCommShare = (CommonItemView) view.findViewById(R.id.id_comm_share);
        mBtnLoginOut = (Button) view.findViewById(R.id.id_btn_login_out);
    }

    /**
     * 设置缓存的数据
     */
    private void setCacheData(){
        // Runs only when the LOGIN_STATE flag is set and a non-empty "user" JSON string is cached;
        // otherwise the header keeps what it already shows.
        if (PrefsUtil.getBoolean("LOGIN_STATE")){
            String user = PrefsUtil.getString("user");
            if (!TextUtils.isEmpty(user)){
                UserModel userModel = JsonUtil.fromJson(user,UserModel.class);
                mTvName.setText(userModel.getData().getName());
                mTvPhoneNum.setText(userModel.getData().getMobile());
                // Only the string "1" selects the mail background; any other value, null included,
                // falls through to femail.
                if ("1".equals(userModel.getData().getSex())){
                    mIvHeader.setBackgroundResource(R.mipmap.mail);
                } else {
                    mIvHeader.setBackgroundResource(R.mipmap.femail);
                }
            }
        }
    }

    private void initParams() {
        mCommMyQuestion.setIconResource(R.mipmap.ic_my_question);
        mCommMyQuestion.setTitle("我的提问");
        mCommMyDeliver.setIconResource(R.mipmap.icon_my_deliver);
        mCommMyDeliver.setTitle("我的发布");
        // Only the deliver and share rows hide their cut line; the other four items keep it.
        mCommMyDeliver.hideCutLine(true);
        mCommAbout.setIconResource(R.mipmap.icon_about);
        mCommAbout.setTitle("关于云上牛");
        mCommAlterPwd.setIconResource(R.mipmap.icon_alter_pwd);
        mCommAlterPwd.setTitle("修改登录密码");
        mCommFeedBack.setIconResource(R.mipmap.ic_feed_back);
        mCommFeedBack.setTitle("意见反馈");
        mCommShare.setIconResource(R.mipmap.ic_share);
        mCommShare.setTitle("分享");
        mCommShare.hideCutLine(true);
    }

    private void initListener() {
        // The header gets no listener here, so it ignores clicks until loginOutOrLoginIn decides
        // whether it should open the login screen.
        mCommMyQuestion.setOnClickListener(this);
        mCommMyDeliver.setOnClickListener(this);
        mCommAbout.setOnClickListener(this);
        mCommAlterPwd.setOnClickListener(this);
        mCommFeedBack.setOnClickListener(this);
        mCommShare.setOnClickListener(this);
        mBtnLoginOut.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // The flag is read once, and the layout is switched before the network call so the rows
        // match the cached state at once. A code 300 from the profile request can still flip it to
        // logged out.
        final boolean isLogin = PrefsUtil.getBoolean("LOGIN_STATE");
        loginOutOrLoginIn(isLogin);
        if (isLogin) {
            UserInfoManager.getUserInfo(new UserInfoManager.UserInfoCallBack() {
                @Override
                public void onSuccess(String response) {
                    UserModel userModel = JsonUtil.fromJson(response,UserModel.class);
                    mTvName.setText(userModel.getData().getName());
                    mTvPhoneNum.setText(userModel.getData().getMobile());
                    // Same sex-to-avatar mapping as setCacheData, but applied to the fresh server
                    // response instead of the cached string.
                    if ("1".equals(userModel.getData().getSex())){
                        mIvHeader.setBackgroundResource(R.mipmap.mail);
                    } else {
                        mIvHeader.setBackgroundResource(R.mipmap.femail);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Only code 300 shows the message, clears the stored user and switches to the
                    // logged-out layout; any other failure leaves the cached profile on screen.
                    if (code == 300){
                        showShortToast(msg);
                        UserInfoManager.removeUserInfo();
                        loginOutOrLoginIn(false);
                    }
                }
            });
            // Fired right after the profile request, without waiting for its callback.
            isExistRedDot();
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The header only gets clicks after loginOutOrLoginIn(false) has registered this
            // listener on it; the logged-in branch clears the listener on the header.
            case R.id.id_ll_header:
                intentTo(LoginActivity.class);
                break;
            case R.id.id_comm_my_question:
                intentTo(MyQuestionActivity.class);
                break;
            case R.id.id_comm_my_deliver:
                intentTo(MyIssueActivity.class);
                break;
            case R.id.id_comm_about:
                // The About row opens a web page in WebViewActivity rather than a native screen.
                String url = "http://i.cowapp.example/v1/about/aboutCow";
                WebViewActivity.startActivity(getActivity(), url, "");
                break;
            case R.id.id_comm_alter_pwd:
                intentTo(AlterPwdActivity.class);
                break;
            case R.id.id_comm_feed_back:
                intentTo(AdviceFeedbackActivity.class);
                break;
            case R.id.id_comm_share:
                sharePop();
                break;
            case R.id.id_btn_login_out:
                loginOut();
                break;
        }
    }

    /**
     * 分享pop
     */
    private void sharePop() {
        if (mSharePop == null) {
            mSharePop = new CommonSharePop(getActivity());
        }
        mSharePop.setShare("云上牛，点开农牧新时“技”！", "下载云上牛APP，享受全方位的肉牛产业链一站式服务。", "http://i.cowapp.example/v1/about/appDownload");
        mSharePop.setShareContent("下载云上牛APP，“点”开农牧新时“技”");
        mSharePop.setMsgContent("下载云上牛APP，“点”开农牧新时“技”，快来享受全方位的肉牛产业链一站式服务。客户端下载地址");
        // Anchored on the activity's decor view, so the popup is placed against the whole window.
        mSharePop.show(getActivity().getWindow().getDecorView());
    }

    /**
     * 退出
     */
    private void loginOut() {
        // Posted with null params and request id 0. onStart and onFinish cast mActivity to
        // MainActivity to show and hide its loading view, so the host has to be MainActivity or
        // the cast throws.
        SimpleRequest.requestPost("/v1/user/logOut", null, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {
                ((MainActivity) mActivity).showLoadingView();
            }

            @Override
            public void onSuccess(String result, int requestId) {
                // The layout switch and the removal of the stored user happen only on a real
                // success. An empty response or a failure just shows a toast and leaves the user
                // logged in.
                loginOutOrLoginIn(false);
                showShortToast("退出成功");
                UserInfoManager.removeUserInfo();
            }

            @Override
            public void onSuccessEmpty(int status, String msg, int requestId) {
                showShortToast(msg);
            }

            @Override
            public void onFailure(int errorCode, String result, String error, int requestId) {
                showShortToast(error);
            }

            @Override
            public void onFinish(int requestId) {
                ((MainActivity) mActivity).dismissLoadingView();
            }
        });
    }

    /**
     * 是否已登录
     */
    private void loginOutOrLoginIn(boolean isLogin) {
        // When logged in, the header stops opening the login screen and the placeholder image is
        // cleared, so the sex-based background set by setCacheData shows through. The member-only
        // rows, the divider line and the log-out button become visible. The logged-out branch
        // reverses each of these.
        if (isLogin) {
            mLlHeader.setOnClickListener(null);
            mIvHeader.setImageDrawable(null);
            setCacheData();
            mLine.setVisibility(View.VISIBLE);
            mCommMyQuestion.setVisibility(View.VISIBLE);
            mCommMyDeliver.setVisibility(View.VISIBLE);
            mCommAlterPwd.setVisibility(View.VISIBLE);
            mBtnLoginOut.setVisibility(View.VISIBLE);
        } else {
            mLlHeader.setOnClickListener(this);
            // The placeholder goes into the image slot, drawn over whatever background
            // setCacheData left behind.
            mIvHeader.setImageResource(R.mipmap.ic_no_login_header);
            mTvName.setText("登录");
            mTvPhoneNum.setText("");
            mLine.setVisibility(View.GONE);
            mCommMyQuestion.setVisibility(View.GONE);
            mCommMyDeliver.setVisibility(View.GONE);
            mCommAlterPwd.setVisibility(View.GONE);
            mBtnLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * An isExists value of 1 (unread answers exist) shows the dot and any other value hides it.
     * Empty and failed responses are ignored, so the dot keeps its previous state.
     */
    private void isExistRedDot(){
        SimpleRequest.requestPost("/v1/question/existsNotRead", null, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {

            }

            @Override
            public void onSuccess(String result, int requestId) {
                RedDotModel redDotModel = JsonUtil.fromJson(result,RedDotModel.class);
                if (redDotModel.getData().getIsExists() != 1) {
                    mCommMyQuestion.setRedDotVisible(false);
                } else {
                    mCommMyQuestion.setRedDotVisible(true);
                }
            }

            @Override
            public void onSuccessEmpty(int status, String msg, int requestId) {

            }

            @Override
            public void onFailure(int errorCode, String result, String error, int requestId) {

            }

            @Override
            public void onFinish(int requestId) {

            }
        });
    }

}
