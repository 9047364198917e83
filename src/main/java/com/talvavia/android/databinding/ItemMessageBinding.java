/*
 * Gives typed access to the four text views of an item_message row, title, note, date and
 * organization, inside a LinearLayout root. mapBindings fills a five-slot array, the root at 0 and
 * the ids of sViewsWithIds at 1 to 4, and the constructor casts each slot to its field. No
 * variables are bound, so the dirty bit only marks a pending rebind; nothing here sets the text,
 * which callers write through the public fields. Rows are attached to already inflated views
 * through bind, which checks the layout tag first.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.R;

public class ItemMessageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewTitle, 1);
        sViewsWithIds.put(R.id.textViewNote, 2);
        sViewsWithIds.put(R.id.textViewDate, 3);
        sViewsWithIds.put(R.id.textViewOrganization, 4);
    }
    // views
    private final LinearLayout rootLayout;
    public final TextView textViewDate;
    public final TextView textViewNote;
    public final TextView textViewOrganization;
    public final TextView textViewTitle;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slots follow the static block, title 1, note 2, date 3 and organization 4, so these
        // casts are not in declaration order.
        this.textViewDate = (TextView) bindings[3];
        this.textViewNote = (TextView) bindings[2];
        this.textViewOrganization = (TextView) bindings[4];
        this.textViewTitle = (TextView) bindings[1];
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

    public static ItemMessageBinding bind(View view) {
        // Passes the default component from DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMessageBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMessageBinding(bindingComponent, view);
    }
}
