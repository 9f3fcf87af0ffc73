/*
 * Binds one market row. setItem records a MarketAdminModel.DataList and schedules a rebind, and
 * executeBindings then copies its name into the single TextView. The item_line and bottom_line
 * views are only located and exposed, never written to.
 */
package com.selsarix.anxincow.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.BR;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.MarketAdminModel;

/**
 * Binding of layout choose_my_market_item_view (<data class="MarketItemBinding">),
 * as the data binding compiler would generate it: the variable item (MarketAdminModel.DataList)
 * fills the text with its name.
 */
public class MarketItemBinding extends ViewDataBinding {

    /**
     * The ids of the unbound item_line and bottom_line views are mapped to slots 2 and 3; the root
     * and the text view take slots 0 and 1 through their tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_line, 2);
        sViewsWithIds.put(R.id.bottom_line, 3);
    }

    // views
    public final View bottomLine;
    public final View itemLine;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    // variables
    private MarketAdminModel.DataList mItem;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MarketItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the root once and fills all four slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.bottomLine = (View) bindings[3];
        this.itemLine = (View) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit and 0x1 the item bit; the constructor's call replaces
            // the initial all-ones value.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.item:
                setItem((MarketAdminModel.DataList) variable);
                return true;
        }
        return false;
    }

    public void setItem(MarketAdminModel.DataList item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The rebind is scheduled rather than run, so the text updates on the next binding pass,
        // not inside setItem.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing the flags under the lock lets a concurrent setItem mark work for
            // a later pass instead of being lost.
            mDirtyFlags = 0;
        }
        MarketAdminModel.DataList item = mItem;
        String itemName = null;
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                itemName = item.getName();
            }
        }
        // Runs when either bit is set; with a null item the name stays null and the text is
        // cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setText(itemName);
        }
    }

    public static MarketItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise RuntimeException is thrown with the tag
        // that was found.
        if (!"layout/choose_my_market_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MarketItemBinding(bindingComponent, view);
    }
}
