/*
 * Holds the toolbar and the account and password fields of the account sign-in layout, inside a
 * relative root. The constructor resolves them through mapBindings into a four-slot array and
 * marks the binding dirty. executeBindings later clears the flag, and bind rejects any view whose
 * tag is not this layout's marker.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talvavia.android.R;

public class ActivitySignInWithAccountBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The id here is toolbar in lowercase, unlike the toolBar id used by the other activity
        // layouts, so the two names are not interchangeable.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.editTextAccount, 2);
        sViewsWithIds.put(R.id.editTextPassword, 3);
    }
    // views
    public final EditText editTextAccount;
    public final EditText editTextPassword;
    private final RelativeLayout rootLayout;
    public final Toolbar toolbar;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySignInWithAccountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.editTextAccount = (EditText) bindings[2];
        this.editTextPassword = (EditText) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Each cast relies on the layout declaring this view type under the id; a mismatch throws
        // ClassCastException during construction.
        this.toolbar = (Toolbar) bindings[1];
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

    public static ActivitySignInWithAccountBinding bind(View view, DataBindingComponent bindingComponent) {
        // The literal comes first in equals, so a view with no tag yields false and reaches the
        // exception instead of throwing NullPointerException.
        if (!"layout/activity_sign_in_with_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySignInWithAccountBinding(bindingComponent, view);
    }
}
