/*
 * Lets the user pick cows for sale from a server list grouped by out-order, giving each picked cow
 * a total price and an optional unit price. beforeViewData reads any earlier selection from the
 * intent, and requestNetData posts to the sellingBeefs endpoint. onSuccess adds a search header
 * and calls divideGroup, which builds the group and child lists, restores earlier checks and
 * prices, and then attaches the expandable adapter. Checking or editing a row opens a shared price
 * dialog, and calculate rebuilds the count and mSelectChilders from the child lists after each
 * change. Confirming returns mSelectChilders under "select_cow".
 */
package com.selsarix.anxincow.activity.cowsell.cowsale;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.ChooseSaleCowAdapter;
import com.selsarix.anxincow.adapter.SelectedSaleCowAdapter;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.ChooseSaleCowModel;
import com.selsarix.anxincow.model.GroupModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonCenterPop;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.anxincow.widget.SelectedSalePopWindow;
import com.selsarix.library.widget.EditTextClear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择销售牛只界面
 */
public class ChooseSaleCowActivity extends BaseActivity implements
        SelectedSaleCowAdapter.SaleCheckPopListener,
        ChooseSaleCowAdapter.ChooseClickListener,
        SimpleRequest.ResponseHandlerListener, EditTextClear.TextChangeListener {

    private EmptyView mEmptyView;//导入暂无数据
    private ExpandableListView mExpandableListView;
    private ChooseSaleCowAdapter mAdapter;
    //选中的popupwindow
    private SelectedSalePopWindow mSelectedPopWindow;
    private SelectedSaleCowAdapter mSelectedCowAdapter;
    /**
     * Earlier selection read from the intent in beforeViewData; it may be null, and divideGroup
     * matches server rows against it by beefId.
     */
    private ArrayList<ChildModel> childModels;
    private ArrayList<GroupModel> groups = new ArrayList<>();
    /**
     * Child lists keyed by group id; divideGroup uses the group index as a string ("0", "1", …),
     * so groups.get(i).getId() finds list i.
     */
    private HashMap<String, ArrayList<ChildModel>> childers = new HashMap<>();
    //选中的牛只数集合
    private ArrayList<ChildModel> mSelectChilders = new ArrayList<>();
    private ArrayList<ChildModel> mOrderSelectedList = new ArrayList<>();
    private RelativeLayout mRlBottom;
    private TextView btnChoose;
    private TextView btnNum;
    private Button btnSure;
    //选中供选择的总数量
    private int choosedCount; //选中的数量
    private int totalCount;//总数量
    private TextView mTvSearch;
    private EditTextClear mEtClear;
    /**
     * Flat ExpandableListView position of the search hit, counting the header view, group rows and
     * child rows.
     */
    private int selectPosition;//查找的位置
    /**
     * Raw server groups, kept for searchCowId; it is null until the first successful response.
     */
    private ArrayList<ChooseSaleCowModel.DataList> list;
    private boolean isPrice = false;
    /**
     * Created lazily on the first price dialog and then reused, always around the same content
     * view ll.
     */
    private CommonCenterPop centerPop;
    private TextView mTvNo;
    private EditTextClear mEtPrice;//价格
    private Button btnOk;
    private EditTextClear mEtSinglePrice;
    /**
     * Price dialog content, inflated once; the field and button references below point into it and
     * are shared by every row's dialog.
     */
    private LinearLayout ll;
    /**
     * Optional listener, set through setChooseInterface; every use is null-checked, so the screen
     * works without it.
     */
    private SaleChooseListener chooseInterface;
    private LinearLayout mLlChoose;

    @Override
    public void beforeViewData() {
        // The extra is null when the caller passed none, and divideGroup handles that case.
        childModels = (ArrayList<ChildModel>) getIntent().getSerializableExtra("select_cow");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_choose_sale_cow_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mExpandableListView = (ExpandableListView) findViewById(R.id.id_expand_listview);
        mRlBottom = (RelativeLayout) findViewById(R.id.id_rl_bottom);
        btnChoose = (TextView) findViewById(R.id.id_btn_choosed);
        btnNum = (TextView) findViewById(R.id.id_btn_num);
        btnSure = (Button) findViewById(R.id.id_btn_sure);
        mLlChoose = (LinearLayout) findViewById(R.id.id_ll_choose);
        mEmptyView = (EmptyView) findViewById(R.id.id_empty_view);
        // Inflated with no parent because CommonCenterPop hosts it later in initEditInfo.
        ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_sale_cow_dialog, null);
        mTvNo = (TextView) ll.findViewById(R.id.id_tv_cow_no);
        mEtPrice = (EditTextClear) ll.findViewById(R.id.id_et_sale_price);
        mEtSinglePrice = (EditTextClear) ll.findViewById(R.id.id_et_sale_single_price);
        btnOk = (Button) ll.findViewById(R.id.id_btn_ok);
        // Setting a listener, even a null one, makes the view clickable, so taps on the dialog
        // body are consumed there.
        ll.setOnClickListener(null);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("选择售出牛只");
    }

    private void initListener() {
        this.findViewById(R.id.title_left_btn).setOnClickListener(this);
        btnSure.setOnClickListener(this);
        mLlChoose.setOnClickListener(this);
        mEtPrice.setTextChangeListener(this);
        mEtSinglePrice.setTextChangeListener(this);
    }

    /**
     * Runs only after divideGroup has filled groups and childers. It expands every group, and the
     * group click handler returns true, which stops taps from collapsing them.
     */
    private void initAdapter() {
        //设置适配器
        mAdapter = new ChooseSaleCowAdapter(this, groups, childers);
        mAdapter.setClickListener(this);
        mExpandableListView.setAdapter(mAdapter);
        //展开ExpandableListView
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
        //取消默认展开效果
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void requestNetData() {
        // Sends no parameters and uses request id 0; the results come back to this activity's
        // onStart, onSuccess, onSuccessEmpty, onFailure and onFinish.
        SimpleRequest.requestPost("/v1/iSaleOrder/sellingBeefs", null, 0, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_sure:
                intentForResult();
                break;
            case R.id.id_tv_search:
                hideKeyBoard();
                searchCowId();
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.id_ll_choose:
                // The popup is built again on each tap from the current mSelectChilders, and only
                // when at least one cow is checked.
                if (mSelectChilders != null && mSelectChilders.size() > 0) {
                    createPopupSelectedList();
                    showPop();
                }
                break;
        }
    }

    //判断popupwindow是否显示
    private void showPop() {
        if (mSelectedPopWindow.isShowing()) {
            mSelectedPopWindow.dismiss();
        } else {
            mSelectedPopWindow.showAtLocation(mRlBottom, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    //显示选择列表
    private void createPopupSelectedList() {
        mSelectedCowAdapter = new SelectedSaleCowAdapter(this, mSelectChilders);
        mSelectedCowAdapter.setSelectedCheckPopInterface(this);
        mSelectedPopWindow = new SelectedSalePopWindow(this, mSelectedCowAdapter);
        //popupwindow点击事件
        mSelectedPopWindow.setOnItemClickListener(new SelectedSalePopWindow.SelectedSalePopWindowListener() {
            @Override
            public void onItemClick4(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onSureClick() {
                intentForResult();
            }
        });
        // Passes the bottom bar height so the popup can sit clear of the bar.
        mSelectedPopWindow.setMargin(mRlBottom.getHeight());
        if (chooseInterface != null) {
            chooseInterface.onSelectedNum(choosedCount, totalCount);
        }
    }

    //搜索功能
    private void searchCowId() {
        // Returns early on an empty keyword or no data. The search views exist only after
        // addHeaderView, which runs only for a non-empty list.
        selectPosition = 0;
        String inputCowID = mEtClear.getText().toString();//搜索的关键字
        if (TextUtils.isEmpty(inputCowID) || list == null || list.size() == 0) {
            return;
        }
        int temp = 0;
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<ChooseSaleCowModel.BeefsList> beefs = list.get(i).getBeefs();
            //跨组选择的item存在问题
            temp += TextUtil.parseInt(list.get(i).getCount()) + 1;
            for (int j = 0; j < beefs.size(); j++) {
                // The comparison ignores case, and the first match across all groups wins.
                if (inputCowID.equalsIgnoreCase(beefs.get(j).getIdno())) {
                    // Example: groups of 3 and 2 cows, with the header view at 0. A match at j=0
                    // in group 2 gives temp=4+3=7 and a position of 7-2+0+1=6, which is its first
                    // child row (header 0, group rows 1 and 5, children 2–4 and 6–7).
                    selectPosition = (temp - beefs.size() + j + 1);
                    flag = true;
                    break;
                } else {
                    selectPosition = 0;
                }
            }
            if (flag) {
                break;
            }
        }
        if (selectPosition == 0 && !flag) {
            showShortToast("无搜索结果");
        }
        int lastVisiblePosition = mExpandableListView.getLastVisiblePosition();
        // Scrolls only when the match is at or below the last visible row or above the first
        // visible row; rows already on screen are left in place.
        if (flag && (selectPosition >= lastVisiblePosition
                || selectPosition < mExpandableListView.getFirstVisiblePosition())) {
            mExpandableListView.smoothScrollToPosition(selectPosition);
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logError("选择售出牛只------>" + result);
        // Assumes getData() is non-null; only an empty or null list switches to the empty view.
        ChooseSaleCowModel cowModel = JsonUtil.fromJson(result, ChooseSaleCowModel.class);
        list = cowModel.getData().getList();
        if (list != null && list.size() > 0) {
            addHeaderView();
            divideGroup(list);
        } else {
            mExpandableListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyText("暂无出库牛只");
        }
    }

    //添加搜索栏
    private void addHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.choose_cow_search_view, null);
        mExpandableListView.addHeaderView(view);
        mTvSearch = (TextView) view.findViewById(R.id.id_tv_search);
        mEtClear = (EditTextClear) view.findViewById(R.id.etc_search);
        mTvSearch.setOnClickListener(this);
        //软键盘搜索事件
        mEtClear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    searchCowId();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs once per response and appends to groups, childers and totalCount. It expects these to
     * be empty on entry.
     */
    private void divideGroup(ArrayList<ChooseSaleCowModel.DataList> list) {
        for (int i = 0; i < list.size(); i++) {
            //取出父节点数据
            ChooseSaleCowModel.DataList group = list.get(i);
            int countNum = TextUtil.parseInt(group.getCount());
            int choosedNum = 0;
            ArrayList<ChildModel> children = new ArrayList<>();
            for (int j = 0; j < group.getBeefs().size(); j++) {
                String idno = group.getBeefs().get(j).getIdno();
                // The id is converted to a string so it can be compared with the string ids in
                // childModels.
                String beefId = group.getBeefs().get(j).getBeefId() + "";
                String sexCode = group.getBeefs().get(j).getSex();
                String kind = group.getBeefs().get(j).getKindDisplay();
                String sex = group.getBeefs().get(j).getSexDisplay();
                String salePrice = group.getBeefs().get(j).getSaleTotalPrice();
                String singlePrice = group.getBeefs().get(j).getSaleUnitPrice();
                String receiveTime = group.getBeefs().get(j).getReceiveTime();
                boolean isChecked = false;//子节点默认是没有选中的;
                //如果childModels不为空
                if (childModels != null && childModels.size() > 0) {
                    for (int k = 0; k < childModels.size(); k++) {
                        //与已选牛只比对，恢复选中状态和价格
                        if (beefId.equalsIgnoreCase(childModels.get(k).getBeefId())) {
                            isChecked = true;
                            choosedNum += 1;
                            salePrice = childModels.get(k).getSalePrice();
                            singlePrice = childModels.get(k).getSinglePrice();
                        }
                    }
                }
                // Child id is its index inside the group, and i records its group index.
                ChildModel c = new ChildModel("" + j, idno, kind, sex, i, isChecked, sexCode, beefId, salePrice, singlePrice, receiveTime);
                children.add(c);
            }
            //存在子节点未被勾选时，全选也不选择
            if (choosedNum == countNum) {
                groups.add(new GroupModel("" + i, group.getOutOrderId(), group.getCount(),
                        "", true));
            } else {
                groups.add(new GroupModel("" + i, group.getOutOrderId(), group.getCount(),
                        "", false));
            }
            // The total counts actual beef rows, not the server count string.
            totalCount += group.getBeefs().size();
            childers.put(groups.get(i).getId(), children);
        }
        //有选中的列表时。从新赋值
        if (childModels != null && childModels.size() > 0) {
            // This value is provisional: calculate resets choosedCount and recounts it from the
            // restored child flags.
            choosedCount = childModels.size();
            setRlClickListener();
            calculate();
        }
        btnNum.setText("(" + choosedCount + "头/可选" + totalCount + "头)");
        initAdapter();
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
     * The positions and flag are not read; the method redraws the list and recounts through
     * calculate.
     */
    private void judgeChildIsChecked(int groupPosition, int childPosition, boolean isChecked) {
        mAdapter.notifyDataSetChanged();
        calculate();
    }

    //传递结果
    private void intentForResult() {
        Intent mIntent = new Intent();
        // Uses the same "select_cow" key that beforeViewData reads, so a later launch can restore
        // this selection.
        mIntent.putExtra("select_cow", mSelectChilders);
        ChooseSaleCowActivity.this.setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void selectedCheckPop(ArrayList<ChildModel> selectList, int index, int innerIndex, boolean isSaleChild) {
        judgeChildIsChecked(index, innerIndex, isSaleChild);
        boolean flag = false;
        for (ChildModel s : selectList) {
            flag = s.isChoosed();
        }
        if (flag) {
            if (chooseInterface != null) {
                chooseInterface.onBtnClickEnable(true);
            }
            setRlClickListener();
        } else {
            if (chooseInterface != null) {
                chooseInterface.onBtnClickEnable(false);
            }
            setRlClickListenerNull();
        }
        // Resizes the popup list after its entries change.
        mSelectedPopWindow.measureListViewHeight();
    }

    private void setRlClickListener() {
        // Enables the bottom actions and lets taps on the bar reach onClick;
        // setRlClickListenerNull below reverses each step.
        btnChoose.setEnabled(true);
        btnNum.setEnabled(true);
        btnSure.setEnabled(true);
        mRlBottom.setOnClickListener(this);
    }

    private void setRlClickListenerNull() {
        btnChoose.setEnabled(false);
        btnNum.setEnabled(false);
        btnSure.setEnabled(false);
        mRlBottom.setOnClickListener(null);
    }

    @Override
    public void beforeTextChanged(int viewID, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int viewID, CharSequence s, int start, int before, int count) {
        // Passes each edit to TextUtil.limitDecimalInput, with a limit of 6 for the total price
        // field and 5 for the unit price field.
        switch (viewID) {
            case R.id.id_et_sale_price:
                TextUtil.limitDecimalInput(s, mEtPrice, 6);
                break;
            case R.id.id_et_sale_single_price:
                TextUtil.limitDecimalInput(s, mEtSinglePrice, 5);
                break;
        }
    }

    @Override
    public void afterTextChanged(int viewID, Editable s) {
        // Only the total price field changes isPrice. Edits to the unit price field keep the last
        // value but still run the button update below.
        switch (viewID) {
            case R.id.id_et_sale_price:
                if (mEtPrice.length() >= 1) {
                    isPrice = true;
                } else {
                    isPrice = false;
                }
                break;
        }
        // OK is enabled only while the total price field holds text, so a unit price alone cannot
        // check a row.
        if (isPrice) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }

    @Override
    public void onCheckClickListener(int groupPosition, int childPosition, boolean isCurrentChildChecked, TextView btnPrice, CheckedTextView currentTextView) {
        GroupModel mGroupModel = groups.get(groupPosition);
        ArrayList<ChildModel> mChildModels = childers.get(mGroupModel.getId());
        //子节点数变更
        if (!mChildModels.get(childPosition).isChoosed()) {
            showPriceDialog(mChildModels, childPosition, btnPrice, currentTextView);
        } else {
            for (int i = 0; i < mSelectChilders.size(); i++) {
                // Finds the entry by beefId, because entries in mSelectChilders are the same
                // objects as the rows but are matched here by id.
                if (mSelectChilders.get(i).getBeefId().equalsIgnoreCase(mChildModels.get(childPosition).getBeefId())) {
                    mSelectChilders.remove(i);
                }
            }
            btnPrice.setBackgroundResource(R.mipmap.ic_uncheck);
            mChildModels.get(childPosition).setChoosed(false);
            // Unchecking also clears both prices, so checking the row again starts with empty
            // fields.
            mChildModels.get(childPosition).setSalePrice("");
            mChildModels.get(childPosition).setSinglePrice("");
            currentTextView.setVisibility(View.INVISIBLE);
            calculate();
        }
    }

    @Override
    public void onBtnClickListener(int groupPosition, int childPosition, boolean isCurrentChildChecked, TextView btnPrice, CheckedTextView currentTextView) {
        GroupModel mGroupModel = groups.get(groupPosition);
        ArrayList<ChildModel> mChildModels = childers.get(mGroupModel.getId());
        showEditPriceDialog(mChildModels, childPosition, btnPrice, currentTextView);
    }

    //未选中的弹出框，并添加点击事件
    private void showPriceDialog(final ArrayList<ChildModel> list, final int position, final TextView priceView,
                                 final CheckedTextView checkView) {
        // btnOk is shared, so each call replaces its listener with one bound to this row and its
        // views.
        initEditInfo(list, position);
        if (!TextUtils.isEmpty(mEtPrice.getText().toString())) {
            btnOk.setEnabled(true);
        }
        //设置确定的点击
        Logger.logMessage("position---click->" + position);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String salePrice = mEtPrice.getText().toString();
                if (!TextUtils.isEmpty(salePrice)) {
                    priceView.setBackgroundResource(R.mipmap.ic_checked);
                    list.get(position).setChoosed(true);
                    list.get(position).setSalePrice(salePrice);
                    checkView.setVisibility(View.VISIBLE);
                    // This add is temporary: calculate right after clears mSelectChilders and
                    // rebuilds it from the row flags.
                    mSelectChilders.add(list.get(position));
                } else {
                    checkView.setVisibility(View.INVISIBLE);
                    priceView.setBackgroundResource(R.mipmap.ic_uncheck);
                }
                String singlePrice = mEtSinglePrice.getText().toString();
                // The unit price is optional, and an empty field keeps the stored unit price.
                if (!TextUtils.isEmpty(singlePrice)) {
                    list.get(position).setSinglePrice(singlePrice);
                }
                calculate();
                centerPop.dismiss();
            }
        });
    }

    //弹出框编辑
    private void showEditPriceDialog(final ArrayList<ChildModel> list, final int position, final TextView textView,
                                     final CheckedTextView checkedTextView) {
        initEditInfo(list, position);
        //设置确定的点击
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields keep the stored prices, so editing cannot blank a price.
                String salePrice = mEtPrice.getText().toString();
                if (!TextUtils.isEmpty(salePrice)) {
                    list.get(position).setSalePrice(salePrice);
                }
                String singlePrice = mEtSinglePrice.getText().toString();
                if (!TextUtils.isEmpty(singlePrice)) {
                    list.get(position).setSinglePrice(singlePrice);
                }
                calculate();
                centerPop.dismiss();
            }
        });
    }

    /**
     * Shows the shared dialog, then fills it from row position of list. Both fields are cleared
     * first and refilled only with stored values above zero.
     */
    private void initEditInfo(ArrayList<ChildModel> list, final int position) {
        clearFocus();
        if (centerPop == null) {
            centerPop = new CommonCenterPop(this, ll, true, 70);
        }
        centerPop.setOutsideClickable(true);
        // The keyboard opens with the dialog for the price field, whether or not it was already
        // showing.
        centerPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Shown over the decor view, so the dialog sits on the whole window rather than on the
        // list.
        centerPop.show(getWindow().getDecorView()); //在包含屏幕的父容器内显示弹窗
        //立即弹出键盘
        mEtPrice.requestFocus();
        String cowId = list.get(position).getIdno();
        String salePrice = list.get(position).getSalePrice();
        String singlePrice = list.get(position).getSinglePrice();
        mTvNo.setText("牛只编号 : " + cowId);
        TextUtil.limitDecimalInput(salePrice, mEtPrice, 6);
        if (!TextUtils.isEmpty(singlePrice)) {
            TextUtil.limitDecimalInput(singlePrice, mEtSinglePrice, 5);
        }
        mEtPrice.setText("");
        mEtSinglePrice.setText("");
        if (!TextUtils.isEmpty(salePrice)) {
            // Float.parseFloat throws NumberFormatException on non-numeric text. A stored "0"
            // leaves the field empty.
            if (Float.parseFloat(salePrice) > 0) {
                mEtPrice.setText(salePrice);
            }
        }
        if (!TextUtils.isEmpty(singlePrice)) {
            if (Float.parseFloat(singlePrice) > 0) {
                mEtSinglePrice.setText(singlePrice);
            }
        }
        //设置光标在内容结尾处
        CharSequence text = mEtPrice.getText();
        if (!TextUtils.isEmpty(text)) {
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        CharSequence text1 = mEtSinglePrice.getText();
        if (!TextUtils.isEmpty(text1)) {
            if (text1 instanceof Spannable) {
                Spannable spanText1 = (Spannable) text1;
                Selection.setSelection(spanText1, text1.length());
            }
        }
    }

    //清除焦点
    private void clearFocus() {
        // Focus is cleared before the dialog opens so the dialog's price field can take it.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
    }

    /**
     * Holds the main rule of this screen: the checked flags on the child rows are the only source
     * of the selection. Each call resets and recounts, copies each group's flag onto its children,
     * toggles the bottom bar, notifies the listener and updates the label. Example: 1 and 2
     * checked rows in two groups give choosedCount 3.
     */
    private void calculate() {
        choosedCount = 0;
        mSelectChilders.clear();
        for (int i = 0; i < groups.size(); i++) {
            GroupModel mGroupModel = groups.get(i);
            List<ChildModel> mChildModels = childers.get(mGroupModel.getId());
            for (int j = 0; j < mChildModels.size(); j++) {
                ChildModel cModel = mChildModels.get(j);
                cModel.setGroupChecked(mGroupModel.isChoosed());
                if (cModel.isChoosed()) {
                    choosedCount++;
                    mSelectChilders.add(cModel);
                }
            }
        }
        if (choosedCount > 0) {
            if (chooseInterface != null) {
                chooseInterface.onBtnClickEnable(true);
            }
            setRlClickListener();
        } else {
            if (chooseInterface != null) {
                chooseInterface.onBtnClickEnable(false);
            }
            setRlClickListenerNull();
        }
        if (chooseInterface != null) {
            chooseInterface.onSelectedNum(choosedCount, totalCount);
        }
        // Closes an open popup once its last entry is unchecked, because an empty list has nothing
        // to show.
        if (choosedCount == 0 && mSelectedPopWindow != null) {
            mSelectedPopWindow.dismiss();
        }
        btnNum.setText("(" + choosedCount + "头/可选" + totalCount + "头)");
    }

    public void setChooseInterface(SaleChooseListener chooseInterface) {
        this.chooseInterface = chooseInterface;
    }

    /**
     * Lets a host follow the selection: onSelectedNum gets the checked and total counts, and
     * onBtnClickEnable gets whether anything is checked.
     */
    public interface SaleChooseListener {
        void onSelectedNum(int selectedNum, int totalNum);

        void onBtnClickEnable(boolean enable);
    }

}
