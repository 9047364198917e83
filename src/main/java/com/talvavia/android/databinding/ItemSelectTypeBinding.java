/*
 * Binds one string to a TextView inside a FrameLayout row. setName stores the value, marks bit 0x1
 * dirty and schedules a rebind, and invalidateAll marks bit 0x2. executeBindings later takes and
 * clears the flags under the lock, then pushes the name into tvType when either bit is set. bind
 * checks the root's layout tag before building the binding.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ItemSelectTypeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final FrameLayout boundView0;
    
    private String mName;
    
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings pass clears it.
     */
    private long mDirtyFlags = -1L;
    
    public final TextView tvType;
    
    public ItemSelectTypeBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The count of 2 covers the root FrameLayout at index 0 and the TextView at index 1.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, ItemSelectTypeBinding.sIncludes, ItemSelectTypeBinding.sViewsWithIds);
        this.boundView0 = (FrameLayout) bindings[0];
        this.boundView0.setTag(null);
        this.tvType = (TextView) bindings[1];
        this.tvType.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than OR-ing into them: 2 is the full-refresh bit, and the
            // 0x3 mask in executeBindings includes it.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    public void setName(final String name) {
        synchronized (this) {
            this.mName = name;
            this.mDirtyFlags |= 0x1L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and reset in one locked step, so a setter called during the pass
            // marks a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String name = this.mName;
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.tvType, name);
        }
    }
    
    public static ItemSelectTypeBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Only a root carrying this layout tag is accepted; any other tag, including null, throws.
        if (!"layout/item_select_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSelectTypeBinding(bindingComponent, view);
    }
}
