/*
 * Lists the cows that can receive the vaccination chosen on VaccinationEditActivity, lets the user
 * tick them, and registers the ticked ones. The kind, farm, date and vaccine model arrive as
 * extras and are reposted to /v1/cows/toVaccinate as request 0 to fill a YiMiaoAdapter. The same
 * values plus the ticked ids and count go to /v1/cowsOp/addPrevention as request 1. The adapter
 * owns the check state, and a listener on it keeps the submit button's count, its enabled state
 * and the title's select-all toggle in step. A successful submit opens YiMiaoResultActivity with
 * result_type 1 and closes this screen.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.YiMiaoAdapter;
import com.selsarix.anxincow.model.YiMiaoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class YiMiaoActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    private ImageView mTitleLeftBtn;
    private TextView mTitleMiddleText;
    private TextView mTitleRightBtn;
    private TextView mTvHint;
    private ListView mLvYimiao;
    private Button mBtnSubmit;
    private YiMiaoAdapter mAdapter;
    private String mFarm;
    private String mKind;
    private String mDate;
    private String mYiMiaoNo;
    /**
     * Size of the loaded list, compared with the checked count to choose the toggle's label.
     */
    private int mListCount;
    @Override
    public void beforeViewData() {
        // These keys match the extras put by VaccinationEditActivity; the value read from "date"
        // is later sent as opDate.
        mFarm = getIntent().getStringExtra("farmId");
        mKind = getIntent().getStringExtra("kind");
        mDate = getIntent().getStringExtra("date");
        mYiMiaoNo = getIntent().getStringExtra("vaccineNum");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_yi_miao_layout);
        findView();
        initListener();
        initParams();
    }

    private void findView() {
        mTitleLeftBtn = (ImageView) findViewById(R.id.title_left_btn);
        mTitleMiddleText = (TextView) findViewById(R.id.title_middle_text);
        mTitleRightBtn = (TextView) findViewById(R.id.title_right_btn);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mLvYimiao = (ListView) findViewById(R.id.lv_yimiao);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void initListener() {
        mTitleLeftBtn.setOnClickListener(this);
        mTitleRightBtn.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initParams() {
        mTitleMiddleText.setText("疫苗接种登记");
    }

    @Override
    public void requestNetData() {
        loadData();
    }

    private void loadData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("kind", mKind);
        params.put("farmId", mFarm);
        params.put("opDate", mDate);
        params.put("vaccineNum", mYiMiaoNo);
        SimpleRequest.requestPost("/v1/cows/toVaccinate", params, 0, this);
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
                isSelectAll();
                break;
            case R.id.btn_submit:
                submitData();
                break;
        }
    }

    private void isSelectAll() {
        // The toggle's current text is its state: "全选" checks every row and "取消全选" clears them,
        // each followed by a redraw and the opposite label; any other text does nothing.
        if (mTitleRightBtn.getText().equals("全选")) {
            mAdapter.configCheckMap(true);
            mAdapter.notifyDataSetChanged();
            mTitleRightBtn.setText("取消全选");
        } else if (mTitleRightBtn.getText().equals("取消全选")) {
            mAdapter.configCheckMap(false);
            mAdapter.notifyDataSetChanged();
            mTitleRightBtn.setText("全选");
        }
    }

    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("farmId", mFarm);
        // The ids and count both come from the adapter's check state at the moment of pressing;
        // the category value goes out under "prevention" here, not "kind".
        params.put("cowIds", mAdapter.getCheckIdNo());
        params.put("opDate", mDate);
        params.put("prevention", mKind);
        params.put("vaccineNum", mYiMiaoNo);
        params.put("count", String.valueOf(mAdapter.getCheckNum()));
        SimpleRequest.requestPost("/v1/cowsOp/addPrevention", params, 1, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The request id tells the list load (0) from the submit (1), since both share these
        // callbacks.
        if (requestId == 0) {
            YiMiaoModel model = JsonUtil.fromJson(result, YiMiaoModel.class);
            if (model != null) {
                mTvHint.setText(model.getData().getTips());
                // A missing or empty list leaves the adapter unset and the submit button
                // untouched; only the tips text is shown.
                if (model.getData().getList() != null && model.getData().getList().size() > 0) {
                    setAdapterData(model.getData().getList());
                }
            }
        } else if (requestId == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            // This screen finishes after launching the result, so going back does not return to
            // the already submitted list.
            intentTo(YiMiaoResultActivity.class, bundle);
            finish();
        }
    }

    private void setAdapterData(List<YiMiaoModel.DataList> dataLists) {
        mListCount = dataLists.size();
        mAdapter = new YiMiaoAdapter();
        mAdapter.setList(this, dataLists);
        mLvYimiao.setAdapter(mAdapter);
        mBtnSubmit.setEnabled(true);
        // The button starts at the full count and the toggle at "取消全选", matching a fully checked
        // list; e.g. 5 cows give "确认登记（5头）".
        mBtnSubmit.setText("确认登记（" + dataLists.size() + "头）");
        mTitleRightBtn.setText("取消全选");
        setCheckNum();
    }

    private void setCheckNum() {
        mAdapter.setCheckBoxListener(new YiMiaoAdapter.OnCheckNumListener() {
            @Override
            public void onCheckNumChanged(int checkNum) {
                mBtnSubmit.setText("确认登记（" + checkNum + "头）");
                // E.g. with 5 cows and 4 ticked the toggle reads "全选" and the button "4头"; ticking
                // the fifth restores "取消全选", and 0 ticked disables the submit button.
                if (mListCount == checkNum) {
                    mTitleRightBtn.setText("取消全选");
                } else {
                    mTitleRightBtn.setText("全选");
                }
                if (checkNum == 0) {
                    mBtnSubmit.setEnabled(false);
                } else {
                    mBtnSubmit.setEnabled(true);
                }
            }
        });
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
        dismissLoadingView();
    }
}
