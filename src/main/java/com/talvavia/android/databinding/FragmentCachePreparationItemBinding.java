/*
 * Binds the cache preparation item fragment layout: a frame root holding a recycler view and a
 * text view. Instances come from inflate, which goes through DataBindingUtil with this layout's
 * resource id, or from bind on a view that already carries this layout's tag. The constructor
 * stores both views and sets the dirty flag, which executeBindings clears and hasPendingBindings
 * reports.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.android.R;

public class FragmentCachePreparationItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * recyclerViewContent takes slot 1 and textViewMessage slot 2, matching the casts in the
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerViewContent, 1);
        sViewsWithIds.put(R.id.textViewMessage, 2);
    }
    // views
    public final RecyclerView recyclerViewContent;
    private final FrameLayout rootLayout;
    public final TextView textViewMessage;

    /**
     * Stays nonzero from construction until the first executeBindings, so hasPendingBindings is
     * true for a fresh instance.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCachePreparationItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerViewContent = (RecyclerView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textViewMessage = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Example: a fresh binding holds 1 here; after executeBindings it holds 0; invalidateAll
        // brings it back to 1 and asks for another pass.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentCachePreparationItemBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Callers that already hold a component use this overload; the three-argument form delegates
     * here with the default one.
     */
    public static FragmentCachePreparationItemBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentCachePreparationItemBinding>inflate(inflater,
                R.layout.fragment_cache_preparation_item, root, attachToRoot, bindingComponent);
    }

    public static FragmentCachePreparationItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_cache_preparation_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCachePreparationItemBinding(bindingComponent, view);
    }
}
