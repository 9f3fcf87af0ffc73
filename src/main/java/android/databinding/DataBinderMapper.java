/*
 * Turns layout ids and root-view tags into the generated binding classes, and turns BR variable
 * ids into their names. getLayoutId maps a view's tag to a layout id, and getDataBinder then binds
 * the inflated view of that layout. convertBrIdToString reads a fixed name table kept in the order
 * of BR's ids.
 */
package android.databinding;

import android.view.View;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.databinding.DealDetaillItemBinding;
import com.selsarix.anxincow.databinding.MarketItemBinding;
import com.selsarix.anxincow.databinding.SlaughterhouseItemBinding;
import com.selsarix.anxincow.databinding.SupplyDetailBinding;

/**
 * Maps the app's data-bound layouts to their binding classes, as the data binding compiler would
 * generate it. DataBindingUtil and ViewDataBinding call it.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Returns null for any layout id not listed, so only these four data-bound layouts get a
     * binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.choose_my_market_item_view:
                return MarketItemBinding.bind(view, bindingComponent);
            case R.layout.choose_my_slaughterhouse_item_view:
                return SlaughterhouseItemBinding.bind(view, bindingComponent);
            case R.layout.deal_detaill_item_view:
                return DealDetaillItemBinding.bind(view, bindingComponent);
            case R.layout.activity_supply_detail_info_layout:
                return SupplyDetailBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of the layouts has a <merge> root.
        return null;
    }

    /**
     * A null or unknown tag gives 0, which no layout here uses. For example,
     * "layout/deal_detaill_item_view_0" gives R.layout.deal_detaill_item_view.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/choose_my_market_item_view_0":
                return R.layout.choose_my_market_item_view;
            case "layout/choose_my_slaughterhouse_item_view_0":
                return R.layout.choose_my_slaughterhouse_item_view;
            case "layout/deal_detaill_item_view_0":
                return R.layout.deal_detaill_item_view;
            case "layout/activity_supply_detail_info_layout_0":
                return R.layout.activity_supply_detail_info_layout;
        }
        return 0;
    }

    /**
     * Ids outside the table give null. For example, BR.item, which is 1, gives "item".
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * The array sits in its own nested class, so it is built only when the class is first used.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all",
                "item",
                "sellList"};
    }
}
