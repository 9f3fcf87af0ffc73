/*
 * Fills a three-column GridLayout with home-screen module tiles, in place of a list adapter.
 * setModules clears the grid and works out the row and cell counts. addModuleItems then inflates
 * one tile per cell and pads the last row with blank tiles. Each real tile loads its icon through
 * ImageLoader and shows the module name. On tap it calls the ModuleClickListener with its index,
 * which equals the module's index in the list. The listener is read at click time, so it can be
 * set before or after setModules.
 */
package com.selsarix.anxincow.adapter;

import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.HomeModuleInfo;
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeModuleAdapter {

    /**
     * Computed once as the screen width minus 1dp, split three ways, so three tiles and the two
     * 0.5dp gaps between them fit in a row. Example: a 1080px screen where 1dp is 3px gives (1080
     * - 3) / 3 = 359px with integer division.
     */
    private final int itemWidth;
    private GridLayout gridLayout;
    private ModuleClickListener listener;

    public HomeModuleAdapter(GridLayout gridLayout) {
        this.gridLayout = gridLayout;
        int screenWidth = ScreenMetrics.getScreenWidth();
        itemWidth = (screenWidth - DensityUtils.dp2px(AnxincowApp.getContext(), 1)) / 3;
    }

    public void setModuleClickListener(ModuleClickListener listener) {
        this.listener = listener;
    }

    public void setModules(ArrayList<HomeModuleInfo> modules) {
        // A null or empty list leaves the grid untouched, so it keeps any tiles it already shows.
        if (modules != null && modules.size() > 0) {
            gridLayout.removeAllViews();
            int moduleCount = modules.size();

            gridLayout.setColumnCount(3);
            int rowSize;
            int itemCount;
            // pad the last row with empty cells so every row has three items
            if (moduleCount % 3 == 0) {
                rowSize = moduleCount / 3;
                itemCount = moduleCount;
            } else {
                // Example: 7 modules gives 7 % 3 = 1, so 7 / 3 + 1 = 3 rows and 7 + 2 = 9 cells. 5
                // modules gives 2 rows and 6 cells.
                rowSize = (moduleCount / 3) + 1;
                if (moduleCount % 3 == 2) {
                    itemCount = moduleCount + 1;
                } else if (moduleCount % 3 == 1) {
                    itemCount = moduleCount + 2;
                } else {
                    itemCount = moduleCount;
                }
            }
            gridLayout.setRowCount(rowSize);
            addModuleItems(itemCount, modules);
        }
    }

    private void addModuleItems(int itemCount, ArrayList<HomeModuleInfo> modules) {
        for (int i = 0; i < itemCount; i++) {
            ModuleViewHolder holder = new ModuleViewHolder();
            View itemView = LayoutInflater.from(AnxincowApp.getContext()).inflate(R.layout.home_module_item_view, null);
            holder.iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView)itemView.findViewById(R.id.tv_title);

            // Each title is as wide as a tile, with 10dp above and 18dp below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 10);
            layoutParams.bottomMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 18);
            holder.titleView.setLayoutParams(layoutParams);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.topMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 0.5f);
            params.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 0.5f);
            // The first cell of each row gets no left margin, so rows start flush. Every cell
            // keeps the 0.5dp top margin.
            if (i % 3 == 0) {
                params.leftMargin = 0;
            }

            itemView.setLayoutParams(params);

            // Cells past the real modules keep a null module and are added as blank tiles with no
            // icon, title or click handler. With 7 modules and 9 cells, i = 7 and i = 8 fail i < 7
            // and stay blank.
            HomeModuleInfo module = null;
            if (modules.size() % 3 == 0){
                module = modules.get(i);
            }else if (modules.size() % 3 == 2) {
                if (i < itemCount - 1) {
                    module = modules.get(i);
                }
            }else if(modules.size() % 3 == 1){
                if (i < itemCount - 2) {
                    module = modules.get(i);
                }
            }

            if (module != null) {
                loadIcon(holder.iconView, module.getIcon().getImg(), R.mipmap.home_module_icon);
                holder.titleView.setText(module.getModuleName());

                // Copied into a final local so the handler keeps this tile's index. Padding cells
                // come only after the real ones, so the index is also the module's position in the
                // list.
                final int n = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onModuleClick(v, n);
                        }
                    }
                });
            }
            gridLayout.addView(itemView);
        }
    }

    /**
     * The default picture is passed in through the display options built for this call.
     */
    private void loadIcon(ImageView iconView, String url, int defaultPic) {
        ImageLoader.getInstance().displayImage(url, iconView, ImageOptions.getOptionsWithSize(true, true, defaultPic));
    }

    private class ModuleViewHolder {

        ImageView iconView;

        TextView titleView;
    }

    public interface ModuleClickListener {

        void onModuleClick(View v, int n);
    }
}
