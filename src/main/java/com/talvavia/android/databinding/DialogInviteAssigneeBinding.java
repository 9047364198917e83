/*
 * Binds an invite dialog in which the organization-name text is the only view driven by data; the
 * QR image view and the share button are exposed for callers to fill or wire up.
 * setOrganizationName stores the name, sets bit 1 and requests a rebind, and executeBindings then
 * writes the name into the text view. inflate goes through DataBindingUtil with the dialog layout.
 * bind builds the object directly from a root view that carries the matching tag.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talvavia.android.BR;
import com.talvavia.android.R;

public class DialogInviteAssigneeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final Button buttonShare;
    public final ImageView imageViewQrcode;
    /**
     * Bit 1 marks a new organization name and bit 2 a full refresh; it is accessed only under
     * synchronized (this).
     */
    private long mDirtyFlags;
    private String mOrganizationName;
    private final LinearLayout rootLayout;
    private final TextView organizationNameView;

    public DialogInviteAssigneeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Four slots: 0 is the root and 1 the name text, both tagged by the layout, and 2 and 3
        // come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.buttonShare = (Button) bindings[3];
        this.imageViewQrcode = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.organizationNameView = (TextView) bindings[1];
        this.organizationNameView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-refresh bit, which the mask in executeBindings includes.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Can be called before the first pass; the value is only shown once executeBindings runs.
     */
    public void setOrganizationName(String OrganizationName) {
        this.mOrganizationName = OrganizationName;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.organizationName);
        super.requestRebind();
    }

    /**
     * Takes and clears the bits under the lock so that a concurrent setter call schedules another
     * pass.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String organizationName = this.mOrganizationName;
        // 3 is 1|2; a null name is passed through to the text view.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.organizationNameView, organizationName);
        }

    }

    /**
     * Uses the default binding component set on DataBindingUtil.
     */
    public static DialogInviteAssigneeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogInviteAssigneeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DialogInviteAssigneeBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_invite_assignee, root, attachToRoot, bindingComponent);
    }

    /**
     * The slot indices only fit this layout, so a root view with another tag is rejected with a
     * RuntimeException.
     */
    public static DialogInviteAssigneeBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/dialog_invite_assignee_0".equals(view.getTag())) {
            return new DialogInviteAssigneeBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewQrcode, 2);
        sViewsWithIds.put(R.id.buttonShare, 3);
    }
}
