/*
 * Fills a block of labeled text rows for a shipment in transit: order number, send time, origin,
 * sender, driver name, driver phone and car number. It also shows a remark row only when a remark
 * exists. initView looks up every view once. setData can then be called again and again, and each
 * call overwrites every row and sets the remark row's visibility again.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.OutStockDetailModel;
import com.selsarix.anxincow.util.TextUtil;

/**
 * Description:
 * 运输中部分,额外的部分
 * --- 单号,出库时间,地址,出库人,司机姓名,司机电话,车牌号,备注.
 */
public class OutStockDetailTransportingView extends LinearLayout {
    private TextView mTvGoodsNo;
    private TextView mTvSendTime;
    private TextView mTvOutStockAddress;
    private TextView mTvOutStockName;
    private TextView mTvOUtStockDriveName;
    private TextView mTvDriverPhone;
    private TextView mTvCarNo;
    private RelativeLayout mRlRemark;
    private TextView mTvRemark;

    public OutStockDetailTransportingView(Context context) {
        this(context, null);
    }

    public OutStockDetailTransportingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initView(Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.out_stock_detail_transporting_view, this);
        mTvGoodsNo = (TextView) linearLayout.findViewById(R.id.id_tv_goods_no);
        mTvSendTime = (TextView) linearLayout.findViewById(R.id.id_tv_send_time);
        mTvOutStockAddress = (TextView) linearLayout.findViewById(R.id.id_tv_outstock_address);
        mTvOutStockName = (TextView) linearLayout.findViewById(R.id.id_tv_outstock_name);
        mTvOUtStockDriveName = (TextView) linearLayout.findViewById(R.id.id_tv_drive_name);
        mTvDriverPhone = (TextView) linearLayout.findViewById(R.id.id_tv_driver_phone);
        mTvCarNo = (TextView) linearLayout.findViewById(R.id.id_tv_car_no);
        // Looked up on this view rather than on the inflated root. Since inflate returned this
        // view, both searches cover the same tree.
        mRlRemark = (RelativeLayout) findViewById(R.id.id_rl_remark);
        mTvRemark = (TextView) linearLayout.findViewById(R.id.id_tv_remark_data);
    }

    /**
     * 设置数据
     * @param model
     */
    public void setData(OutStockDetailModel model){
        // Each value is appended to a fixed label. Java string concatenation turns a null field
        // into the text "null", for example "货单号 : null".
        mTvGoodsNo.setText("货单号 : " + model.getData().getOrderId());
        // The send time passes through TextUtil.trimLastThreeChars before it gets its label.
        mTvSendTime.setText("出库时间 : " + TextUtil.trimLastThreeChars(model.getData().getSendTime()));
        // The origin address is shown without a label, unlike the rows around it.
        mTvOutStockAddress.setText(model.getData().getFrom());
        mTvOutStockName.setText("出库人 : " + model.getData().getSender());
        mTvOUtStockDriveName.setText("司机姓名 : " + model.getData().getDriverName());
        mTvDriverPhone.setText("司机电话 : " + model.getData().getDriverMobile());
        mTvCarNo.setText("运输车牌号 : " + model.getData().getCarNumber());
        String remark = model.getData().getRemark();
        // TextUtils.isEmpty is true for both null and "", so either hides the whole row. GONE also
        // frees its layout space, so no blank gap is left.
        if(TextUtils.isEmpty(remark)){
            mRlRemark.setVisibility(GONE);
        }else {
            // Visibility is set back explicitly because an earlier setData call with an empty
            // remark may have hidden the row.
            mRlRemark.setVisibility(VISIBLE);
            mTvRemark.setText(remark);
        }
    }
}
