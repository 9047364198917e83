/*
 * Backs the loading-more error row, a layout whose root is one TextView with no bound variables.
 * Construction maps that view, clears its binding tag, stores the binding on the root and requests
 * a rebind. executeBindings then just resets the dirty flags to zero, which is what makes
 * hasPendingBindings return false afterwards.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemLoadingMoreErrorBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView textView;

    private long mDirtyFlags = -1L;
    public ItemLoadingMoreErrorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (android.widget.TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: with a single flag bit, a full invalidation and the
                // only possible dirty state are the same thing.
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
    public static ItemLoadingMoreErrorBinding bind(View view, DataBindingComponent bindingComponent) {
        // Guards against binding a view inflated from another layout; the string is the marker
        // carried by this layout's root.
        if (!"layout/item_loading_more_error_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLoadingMoreErrorBinding(bindingComponent, view);
    }
}
