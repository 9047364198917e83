/*
 * Binds one reconciliation list row to an Original bean, a status string, a status colour and an
 * unconfirmed flag. Setters store a value, set a dirty bit (status 0x1, colour 0x2, unconfirmed
 * 0x4, bean 0x8) and request a rebind. executeBindings snapshots and clears those bits under the
 * instance lock and updates only the affected views. Full refresh is 0x10, and every guard mask
 * includes it, so invalidateAll rewrites all views. The row also shows a matched/amount counter
 * and an unconfirmed marker view. Static bind methods check the layout tag before wrapping a view.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemReconciliationOriginalBinding extends ViewDataBinding {

    /**
     * With no includes and no id-only views, all ten views come from binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout rootLayout;
    /**
     * A plain View whose only bound property is visibility, driven by the unconfirmed flag.
     */
    private final android.view.View unconfirmedView;
    private final android.widget.TextView nameText;
    private final android.widget.TextView matchedText;
    private final android.widget.TextView departmentText;
    private final android.widget.TextView statusText;
    private final android.widget.TextView memoText;
    private final android.widget.TextView assetNumberText;
    private final android.widget.TextView modelNumberText;
    private final android.widget.TextView supplierText;
    // variables
    private String mStatus;
    private int mStatusColor;
    private boolean mUnconfirmed;
    private com.talvavia.android.modellibrary.bean.Original mBean;

    public ItemReconciliationOriginalBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // bindings[0] is the root frame, and indices 1 to 9 follow the layout's tag order.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unconfirmedView = (android.view.View) bindings[1];
        this.unconfirmedView.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.matchedText = (android.widget.TextView) bindings[3];
        this.matchedText.setTag(null);
        this.departmentText = (android.widget.TextView) bindings[4];
        this.departmentText.setTag(null);
        this.statusText = (android.widget.TextView) bindings[5];
        this.statusText.setTag(null);
        this.memoText = (android.widget.TextView) bindings[6];
        this.memoText.setTag(null);
        this.assetNumberText = (android.widget.TextView) bindings[7];
        this.assetNumberText.setTag(null);
        this.modelNumberText = (android.widget.TextView) bindings[8];
        this.modelNumberText.setTag(null);
        this.supplierText = (android.widget.TextView) bindings[9];
        this.supplierText.setTag(null);
        setRootTag(root);
        // Triggers the first pass so the three left icons are set even if no setter is ever
        // called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x10, which every guard mask includes, so one pass
                // refreshes all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setStatus(String Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.status);
        super.requestRebind();
    }
    public void setStatusColor(int StatusColor) {
        this.mStatusColor = StatusColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.statusColor);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is tested through mask 0x14, which affects only the unconfirmed view's visibility.
     */
    public void setUnconfirmed(boolean Unconfirmed) {
        this.mUnconfirmed = Unconfirmed;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.unconfirmed);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is tested through mask 0x18, which recomputes all bean-derived text and visibility.
     * Changing a field inside the bean needs another setBean call, because the bean is not
     * observed.
     */
    public void setBean(com.talvavia.android.modellibrary.bean.Original Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags inside the same locked block means that any setter racing with
            // this pass sets new bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean amountIsOne = false;
        int amount = 0;
        boolean nameIsEmpty = false;
        java.lang.String bindText = null;
        int matchedOrderVISIBLEViewGONE = 0;
        java.lang.String matchedBean = null;
        // Inside this method, assetNumberText, supplierText and matchedText are locals that hide
        // the view fields of the same names. The views are reached only through this., and the
        // local matchedText is the bean's int matched count, not a view.
        java.lang.String assetNumberText = null;
        boolean memoIsEmpty = false;
        int memoViewVISIBLEViewGONE = 0;
        com.talvavia.android.modellibrary.bean.Department department = null;
        int unconfirmedViewVISIBLEViewGONE = 0;
        java.lang.String amountText = null;
        java.lang.String supplierText = null;
        java.lang.String departmentName = null;
        java.lang.String nameBean = null;
        java.lang.String status = mStatus;
        int matchedText = 0;
        int statusColor = mStatusColor;
        boolean unconfirmed = mUnconfirmed;
        java.lang.String matchedText1 = null;
        java.lang.String modelNumberBean = null;
        java.lang.String memoBean = null;
        com.talvavia.android.modellibrary.bean.Original bean = mBean;


        // The unconfirmed visibility is computed only when the flag changed or on a full refresh.
        // It is independent of the bean.
        if((dirtyFlags & 0x14L) != 0) {
            if((dirtyFlags & 0x14L) != 0) {
                // The sense is the opposite of the memo: true shows the marker and false removes
                // it with GONE.
                if(unconfirmed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // read (unconfirmed) ? (View.VISIBLE) : (View.GONE)
            unconfirmedViewVISIBLEViewGONE = ((unconfirmed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // With a null bean, amount and matched are both 0, so the counter reads "0/0" and
            // stays visible. The name shows the placeholder, the memo is hidden, and the other
            // texts are cleared.
            if(bean != null) {
                // read bean.modelNumber
                modelNumberBean = bean.getModelNumber();
                // read bean.memo
                memoBean = bean.getMemo();
                // read bean.amount
                amount = bean.getAmount();
                // read bean.matched
                matchedText = bean.getMatched();
                // read bean.assetNumber
                assetNumberText = bean.getAssetNumber();
                // read bean.supplier
                supplierText = bean.getSupplier();
                // read bean.name
                nameBean = bean.getName();
                // read bean.affiliatedDepartment
                department = bean.getAffiliatedDepartment();
            }


            // read TextUtils.isEmpty(bean.memo)
            memoIsEmpty = android.text.TextUtils.isEmpty(memoBean);
            // read String.valueOf(bean.amount)
            amountText = java.lang.String.valueOf(amount);
            // read bean.amount == 1
            amountIsOne = (amount)==(1);
            // read String.valueOf(bean.matched)
            matchedBean = java.lang.String.valueOf(matchedText);
            // read TextUtils.isEmpty(bean.name)
            nameIsEmpty = android.text.TextUtils.isEmpty(nameBean);
            // The bits set in these three checks go only to the local flag copy, which is dropped
            // when the method ends. The booleans alone decide the view updates.
            if((dirtyFlags & 0x18L) != 0) {
                if(memoIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            if((dirtyFlags & 0x18L) != 0) {
                // An amount of 1 hides the counter. For example, matched 2 and amount 5 gives
                // "2/5", which is shown, while matched 1 and amount 1 gives "1/1", which is
                // hidden.
                if(amountIsOne) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            if((dirtyFlags & 0x18L) != 0) {
                if(nameIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // read (bean.affiliatedDepartment != null) ? (bean.affiliatedDepartment.name) : (null)
            departmentName = ((department != null) ? (department.getName()) : (null));
            // read (memoIsEmpty) ? (View.GONE) : (View.VISIBLE)
            memoViewVISIBLEViewGONE = ((memoIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (amountIsOne) ? (View.GONE) : (View.VISIBLE)
            matchedOrderVISIBLEViewGONE = ((amountIsOne) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (String.valueOf(bean.matched)) + ("/") + (String.valueOf(bean.amount))
            matchedText1 = (matchedBean) + ("/") + (amountText);
        }
        // A null or empty name shows the placeholder string from the name view's resources.
        if ((dirtyFlags & 0x18L) != 0) {
            // read (nameIsEmpty) ? (empty-name placeholder string) : (bean.name)
            bindText = ((nameIsEmpty) ? (nameText.getResources().getString(com.talvavia.android.R.string.name_empty)) : (nameBean));
        }
        // Only the unconfirmed or full-refresh bits reach here, so a bean change never touches the
        // marker view.
        if ((dirtyFlags & 0x14L) != 0) {
            this.unconfirmedView.setVisibility(unconfirmedViewVISIBLEViewGONE);
        }
        // The colour is written on its own bit, 0x2, separately from the status text.
        if ((dirtyFlags & 0x12L) != 0) {
            this.statusText.setTextColor(statusColor);
        }
        // Writes all eight bean-derived properties together, including the visibility of the
        // counter and the memo, so they always come from the same bean.
        if ((dirtyFlags & 0x18L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, bindText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.matchedText, matchedText1);
            this.matchedText.setVisibility(matchedOrderVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.departmentText, departmentName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.memoText, memoBean);
            this.memoText.setVisibility(memoViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.assetNumberText, assetNumberText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.modelNumberText, modelNumberBean);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.supplierText, supplierText);
        }
        // Status text uses mask 0x11, so changing the colour alone leaves the text as it is.
        if ((dirtyFlags & 0x11L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, status);
        }
        // Reached only on a full refresh. The left icons are set at construction and on later
        // invalidateAll calls only.
        if ((dirtyFlags & 0x10L) != 0) {
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.assetNumberText, com.talvavia.android.R.drawable.ic_asset_number);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.modelNumberText, com.talvavia.android.R.drawable.ic_model_number);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.supplierText, com.talvavia.android.R.drawable.ic_manufacturer);
        }
    }

    public static ItemReconciliationOriginalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemReconciliationOriginalBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag names a different layout is rejected with a RuntimeException before any
        // cast.
        if (!"layout/item_reconciliation_original_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemReconciliationOriginalBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
