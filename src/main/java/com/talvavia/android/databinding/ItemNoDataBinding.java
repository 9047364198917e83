/*
 * Binds the empty-list row, whose only view is its root TextView and which carries no variables.
 * The constructor maps and registers the view and calls invalidateAll, after which executeBindings
 * only clears the pending bit. bind refuses any view whose tag does not mark this layout.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemNoDataBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView textView;

    /**
     * Initialised to all ones, so hasPendingBindings is true until the first executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    public ItemNoDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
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
    public static ItemNoDataBinding bind(View view, DataBindingComponent bindingComponent) {
        // Calling equals on the literal rather than on the tag means a view with no tag fails here
        // instead of throwing a NullPointerException.
        if (!"layout/item_no_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNoDataBinding(bindingComponent, view);
    }
}
