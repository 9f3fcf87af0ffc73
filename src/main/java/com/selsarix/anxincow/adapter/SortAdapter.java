/*
 * Shows a list of named entries grouped by a sort letter, using SectionIndexer methods to find
 * each group's first row. initList maps each sort letter to the index where it first appears. It
 * runs in the constructor and again in updateListView, so the map always matches the current list.
 * getView shows a row's letter header and top line only on the first row of its letter group. It
 * picks one of two bottom lines from the model's letter position, and shows a select icon for
 * selected entries.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.SortModel;
import com.selsarix.anxincow.util.Logger;

import java.util.List;
import java.util.Map;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;

    /**
     * Maps each sort letter string to the index of its first entry in the list. The map is rebuilt
     * from scratch on every list change.
     */
    private ArrayMap<String, Integer> letterPositionMap;

    /**
     * Returns the live map, which is replaced by a new instance on each update. A caller holding
     * an old reference keeps the old mapping.
     */
    public Map<String, Integer> getLetterPositionMap() {
        return letterPositionMap;
    }

    /**
     * Only the first occurrence of a letter is stored, because later ones fail the containsKey
     * check. With letters A, A, B, C, C the map is A to 0, B to 2, C to 3. Each pair is then
     * written to the log.
     */
    private void initList() {
        letterPositionMap = new ArrayMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            String firstLetter = list.get(i).getSortLetters();
            if (!letterPositionMap.containsKey(firstLetter)) {
                letterPositionMap.put(firstLetter, i);
            }
        }
        for (int i = 0; i < letterPositionMap.size(); i++) {
            Logger.logMessage("value--->" + letterPositionMap.valueAt(i) + "  key--->" + letterPositionMap.keyAt(i));
        }
    }

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
        initList();
    }

    /**
     * 更新listview
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        // The map is rebuilt before notifyDataSetChanged, so the rows drawn after the refresh see
        // indexes that match the new list.
        this.list = list;
        initList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return this.list.size();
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
    public View getView(int position, View view, ViewGroup arg2) {
        final SortModel model = list.get(position);
        SortHolder viewHolder;
        if (view == null) {
            viewHolder = new SortHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_city_item, null);
            viewHolder.titleText = view.findViewById(R.id.title);
            viewHolder.letterText = view.findViewById(R.id.letter);
            viewHolder.selectIcon = view.findViewById(R.id.id_iv_select);
            viewHolder.topLine = view.findViewById(R.id.top);
            viewHolder.bottomLine1 = view.findViewById(R.id.bottom1);
            viewHolder.bottomLine2 = view.findViewById(R.id.bottom2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SortHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        Logger.logMessage("    "+"position---->" + position);
        // The header shows only when this row is the first one in its letter group. With letters
        // A, A, B, position 0 finds 0 and shows "A", position 1 finds 0 and hides the header, and
        // position 2 finds 2 and shows "B".
        if (position == getPositionForSection(section)) {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.letterText.setVisibility(View.VISIBLE);
            viewHolder.letterText.setText(model.getSortLetters());
        } else {
            viewHolder.topLine.setVisibility(View.GONE);
            viewHolder.letterText.setVisibility(View.GONE);
        }

        // 列表底部线的处理
        if (model.getLetterPosition() == position) {
            viewHolder.bottomLine1.setVisibility(View.GONE);
            viewHolder.bottomLine2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine1.setVisibility(View.VISIBLE);
            viewHolder.bottomLine2.setVisibility(View.GONE);
        }

        // The select icon follows each model's own flag, and is set on every bind so recycled rows
        // do not keep an earlier state.
        if (model.isSelect()) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // The title is read from the list again by position, which gives the same entry as the
        // model fetched at the top.
        viewHolder.titleText.setText(this.list.get(position).getName());

        return view;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, for example "B" gives 66. The sort
        // letters must not be empty, or charAt throws.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan from the top. It returns the first index whose uppercased first
        // character equals the section code, or -1 when no entry matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters().toUpperCase();
            if (sortStr.charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // The string must hold at least one non-space character, or substring throws after the
        // trim. For " bob" the result is "B", and for "3x" it is "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied; only the two position lookups are implemented for
        // SectionIndexer.
        return null;
    }

    /**
     * A static nested class, so each holder carries no reference to the adapter.
     */
    final static class SortHolder {
        /**
         * 标题汉字
         */
        TextView titleText;

        /**
         * 左上角的字母
         */
        TextView letterText;
        /**
         * Visible only for entries whose model reports isSelect.
         */
        ImageView selectIcon;

        /**
         * 每一组头部的线
         */
        View topLine;

        /**
         * 表明列表最后的线的位置
         */
        View bottomLine1, bottomLine2;
    }
}
