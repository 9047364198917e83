/*
 * Binds the share dialog layout, giving typed access to a text view, an image view and a share
 * button. Callers either inflate the layout through DataBindingUtil, which returns this binding
 * for the new view, or wrap an existing view with bind after its tag is checked. Both routes end
 * in the constructor, which fills the fields from mapBindings and marks a rebind pending.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.R;

public class DialogShareAppBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewAppUrl, 1);
        sViewsWithIds.put(R.id.imageViewQrcode, 2);
        sViewsWithIds.put(R.id.buttonShare, 3);
    }
    // views
    public final Button buttonShare;
    public final ImageView imageViewQrcode;
    private final LinearLayout rootLayout;
    public final TextView textViewAppUrl;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogShareAppBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, and the text, image and button at 1, 2 and 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.buttonShare = (Button) bindings[3];
        this.imageViewQrcode = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textViewAppUrl = (TextView) bindings[1];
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

    /**
     * Shorthand that uses DataBindingUtil's default component, so callers need not supply one.
     */
    public static DialogShareAppBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogShareAppBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With attachToRoot false, the inflated view is returned unattached, and root serves only
        // for its layout parameters.
        return DataBindingUtil.<DialogShareAppBinding>inflate(inflater,
                R.layout.dialog_share_app, root, attachToRoot, bindingComponent);
    }

    public static DialogShareAppBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag fails this check and throws as well.
        if (!"layout/dialog_share_app_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogShareAppBinding(bindingComponent, view);
    }
}
