/*
 * Builds a filter panel with four grids, for variety, type, weight and sex, and each grid's
 * adapter reports selections back through one of the callback interfaces. The callbacks store the
 * choices as strings and enable the reset button whenever at least one filter is set. The confirm
 * and reset buttons both send the four current strings to the supply listener and to the buy
 * listener, whichever of them is registered.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.adapter.DrawerGridSexAdapter;
import com.selsarix.anxincow.adapter.DrawerGridTypeAdapter;
import com.selsarix.anxincow.adapter.DrawerGridVarietyAdapter;
import com.selsarix.anxincow.adapter.DrawerGridWeightAdapter;
import com.selsarix.anxincow.util.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 供给的请求 筛选布局
 */
public class DrawerLayoutView extends RelativeLayout implements View.OnClickListener,
        DrawerGridSexAdapter.OnSexClickListener,DrawerGridTypeAdapter.OnTypeToDrawerViewListener,
        DrawerGridVarietyAdapter.OnVarietyClickListener,DrawerGridWeightAdapter.WeightListener{


    private String variety = "";
    private String type = "";
    private String weight = "";
    private String sex = "";
    private Button mBtnSure;
    private Button mBtnReset;
    private DrawerGridVarietyAdapter mVarietyAdapter;
    private DrawerGridTypeAdapter mTypeAdapter;
    private DrawerGridWeightAdapter mWeightAdapter;
    private DrawerGridSexAdapter mSexAdapter;
    private SupplyListener mListener;
    private BuyListener mBuyListener;

    public DrawerLayoutView(Context context) {
        this(context, null);
    }

    public DrawerLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.drawer_right_layout, this);

        CustomGridView gridViewVariety = (CustomGridView) view.findViewById(R.id.id_gridview);
        mVarietyAdapter = new DrawerGridVarietyAdapter(context);
        mVarietyAdapter.setListener(this);
        gridViewVariety.setAdapter(mVarietyAdapter);

        CustomGridView gridViewType = (CustomGridView) view.findViewById(R.id.id_gridview_type);
        mTypeAdapter = new DrawerGridTypeAdapter(context);
        mTypeAdapter.setTypeToDrawerViewListener(this);
        gridViewType.setAdapter(mTypeAdapter);

        CustomGridView gridViewWeight = (CustomGridView) view.findViewById(R.id.id_gridview_weight);
        // The weight adapter is given the type adapter, so the weight grid can depend on the type
        // grid's state.
        mWeightAdapter = new DrawerGridWeightAdapter(context,mTypeAdapter);
        mWeightAdapter.setWeightListener(this);
        gridViewWeight.setAdapter(mWeightAdapter);

        CustomGridView gridViewSex = (CustomGridView) view.findViewById(R.id.id_gridview_sex);
        mSexAdapter = new DrawerGridSexAdapter(context);
        mSexAdapter.setSexListener(this);
        gridViewSex.setAdapter(mSexAdapter);

        mBtnReset = (Button) findViewById(R.id.id_btn_reset);
        mBtnSure = (Button) findViewById(R.id.id_btn_sure);

        mBtnReset.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onDrawerClickText(String text,String str) {
        Logger.logMessage("DrawerLayoutView----->"+text+"-----value--->"+str);
        // Variety keeps the value string exactly as the adapter reports it, with no conversion.
        variety = str;
        btnResetIsEnable();
    }

    @Override
    public void onTypeToDrawerText(String TypeId, String s) {
        Logger.logMessage("类型------>"+TypeId+"------>"+s);
        if (!TextUtils.isEmpty(s)) {
            // The adapter reports a 0-based index, which is stored 1-based: "0" becomes "1". A
            // non-numeric string makes parseInt throw.
            type = String.valueOf(Integer.parseInt(s)+1);
        }else {
            type = "";
        }

        btnResetIsEnable();
    }

    @Override
    public void onDrawerWightClickText(String s,String str) {
        Logger.logMessage("重量----->"+s + "------>"+str);
        if (!TextUtils.isEmpty(str)) {
            // Each weight selection is appended with a trailing comma; "0" and then "2" give
            // "2,4"... more exactly "1,3,". An empty string clears all weight choices.
            weight = weight + String.valueOf(Integer.parseInt(str)+1) + ",";
        }else{
            weight = "";
        }
        btnResetIsEnable();

    }

    @Override
    public void onDrawerSexClickText(String s,String value) {
        Logger.logMessage("性别----->"+s+"----->"+value);
        if (!TextUtils.isEmpty(value)) {
            // Converted the same way as type: index "1" is stored as "2".
            sex = String.valueOf(Integer.parseInt(value)+1);
        }else {
            sex = "";
        }
        btnResetIsEnable();
    }

    private void btnSureIsEnable(){
        boolean varietyBl = TextUtils.isEmpty(variety);

        boolean typeBl = TextUtils.isEmpty(type);

        boolean weightBl = TextUtils.isEmpty(weight);

        boolean sexBl = TextUtils.isEmpty(sex);

        if (varietyBl && typeBl && weightBl && sexBl) {
            mBtnSure.setEnabled(false);
        }else {
            mBtnSure.setEnabled(true);
        }
    }

    /**
     * Enables reset only when at least one of the four strings is non-empty.
     */
    private void btnResetIsEnable(){
        boolean varietyBl = TextUtils.isEmpty(variety);

        boolean typeBl = TextUtils.isEmpty(type);

        boolean weightBl = TextUtils.isEmpty(weight);

        boolean sexBl = TextUtils.isEmpty(sex);

        if (varietyBl && typeBl && weightBl && sexBl) {
            mBtnReset.setEnabled(false);
        }else {
            mBtnReset.setEnabled(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()){
            case R.id.id_btn_sure:
                callBackListener();
                break;
            // Resets each grid's adapter, then sends whatever the four fields hold at that point;
            // they change only if the adapters report back through the callbacks during resetData.
            case R.id.id_btn_reset:
                mVarietyAdapter.resetData();
                mTypeAdapter.resetData();
                mWeightAdapter.resetData();
                mSexAdapter.resetData();
                callBackListener();
                break;
        }
    }

    /**
     * Either listener, both, or neither may be registered, and each registered one receives the
     * same four strings.
     */
    private void callBackListener(){
        if (mListener != null) {
            mListener.onDrawerToSupplyData(variety,type,weight,sex);
        }
        if(mBuyListener != null){
            mBuyListener.onDrawerToBuyData(variety,type,weight,sex);
        }
    }

    public void setListener(SupplyListener listener){
        mListener = listener;
    }
    public void setBuyListener(BuyListener listener){
        mBuyListener = listener;
    }

    public interface SupplyListener{
        void onDrawerToSupplyData(String variety, String type, String weight, String sex);
    }
    public interface BuyListener{
        void onDrawerToBuyData(String variety, String type, String weight, String sex);
    }
}
