/*
 * Holds typed references to the views of a sign-up layout and pushes three inputs into them. A
 * User supplies the family name, given name and phone number for three text fields, and two flags
 * switch groups of views between VISIBLE and GONE. Each setter stores its value, ORs in its own
 * dirty bit, notifies property listeners and requests a rebind; invalidateAll sets a fourth bit
 * that means everything. executeBindings then tests masks that combine one input's bit with that
 * fourth bit. As a result, each input refreshes only its own views, while invalidation refreshes
 * all of them.
 */
package com.talvavia.android.databinding;

import android.view.View;

public class ActivitySignUpBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.talvavia.android.R.id.app_bar, 9);
        sViewsWithIds.put(com.talvavia.android.R.id.toolbar, 10);
        sViewsWithIds.put(com.talvavia.android.R.id.layoutForm, 11);
        sViewsWithIds.put(com.talvavia.android.R.id.editTextVerifyCode, 12);
        // Slots 9 to 13 come from ids. Slots 0 to 8 are the views with bound expressions, found
        // through their binding tags.
        sViewsWithIds.put(com.talvavia.android.R.id.buttonSendVerifyCode, 13);
    }

    public final android.support.design.widget.AppBarLayout appBar;
    public final android.widget.Button buttonSendVerifyCode;
    public final android.widget.EditText editTextFamilyName;
    public final android.widget.EditText editTextGivenName;
    public final android.widget.EditText editTextPhone;
    public final android.widget.EditText editTextVerifyCode;
    public final android.widget.LinearLayout layoutForm;
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.view.View mboundView4;
    private final android.widget.LinearLayout mboundView5;
    private final android.view.View mboundView7;
    private final android.widget.LinearLayout mboundView8;
    public final android.support.v7.widget.Toolbar toolbar;
    private com.talvavia.android.modellibrary.bean.User mUser;
    /**
     * Bits are 0x1 showNames, 0x2 user, 0x4 showPhoneVerification and 0x8 full rebind. The field
     * starts with every bit set until the constructor's invalidateAll replaces it with 0x8L.
     */
    private long mDirtyFlags = -1L;
    private boolean mShowNames;
    private boolean mShowPhoneVerification;

    private static final int sView0 = 0;
    private static final int sView1 = 1;
    private static final int sView2 = 2;
    private static final int sView3 = 3;
    private static final int sView4 = 4;
    private static final int sView5 = 5;
    private static final int sView6 = 6;
    private static final int sView7 = 7;
    private static final int sView8 = 8;
    private static final int sView9 = 9;
    private static final int sView10 = 10;
    private static final int sView11 = 11;
    private static final int sView12 = 12;
    private static final int sView13 = 13;
    public ActivitySignUpBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are tracked, so changes inside User reach the views
        // only through setUser or invalidateAll.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[sView9];
        this.buttonSendVerifyCode = (android.widget.Button) bindings[sView13];
        this.editTextFamilyName = (android.widget.EditText) bindings[sView2];
        this.editTextFamilyName.setTag(null);
        this.editTextGivenName = (android.widget.EditText) bindings[sView3];
        this.editTextGivenName.setTag(null);
        this.editTextPhone = (android.widget.EditText) bindings[sView6];
        this.editTextPhone.setTag(null);
        this.editTextVerifyCode = (android.widget.EditText) bindings[sView12];
        this.layoutForm = (android.widget.LinearLayout) bindings[sView11];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[sView0];
        // Clears the tag mapBindings used to find each bound view. The private mboundView fields
        // are reachable only inside this class.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[sView1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.view.View) bindings[sView4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[sView5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.view.View) bindings[sView7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[sView8];
        this.mboundView8.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[sView10];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8L, which falls inside all three masks 0x9, 0xa and 0xc, so the next
                // pass redraws the texts and both visibility groups.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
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

    public void setShowNames(boolean ShowNames) {
        // The field is written before the lock is taken. The bit set under the lock is what makes
        // the next executeBindings read it.
        this.mShowNames = ShowNames;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.showNames);
        super.requestRebind();
    }
    public boolean getShowNames() {
        return mShowNames;
    }
    public void setUser(com.talvavia.android.modellibrary.bean.User User) {
        // A null user is accepted; executeBindings then leaves the name texts null.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.user);
        // Unlike invalidateAll, setters OR into the flags, so several setters called before one
        // pass are all honoured in that pass.
        super.requestRebind();
    }
    public void setShowPhoneVerification(boolean ShowPhoneVerification) {
        this.mShowPhoneVerification = ShowPhoneVerification;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.showPhoneVerification);
        super.requestRebind();
    }
    public boolean getShowPhoneVerification() {
        return mShowPhoneVerification;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String userPhone = null;
        int showNamesViewVISIBLEViewGONE = 0;
        boolean showNames = false;
        com.talvavia.android.modellibrary.bean.User user = mUser;
        int showPhoneVerificationViewVISIBLEViewGONE = 0;
        java.lang.String userFamilyName = null;
        boolean showPhoneVerification = false;
        java.lang.String userGivenName = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock; any setter running during the pass sets its bit again
            // and requests another pass.
            mDirtyFlags = 0;
        }

        // Worked case: setShowNames(false) alone gives 0x1, which passes 0x9 but fails 0xa and
        // 0xc. Only mboundView1 and mboundView4 change, both to GONE.
        if ((dirtyFlags & 0x9L) != 0) {



                    // read showNames
                    showNames = mShowNames;
            if ((dirtyFlags & 0x9L) != 0) {
                if(showNames) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                    // read showNames ? View.VISIBLE : View.GONE
                    showNamesViewVISIBLEViewGONE = ((showNames) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // setUser alone gives 0x2. Here 0x2 & 0xa is nonzero while 0x2 & 0x9 and 0x2 & 0xc are
        // zero, so only the three text fields are rewritten.
        if ((dirtyFlags & 0xaL) != 0) {



                    // read UserUtils.phoneNumberOfUser(user)
                    userPhone = com.talvavia.android.utils.UserUtils.phoneNumberOfUser(user);


            if((dirtyFlags & 0xaL) != 0) {
                if(user != null) {
                    // read user.givenName
                    userGivenName = user.getGivenName();
                    // read user.familyName
                    userFamilyName = user.getFamilyName();
                }
            }
        }
        // true yields View.VISIBLE and false yields View.GONE, applied to mboundView5, mboundView7
        // and mboundView8 together.
        if ((dirtyFlags & 0xcL) != 0) {



                    // read showPhoneVerification
                    showPhoneVerification = mShowPhoneVerification;
            if ((dirtyFlags & 0xcL) != 0) {
                if(showPhoneVerification) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                    // read showPhoneVerification ? View.VISIBLE : View.GONE
                    showPhoneVerificationViewVISIBLEViewGONE = ((showPhoneVerification) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Values are computed above and applied here under the same masks, so views whose bits are
        // clear keep their current state.
        if ((dirtyFlags & 0xaL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editTextFamilyName, userFamilyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editTextGivenName, userGivenName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPhone, userPhone);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Both views share the one computed visibility, so they always appear or vanish
            // together.
            this.mboundView1.setVisibility(showNamesViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(showNamesViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView5.setVisibility(showPhoneVerificationViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(showPhoneVerificationViewVISIBLEViewGONE);
            this.mboundView8.setVisibility(showPhoneVerificationViewVISIBLEViewGONE);
        }
    }

    public static ActivitySignUpBinding bind(View view,android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Any other root tag, null included, throws with that tag in the message.
        if (!"layout/activity_sign_up_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new com.talvavia.android.databinding.ActivitySignUpBinding(bindingComponent, view);
    }

}
