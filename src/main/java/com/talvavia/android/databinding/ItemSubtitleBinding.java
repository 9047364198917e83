/*
 * Binds one string straight to a root TextView. setText stores it, marks bit 0x1, notifies the
 * text property and schedules a rebind, while invalidateAll marks bit 0x2. executeBindings takes
 * and clears the flags and sets the text when either bit is present. Both bind overloads verify
 * the layout tag before construction, and one of them supplies the default component.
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

public class ItemSubtitleBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final TextView boundView0;
    
    private String mText;
    
    private long mDirtyFlags = -1L;
    
    public ItemSubtitleBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Only one view is mapped, so the root TextView itself is the bound target at index 0.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, ItemSubtitleBinding.sIncludes, ItemSubtitleBinding.sViewsWithIds);
        (this.boundView0 = (TextView) bindings[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 stands for a full refresh and is part of the 0x3 mask below.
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
    
    public void setText(final String text) {
        this.mText = text;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.text);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and resetting under the lock means a setText arriving mid-pass sets a new
            // bit for the next pass.
            this.mDirtyFlags = 0L;
        }
        final String text = this.mText;
        // A null text is passed on to the adapter as is.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.boundView0, text);
        }
    }
    
    public static ItemSubtitleBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static ItemSubtitleBinding bind(final View view, final DataBindingComponent bindingComponent) {
        if (!"layout/item_subtitle_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSubtitleBinding(bindingComponent, view);
    }
}
