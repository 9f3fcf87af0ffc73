/*
 * Lists check entries, showing each entry's id number, its shed name and how many minutes have
 * passed since its last listen time. setList must run before the adapter is used, because it
 * creates the inflater, stores the list and captures the current time once as a formatted string.
 * getView compares that captured string with each row's time through calcuteMinute, which parses
 * both back with the same pattern.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowCheckModel;
import com.selsarix.anxincow.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CowCheckDetailAdapter extends BaseAdapter {
    private List<CowCheckModel.DetailListen> items;
    private LayoutInflater mInflater;
    private SimpleDateFormat mSdf;
    /**
     * Current time formatted as yyyy-MM-dd HH:mm:ss when setList ran; seconds are kept and
     * milliseconds are dropped by the format.
     */
    private String mCurrData;
    private Date mToday;
    private Calendar mC ;
    public void setList(Context context, List<CowCheckModel.DetailListen> lists){
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mC = Calendar.getInstance();
        mToday = mC.getTime();
        mCurrData = mSdf.format(mToday);
        mInflater = LayoutInflater.from(context);
        items = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CowCheckDetailHolder holder;
        if(convertView == null){
            holder = new CowCheckDetailHolder();
            convertView = mInflater.inflate(R.layout.check_detail_item_view,null);
            holder.noView = (TextView) convertView.findViewById(R.id.id_tv_no);
            holder.weightView = (TextView) convertView.findViewById(R.id.id_tv_weight);
            holder.dayView = (TextView) convertView.findViewById(R.id.id_tv_day);
            holder.divider = convertView.findViewById(R.id.id_line);
            convertView.setTag(holder);
        }else{
            holder = (CowCheckDetailHolder) convertView.getTag();
        }
        CowCheckModel.DetailListen data = items.get(position);
        holder.noView.setText(data.getIdno());
        holder.weightView.setText(data.getShedName());
        // Minutes are measured from the moment setList ran, not from when the row is drawn.
        String minute = calcuteMinute(mCurrData, data.getLastListenTime());
        // The number is followed by the word for minutes.
        holder.dayView.setText(minute + "分钟");
        // Only the last row shows the divider; every other row hides it with GONE, so it takes no
        // space.
        if(position == items.size()-1){
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }
    private String calcuteMinute(String startTime,String endTime){
        Date startDate = DateUtils.parseDateWithPattern(startTime,"yyyy-MM-dd HH:mm:ss");//开始时间
        Date endDate = DateUtils.parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");//结束时间
        // Start minus end, converted from milliseconds to whole minutes and truncated toward zero:
        // 10:30:00 against 10:27:45 gives 135000 ms and then 2. A last listen time later than the
        // start gives a negative count.
        long cha=(startDate.getTime()-endDate.getTime())/60/1000;//计算差多少分钟
        return String.valueOf(cha);
    }
    class CowCheckDetailHolder{
        private TextView noView;
        private TextView weightView;
        private TextView dayView;
        View divider;
    }
}
