/*
 * Shows one Original asset and its status on a detail screen. Three setters, for the status text,
 * the status color and the bean, each store a value, set their bit, notify their BR id and request
 * a rebind. Bits build up until executeBindings takes and clears them under the lock. The pass
 * then runs only the blocks whose mask meets those bits, so a status change does not rewrite the
 * ten bean fields. A full rebind sets 0x8, which every mask includes.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.utils.StringUtils;

/**
 * Original asset details. Bits: statusStr 0x1, statusColor 0x2, bean 0x4, full rebind 0x8.
 */
public class ActivityOriginalDetailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids give slots 11 to 16. Slots 1 to 10 hold the text views the pass writes and slot 0
        // holds the root, which makes the 17 passed below.
        sViewsWithIds.put(R.id.toolBar, 11);
        sViewsWithIds.put(R.id.buttonSwitchStatus, 12);
        sViewsWithIds.put(R.id.buttonControlHistory, 13);
        sViewsWithIds.put(R.id.recyclerViewHistory, 14);
        sViewsWithIds.put(R.id.buttonAddMemo, 15);
        sViewsWithIds.put(R.id.buttonBorrow, 16);
    }
    // views
    public final Button buttonAddMemo;
    public final Button buttonBorrow;
    public final CheckBox buttonControlHistory;
    public final Button buttonSwitchStatus;
    private final CoordinatorLayout coordinatorLayout;
    public final RecyclerView recyclerViewHistory;
    /**
     * These text views stay private, so only executeBindings sets their content.
     */
    private final TextView textViewAffiliatedDepartment;
    private final TextView textViewAssetNumber;
    private final TextView textViewLocation;
    private final TextView textViewMatched;
    private final TextView textViewMemo;
    private final TextView textViewModelNumber;
    private final TextView textViewName;
    private final TextView textViewStatus;
    private final TextView textViewSupplier;
    private final TextView textViewUseDepartment;
    public final Toolbar toolBar;
    // variables
    private String mStatusStr;
    /**
     * Zero until setStatusColor runs; as an ARGB color int, 0 is fully transparent.
     */
    private int mStatusColor;
    private Original mBean;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityOriginalDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.buttonAddMemo = (Button) bindings[15];
        this.buttonBorrow = (Button) bindings[16];
        this.buttonControlHistory = (CheckBox) bindings[13];
        this.buttonSwitchStatus = (Button) bindings[12];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clearing the root tag makes a repeat bind on this view throw.
        this.coordinatorLayout.setTag(null);
        this.recyclerViewHistory = (RecyclerView) bindings[14];
        this.textViewAffiliatedDepartment = (TextView) bindings[7];
        this.textViewAffiliatedDepartment.setTag(null);
        this.textViewAssetNumber = (TextView) bindings[3];
        this.textViewAssetNumber.setTag(null);
        this.textViewLocation = (TextView) bindings[9];
        this.textViewLocation.setTag(null);
        this.textViewMatched = (TextView) bindings[6];
        this.textViewMatched.setTag(null);
        this.textViewMemo = (TextView) bindings[10];
        this.textViewMemo.setTag(null);
        this.textViewModelNumber = (TextView) bindings[4];
        this.textViewModelNumber.setTag(null);
        this.textViewName = (TextView) bindings[1];
        this.textViewName.setTag(null);
        this.textViewStatus = (TextView) bindings[2];
        this.textViewStatus.setTag(null);
        this.textViewSupplier = (TextView) bindings[5];
        this.textViewSupplier.setTag(null);
        this.textViewUseDepartment = (TextView) bindings[8];
        this.textViewUseDepartment.setTag(null);
        this.toolBar = (Toolbar) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Starting from 0x8 makes the first pass run all three blocks.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public void setStatusStr(String StatusStr) {
        this.mStatusStr = StatusStr;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.statusStr);
        // Each setter marks its bit and asks for a rebind even when the new value equals the old
        // one.
        super.requestRebind();
    }

    public void setStatusColor(int StatusColor) {
        this.mStatusColor = StatusColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.statusColor);
        super.requestRebind();
    }

    /**
     * Calling several setters before the pass ORs their bits together: statusStr then bean gives
     * 0x1 | 0x4 = 0x5.
     */
    public void setBean(Original Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are read and zeroed under the lock, a setter that runs during this
        // pass sets a fresh bit for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so every block below sees the same values.
        String statusStr = mStatusStr;
        int statusColor = mStatusColor;
        Original bean = mBean;
        // 0xc is the bean bit 0x4 plus the full-rebind bit 0x8.
        if ((dirtyFlags & 0xcL) != 0) {
            String beanName = null;
            String beanAssetNumber = null;
            String beanModelNumber = null;
            String beanSupplier = null;
            int beanMatched = 0;
            int beanAmount = 0;
            Department beanAffiliatedDepartment = null;
            Department beanUseDepartment = null;
            String beanLocation = null;
            String beanMemo = null;
            // A null bean leaves every string null and both counts at 0.
            if (bean != null) {
                beanName = bean.getName();
                beanAssetNumber = bean.getAssetNumber();
                beanModelNumber = bean.getModelNumber();
                beanSupplier = bean.getSupplier();
                beanMatched = bean.getMatched();
                beanAmount = bean.getAmount();
                beanAffiliatedDepartment = bean.getAffiliatedDepartment();
                beanUseDepartment = bean.getUseDepartment();
                beanLocation = bean.getLocation();
                beanMemo = bean.getMemo();
            }
            // R.string.name_empty is the text shown for an empty name
            String nameText = TextUtils.isEmpty(beanName)
                    ? this.textViewName.getResources().getString(R.string.name_empty) : beanName;
            // Only null or "" falls back to the resource string; a name made of spaces is not
            // empty to TextUtils.isEmpty and is shown as it is.
            TextViewBindingAdapter.setText(this.textViewName, nameText);
            TextViewBindingAdapter.setText(this.textViewAssetNumber, StringUtils.getString(beanAssetNumber));
            TextViewBindingAdapter.setText(this.textViewModelNumber, StringUtils.getString(beanModelNumber));
            TextViewBindingAdapter.setText(this.textViewSupplier, StringUtils.getString(beanSupplier));
            // Shows matched over amount: 3 and 5 give "3/5", and a null bean gives "0/0".
            TextViewBindingAdapter.setText(this.textViewMatched,
                    String.valueOf(beanMatched) + "/" + String.valueOf(beanAmount));
            // A missing department passes null on to StringUtils.getString instead of calling
            // getName on null.
            String affiliatedName = beanAffiliatedDepartment != null ? beanAffiliatedDepartment.getName() : null;
            String useName = beanUseDepartment != null ? beanUseDepartment.getName() : null;
            TextViewBindingAdapter.setText(this.textViewAffiliatedDepartment, StringUtils.getString(affiliatedName));
            TextViewBindingAdapter.setText(this.textViewUseDepartment, StringUtils.getString(useName));
            TextViewBindingAdapter.setText(this.textViewLocation, StringUtils.getString(beanLocation));
            TextViewBindingAdapter.setText(this.textViewMemo, StringUtils.getString(beanMemo));
        }
        // 0x9 is statusStr 0x1 plus full rebind 0x8; the status text comes from its own variable,
        // not from the bean.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.textViewStatus, statusStr);
        }
        // 0xa is statusColor 0x2 plus 0x8. Example: when only setStatusColor was called the flags
        // are 0x2; 0x2 & 0xc and 0x2 & 0x9 are both 0, so only the color changes.
        if ((dirtyFlags & 0xaL) != 0) {
            this.textViewStatus.setTextColor(statusColor);
        }
    }

    public static ActivityOriginalDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's name is accepted; any other tag throws
        // RuntimeException.
        if (!"layout/activity_original_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityOriginalDetailBinding(bindingComponent, view);
    }
}
