/*
 * Shows a tag name in a single TextView that is also the layout root. setName stores the name,
 * marks bit 0x1, notifies the name property and schedules a rebind, while invalidateAll marks bit
 * 0x2. executeBindings takes and clears the flags and writes the name to tvTag when either bit is
 * set.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import com.talvavia.android.BR;

public class ItemTagBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private String mName;
    
    /**
     * A value of -1 sets every bit, so the binding counts as pending until the first pass.
     */
    private long mDirtyFlags = -1L;
    
    public final TextView tvTag;
    
    public ItemTagBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // One view is mapped: tvTag is the root at index 0.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, ItemTagBinding.sIncludes, ItemTagBinding.sViewsWithIds);
        this.tvTag = (TextView) bindings[0];
        this.tvTag.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        // Assigning 2 replaces any pending bits with the full-refresh bit, which the 0x3 mask
        // still catches.
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    public void setName(final String name) {
        this.mName = name;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.name);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String name = this.mName;
        // Example: after setName("x") the flags are 0x1, and 0x1 & 0x3 is non-zero, so tvTag shows
        // x.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.tvTag, name);
        }
    }
    
    public static ItemTagBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static ItemTagBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag.
        if (!"layout/item_tag_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTagBinding(bindingComponent, view);
    }
}
