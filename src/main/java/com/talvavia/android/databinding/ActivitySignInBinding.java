/*
 * Exposes the three sign-in buttons and their linear root for the sign-in activity layout.
 * mapBindings resolves the button ids into slots 1 to 3 of a four-slot array, and the constructor
 * casts them into fields. Through hasPendingBindings, callers can see from the shared dirty flag
 * whether executeBindings has run since the last invalidateAll.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvavia.android.R;

public class ActivitySignInBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this table, not the field order: buttonWechat is slot 1 although it
        // is declared last among the buttons.
        sViewsWithIds.put(R.id.button_wechat, 1);
        sViewsWithIds.put(R.id.button_account, 2);
        sViewsWithIds.put(R.id.button_verify_code, 3);
    }
    // views
    public final Button buttonAccount;
    public final Button buttonVerifyCode;
    public final Button buttonWechat;
    private final LinearLayout rootLayout;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySignInBinding(DataBindingComponent bindingComponent, View root) {
        // The final 0 tells the base class this binding watches no observable fields.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.buttonAccount = (Button) bindings[2];
        this.buttonVerifyCode = (Button) bindings[3];
        this.buttonWechat = (Button) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        // Reading under the same lock as the writers keeps the answer consistent with a concurrent
        // invalidateAll or executeBindings.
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

    public static ActivitySignInBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_sign_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySignInBinding(bindingComponent, view);
    }
}
