/*
 * Gives typed access to the fragment_reconciliation_scene1 layout: a search field and a filter
 * button above a swipe-to-refresh list of originals. The root, kept privately as layoutScene1,
 * takes slot 0 of the five-slot array from mapBindings, and the four ids in sViewsWithIds fill
 * slots 1 to 4. Nothing in the layout binds a variable, so mDirtyFlags only tells
 * hasPendingBindings whether a rebind is queued, and executeBindings clears it without touching
 * any view. Construction goes through inflate or bind, and bind checks the view tag first.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvavia.android.R;

public class FragmentReconciliationScene1Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editTextSearch, 1);
        sViewsWithIds.put(R.id.buttonFilter, 2);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 3);
        sViewsWithIds.put(R.id.recyclerViewOriginals, 4);
    }
    // views
    public final Button buttonFilter;
    public final EditText editTextSearch;
    private final LinearLayout layoutScene1;
    public final RecyclerView recyclerViewOriginals;
    public final SwipeRefreshLayout swipeRefreshLayout;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentReconciliationScene1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The slot count of 5 must cover the root plus the four registered ids, since the casts
        // below read slots 0 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonFilter = (Button) bindings[2];
        this.editTextSearch = (EditText) bindings[1];
        this.layoutScene1 = (LinearLayout) bindings[0];
        // Clears the plain tag of the root, the tag that bind compares against the layout name.
        this.layoutScene1.setTag(null);
        this.recyclerViewOriginals = (RecyclerView) bindings[4];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this binding uses; any non-zero value makes hasPendingBindings
            // return true.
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

    public static FragmentReconciliationScene1Binding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentReconciliationScene1Binding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentReconciliationScene1Binding>inflate(inflater,
                R.layout.fragment_reconciliation_scene1, root, attachToRoot, bindingComponent);
    }

    public static FragmentReconciliationScene1Binding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_reconciliation_scene1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentReconciliationScene1Binding(bindingComponent, view);
    }
}
