/*
 * Binds the settings screen: it holds typed references to the layout's views and pushes three
 * string variables (version info, phone, wechat) into their text views. Each setter stores its
 * value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits and updates only the views whose bit, or the full-refresh bit 0x8, is set. The
 * constructor looks up the views once and ends with invalidateAll, so the first pass fills every
 * bound view and installs the chevron drawables. Instances come from inflate, or from bind on a
 * view that carries the layout's tag.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.ui.bind_adapter.TextBindAdapter;

public class FragmentSettingsBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views that have an id but no binding expression are registered here with a fixed slot in
        // the bindings array (10 to 23). Slots 0 to 9 hold the root and the bound views, which are
        // found by their tags. The layout includes no other layouts, so sIncludes stays null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_app_info, 10);
        sViewsWithIds.put(R.id.image_view_icon, 11);
        sViewsWithIds.put(R.id.text_view_app_name, 12);
        sViewsWithIds.put(R.id.text_view_slogan, 13);
        sViewsWithIds.put(R.id.layout_share_app, 14);
        sViewsWithIds.put(R.id.layout_change_password, 15);
        sViewsWithIds.put(R.id.layout_bind_phone, 16);
        sViewsWithIds.put(R.id.layout_bind_wechat, 17);
        sViewsWithIds.put(R.id.layout_clear_cache, 18);
        sViewsWithIds.put(R.id.layout_support_blur, 19);
        sViewsWithIds.put(R.id.layout_update, 20);
        sViewsWithIds.put(R.id.text_view_new_version, 21);
        sViewsWithIds.put(R.id.text_view_new_version_name, 22);
        sViewsWithIds.put(R.id.button_sign_out, 23);
    }

    public final Button buttonSignOut;
    public final ImageView imageViewIcon;
    public final LinearLayout layoutAppInfo;
    public final FrameLayout layoutBindPhone;
    public final FrameLayout layoutBindWechat;
    public final FrameLayout layoutChangePassword;
    public final FrameLayout layoutClearCache;
    public final FrameLayout layoutShareApp;
    public final FrameLayout layoutSupportBlur;
    public final FrameLayout layoutUpdate;
    public final TextView textView3;
    public final TextView textViewAppName;
    public final TextView textViewNewVersion;
    public final TextView textViewNewVersionName;
    public final TextView textViewSlogan;
    private final TextView textViewRow2;
    private final TextView textViewRow3;
    private final TextView textViewRow4;
    private final TextView textViewPhone;
    private final TextView textViewRow6;
    private final TextView textViewWechat;
    private final TextView textViewRow8;
    public final TextView textViewVersionInfo;
    private final RelativeLayout rootLayout;
    /**
     * Bit set of pending work: 0x1 versionInfo, 0x2 phone, 0x4 wechat, 0x8 full refresh. It starts
     * at -1 (every bit), but the constructor's invalidateAll replaces it with 0x8 before any bind
     * runs. It is read and written under synchronized(this).
     */
    private long mDirtyFlags = -1;
    private String mVersionInfo;
    private String mPhone;
    private String mWechat;

    public FragmentSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 24 is the slot count: 0 for the root, 1 to 9 for the bound views and 10 to 23 for the
        // id-only views above. Each cast below relies on its slot holding that view type.
        final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.buttonSignOut = (Button) bindings[23];
        this.imageViewIcon = (ImageView) bindings[11];
        this.layoutAppInfo = (LinearLayout) bindings[10];
        this.layoutBindPhone = (FrameLayout) bindings[16];
        this.layoutBindWechat = (FrameLayout) bindings[17];
        this.layoutChangePassword = (FrameLayout) bindings[15];
        this.layoutClearCache = (FrameLayout) bindings[18];
        this.layoutShareApp = (FrameLayout) bindings[14];
        this.layoutSupportBlur = (FrameLayout) bindings[19];
        this.layoutUpdate = (FrameLayout) bindings[20];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root and each bound view are reset to a null tag once they are located; the id-only
        // views are left as they are.
        this.rootLayout.setTag(null);
        this.textViewRow2 = (TextView) bindings[2];
        this.textViewRow2.setTag(null);
        this.textViewRow3 = (TextView) bindings[3];
        this.textViewRow3.setTag(null);
        this.textViewRow4 = (TextView) bindings[4];
        this.textViewRow4.setTag(null);
        this.textViewPhone = (TextView) bindings[5];
        this.textViewPhone.setTag(null);
        this.textViewRow6 = (TextView) bindings[6];
        this.textViewRow6.setTag(null);
        this.textViewWechat = (TextView) bindings[7];
        this.textViewWechat.setTag(null);
        this.textViewRow8 = (TextView) bindings[8];
        this.textViewRow8.setTag(null);
        this.textView3 = (TextView) bindings[9];
        this.textView3.setTag(null);
        this.textViewAppName = (TextView) bindings[12];
        this.textViewNewVersion = (TextView) bindings[21];
        this.textViewNewVersionName = (TextView) bindings[22];
        this.textViewSlogan = (TextView) bindings[13];
        this.textViewVersionInfo = (TextView) bindings[1];
        this.textViewVersionInfo.setTag(null);
        // setRootTag links the root view back to this binding before invalidateAll queues the
        // first bind.
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                 boolean attachToRoot) {
        // Same as the four-argument inflate, using the default DataBindingComponent from
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                 boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_settings and returns this binding type for it;
        // attachToRoot decides whether the inflated tree is added to root.
        return DataBindingUtil
                .<FragmentSettingsBinding>inflate(inflater, R.layout.fragment_settings, root, attachToRoot, bindingComponent);
    }

    public static FragmentSettingsBinding bind(View view,
                                               DataBindingComponent bindingComponent) {
        // A view without this exact tag, including one with a null tag, fails here with the tag in
        // the message, before the constructor casts any slot.
        if (!"layout/fragment_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSettingsBinding(bindingComponent, view);
    }

    /**
     * Replaces the pending bits rather than OR-ing into them. Every mask in executeBindings
     * includes 0x8, so the next pass rewrites all three texts and the drawables.
     */
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 requests the one-time setup of the row drawables
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit from a setter or invalidateAll has not yet been consumed by
        // executeBindings.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than the three variables, so the caller learns this
        // layout does not use it. A non-String value for a known id fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case BR.versionInfo :
                setVersionInfo((String) variable);
                break;
            case BR.phone :
                setPhone((String) variable);
                break;
            case BR.wechat :
                setWechat((String) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable fields to super, so there is never a field change to
        // react to here.
        return false;
    }

    public void setVersionInfo(String VersionInfo) {
        // The value is stored before the bit is set, so the pass triggered by requestRebind reads
        // the new string. notifyPropertyChanged then informs listeners registered on this binding.
        this.mVersionInfo = VersionInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.versionInfo);
        super.requestRebind();
    }

    public void setPhone(String Phone) {
        this.mPhone = Phone;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.phone);
        super.requestRebind();
    }

    public void setWechat(String Wechat) {
        this.mWechat = Wechat;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.wechat);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared in one locked step. A setter that runs during this pass
        // therefore sets a fresh bit and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String versionInfo = mVersionInfo;
        String phone = mPhone;
        String wechat = mWechat;
        // The chevron drawables depend on no variable, so they are applied only on a full refresh:
        // once after construction and again after each invalidateAll.
        if ((0x8L & dirtyFlags) != 0) {
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(textViewRow2, R.drawable.ic_chevron_right);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(textViewRow3, R.drawable.ic_chevron_right);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(textViewRow4, R.drawable.ic_chevron_right);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(textViewRow6, R.drawable.ic_chevron_right);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(textViewRow8, R.drawable.ic_chevron_right);
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(textView3, R.drawable.ic_chevron_right);
        }
        // 0xa is phone (0x2) or full refresh (0x8). Example: after setPhone alone the flags are
        // 0x2, so 0x2 & 0xa = 0x2 and the phone text updates. Meanwhile 0x2 & 0xc and 0x2 & 0x9
        // are 0, so the other two texts stay as they are.
        if ((0xaL & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.textViewPhone, phone);
        }
        // 0xc combines the wechat bit 0x4 with the full-refresh bit 0x8.
        if ((0xcL & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.textViewWechat, wechat);
        }
        // 0x9 combines the version bit 0x1 with 0x8; a null string is passed to the adapter as is.
        if ((0x9L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.textViewVersionInfo, versionInfo);
        }
    }
}
