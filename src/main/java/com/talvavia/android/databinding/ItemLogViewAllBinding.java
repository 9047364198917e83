/*
 * Binds the view-all row: a LinearLayout root tagged as slot 0 and a button located by its id into
 * slot 1. The binding has no variables, so executeBindings only takes and zeroes the dirty flags.
 * Callers reach the button through the public buttonViewAll field. bind(View) forwards to the
 * two-argument bind with the default component, which checks the layout tag first.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.android.R;

public class ItemLogViewAllBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The id-to-slot entry lets mapBindings find the button without a binding tag; slot 1 follows
     * the root's slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_view_all, 1);
    }
    // views
    public final android.widget.Button buttonViewAll;
    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;
    public ItemLogViewAllBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.buttonViewAll = (android.widget.Button) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root gets its tag cleared, because the button was found by id.
        this.rootLayout.setTag(null);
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
    public static ItemLogViewAllBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemLogViewAllBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_log_view_all_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLogViewAllBinding(bindingComponent, view);
    }
}
