/*
 * Holds typed references to the views of a layout with phone and verification-code fields, and
 * copies a User's phone number into the phone field. setUser stores the user, sets bit 0x1 and
 * requests a rebind, and the constructor's invalidateAll sets bit 0x4. executeBindings fills the
 * field when either bit is present. The static bind method checks the root tag first and throws on
 * a mismatch.
 */
package com.talvavia.android.databinding;

import android.view.View;

public class ActivitySigninInWithVerifyCodeBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.talvavia.android.R.id.app_bar, 2);
        sViewsWithIds.put(com.talvavia.android.R.id.toolbar, 3);
        sViewsWithIds.put(com.talvavia.android.R.id.layoutForm, 4);
        sViewsWithIds.put(com.talvavia.android.R.id.editTextVerifyCode, 5);
        // Slots 2 to 6 come from ids. Slots 0 and 1 are the root and the phone field, found
        // through binding tags that the constructor clears.
        sViewsWithIds.put(com.talvavia.android.R.id.buttonSendVerifyCode, 6);
    }

    public final android.support.design.widget.AppBarLayout appBar;
    public final android.widget.Button buttonSendVerifyCode;
    public final android.widget.EditText editTextPhone;
    public final android.widget.EditText editTextVerifyCode;
    public final android.widget.LinearLayout layoutForm;
    private final android.widget.RelativeLayout mboundView0;
    public final android.support.v7.widget.Toolbar toolbar;
    private com.talvavia.android.modellibrary.bean.User mUser;
    /**
     * Bits are 0x1 user and 0x4 full rebind. All bits are set until the constructor's
     * invalidateAll replaces them with 0x4L.
     */
    private long mDirtyFlags = -1L;

    private static final int sView0 = 0;
    private static final int sView1 = 1;
    private static final int sView2 = 2;
    private static final int sView3 = 3;
    private static final int sView4 = 4;
    private static final int sView5 = 5;
    private static final int sView6 = 6;
    public ActivitySigninInWithVerifyCodeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[sView2];
        this.buttonSendVerifyCode = (android.widget.Button) bindings[sView6];
        this.editTextPhone = (android.widget.EditText) bindings[sView1];
        this.editTextPhone.setTag(null);
        this.editTextVerifyCode = (android.widget.EditText) bindings[sView5];
        this.layoutForm = (android.widget.LinearLayout) bindings[sView4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[sView0];
        this.mboundView0.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[sView3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setUser(com.talvavia.android.modellibrary.bean.User user) {
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // No property-change notification is sent here; the user reaches the view only through the
        // rebind this requests.
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String userPhone = null;
        com.talvavia.android.modellibrary.bean.User user = mUser;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock; a setUser during the pass sets 0x1 again and requests
            // a further pass.
            mDirtyFlags = 0;
        }

        // Mask 0x5 covers both the user bit and the full-rebind bit. setUser gives 0x1 and
        // invalidateAll gives 0x4, and either one passes.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read UserUtils.phoneNumberOfUser(user)
                    userPhone = com.talvavia.android.utils.UserUtils.phoneNumberOfUser(user);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Written only on passes where the mask matched, so text typed into the field stays
            // until the User is set again or everything is invalidated.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPhone, userPhone);
        }
    }

    public static ActivitySigninInWithVerifyCodeBinding bind(View view,android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Any other root tag, null included, throws with that tag in the message.
        if (!"layout/activity_signin_in_with_verify_code_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new com.talvavia.android.databinding.ActivitySigninInWithVerifyCodeBinding(bindingComponent, view);
    }

}
