/*
 * Shows one Original record during reconciliation, along with a status text and colour, above a
 * search box, a filter button and a list. The status, statusColor and original setters each store
 * a value, set a dirty bit and request a rebind. executeBindings then reads the Original's fields,
 * builds a matched/amount count and decides which optional rows to hide. Views bound by expression
 * are held privately as mboundView fields. The search box, filter button and list, found by id,
 * are public so the fragment can wire them up. A full invalidate also applies left-side icons to
 * three rows.
 */
package com.talvavia.android.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentReconciliationScene2Binding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 9 to 11 hold the views found by id. Slots 0 to 8 hold the root and the eight
     * expression-bound text views, which gives the array size of 12.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.talvavia.android.R.id.editTextSearch, 9);
        sViewsWithIds.put(com.talvavia.android.R.id.buttonFilter, 10);
        sViewsWithIds.put(com.talvavia.android.R.id.recyclerViewClouds, 11);
    }
    public final android.widget.Button buttonFilter;
    public final android.widget.EditText editTextSearch;
    /**
     * Dirty bits are 0x1 status, 0x2 statusColor, 0x4 original and 0x10 full rebind. Starting at
     * -1 marks everything pending until the first pass.
     */
    private long mDirtyFlags = -1L;
    private java.lang.String mStatus;
    private int mStatusColor;
    private com.talvavia.android.modellibrary.bean.Original mOriginal;
    private boolean mUnconfirmed;
    public final android.support.v7.widget.RecyclerView recyclerViewClouds;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    public final android.widget.LinearLayout layoutScene2;

    public FragmentReconciliationScene2Binding(android.databinding.DataBindingComponent ctx, android.view.View root) {
        super(ctx, root, 0);
        final Object[] bindings = mapBindings(ctx, root, 12, sIncludes, sViewsWithIds);
        this.buttonFilter = (android.widget.Button) bindings[10];
        this.editTextSearch = (android.widget.EditText) bindings[9];
        this.layoutScene2 = (android.widget.LinearLayout) bindings[0];
        this.layoutScene2.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.recyclerViewClouds = (android.support.v7.widget.RecyclerView) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x10, which every mask in executeBindings includes. The next pass
                // therefore rewrites all bound views and also applies the icons, which only this
                // bit triggers.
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

    /**
     * statusColor and unconfirmed are unboxed from the Object, so a null or wrongly typed value
     * throws. Unknown ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.talvavia.android.BR.status == variableId) {
            setStatus((java.lang.String) variable);
        }
        else if (com.talvavia.android.BR.statusColor == variableId) {
            setStatusColor((int) variable);
        }
        else if (com.talvavia.android.BR.original == variableId) {
            setOriginal((com.talvavia.android.modellibrary.bean.Original) variable);
        }
        else if (com.talvavia.android.BR.unconfirmed == variableId) {
            setUnconfirmed((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // No observable fields are bound in this layout.
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Each setter stores the value, sets its bit under the lock, notifies observers of the
     * property, then requests a rebind.
     */
    public void setStatus(java.lang.String Status) {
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
    public void setOriginal(com.talvavia.android.modellibrary.bean.Original Original) {
        this.mOriginal = Original;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.original);
        super.requestRebind();
    }
    public void setUnconfirmed(boolean Unconfirmed) {
        this.mUnconfirmed = Unconfirmed;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one lock, so a concurrent setter's bit is either handled
        // in this pass or in the next one, never dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String status = mStatus;
        int statusColor = mStatusColor;
        com.talvavia.android.modellibrary.bean.Original original = mOriginal;
        java.lang.String originalModelNumber = null;
        java.lang.String originalAssetNumber = null;
        int originalAmountOneViewGONEViewVISIBLE = 0;
        java.lang.String originalName = null;
        int originalAmount = 0;
        com.talvavia.android.modellibrary.bean.Department originalAffiliatedDepartment = null;
        java.lang.String originalMatchedSlashAmount = null;
        java.lang.String originalAffiliatedDepartmentName = null;
        int originalMatched = 0;
        int originalMemoEmptyViewGONEViewVISIBLE = 0;
        java.lang.String originalSupplier = null;
        java.lang.String originalMemo = null;

        // Recomputes everything derived from the Original when it has changed or when a full
        // rebind is due.
        if ((dirtyFlags & 0x14L) != 0) {



                // With a null Original every field keeps its default: the texts are null and
                // amount and matched are 0. The count then reads "0/0" and stays visible, because
                // 0 is not 1, while the empty memo hides its row.
                if (original != null) {
                    // read original.modelNumber
                    originalModelNumber = original.getModelNumber();
                    // read original.assetNumber
                    originalAssetNumber = original.getAssetNumber();
                    // read original.name
                    originalName = original.getName();
                    // read original.amount
                    originalAmount = original.getAmount();
                    // read original.affiliatedDepartment
                    originalAffiliatedDepartment = original.getAffiliatedDepartment();
                    // read original.matched
                    originalMatched = original.getMatched();
                    // read original.supplier
                    originalSupplier = original.getSupplier();
                    // read original.memo
                    originalMemo = original.getMemo();
                }


                // read original.amount == 1
                boolean originalAmountOne = (originalAmount) == (1);
                // The count text is built from these two strings. For example, matched 2 and
                // amount 5 give "2/5", while an amount of exactly 1 hides the count row instead.
                java.lang.String stringValueOfOriginalAmount = java.lang.String.valueOf(originalAmount);
                java.lang.String stringValueOfOriginalMatched = java.lang.String.valueOf(originalMatched);
                // read android.text.TextUtils.isEmpty(original.memo)
                boolean originalMemoEmpty = android.text.TextUtils.isEmpty(originalMemo);
                // The branch bits chosen here are ORed into the local copy only; mDirtyFlags is
                // left untouched.
                if ((dirtyFlags & 0x14L) != 0) {
                    if(originalAmountOne) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if(originalMemoEmpty) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // The department is checked on its own because a non-null Original may still have
                // no affiliated department, which leaves its name null.
                if (originalAffiliatedDepartment != null) {
                    // read original.affiliatedDepartment.name
                    originalAffiliatedDepartmentName = originalAffiliatedDepartment.getName();
                }
                // read original.amount == 1 ? View.GONE : View.VISIBLE
                originalAmountOneViewGONEViewVISIBLE = originalAmountOne ? View.GONE : View.VISIBLE;
                // read String.valueOf(original.matched) + "/"
                java.lang.String originalMatchedSlash = (stringValueOfOriginalMatched) + ("/");
                // read android.text.TextUtils.isEmpty(original.memo) ? View.GONE : View.VISIBLE
                originalMemoEmptyViewGONEViewVISIBLE = originalMemoEmpty ? View.GONE : View.VISIBLE;
                // read String.valueOf(original.matched) + "/" + String.valueOf(original.amount)
                originalMatchedSlashAmount = (originalMatchedSlash) + (stringValueOfOriginalAmount);
        }
        // Every record row is rewritten on each change, including rows that are being hidden.
        // Hidden rows therefore still hold the current record's values.
        if ((dirtyFlags & 0x14L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, originalName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, originalMatchedSlashAmount);
            this.mboundView2.setVisibility(originalAmountOneViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, originalAffiliatedDepartmentName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, originalMemo);
            this.mboundView5.setVisibility(originalMemoEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, originalAssetNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, originalModelNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, originalSupplier);
        }
        // Status text and colour have separate bits, so setStatusColor alone recolours mboundView4
        // without resetting its text.
        if ((dirtyFlags & 0x11L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, status);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.mboundView4.setTextColor(statusColor);
        }
        // No setter sets 0x10, so the icons are applied only after invalidateAll, which the
        // constructor calls once.
        if ((dirtyFlags & 0x10L) != 0) {

            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.mboundView6, com.talvavia.android.R.drawable.ic_asset_number);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.mboundView7, com.talvavia.android.R.drawable.ic_model_number);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.mboundView8, com.talvavia.android.R.drawable.ic_manufacturer);
        }
    }
    /**
     * Uses the default DataBindingComponent. The four-argument overload inflates
     * fragment_reconciliation_scene_2 and casts the result to this binding type.
     */
    @NonNull
    public static FragmentReconciliationScene2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentReconciliationScene2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentReconciliationScene2Binding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talvavia.android.R.layout.fragment_reconciliation_scene_2, root, attachToRoot, bindingComponent);
    }
    /**
     * Throws unless the view's tag equals this layout's tag string; a null tag also throws.
     */
    @NonNull
    public static FragmentReconciliationScene2Binding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_reconciliation_scene_2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentReconciliationScene2Binding(bindingComponent, view);
    }
}
