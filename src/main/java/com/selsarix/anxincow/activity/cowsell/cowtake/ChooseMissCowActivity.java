/*
 * Lets the user mark cows of an outbound order as missing, each with a typed reason, and hands the
 * marked cows back to the caller. Cows passed in under "select_cow" seed the selection.
 * requestNetData loads every cow of the order given by "outId", and the reply flags the loaded
 * rows that match the seed by beefId before the list adapter is built. Two records are kept in
 * step: the choosed flag and reason on each loaded row, and mSelectList, which confirming returns
 * under "select_cow". calcuSelected recounts the flags after each change and refreshes the count
 * label, the bottom bar and the optional SelectionListener.
 */
package com.selsarix.anxincow.activity.cowsell.cowtake;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.ChooseMissCowAdapter;
import com.selsarix.anxincow.adapter.SelectMissPopAdapter;
import com.selsarix.anxincow.model.ChooseMissModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.CommonCenterPop;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.anxincow.widget.SelectedMissPopWindow;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 选择缺失牛只
 */

public class ChooseMissCowActivity extends BaseActivity implements ChooseMissCowAdapter.OnItemListener, SelectMissPopAdapter.MissPopCancelListener,
        SimpleRequest.ResponseHandlerListener {

    /**
     * Request id passed with the single load request; the callbacks never branch on it.
     */
    private static final int REQUEST_DEFAULT = 0; //默认

    private ListView recyclerView;
    private ChooseMissCowAdapter adapter;

    private TextView btnChoose; //已选
    private TextView btnNum; //选择头数
    private Button btnSure;
    private RelativeLayout mRlBottom;
    private EditTextClear mEtClear; //搜索牛只编号
    private EditTextClear mEtClear1; //输入缺失原因
    private EmptyView mEmptyView; //空页面

    private CommonCenterPop centerPop; //展示对话框
    /**
     * Server rows in display order; null until a load succeeds. Their choosed flags, not the size
     * of mSelectList, are what calcuSelected counts.
     */
    private ArrayList<ChooseMissModel.DataList> list; //所有数据
    /**
     * Chosen cows with their reasons, returned to the caller on confirm; replaced by the intent's
     * list when that list is non-empty.
     */
    private ArrayList<ChooseMissModel.DataList> mSelectList; //已选中
    /**
     * Recomputed from scratch by calcuSelected; never adjusted incrementally.
     */
    private int choosedCount; //已选头数
    /**
     * Set to the row count only after a non-empty load; 0 before that.
     */
    private int totalCount; //总头数

    private SelectedMissPopWindow mSelectedPopWindow; //弹出窗
    private SelectMissPopAdapter mSelectedCowAdapter;
    private LinearLayout ll; //布局
    private TextView mTvNo; //牛只编号
    private Button btnOk; //确定
    private ArrayList<ChooseMissModel.DataList> mTurnChooseList;

    /**
     * Index into list, not into the ListView; the header row count is added when scrolling.
     */
    private int selectPosition; //搜索到的位置
    private String mOutId;
    private LinearLayout mLlChoose;
    /**
     * Optional; only set through setChooseInterface, and every notification is skipped while it is
     * null.
     */
    private ChooseMissCowActivity.SelectionListener chooseInterface;

    /**
     * Told the chosen count with the total, and an enable flag, each time the selection is
     * recounted.
     */
    public interface SelectionListener {
        void onBtnClickEnable(boolean isEnable);
        void onSelectedNum(int selectedNum, int totalNum);
    }

    @Override
    public void beforeViewData() {
        // Starts empty so later add and remove calls always have a list, even when nothing was
        // passed in.
        mSelectList = new ArrayList<>(); //初始化集合
        mTurnChooseList = (ArrayList<ChooseMissModel.DataList>) getIntent().getSerializableExtra("select_cow");
        // An empty passed list is ignored, keeping the fresh one.
        if (mTurnChooseList != null && mTurnChooseList.size() > 0) {
            mSelectList = mTurnChooseList;
        }
        mOutId = getIntent().getStringExtra("outId"); //出库ID
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_choose_miss_cow_layout);

        // Views must be found before initData touches mEtClear1 and before initListener attaches
        // clicks to them.
        initView();
        initData();
        initListener();
    }

    private void initView() {

        ((TextView)findViewById(R.id.title_middle_text)).setText("选择缺失牛只");

        recyclerView = (ListView) findViewById(R.id.id_recycle_view);
        mRlBottom = (RelativeLayout) findViewById(R.id.id_rl_bottom);

        btnChoose = (TextView) findViewById(R.id.id_btn_choosed);
        btnNum = (TextView) findViewById(R.id.id_btn_num);
        btnSure = (Button) findViewById(R.id.id_btn_sure);
        mLlChoose = (LinearLayout) findViewById(R.id.id_ll_choose);
        mEmptyView = (EmptyView) findViewById(R.id.id_empty_view);

        // The reason dialog's content is inflated once and reused on every opening, so the
        // add-reason and edit-reason flows share mTvNo, mEtClear1 and btnOk.
        ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_miss_cow_dialog, null);
        mTvNo = (TextView) ll.findViewById(R.id.id_tv_cow_no);
        mEtClear1 = (EditTextClear) ll.findViewById(R.id.id_et_reason);
        btnOk = (Button) ll.findViewById(R.id.id_btn_ok);

        // Setting even a null click listener makes the layout clickable, so taps on the dialog
        // body land on it rather than on views beneath.
        ll.setOnClickListener(null);
    }

    private void initData() {
        mEtClear1.setShowClear(false);
    }

    /**
     * The header's search button is wired later in addHeaderView, since the header only exists
     * after data arrives.
     */
    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        btnSure.setOnClickListener(this);
        mLlChoose.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // Asks for every cow ("type" "all") of the order in mOutId; the reply arrives in the
        // ResponseHandlerListener callbacks below.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("outOrderId", mOutId);
        map.put("type", "all");
        SimpleRequest.requestPost("/v1/iOutOrder/orderBeefs", map, REQUEST_DEFAULT, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.id_btn_sure:
                intentForResult(); //点击确定
                break;
            case R.id.id_tv_search:
                hideKeyBoard();
                searchCowId();
                break;
            case R.id.id_ll_choose: //点击中间布局
                // The chosen-cows popup is rebuilt from mSelectList on each tap, and only while
                // something is chosen.
                if (mSelectList != null && mSelectList.size() > 0) {
                    createPopupSelectedList(); //已选列表上拉
                    showPop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏已选弹出窗
     */
    private void showPop() {
        // Toggles: a showing popup is dismissed, otherwise it is shown over mRlBottom with gravity
        // 0 and no offset.
        if (mSelectedPopWindow.isShowing()) {
            mSelectedPopWindow.dismiss();
        } else {
            // Both branches show at the same place; the PopupWindow branch routes through the
            // analytics agent.
            if (!(mSelectedPopWindow instanceof PopupWindow)) {
                mSelectedPopWindow.showAtLocation(mRlBottom, 0, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) mSelectedPopWindow, mRlBottom, 0, 0, 0);
            }
        }
    }

    /**
     * 点击选择弹出窗
     */
    private void createPopupSelectedList() {

        // Built over mSelectList, with this activity as its cancel listener so that cancelChecked
        // runs when a cow is dropped from the popup.
        mSelectedCowAdapter = new SelectMissPopAdapter(this, mSelectList);
        mSelectedCowAdapter.setSelectPopListener(this);

        mSelectedPopWindow = new SelectedMissPopWindow(this, mSelectedCowAdapter);
        // The popup's confirm does the same as the bottom confirm button; item clicks are ignored.
        mSelectedPopWindow.setOnItemClickListener(new SelectedMissPopWindow.MissSelectListener() {

            @Override
            public void onSureClick() {
                intentForResult();
            }

            @Override
            public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Sized by the bottom bar's height, which is non-zero here because the bar has been laid
        // out by the time the user taps it.
        mSelectedPopWindow.setMargin(mRlBottom.getHeight());

        if (chooseInterface != null) {
            chooseInterface.onSelectedNum(choosedCount, totalCount); //已选，总数
        }
    }

    /**
     * 搜索牛只编号
     */
    private void searchCowId() {

        // Finds the first row whose cow number equals the text, ignoring case. Example: rows "A1",
        // "b2" and text "B2" give selectPosition 1, and with one header the list scrolls to row 2.
        // Empty text or an unloaded list does nothing.
        boolean flg = false;
        selectPosition = 0;
        String str = mEtClear.getText().toString();
        if (!TextUtils.isEmpty(str) && list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (str.equalsIgnoreCase(list.get(i).getIdno())) {
                    selectPosition = i;
                    flg = true;
                    break;
                }
            }

            // A failed search always leaves selectPosition at 0, so the toast shows for every
            // miss.
            if (selectPosition == 0 && !flg) {
                showShortToast("无搜索结果");
            }
            // A match is scrolled into view, counting the header rows before the data rows.
            if (flg) {
                recyclerView.smoothScrollToPosition(selectPosition + recyclerView.getHeaderViewsCount());
            }
        }
    }

    /**
     * 点击确定
     */
    private void intentForResult() {
        // Uses the same "select_cow" key that beforeViewData reads, so passing the result back in
        // restores the choices.
        Intent intent = new Intent();
        intent.putExtra("select_cow", mSelectList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {

        Logger.logMessage("缺失牛只----->" + result);
        // A null or empty row list leaves the screen untouched, with no adapter set.
        ChooseMissModel model = JsonUtil.fromJson(result, ChooseMissModel.class);
        list = model.getData().getList();
        if (list != null && list.size() > 0) {
            setViewAdapter(list);

            totalCount = list.size();
            // Redraws the label that calcuSelected drew inside setViewAdapter while totalCount was
            // still 0; e.g. 2 chosen of 10 gives "(2头/可选10头)".
            btnNum.setText("(" + choosedCount + "头/可选" + list.size() + "头)");
        }
    }

    private void setViewAdapter(ArrayList<ChooseMissModel.DataList> list) {
        //加载
        addHeaderView();
        // For each passed-in cow, the first row with the same beefId, compared ignoring case, is
        // flagged and takes the passed reason. Passed cows with no matching row stay in
        // mSelectList but are not counted.
        if (mSelectList != null && mSelectList.size() > 0) {
            for (int i = 0; i < mSelectList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (mSelectList.get(i).getBeefId().equalsIgnoreCase(list.get(j).getBeefId())) {
                        list.get(j).setChoosed(true);
                        list.get(j).setReason(mSelectList.get(i).getReason());
                        break;
                    }
                }
            }
        }

        adapter = new ChooseMissCowAdapter(this, list);
        recyclerView.setAdapter(adapter);

        // Row check and edit taps come back through the OnItemListener methods below.
        adapter.setOnItemListener(this);
        calcuSelected(); //第一次初始化数据
    }

    /**
     * 添加header view
     */
    private void addHeaderView() {

        //加载视图
        View view = LayoutInflater.from(this).inflate(R.layout.choose_cow_search_view, null);
        // Added before setAdapter, which ListView requires on older platform versions.
        recyclerView.addHeaderView(view);

        TextView searchView = (TextView) view.findViewById(R.id.id_tv_search);
        view.findViewById(R.id.id_view_line).setVisibility(View.VISIBLE);
        mEtClear = (EditTextClear) view.findViewById(R.id.etc_search);
        searchView.setOnClickListener(this);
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

    /**
     * With at least one cow chosen, the bottom labels and confirm button are enabled and the bar
     * gets this activity as its click listener.
     */
    private void setRlClickListener() {
        btnChoose.setEnabled(true);
        btnNum.setEnabled(true);
        btnSure.setEnabled(true);
        mRlBottom.setOnClickListener(this);
    }

    /**
     * With none chosen, the confirm button is disabled, so an empty choice cannot be confirmed
     * from the bar.
     */
    private void setRlClickListenerNull() {
        btnChoose.setEnabled(false);
        btnNum.setEnabled(false);
        btnSure.setEnabled(false);
        mRlBottom.setOnClickListener(null);
    }

    /**
     * 选择按钮
     *
     * @param dataList 所有列表
     * @param pos      选择位置
     */
    @Override
    public void onBtnClickListener(ArrayList<ChooseMissModel.DataList> dataList, int pos, TextView tv, CheckedTextView check) {
        // Edits the reason of a row; its chosen state is left as it is.
        showEditReasonDialog(dataList, pos, tv, check); //点击编辑布局
    }

    @Override
    public void onCheckClickListener(final ArrayList<ChooseMissModel.DataList> dataList, final int pos, final TextView tv, CheckedTextView check) {
        // An unchosen row opens the reason dialog and becomes chosen only when that dialog is
        // confirmed.
        if (!dataList.get(pos).isChoosed()) {
            showReasonDialog(dataList, pos, tv, check);
        } else {
            // Removes every entry with the row's beefId; stepping i back after a removal keeps the
            // element that shifts into slot i from being skipped.
            for (int i = 0; i < mSelectList.size(); i++) {
                if (mSelectList.get(i).getBeefId().equalsIgnoreCase(dataList.get(pos).getBeefId())) {
                    mSelectList.remove(i);
                    i--;
                }
            }

            tv.setBackgroundResource(R.mipmap.ic_uncheck);
            dataList.get(pos).setChoosed(false);
            // Cleared so choosing the cow again starts with an empty reason.
            dataList.get(pos).setReason("");
            check.setVisibility(View.INVISIBLE);
            calcuSelected();
        }
    }

    @Override
    public void cancelChecked(ChooseMissModel.DataList cowList) {
        // Clears the flag and reason on the first row with the cancelled cow's beefId, then
        // refreshes the list, recounts and re-measures the popup.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBeefId().equalsIgnoreCase(cowList.getBeefId())) {
                list.get(i).setChoosed(false);
                list.get(i).setReason("");
                break;
            }
        }
        adapter.notifyDataSetChanged();
        calcuSelected();
        mSelectedPopWindow.measureListViewHeight();
    }

    /**
     * 计算已选头数，并监听按钮是否可点击
     */
    private void calcuSelected() {
        // Example: flags true, false, true give choosedCount 2.
        choosedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChoosed()) {
                choosedCount++;
            }
        }
        btnNum.setText("(" + choosedCount + "头/可选" + totalCount + "头)");

        if (chooseInterface != null) {
            chooseInterface.onBtnClickEnable(true); //按钮可点击
            chooseInterface.onSelectedNum(choosedCount, totalCount); //已选，总数
        }

        if (choosedCount > 0) {
            setRlClickListener();
        } else {
            setRlClickListenerNull();
        }

        // Dropping the last chosen cow closes the popup.
        if (choosedCount == 0 && mSelectedPopWindow != null) {
            mSelectedPopWindow.dismiss();
        }
    }

    /**
     * 显示缺失原因对话框
     */
    private void showReasonDialog(final ArrayList<ChooseMissModel.DataList> list, final int pos, final TextView tv, final CheckedTextView check) {
        // Each opening replaces the field's text watcher and btnOk's click listener, so only the
        // latest row's callbacks stay attached.
        initEditInfo(list, pos); //展示信息

        mEtClear1.setTextWatcherListener(new EditTextClear.TextWatcherListener() {
            @Override
            public void beforeTextChanged(int i, CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(int i, CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(int i, Editable editable) {
                //为空时不可点击
                if (editable.length() >= 1) {
                    btnOk.setEnabled(true);
                } else {
                    btnOk.setEnabled(false);
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //点击确定
                String str = mEtClear1.getText().toString();
                // Texts shorter than 2 characters are rejected with a toast and the dialog stays
                // open; "a" fails, "ab" passes.
                if (str.length() < 2) {
                    showShortToast("请输入原因 , 2-10字");
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        tv.setBackgroundResource(R.mipmap.ic_checked);
                        list.get(pos).setChoosed(true);
                        list.get(pos).setReason(str);
                        check.setVisibility(View.VISIBLE);

                        //缺失牛只进行拼接
                        mSelectList.add(list.get(pos));
                    } else {
                        check.setVisibility(View.INVISIBLE);
                        tv.setBackgroundResource(R.mipmap.ic_uncheck);
                    }

                    calcuSelected();
                    centerPop.dismiss(); //隐藏对话框
                }
            }
        });
    }

    /**
     * 编辑原因
     *
     * @param list 所有集合
     * @param pos  点击位置
     */
    private void showEditReasonDialog(final ArrayList<ChooseMissModel.DataList> list, final int pos, final TextView tv, final CheckedTextView check) {
        // Unlike the add flow, there is no length check here.
        initEditInfo(list, pos); //展示信息
        //点击确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String str = mEtClear1.getText().toString();
                // Empty text keeps the old reason. Otherwise the reason goes to the row and to
                // every mSelectList entry with its beefId, so the returned list carries it.
                if (!TextUtils.isEmpty(str)) {
                    list.get(pos).setReason(str);
                    for (ChooseMissModel.DataList item : mSelectList) {
                        if (item.getBeefId().equalsIgnoreCase(list.get(pos).getBeefId())) {
                            item.setReason(str);
                        }
                    }
                }
                calcuSelected();
                centerPop.dismiss(); //隐藏对话框
            }
        });
    }

    /***
     * 初始化信息
     * @param list 所有集合
     * @param pos 点击位置
     * */
    private void initEditInfo(ArrayList<ChooseMissModel.DataList> list, int pos) {
        // Focus leaves the current view before the dialog opens, so the reason field can take it
        // below.
        clearFocus();
        if (centerPop == null) {
            // Created on first use and reused afterwards.
            centerPop = new CommonCenterPop(this, ll, true, 70); //居中展示
        }
        centerPop.setOutsideClickable(true); //设置可触摸外部
        // The keyboard opens with the dialog for the reason field, whether or not it was already
        // showing.
        centerPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        centerPop.show(getWindow().getDecorView());
        mEtClear1.requestFocus(); //显示键盘

        // Prefills the row's cow number and current reason; for a row not yet chosen the reason is
        // whatever the row holds.
        String reason = list.get(pos).getReason();
        String idNo = list.get(pos).getIdno();
        mTvNo.setText("牛只编号 : " + idNo);
        mEtClear1.setText(reason);

        CharSequence info = mEtClear1.getText();
        // Puts the caret after the prefilled reason; selection only applies to Spannable text,
        // which an EditText's Editable is.
        if (!TextUtils.isEmpty(info) && info instanceof Spannable) {
            Selection.setSelection((Spannable) info, info.length());
        }
    }

    /** 清除焦点 */
    private void clearFocus() {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * The only way chooseInterface gets set.
     */
    public void setChooseInterface(SelectionListener chooseInterface) {
        this.chooseInterface = chooseInterface;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
