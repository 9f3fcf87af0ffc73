/*
 * Shows a dropdown popup listing strings below an anchor view and reports which entry was tapped.
 * addDates stores the entries and marks them dirty, and showPop rebuilds the list adapter only
 * when dirty before anchoring the popup. Tapping an entry dismisses the popup before reporting, so
 * the listener's onDismissed fires ahead of onItemSelected. onDismissed also fires when the popup
 * closes by an outside touch or a tap on its root layout.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.adapter.GroupAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TitlePopup extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mLl;
    private ListView mListView;
    private boolean mIsDirty;// 数据是否有变化
    private List<String> mActionItems = new ArrayList<>();
    private PopupActionListener mOnItemClickListener;

    /**
     * 构造器
     *
     * @param context
     */
    public TitlePopup(Context context) {
        // Defaults to sizing the popup to its content.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 构造器
     *
     * @param context
     * @param width
     * @param height
     */
    public TitlePopup(Context context, int width, int height) {
        this.mContext = context;
        this.setFocusable(true);// 设置PopupWindow可获得焦点
        this.setTouchable(true);// 设置PopupWindow可触摸
        this.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸

        // 设置宽高
        this.setWidth(width);
        this.setHeight(height);

        // 设置背景透明
        this.setBackgroundDrawable(new BitmapDrawable());

        // The content view must be set before initUI, which looks up its children.
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.pop_group_list, null));

        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.lvGroup);
        mLl = (LinearLayout) getContentView().findViewById(R.id.id_ll_pop);
        initListener();
    }

    private void initListener() {
        mLl.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int
                    position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                TitlePopup.this.dismiss();
                if (mOnItemClickListener != null) {
                    // position indexes mActionItems directly, which holds while the adapter was
                    // built from that same list, as populateActions does.
                    mOnItemClickListener.onItemSelected(mActionItems.get(position),
                            position);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDismissed();
                }
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param view
     */
    public void showPop(View view) {
        // Skipping the rebuild when nothing changed keeps the existing adapter, so repeated shows
        // with the same entries do not recreate it.
        if (mIsDirty) {
            populateActions();
        }
        VdsAgent.showAsDropDown(this,view);
    }

    /**
     * Public so callers can force a rebuild; it clears the dirty flag first and wraps the current
     * list in a new GroupAdapter.
     */
    public void populateActions() {
        mIsDirty = false;
        GroupAdapter cateAdapter = new GroupAdapter(mContext, mActionItems);
        mListView.setAdapter(cateAdapter);
    }

    /**
     * A null list is ignored and the old entries stay. A non-null one is stored as is, not copied,
     * and takes effect at the next showPop.
     */
    public void addDates(List<String> items) {
        if (items != null) {
            mActionItems = items;
            mIsDirty = true;
        }
    }

    public void setItemOnClickListener(PopupActionListener onItemOnClickListener) {
        this.mOnItemClickListener = onItemOnClickListener;
    }

    /**
     * @ClassName: PopupActionListener
     * @Description: popupWindow关闭和popupWindow的Item点击事件的接口回调
     */
    public interface PopupActionListener {
        public void onItemSelected(String title, int position);

        public void onDismissed();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // A tap on the popup's root layout closes it.
            case R.id.id_ll_pop:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
