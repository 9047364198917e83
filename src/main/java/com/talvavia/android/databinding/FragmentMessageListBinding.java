/*
 * Binds the message list fragment layout, a frame root holding a swipe-refresh container and a
 * recycler view. The constructor maps the two ids into slots 1 and 2, stores the views and marks
 * the binding dirty. inflate goes through DataBindingUtil with this layout's resource id, while
 * bind wraps an existing view only after checking its layout tag.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvavia.android.R;

public class FragmentMessageListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshLayout, 1);
        // Two ids plus the root give the three slots requested from mapBindings.
        sViewsWithIds.put(R.id.recyclerView, 2);
    }
    // views
    public final RecyclerView recyclerView;
    private final FrameLayout rootLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each method of this class that reads or writes it after construction does so under the
     * object's lock.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentMessageListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[1];
        // setRootTag links this binding to the root view so the library can find it from the view
        // later; it runs after the fields are set and before invalidateAll.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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

    public static FragmentMessageListBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default component, so the result matches the four-argument form given
        // DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMessageListBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentMessageListBinding>inflate(inflater,
                R.layout.fragment_message_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentMessageListBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_message_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMessageListBinding(bindingComponent, view);
    }
}
