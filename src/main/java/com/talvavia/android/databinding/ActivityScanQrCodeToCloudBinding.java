/*
 * Holds typed references to the views of one inflated layout and applies two fixed icons: a
 * keyboard drawable above the input-mode button and an off/on flashlight pair above the flashlight
 * toggle. The static bind method checks the root tag and then calls the constructor. The
 * constructor locates the seven views, tags the root and calls invalidateAll. That sets the only
 * dirty bit and asks for a rebind, after which executeBindings consumes the bit. There is no
 * setter, so the icons are applied again only when invalidateAll is called.
 */
package com.talvavia.android.databinding;

import android.view.View;

public class ActivityScanQrCodeToCloudBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Maps layout ids to binding slots 3 to 6. Slots 0 to 2 are the views mapBindings finds
        // through their binding tags, which the constructor then clears.
        sViewsWithIds.put(com.talvavia.android.R.id.frameLayoutPreviewContainer, 3);
        sViewsWithIds.put(com.talvavia.android.R.id.holeContainer, 4);
        sViewsWithIds.put(com.talvavia.android.R.id.qrScannerView, 5);
        sViewsWithIds.put(com.talvavia.android.R.id.toolBar, 6);
    }

    public final android.widget.Button buttonInputMode;
    public final android.widget.FrameLayout frameLayoutPreviewContainer;
    public final com.talvavia.android.ui.view.HoleContainer holeContainer;
    public final com.talvavia.android.ui.view.WeChatQrScannerView qrScannerView;
    public final android.widget.RelativeLayout relativeLayoutContent;
    public final android.widget.ToggleButton toggleButtonFlashlight;
    public final android.support.v7.widget.Toolbar toolBar;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 0x1L, the one
     * bit executeBindings tests.
     */
    private long mDirtyFlags = -1L;

    private static final int sView0 = 0;
    private static final int sView1 = 1;
    private static final int sView2 = 2;
    private static final int sView3 = 3;
    private static final int sView4 = 4;
    private static final int sView5 = 5;
    private static final int sView6 = 6;
    public ActivityScanQrCodeToCloudBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.buttonInputMode = (android.widget.Button) bindings[sView1];
        this.buttonInputMode.setTag(null);
        this.frameLayoutPreviewContainer = (android.widget.FrameLayout) bindings[sView3];
        this.holeContainer = (com.talvavia.android.ui.view.HoleContainer) bindings[sView4];
        this.qrScannerView = (com.talvavia.android.ui.view.WeChatQrScannerView) bindings[sView5];
        this.relativeLayoutContent = (android.widget.RelativeLayout) bindings[sView0];
        this.relativeLayoutContent.setTag(null);
        this.toggleButtonFlashlight = (android.widget.ToggleButton) bindings[sView2];
        this.toggleButtonFlashlight.setTag(null);
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[sView6];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier state collapses to the single
                // full-rebind bit.
                mDirtyFlags = 0x1L;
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a call to invalidateAll during this pass
            // sets the bit again and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableTop(this.buttonInputMode, com.talvavia.android.R.drawable.ic_keyboard);
                com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawableTop(this.toggleButtonFlashlight, com.talvavia.android.R.drawable.ic_flashlight_off, com.talvavia.android.R.drawable.ic_flashlight_on);
        }
    }

    public static ActivityScanQrCodeToCloudBinding bind(View view,android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root tagged with this layout's name is accepted; any other tag, including null,
        // throws.
        if (!"layout/activity_scan_qr_code_to_cloud_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new com.talvavia.android.databinding.ActivityScanQrCodeToCloudBinding(bindingComponent, view);
    }

}
