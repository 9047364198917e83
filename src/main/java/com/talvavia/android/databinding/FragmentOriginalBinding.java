/*
 * Gives typed access to the views of the fragment_original layout: a filter row holding a search
 * field and a button, above a swipe-to-refresh list. The constructor has mapBindings collect the
 * inflated views into an array whose slots come from sViewsWithIds, then casts each slot into its
 * field. The layout binds no variables, so mDirtyFlags only tracks whether a rebind is pending,
 * and executeBindings writes nothing to the views. Callers get an instance from inflate, which
 * goes through DataBindingUtil, or from bind on an already inflated view that carries the layout's
 * tag.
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

public class FragmentOriginalBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings; slot 0 is left for the
     * root, so the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayoutFilter, 1);
        sViewsWithIds.put(R.id.editTextSearch, 2);
        sViewsWithIds.put(R.id.buttonFilter, 3);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(R.id.recyclerViewContent, 5);
    }
    // views
    public final Button buttonFilter;
    public final EditText editTextSearch;
    public final LinearLayout linearLayoutFilter;
    public final RecyclerView recyclerViewContent;
    private final LinearLayout rootLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts with every bit set; invalidateAll in the constructor replaces it with 0x1, so the
     * binding is pending from construction until executeBindings clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentOriginalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 is the slot count, the root plus the five ids above; the casts below rely on the same
        // slot numbers, so an id moved in the static block must move here too.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonFilter = (Button) bindings[3];
        this.editTextSearch = (EditText) bindings[2];
        this.linearLayoutFilter = (LinearLayout) bindings[1];
        this.recyclerViewContent = (RecyclerView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[4];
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

    public static FragmentOriginalBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentOriginalBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentOriginalBinding>inflate(inflater,
                R.layout.fragment_original, root, attachToRoot, bindingComponent);
    }

    public static FragmentOriginalBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_original_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOriginalBinding(bindingComponent, view);
    }
}
