/*
 * Wraps a layout whose root is one TextView and which has no variables, so a binding pass does
 * nothing beyond resetting the dirty flags.
 */
package com.talvavia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ItemLoadingBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView mboundView0;
    /**
     * After construction only the full-refresh bit 0x1 is ever set, by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemLoadingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flags ends the pass: with no variables, nothing is written to the
            // TextView, and hasPendingBindings reports false afterwards.
            mDirtyFlags = 0;
        }
    }
    public static ItemLoadingBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker string by throwing a
        // RuntimeException.
        if (!"layout/item_loading_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLoadingBinding(bindingComponent, view);
    }
}
