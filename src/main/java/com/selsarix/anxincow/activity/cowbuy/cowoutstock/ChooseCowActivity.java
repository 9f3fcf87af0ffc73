/*
 * Lets the user pick cattle for an outbound order from an expandable list grouped by purchase
 * order, then returns the picks to the caller. Earlier picks arrive in the "select_cow" extra
 * before layout. requestNetData fetches the selectable cattle, and onSuccess adds a search header
 * and has divideGroup build GroupModel and ChildModel lists, pre-ticking children whose beef id
 * was picked before. Check events from CowSelectAdapter and from the popup's SelectedCowAdapter go
 * through checkGroup or judgeChildIsChecked into calculate, which rebuilds mSelectChilders, the
 * counts and the bottom bar state. Confirming, in the bar or the popup, sends mSelectChilders back
 * under the same key with RESULT_OK.
 */
package com.selsarix.anxincow.activity.cowbuy.cowoutstock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.CowSelectAdapter;
import com.selsarix.anxincow.adapter.SelectedCowAdapter;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.ChooseCowModel;
import com.selsarix.anxincow.model.GroupModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.anxincow.widget.SelectedPopWindow;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 出库单——选择需要出库的牛只
 * 流程：加载数据—组装组节点和子节点—计算，根据选择项个数判断确定按钮是否可点击
 */
