/*
 * Fills a detail screen from one DealDetailModel.SellList. setSellList stores it, marks it dirty
 * and asks for a rebind. executeBindings then reads all five fields at once and writes them into
 * five text views. Because the fields are read together, every view is refreshed whenever the sell
 * list is set, even if only one value differs.
 */
package com.selsarix.anxincow.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.BR;
import com.selsarix.anxincow.model.DealDetailModel;

/**
 * Binding of layout activity_supply_detail_info_layout (<data class="SupplyDetailBinding">), as the
 * data binding compiler would generate it: the variable sellList (DealDetailModel.SellList) fills
 * the seller, the offer, the contact phone, the remark and the number on sale. The phone view
 * (id id_ctv_value) is the field the screen reads as ctvValue.
 */
public class SupplyDetailBinding extends ViewDataBinding {

    // views
    public final CheckedTextView ctvValue;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView4;
    private final TextView mboundView5;
    // variables
    private DealDetailModel.SellList mSellList;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SupplyDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are no id-only views here, so null is passed for the id map and all six slots are
        // found through their tags: root, seller, offer, contact, remark and total.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Slot 3 is the contact view; unlike the other text views, it is exposed publicly as
        // ctvValue.
        this.ctvValue = (CheckedTextView) bindings[3];
        this.ctvValue.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The refresh bit 0x2 replaces the initial all-ones value; setSellList adds 0x1, and
            // executeBindings acts on either bit.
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
            case BR.sellList:
                setSellList((DealDetailModel.SellList) variable);
                return true;
        }
        // Ids other than sellList return false and leave the binding unchanged.
        return false;
    }

    public void setSellList(DealDetailModel.SellList sellList) {
        this.mSellList = sellList;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sellList);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags inside the lock means a setSellList arriving mid-pass
            // marks a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DealDetailModel.SellList sellList = mSellList;
        String sellListSeller = null;
        String sellListSellData = null;
        String sellListContact = null;
        String sellListRemark = null;
        String stringValueOfSellListTotal = null;
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null sell list, all five strings stay null and every view is cleared,
            // including the total.
            if (sellList != null) {
                sellListSeller = sellList.getSeller();
                sellListSellData = sellList.getSellData();
                sellListContact = sellList.getContact();
                sellListRemark = sellList.getRemark();
                // String.valueOf turns the total into text, so a total of 12 shows as "12".
                stringValueOfSellListTotal = String.valueOf(sellList.getTotal());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setText(sellListSeller);
            this.mboundView2.setText(sellListSellData);
            // The contact goes into the CheckedTextView like plain text; its checked state is not
            // touched here.
            this.ctvValue.setText(sellListContact);
            this.mboundView4.setText(sellListRemark);
            this.mboundView5.setText(stringValueOfSellListTotal);
        }
    }

    public static SupplyDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; anything else throws
        // RuntimeException naming the tag it found.
        if (!"layout/activity_supply_detail_info_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SupplyDetailBinding(bindingComponent, view);
    }
}
