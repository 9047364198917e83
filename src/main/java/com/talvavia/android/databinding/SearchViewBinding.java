/*
 * Gives typed access to the search_view layout, one search field inside a FrameLayout root.
 * mapBindings fills a two-slot array, the root at 0 and the field at 1 as listed in sViewsWithIds,
 * and the constructor casts both. No variables are bound, so the one dirty bit only marks a
 * pending rebind and executeBindings clears it. An instance comes from bind, which checks the
 * view's layout tag first.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.talvavia.android.R;

public class SearchViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editTextSearch, 1);
    }
    // views
    public final EditText editTextSearch;
    private final FrameLayout rootLayout;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public SearchViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.editTextSearch = (EditText) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value counts as pending in hasPendingBindings; this binding uses only
            // bit 0x1.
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

    public static SearchViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SearchViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for any other tag, null included, so the constructor only runs on a view carrying
        // this layout's tag.
        if (!"layout/search_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchViewBinding(bindingComponent, view);
    }
}