public class ChooseCowActivity extends BaseActivity implements SelectedCowAdapter.CowCheckPopListener,
        CowSelectAdapter.CowSelectListener, SimpleRequest.ResponseHandlerListener {

    private EmptyView mEmptyView;
    private TextView btnChoose;    //已选数上
    private TextView btnNum;       //已选数下
    private Button btnSure;        //确定按钮
    private SelectedPopWindow mSelectedPopWindow;   //popwindow
    private ExpandableListView mExpandableListView;  //父listview布局
    private CowSelectAdapter mAdapter;               //父adapter
    private RelativeLayout mRlBottom;              //底部栏要加载Popupwindow
    /**
     * Optional observer of counts and button state; only setChooseInterface assigns it, and every
     * call site checks it for null.
     */
    private SelectedCountListener chooseInterface; //接口回调
    /**
     * Picks handed in by the caller, null when the extra is absent; divideGroup and initAdapter
     * use them to pre-tick children.
     */
    private ArrayList<ChildModel> childModels;     //已选子节点集合
    private TextView mTvSearch;                    //搜索按钮
    private EditTextClear mEtClear;                //搜索框
    private SelectedCowAdapter mSelectedCowAdapter; //编辑选中的牛只列表adapter
    private LinearLayout mLlChoose;                //底部点击布局

    private List<GroupModel> groups = new ArrayList<>();
    /**
     * Children per group, keyed by the group's id, which divideGroup sets to the group's index as
     * a string such as "0" or "1".
     */
    private HashMap<String, List<ChildModel>> childers = new HashMap<>();
    /**
     * Cleared and refilled by calculate on every check change; the same instance backs the popup
     * adapter and is the list returned to the caller.
     */
    private ArrayList<ChildModel> mSelectChilders = new ArrayList<>();  //选中的子节点集合
    private ArrayList<ChildModel> mOrderSelectedList = new ArrayList<>(); //订单已选中的集合
    private ArrayList<ChooseCowModel.DataList> list; //服务器返回的集合
    /**
     * Flat ExpandableListView position of the last search hit, 0 when nothing matched.
     */
    private int selectPosition;     //搜索到的定位位置
    private int choosedCount;       //选中牛只头数
    /**
     * Number of beef entries over all groups, summed once in divideGroup.
     */
    private int totalCount;         //可选总头数

    @Override
    public void beforeViewData() {
        // Reads the earlier picks before any view exists; the cast assumes an ArrayList of
        // ChildModel.
        childModels = (ArrayList<ChildModel>) getIntent().getSerializableExtra("select_cow");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_choose_cow_layout);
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
    }

    private void initData() {
        TextView mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mTvTitle.setText("选择牛只");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        btnSure.setOnClickListener(this);
        mLlChoose.setOnClickListener(this);
    }

    private void initAdapter() {
        // The adapter gets the same groups and childers collections that calculate and the check
        // handlers change, so notifyDataSetChanged is enough to show their new state.
        mAdapter = new CowSelectAdapter(this, groups, childers);
        mAdapter.setCheckListener(this); //listview的监听事件
        // Earlier picks are passed on only when there is at least one.
        if (childModels != null && childModels.size() > 0) {
            mAdapter.setSelectedChildren(childModels);   //把选中的子节点集合传到子节点对象
        }
        mExpandableListView.setAdapter(mAdapter);

        //把分级list全部展开显示
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            // Every group stays expanded, which the flat positions computed in searchCowId rely
            // on.
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    public void requestNetData() {
        // No request parameters and request id 0; the outcome arrives through the
        // ResponseHandlerListener callbacks below.
        SimpleRequest.requestPost("/v1/iOutOrder/selectableBeefs", null, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_btn_sure:
                intentForResult();
                break;
            case R.id.id_tv_search:        //搜索
                hideKeyBoard();
                searchCowId();
                break;
            case R.id.title_left_btn:
                ChooseCowActivity.this.finish();
                break;
            case R.id.id_ll_choose:  //底部列表
                // The selected-list popup opens only while at least one cow is ticked, and a new
                // popup and adapter are built each time it opens.
                if (mSelectChilders != null && mSelectChilders.size() > 0) {
                    createPopupSelectedList();
                    showPop();
                }
                break;
        }
    }

    /**
     * 展示popwindow
     */
    private void showPop() {
        if (mSelectedPopWindow.isShowing()) {
            mSelectedPopWindow.dismiss();
        } else {
            // Routes the show through VdsAgent when the window is a PopupWindow and calls
            // showAtLocation directly otherwise; both anchor at the bottom bar with no offset.
            if (!(mSelectedPopWindow instanceof PopupWindow)) {
                mSelectedPopWindow.showAtLocation(mRlBottom, Gravity.NO_GRAVITY, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) mSelectedPopWindow, mRlBottom, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    /**
     * 生成Popwindow布局对象
     */
    private void createPopupSelectedList() {
        mSelectedCowAdapter = new SelectedCowAdapter(this, mSelectChilders);
        mSelectedCowAdapter.setSelectedCheckPopInterface(this);
        mSelectedPopWindow = new SelectedPopWindow(this, mSelectedCowAdapter);
        mSelectedPopWindow.setOnItemClickListener(new SelectedPopWindow.SelectedPopWindowListener() {
            @Override
            public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onSureClick() {
                intentForResult();  //点击确定 就跳进这个事件
            }
        });
        // Passes the bottom bar's current measured height as the popup margin.
        mSelectedPopWindow.setMargin(mRlBottom.getHeight());
        if (chooseInterface != null) {
            // Pushes the current counts to the observer as the popup is created.
            chooseInterface.onSelectedNum(choosedCount, totalCount);  //已选数赋值到页面接口
        }
    }

    /**
     * 按编号搜索牛只，并滚动到对应位置
     */
    private void searchCowId() {
        // Reset first, so an empty query or a search with no match leaves 0.
        selectPosition = 0;
        String mCowId = mEtClear.getText().toString();
        if (TextUtils.isEmpty(mCowId)) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        boolean isMatch = false;
        int headCount = 0;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<ChooseCowModel.DataBeefs> beefsList = list.get(i).getBeefs();
            // headCount becomes the running number of rows through this group: one group row plus
            // count children for each group so far.
            headCount = headCount + TextUtil.parseInt(list.get(i).getCount()) + 1;
            for (int j = 0; j < beefsList.size(); j++) {
                if (mCowId.equalsIgnoreCase(beefsList.get(j).getIdno())) {
                    // Example, with each group's count equal to its beef list size: groups of 3
                    // and 2 cows give headCount 4 after the first group, so its second cow (j = 1)
                    // maps to 4 - 3 + 1 + 1 = 3, and the second group's first cow to 7 - 2 + 0 + 1
                    // = 6. The final +1 skips the search header at position 0.
                    selectPosition = headCount - beefsList.size() + j + 1;
                    isMatch = true;
                    break;
                } else {
                    selectPosition = 0;
                }
            }
            if (isMatch) {
                break;
            }
        }
        if (selectPosition == 0 && !isMatch) {
            showShortToast("无搜索结果");
        }

        // Scrolls only when the hit is at or beyond the last visible row; rows above that are left
        // where they are.
        int i = mExpandableListView.getLastVisiblePosition();
        if (selectPosition >= i) {
            mExpandableListView.smoothScrollToPosition(selectPosition);
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        //显示Loading
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The parsed list is kept in the field because searchCowId scans it later.
        ChooseCowModel chooseCowModel = JsonUtil.fromJson(result, ChooseCowModel.class);
        list = chooseCowModel.getData().getList();
        if (list != null && list.size() > 0) {
            // The header takes flat position 0, ahead of the first group row, which the offsets in
            // searchCowId allow for.
            addHeaderView();
            divideGroup(list);
        } else {
            // With no data the list is hidden and no search header is created, so mEtClear stays
            // unset.
            mExpandableListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyText("暂无出库牛只");
        }
    }

    /**
     * 外围搜索框的处理
     */
    private void addHeaderView() {
        View searchView = LayoutInflater.from(this).inflate(R.layout.choose_cow_search_view, null);
        mExpandableListView.addHeaderView(searchView);
        mTvSearch = (TextView) searchView.findViewById(R.id.id_tv_search);
        mEtClear = (EditTextClear) searchView.findViewById(R.id.etc_search);
        mTvSearch.setOnClickListener(this);

        //键盘样式回车键监听
        mEtClear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action returns false and gets
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    searchCowId(); //搜索
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 组内数据（服务器原数据）处理，其中对已选数据的处理是最主要的部分，进行勾选状态的显示
     * 和选中条件的设置
     *
     * @param list 服务器返回的JSON集合
     */
    private void divideGroup(ArrayList<ChooseCowModel.DataList> list) {

        for (int i = 0; i < list.size(); i++) {
            ChooseCowModel.DataList outStockModel = list.get(i);
            // The group total comes from the server's count field, parsed with TextUtil, not from
            // the size of its beefs list.
            int total = TextUtil.parseInt(outStockModel.getCount());
            int count = 0;
            List<ChildModel> childModels = new ArrayList<>();
            for (int j = 0; j < outStockModel.getBeefs().size(); j++) {
                String idString = outStockModel.getBeefs().get(j).getIdno();
                // Beef id as a string; it is the key compared against earlier picks and stored in
                // the ChildModel.
                String id = outStockModel.getBeefs().get(j).getBeefId() + "";
                String fullCowName = outStockModel.getBeefs().get(j).getKindDisplay();
                String cowSex = outStockModel.getBeefs().get(j).getSexDisplay();
                String order = outStockModel.getBeefs().get(j).getSex();
                boolean isChoose = false;

                //从选择返回回来，修改checkbox状态
                if (this.childModels != null && this.childModels.size() > 0) {
                    for (int k = 0; k < this.childModels.size(); k++) {
                        String beefId = this.childModels.get(k).getBeefId();
                        if (id.equalsIgnoreCase(beefId)) {
                            isChoose = true;
                            count = count + 1;
                        }
                    }
                }
                //子节点数据赋值，根据实体需要的字段额外添加的几个
                ChildModel childModel = new ChildModel(j + "", idString, fullCowName, cowSex, i, isChoose,
                        order, id);
                childModels.add(childModel);
            }
            //组节点，二级checkbox全选时，组节点的checkbox显示勾选状态
            if (count == total) {
                GroupModel outStockModel1 = new GroupModel(i + "", outStockModel.getBuyOrderId(), outStockModel.getCount(), outStockModel.getFarmName(),
                        true);
                groups.add(outStockModel1);
            } else {
                GroupModel outStockModel2 = new GroupModel(i + "", outStockModel.getBuyOrderId(), outStockModel.getCount(), outStockModel.getFarmName(),
                        false);
                groups.add(outStockModel2);
            }
            totalCount = totalCount + outStockModel.getBeefs().size();
            // groups starts empty, so groups.get(i) is the group added in this pass and the map
            // key is its index string.
            childers.put(groups.get(i).getId(), childModels);
        }

        //如果传递进来的childmodel不为空，就说明不是第一次处理，需要记录选中的数量
        if (childModels != null && childModels.size() > 0) {
            // Provisional count taken from the incoming list; calculate recounts from the ticked
            // children right after.
            choosedCount = childModels.size();
            setRlClickListener();   //选择牛只的时候，设置编辑选中的界面加载监听
            calculate();
        }
        // Shows, for example, (2头/可选5头) for two picked out of five.
        btnNum.setText("(" + choosedCount + "头/可选" + totalCount + "头)");//设置选中牛只头数和可选头数
        // The adapter is built only after groups and childers are filled.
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
        //Loading消失
        dismissLoadingView();
    }

    //接口传递进来的选中状态和位置
    @Override
    public void checkGroup(int groupPosition, boolean isCheck) {
        // Ticks or clears every child of the group to match the group checkbox, then recounts.
        GroupModel group = groups.get(groupPosition);
        List<ChildModel> children = childers.get(group.getId());
        for (int j = 0; j < children.size(); j++) {
            children.get(j).setChoosed(isCheck);
        }
        mAdapter.notifyDataSetChanged();  //更新ListView
        calculate();
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isCheck) {
        judgeChildIsChecked(groupPosition, childPosition, isCheck);

    }

    @Override
    public void orderSelected(ArrayList<ChildModel> orderSelectedList) {
        mOrderSelectedList = orderSelectedList;
    }

    /**
     * 判断子节点是否全部勾选？组节点勾选：组节点不勾选
     */
    private void judgeChildIsChecked(int groupPosition, int childPosition, boolean isCheck) {

        GroupModel group = groups.get(groupPosition);
        List<ChildModel> children = childers.get(group.getId());

        // Starts true and turns false at the first child whose state differs from the new one.
        boolean isAllChoose = true;   //默认都是true
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isChoosed() != isCheck) {
                isAllChoose = false;
                break;
            }
        }

        // With three children, ticking the last unticked one makes all match and ticks the group;
        // clearing any one leaves states that differ, so the group is cleared.
        if (isAllChoose) {
            group.setChoosed(isCheck);
        } else {
            group.setChoosed(false);
        }

        mAdapter.notifyDataSetChanged();
        calculate();
    }

    /**
     * 计算已选牛头数量和可选数量
     */
    private void calculate() {
        // Full recount from scratch, so the result depends only on the current ticks and not on
        // how they were reached.
        choosedCount = 0;
        mSelectChilders.clear();
        for (int i = 0; i < groups.size(); i++) {
            GroupModel group = groups.get(i);
            List<ChildModel> children = childers.get(group.getId());
            for (int j = 0; j < children.size(); j++) {
                ChildModel childModel = children.get(j);
                // Copies the group's tick onto each of its children.
                childModel.setGroupChecked(group.isChoosed());
                if (childModel.isChoosed()) {
                    choosedCount++;
                    mSelectChilders.add(childModel);
                }
            }
        }

        // The bar texts and the confirm button are enabled, and the bar gets its click listener,
        // only while at least one cow is ticked.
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

        //把已选头数/总头数通知给接口
        if (chooseInterface != null) {
            chooseInterface.onSelectedNum(choosedCount, totalCount);
        }

        //如果已选牛只为0，就一直把弹框关闭掉
        if (choosedCount == 0) {
            if (mSelectedPopWindow != null) {
                mSelectedPopWindow.dismiss();
            }
        }

        //设已选头数和可选头数
        btnNum.setText("(" + choosedCount + "头/可选" + totalCount + "头)");
    }

    /**
     * 确定选中的牛只：通过setResult把已选列表返回给上一页面
     */
    private void intentForResult() {
        Intent intent = new Intent();
        // Uses the same key read in beforeViewData, so handing this list back to the screen
        // pre-ticks the same cows.
        intent.putExtra("select_cow", mSelectChilders);
        ChooseCowActivity.this.setResult(RESULT_OK, intent); //将已选中列表传递至接口页面
        ChooseCowActivity.this.finish();
    }

    @Override
    public void selectedCheckPop(ArrayList<ChildModel> mSelectChildersnew, int groupPosition, int childPosition, boolean isCheck) {
        // Runs the same group update and recount as a tick in the main list.
        judgeChildIsChecked(groupPosition, childPosition, isCheck);
        boolean isEnable = false;
        // The loop leaves isEnable holding the state of the last entry in the list; an empty list
        // leaves it false.
        for (ChildModel childModel : mSelectChildersnew) {
            isEnable = childModel.isChoosed();
        }

        if (isEnable) {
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
        // Lets the popup size itself again to the changed list.
        mSelectedPopWindow.measureListViewHeight(); //重新计算popwindow高度
    }

    /**
     * 有选中牛只时，底部设点击事件
     */
    private void setRlClickListener() {
        btnChoose.setEnabled(true);
        btnNum.setEnabled(true);
        btnSure.setEnabled(true);
        // Clicks on the bar go to this activity's onClick.
        mRlBottom.setOnClickListener(this);
    }

    /**
     * 未选中时清空底部栏点击事件
     */
    private void setRlClickListenerNull() {
        btnChoose.setEnabled(false);
        btnNum.setEnabled(false);
        btnSure.setEnabled(false);
        mRlBottom.setOnClickListener(null);
    }

    /**
     * Receives the selected count first and the total selectable count second, as calculate and
     * createPopupSelectedList call it.
     */
    public interface SelectedCountListener {
        void onSelectedNum(int choosing, int choosed);

        void onBtnClickEnable(boolean isEnable);
    }

    /**
     * 接口传递
     *
     * @param chooseInterface 已选数量和按钮状态的回调
     */
    public void setChooseInterface(SelectedCountListener chooseInterface) {
        this.chooseInterface = chooseInterface;
    }

}
