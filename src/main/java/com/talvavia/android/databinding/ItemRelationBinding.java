/*
 * Binds a small card that shows a Cloud bean's name and asset number. It also exposes a button
 * that is found by id. Only setBean (bit 0x1) and invalidateAll (bit 0x2) set dirty bits.
 * executeBindings clears them under the lock and rewrites both texts when either bit is set. The
 * static bind methods accept only views tagged with this layout.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.android.BR;
import com.talvavia.android.R;

public class ItemRelationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the button's resource id to slot 3, so mapBindings finds it by id rather than by a
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ImageButton_severRelation, 3);
    }
    // views
    private final android.support.v7.widget.CardView cardView;
    /**
     * Public so holders of the binding can reach the button. No value is bound to it, and its tag
     * is left as it is because it was not located through a tag.
     */
    public final android.widget.ImageButton ImageButtonSeverRelation;
    private final android.widget.TextView nameText;
    private final android.widget.TextView assetNumberText;
    // variables
    private com.talvavia.android.modellibrary.bean.Cloud mBean;

    public ItemRelationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the card at 0, the two texts at 1 and 2, and the id-mapped button at 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ImageButtonSeverRelation = (android.widget.ImageButton) bindings[3];
        this.cardView = (android.support.v7.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        this.assetNumberText = (android.widget.TextView) bindings[2];
        this.assetNumberText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is enough because the only guard mask, 0x3, includes it.
                mDirtyFlags = 0x2L;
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
     * Replacing the bean is the only way to refresh the texts. Changes made inside the bean are
     * not observed.
     */
    public void setBean(com.talvavia.android.modellibrary.bean.Cloud Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a setBean call during the pass sets bit
            // 0x1 again for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bindText = null;
        boolean nameIsEmpty = false;
        java.lang.String assetNumberText = null;
        com.talvavia.android.modellibrary.bean.Cloud bean = mBean;
        java.lang.String nameBean = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null bean clears the asset number and shows the placeholder name.
            if(bean != null) {
                // read bean.assetNumber
                assetNumberText = bean.getAssetNumber();
                // read bean.name
                nameBean = bean.getName();
            }


            // read TextUtils.isEmpty(bean.name)
            nameIsEmpty = android.text.TextUtils.isEmpty(nameBean);
            // The branch bits are set only on the local copy, which is discarded after this pass.
            if((dirtyFlags & 0x3L) != 0) {
                if(nameIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // read (nameIsEmpty) ? (empty-name placeholder string) : (bean.name)
            bindText = ((nameIsEmpty) ? (nameText.getResources().getString(R.string.name_empty)) : (nameBean));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, bindText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.assetNumberText, assetNumberText);
        }
    }

    public static ItemRelationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRelationBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Other layouts' views are rejected with a RuntimeException before the constructor casts
        // anything.
        if (!"layout/item_relation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRelationBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
