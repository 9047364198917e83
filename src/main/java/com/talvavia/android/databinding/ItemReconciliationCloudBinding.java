/*
 * Binds one reconciliation list row to a Cloud bean, a status string and a status colour. The
 * constructor maps the row's ten views. Each setter stores its value, sets its own dirty bit and
 * asks for a rebind. executeBindings then writes only the views whose bits are set. The bits are
 * status 0x1, status colour 0x2, bean 0x4 and full refresh 0x8. Every view update is guarded by a
 * mask that joins its source bit with 0x8, so a full refresh rewrites everything. Setters and the
 * binding pass share the flag word and touch it only under the instance lock.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemReconciliationCloudBinding extends ViewDataBinding {

    /**
     * There are no included layouts and no views found only by id, so every view is located
     * through its binding tag in mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.TextView nameText;
    private final android.widget.TextView amountText;
    private final android.widget.TextView departmentText;
    private final android.widget.TextView statusText;
    private final android.widget.TextView memoText;
    private final android.widget.TextView shortCodeText;
    private final android.widget.TextView modelText;
    private final android.widget.TextView manufacturerText;
    /**
     * This is the only public view, so holders of the binding can reach the radio button directly.
     * No bound value drives its checked state.
     */
    public final android.widget.RadioButton radioButton;
    // variables
    private String mStatus;
    private int mStatusColor;
    private com.talvavia.android.modellibrary.bean.Cloud mBean;

    /**
     * Expects the root of the matching row layout. bindings[0] is the root and indices 1 to 9
     * follow the layout's binding tags, so reordering the views in the layout changes which cast
     * applies to which index.
     */
    public ItemReconciliationCloudBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Each view's tag is cleared once it has been mapped. The root then gets the binding's own
        // tag through setRootTag.
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.amountText = (android.widget.TextView) bindings[3];
        this.amountText.setTag(null);
        this.departmentText = (android.widget.TextView) bindings[4];
        this.departmentText.setTag(null);
        this.statusText = (android.widget.TextView) bindings[5];
        this.statusText.setTag(null);
        this.memoText = (android.widget.TextView) bindings[6];
        this.memoText.setTag(null);
        this.shortCodeText = (android.widget.TextView) bindings[7];
        this.shortCodeText.setTag(null);
        this.modelText = (android.widget.TextView) bindings[8];
        this.modelText.setTag(null);
        this.manufacturerText = (android.widget.TextView) bindings[9];
        this.manufacturerText.setTag(null);
        this.radioButton = (android.widget.RadioButton) bindings[1];
        this.radioButton.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the icons and radio drawables are applied even before any
        // setter runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone is enough because every guard mask in
                // executeBindings includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll call until executeBindings clears the
            // word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only bit 0x1, so the next pass rewrites the status text (mask 0x9) and leaves the
     * bean-driven views untouched.
     */
    public void setStatus(String Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.status);
        super.requestRebind();
    }
    /**
     * Bit 0x2 reaches only the status text colour, through mask 0xa.
     */
    public void setStatusColor(int StatusColor) {
        this.mStatusColor = StatusColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.statusColor);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is tested through mask 0xc, which recomputes all the bean-derived text and
     * visibility together. A null bean is accepted.
     */
    public void setBean(com.talvavia.android.modellibrary.bean.Cloud Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags in one locked step. A setter that runs during this
            // pass sets fresh bits and requests another rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean amountIntegerField = false;
        boolean memoIsEmpty = false;
        // The fields are read outside the lock, so the pass uses whatever values are current at
        // this moment.
        java.lang.String status = mStatus;
        int statusColor = mStatusColor;
        java.lang.String bindText = null;
        boolean nameIsEmpty = false;
        java.lang.String memoBean = null;
        int amount = 0;
        java.lang.String modelBean = null;
        int memoViewVISIBLEViewGONE = 0;
        int amountTextViewVISIBLEViewGONE = 0;
        java.lang.String departmentName = null;
        java.lang.String nameBean = null;
        com.talvavia.android.modellibrary.bean.Cloud bean = mBean;
        java.lang.String amountText1 = null;
        java.lang.String manufacturerBean = null;
        java.lang.String shortCodeBean = null;
        com.talvavia.android.modellibrary.bean.Department department = null;

        if ((dirtyFlags & 0xcL) != 0) {
            // With a null bean every derived value keeps its default. Amount 0 gives the text "0",
            // which stays visible because 0 is not 1. The name shows the placeholder, the memo is
            // hidden, and department, model, manufacturer and short code are cleared.
            if(bean != null) {
                // read bean.memo
                memoBean = bean.getMemo();
                // read bean.model
                modelBean = bean.getModel();
                // read bean.amount
                amount = bean.getAmount();
                // read bean.manufacturer
                manufacturerBean = bean.getManufacturer();
                // read bean.shortCodeString, joined with the delimiter string resource
                shortCodeBean = bean.getShortCodeString(shortCodeText.getResources().getString(com.talvavia.android.R.string.separator));
                // read bean.name
                nameBean = bean.getName();
                // read bean.affiliatedDepartment
                department = bean.getAffiliatedDepartment();
            }


            // read TextUtils.isEmpty(bean.memo)
            memoIsEmpty = android.text.TextUtils.isEmpty(memoBean);
            // read String.valueOf(bean.amount)
            amountText1 = java.lang.String.valueOf(amount);
            // read bean.amount == 1
            amountIntegerField = (amount)==(1);
            // read TextUtils.isEmpty(bean.name)
            nameIsEmpty = android.text.TextUtils.isEmpty(nameBean);
            // These branch bits are set only on the local copy of the flags, which is dropped when
            // the method returns. The view updates below depend only on the booleans.
            if((dirtyFlags & 0xcL) != 0) {
                if(memoIsEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            if((dirtyFlags & 0xcL) != 0) {
                // An amount of exactly 1 hides the amount text. An amount of 4 leaves it visible,
                // showing "4".
                if(amountIntegerField) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            if((dirtyFlags & 0xcL) != 0) {
                if(nameIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            // read (memoIsEmpty) ? (View.GONE) : (View.VISIBLE)
            memoViewVISIBLEViewGONE = ((memoIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (amountIntegerField) ? (View.GONE) : (View.VISIBLE)
            amountTextViewVISIBLEViewGONE = ((amountIntegerField) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // A null and an empty name both fall back to the placeholder, because TextUtils.isEmpty
        // treats them the same. The placeholder is read from the name view's resources.
        if ((dirtyFlags & 0xcL) != 0) {
            // read (nameIsEmpty) ? (empty-name placeholder string) : (bean.name)
            bindText = ((nameIsEmpty) ? (nameText.getResources().getString(com.talvavia.android.R.string.name_empty)) : (nameBean));
        }
        // A bean with no affiliated department clears the department text instead of failing.
        if ((dirtyFlags & 0xcL) != 0) {
            // read (bean.affiliatedDepartment != null) ? (bean.affiliatedDepartment.name) : (null)
            departmentName = ((department != null) ? (department.getName()) : (null));
        }

        // The binding does not observe the bean. If a field inside the bean changes, setBean must
        // be called again before these views are updated.
        if ((dirtyFlags & 0xcL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, bindText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, amountText1);
            this.amountText.setVisibility(amountTextViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.departmentText, departmentName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.memoText, memoBean);
            this.memoText.setVisibility(memoViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shortCodeText, shortCodeBean);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.modelText, modelBean);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.manufacturerText, manufacturerBean);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, status);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.statusText.setTextColor(statusColor);
        }
        // Only a full refresh reaches here. The left icons and the radio button's three check
        // drawables are therefore applied at construction and on later invalidateAll calls, never
        // by setters.
        if ((dirtyFlags & 0x8L) != 0) {
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.shortCodeText, com.talvavia.android.R.drawable.ic_short_code);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.modelText, com.talvavia.android.R.drawable.ic_model_number);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableLeft(this.manufacturerText, com.talvavia.android.R.drawable.ic_manufacturer);
            com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawableEx(this.radioButton, com.talvavia.android.R.drawable.ic_check_unchecked, com.talvavia.android.R.drawable.ic_check_checked, com.talvavia.android.R.drawable.ic_check_checked_selected);
        }
    }

    public static ItemReconciliationCloudBinding bind(View view) {
        // Delegates using the default component held by DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemReconciliationCloudBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view inflated from any other layout fails here with a RuntimeException, before any
        // view is cast.
        if (!"layout/item_reconciliation_cloud_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemReconciliationCloudBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
