/*
 * Fills a camera grid in which each cell shows a preview image at a fixed 16:9 size and the
 * camera's display name. The cell size is computed once in the constructor from the screen width.
 * getView expects its parent to be a CustomGridView and skips data binding while that grid reports
 * it is measuring. Otherwise it starts a LoadImageAsyncTask for the cell's ImageView and sets the
 * title.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.manager.asynctask.LoadImageAsyncTask;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.widget.CustomGridView;
import com.selsarix.library.util.DensityUtils;

import java.util.List;

public class CowMonitorListAdapter extends BaseAdapter{

    private Context mContext;
    private List<CameraInfo> list;
    private LayoutInflater mInflater;
    private final  int mWidth;
    private int mHeight;
    public CowMonitorListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Half the screen width less 22dp; for example, a 1080 px screen with 22dp as 66 px gives
        // 474.
        mWidth = ScreenMetrics.getScreenWidth()/2 - DensityUtils.dp2px(mContext, 22f);
        // Integer division runs before the multiply: 474/16 is 29, and times 9 gives 261, a little
        // under an exact 16:9 height.
        mHeight = (mWidth/16)*9;
    }
    public void setList(List<CameraInfo> infoList){
        this.list = infoList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CowMonitorListHolder holder = null;
        if(convertView == null){
            holder = new CowMonitorListHolder();
            convertView = mInflater.inflate(R.layout.item_cow_monitor_list_view,null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            // The image size is fixed only when the cell is first inflated; recycled cells keep
            // it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        }else{
            holder = (CowMonitorListHolder) convertView.getTag();
        }
        // skip loading while the grid is only measuring its children
        if(!((CustomGridView) viewGroup).isOnMeasure()) {
            CameraInfo info = list.get(i);
            // A new task is started on every non-measuring bind, including rebinds of a recycled
            // cell. The title is set only in this branch, so a cell bound while measuring keeps
            // its old or empty text.
            LoadImageAsyncTask asyncTask = new LoadImageAsyncTask(holder.imageView,info);
            asyncTask.execute();
            holder.titleView.setText(info.getShowName());
        }
        return convertView;
    }
    class CowMonitorListHolder{
        ImageView imageView;
        TextView titleView;
    }
}
