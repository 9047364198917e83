/*
 * Binds the no-more-data footer row, which holds only a root TextView and no variables. The
 * constructor takes that view from a one-slot bindings array, attaches itself to the root tag and
 * schedules a rebind through invalidateAll. Each later executeBindings swaps the dirty bits out
 * under the lock and sets no view properties.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemLoadingMoreNoDataBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView textView;

    /**
     * -1L marks all bits dirty, so the binding counts as pending from the moment it exists.
     */
    private long mDirtyFlags = -1L;
    public ItemLoadingMoreNoDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 1 sizes the returned array; index 0 is the root, the only view it holds.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (android.widget.TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ItemLoadingMoreNoDataBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_loading_more_no_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLoadingMoreNoDataBinding(bindingComponent, view);
    }
}
