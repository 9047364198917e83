/*
 * Wraps a layout holding a single ImageView with no bound variables. A binding pass therefore only
 * clears the pending flag and changes no view. The constructor looks up the image, clears its tag
 * and invalidates once.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

public class ItemAssignmentPlusBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ImageView mImageView;
    /**
     * Only bit 0x1 is used, and it is set solely by invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ItemAssignmentPlusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mImageView = (android.widget.ImageView) bindings[0];
        this.mImageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Only this two-argument form exists, so callers must pass a DataBindingComponent themselves.
     */
    public static ItemAssignmentPlusBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_assignment_plus_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAssignmentPlusBinding(bindingComponent, view);
    }
}
