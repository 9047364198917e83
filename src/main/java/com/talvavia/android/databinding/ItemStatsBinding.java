/*
 * Fills a stats row: a name label, a NumberProgressBar and a sum label inside a LinearLayout. Each
 * of the five setters stores its value, ORs in its own dirty bit (sum 0x1, name 0x2, progress 0x4,
 * progressMax 0x8, progressColor 0x10), notifies its property and schedules a rebind;
 * invalidateAll sets 0x20. executeBindings takes and clears the flags and touches only the views
 * whose own bit, or 0x20, is set.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.talvavia.android.BR;

public class ItemStatsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final LinearLayout boundView0;
    
    private final TextView boundView1;
    
    /**
     * The bar's maximum, its progress and its colours are each set from a separate field.
     */
    private final NumberProgressBar boundView2;
    
    private final TextView boundView3;
    
    private String mName;
    
    /**
     * Primitive fields default to 0, which the first full pass writes to the bar if no setter has
     * run.
     */
    private int mProgress;
    
    private int mProgressColor;
    
    private int mProgressMax;
    
    private int mSum;
    
    /**
     * All bits are set at start, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;
    
    public ItemStatsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Four views are mapped, from the root at index 0 through the sum text at index 3.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, ItemStatsBinding.sIncludes, ItemStatsBinding.sViewsWithIds);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (TextView) bindings[1];
        this.boundView1.setTag(null);
        this.boundView2 = (NumberProgressBar) bindings[2];
        this.boundView2.setTag(null);
        this.boundView3 = (TextView) bindings[3];
        this.boundView3.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, the bit every mask in executeBindings includes, so a full pass rewrites
            // every view.
            this.mDirtyFlags = 32L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    public void setSum(final int sum) {
        this.mSum = sum;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.sum);
        super.requestRebind();
    }
    
    public void setName(final String name) {
        this.mName = name;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.name);
        super.requestRebind();
    }
    
    public void setProgress(final int progress) {
        this.mProgress = progress;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }
    
    public void setProgressMax(final int progressMax) {
        this.mProgressMax = progressMax;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(BR.progressMax);
        super.requestRebind();
    }
    
    public void setProgressColor(final int progressColor) {
        this.mProgressColor = progressColor;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(BR.progressColor);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final int sum = this.mSum;
        final String name = this.mName;
        final int progress = this.mProgress;
        final int progressMax = this.mProgressMax;
        String value = null;
        final int progressColor = this.mProgressColor;
        // Example: setSum(7) alone leaves flags at 0x1. Since 0x1 & 0x21 is non-zero, value
        // becomes "7"; since 0x1 & 0x22 is zero, the name text is not rewritten.
        if ((dirtyFlags & 0x21L) != 0x0L) {
            value = String.valueOf(sum);
        }
        if ((dirtyFlags & 0x22L) != 0x0L) {
            TextViewBindingAdapter.setText(this.boundView1, name);
        }
        // The maximum is applied before the progress, so when both change in one pass the progress
        // value is set after the new maximum.
        if ((dirtyFlags & 0x28L) != 0x0L) {
            this.boundView2.setMax(progressMax);
        }
        if ((dirtyFlags & 0x24L) != 0x0L) {
            this.boundView2.setProgress(progress);
        }
        if ((dirtyFlags & 0x30L) != 0x0L) {
            // One colour value is used for both the progress text and the reached part of the bar.
            this.boundView2.setProgressTextColor(progressColor);
            this.boundView2.setReachedBarColor(progressColor);
        }
        // This repeats the 0x21 test that produced value, so the text is set only when value was
        // computed from sum.
        if ((dirtyFlags & 0x21L) != 0x0L) {
            TextViewBindingAdapter.setText(this.boundView3, value);
        }
    }
    
    public static ItemStatsBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static ItemStatsBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Rejects any root that is not tagged with this layout.
        if (!"layout/item_stats_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemStatsBinding(bindingComponent, view);
    }
}
