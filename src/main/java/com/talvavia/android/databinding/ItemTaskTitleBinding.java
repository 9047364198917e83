/*
 * Shows a title and a total, both as ready-made strings, in two TextViews under a LinearLayout.
 * setTotal marks bit 0x1 and setTitle marks bit 0x2; each schedules a rebind without notifying
 * property listeners. invalidateAll marks bit 0x4. executeBindings takes and clears the flags and
 * writes each text whose own bit, or the 0x4 bit, is set.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemTaskTitleBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final LinearLayout boundView0;
    
    private String mTitle;
    
    private String mTotal;
    
    /**
     * Every bit is set initially, which keeps hasPendingBindings true until the first pass clears
     * it.
     */
    private long mDirtyFlags = -1L;
    
    public final TextView textViewTitle;
    
    public final TextView textViewTotal;
    
    public ItemTaskTitleBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Three views are mapped: the root at 0, the title at 1 and the total at 2.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, ItemTaskTitleBinding.sIncludes, ItemTaskTitleBinding.sViewsWithIds);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.textViewTitle = (TextView) bindings[1];
        this.textViewTitle.setTag(null);
        this.textViewTotal = (TextView) bindings[2];
        this.textViewTotal.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-refresh bit, and it is included in both the 0x6 and 0x5 masks below.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    /**
     * Title uses bit 0x2 even though it is declared before total, which holds 0x1.
     */
    public void setTitle(final String title) {
        this.mTitle = title;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.requestRebind();
    }
    
    public void setTotal(final String total) {
        this.mTotal = total;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String total = this.mTotal;
        final String title = this.mTitle;
        // Example: setTitle alone gives flags of 0x2. Since 0x2 & 0x6 is non-zero, the title is
        // written; since 0x2 & 0x5 is zero, the total text stays as it was.
        if ((dirtyFlags & 0x6L) != 0x0L) {
            TextViewBindingAdapter.setText(this.textViewTitle, title);
        }
        if ((dirtyFlags & 0x5L) != 0x0L) {
            TextViewBindingAdapter.setText(this.textViewTotal, total);
        }
    }
    
    public static ItemTaskTitleBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Throws unless the root view carries this layout's tag.
        if (!"layout/item_task_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTaskTitleBinding(bindingComponent, view);
    }
}
