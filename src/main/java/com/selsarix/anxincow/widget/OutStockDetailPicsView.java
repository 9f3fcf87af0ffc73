/*
 * Shows the photos of an OutStockDetailModel in a grid and opens an image preview screen at the
 * tapped photo. setData is the only entry point. It installs a grid adapter and a click listener
 * together, and only when the photo list has entries, so both use the same list instance and grid
 * position i always matches list index i. The hint TextView is looked up at inflation, and nothing
 * here changes it.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.adapter.ShowOtherInfoGvAdapter;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewCheckActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.model.OutStockDetailModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Description:
 * 出库照片
 */
public class OutStockDetailPicsView extends LinearLayout {
    private TextView mTvHint;
    private GridView mGv;

    public OutStockDetailPicsView(Context context) {
        this(context, null);
    }

    public OutStockDetailPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initView(Context context) {
        // Because a non-null root is passed, inflate attaches the layout's children to this view
        // and returns this view, so the cast to LinearLayout holds and the lookups search this
        // view's own tree.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.out_stock_detail_pics_view, this);
        mTvHint = (TextView) linearLayout.findViewById(R.id.id_tv_pic_hint);
        mGv = (GridView) linearLayout.findViewById(R.id.id_gridview);

    }

    /**
     * 设置数据
     * @param model
     */
    public void setData(OutStockDetailModel model){
        setGvAdapter(model);
    }

    private void setGvAdapter(OutStockDetailModel model) {
        // Expects model and model.getData() to be non-null. A null or empty photo list skips the
        // block, and the grid keeps whatever adapter and listener an earlier call set.
        final ArrayList<String> list = model.getData().getPhotos();
        if(list != null && list.size() > 0 ) {
            ShowOtherInfoGvAdapter adapter = new ShowOtherInfoGvAdapter(getContext(), list);
            mGv.setAdapter(adapter);
            // The listener captures this same list, so a tap at position i resolves to list.get(i)
            // when the preview items are built.
            gvItemClick(list);
        }
    }

    private void gvItemClick(final ArrayList<String> list) {
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reports the click to the GrowingIO agent before forwarding the position.
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                intentToImage(list, i);
            }
        });
    }
    /**
     * 跳转到查看图片
     * @param position
     */
    private void intentToImage(ArrayList<String> list, int position){
        // Wraps each path in an ImageItem in list order, so position still points at the tapped
        // photo. For example, a tap on the third cell passes 2 with three items built.
        final ArrayList imageItems = new ArrayList();
        for(String path : list){
            ImageItem item = new ImageItem();
            item.path = path;
            imageItems.add(item);
        }
        Intent intent = new Intent(getContext(), ImagePreviewCheckActivity.class);
        // A raw ArrayList goes through Intent's Serializable overload of putExtra, and the
        // starting index travels beside it as an int.
        intent.putExtra("extra_image_items", imageItems);
        intent.putExtra("selected_image_position", position);
        getContext().startActivity(intent);
    }
}
