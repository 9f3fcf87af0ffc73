/*
 * Binds a list of monitored areas to rows that each show the area's name and three reading panels,
 * for temperature, light and humidity. setList replaces the list and refreshes. getView takes each
 * row's monitor data and hands one reading to each of three setters, which fill in the icon,
 * label, unit and value. An empty value shows "--" in any panel.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.model.EnvironmentModel;
import com.selsarix.anxincow.widget.EnvironmentConitorView;

import java.util.List;

public class EnvironmentMonitorAdapter extends BaseAdapter {

    /**
     * Null until setList is called; getCount treats that as empty, but getItem would throw.
     */
    private List<EnvironmentModel.DataList> list;

    private final LayoutInflater mInflater;

    public EnvironmentMonitorAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<EnvironmentModel.DataList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnvironmentViewHolder holder;
        if (convertView == null) {
            holder = new EnvironmentViewHolder();
            // Inflated with no parent, so the row root's XML layout params are not applied.
            convertView = mInflater.inflate(R.layout.lv_environment_monitor_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.id_tv_title);
            holder.tempView = (EnvironmentConitorView) convertView.findViewById(R.id.id_temp_view);
            holder.lightView = (EnvironmentConitorView) convertView.findViewById(R.id.id_light_view);
            holder.waterView = (EnvironmentConitorView) convertView.findViewById(R.id.id_water_view);
            convertView.setTag(holder);
        } else {
            holder = (EnvironmentViewHolder)convertView.getTag();
        }
        EnvironmentModel.DataList dataList = list.get(position);
        // Each entry must carry monitor data with all three readings; a null at either level
        // throws here or in the setters.
        EnvironmentModel.MonitorData data = dataList.getMonitors();
        holder.title.setText(dataList.getPackName());
        setTemp(data.getTemperature(), holder);
        setLight(data.getLight(), holder);
        setWater(data.getHumidity(), holder);
        return convertView;
    }

    private void setTemp(EnvironmentModel.ItemData data, EnvironmentViewHolder holder) {
        holder.tempView.setWeatherIcon(R.mipmap.ic_temp);
        holder.tempView.setTvWeather("温度");
        holder.tempView.setTvWeatherUnit("/℃");
        holder.tempView.setArrowVisible(false);
        if (TextUtils.isEmpty(data.getValue())) {
            holder.tempView.setTvWeatherNum("--");
        } else {
            // Math.rint rounds halves to the even integer, so "23.5" shows 24 and "22.5" shows 22.
            // A value that is not a number throws NumberFormatException.
            int temp = (int) Math.rint(Float.valueOf(data.getValue()));
            holder.tempView.setTvWeatherNum(temp + "");
        }
    }

    private void setLight(EnvironmentModel.ItemData data, EnvironmentViewHolder holder) {
        holder.lightView.setWeatherIcon(R.mipmap.ic_light);
        holder.lightView.setTvWeather("光照");
        holder.lightView.setTvWeatherUnit("/lux");
        holder.lightView.setArrowVisible(false);
        if (TextUtils.isEmpty(data.getValue())) {
            holder.lightView.setTvWeatherNum("--");
        } else {
            // Light goes through TextUtil.removeTrailingZeros without the rounding that
            // temperature gets.
            holder.lightView.setTvWeatherNum(TextUtil.removeTrailingZeros(data.getValue()));
        }
    }

    private void setWater(EnvironmentModel.ItemData data, EnvironmentViewHolder holder) {
        holder.waterView.setWeatherIcon(R.mipmap.ic_water);
        holder.waterView.setTvWeather("湿度");
        holder.waterView.setTvWeatherUnit("/%RH");
        // Humidity is the only panel with its arrow shown.
        holder.waterView.setArrowVisible(true);
        if (TextUtils.isEmpty(data.getValue())) {
            holder.waterView.setTvWeatherNum("--");
        } else {
            holder.waterView.setTvWeatherNum(TextUtil.removeTrailingZeros(data.getValue()));
        }
    }

    class EnvironmentViewHolder {
        TextView title;
        EnvironmentConitorView tempView;
        EnvironmentConitorView lightView;
        EnvironmentConitorView waterView;
    }
}
