/*
 * Holds typed references to the eleven views of a layout that pairs a scanner preview with a list,
 * a message text and a relation button, and applies fixed icons to two of them. The static bind
 * method verifies the root tag before calling the constructor, which maps the views, tags the root
 * and calls invalidateAll. The single dirty bit set there drives executeBindings. That method puts
 * a keyboard drawable above the input-mode button and an off/on flashlight pair above the toggle.
 * Nothing else sets a bit, so the icons are reapplied only after invalidateAll.
 */
package com.talvavia.android.databinding;

import android.view.View;

public class ActivityScanQrCodeToRelationBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.talvavia.android.R.id.frameLayoutContent, 3);
        sViewsWithIds.put(com.talvavia.android.R.id.frameLayoutPreviewContainer, 4);
        sViewsWithIds.put(com.talvavia.android.R.id.holeContainer, 5);
        sViewsWithIds.put(com.talvavia.android.R.id.qrScannerView, 6);
        sViewsWithIds.put(com.talvavia.android.R.id.toolBar, 7);
        sViewsWithIds.put(com.talvavia.android.R.id.recyclerViewContent, 8);
        sViewsWithIds.put(com.talvavia.android.R.id.textViewMsg, 9);
        // Slots 3 to 10 come from these ids. Slots 0 to 2 are the root layout and the two buttons,
        // located through their binding tags.
        sViewsWithIds.put(com.talvavia.android.R.id.buttonRelation, 10);
    }

    public final android.widget.Button buttonInputMode;
    public final android.widget.Button buttonRelation;
    public final android.widget.FrameLayout frameLayoutContent;
    public final android.widget.FrameLayout frameLayoutPreviewContainer;
    public final com.talvavia.android.ui.view.HoleContainer holeContainer;
    private final android.widget.LinearLayout mboundView0;
    public final com.talvavia.android.ui.view.WeChatQrScannerView qrScannerView;
    public final android.support.v7.widget.RecyclerView recyclerViewContent;
    public final android.widget.TextView textViewMsg;
    public final android.widget.ToggleButton toggleButtonFlashlight;
    public final android.support.v7.widget.Toolbar toolBar;
    /**
     * All bits are set at construction. The constructor's invalidateAll narrows this to 0x1L
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;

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
    public ActivityScanQrCodeToRelationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots, indices 0 to 10, one per sView constant. Each cast below must match the
        // view type in the layout, or construction fails with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.buttonInputMode = (android.widget.Button) bindings[sView1];
        this.buttonInputMode.setTag(null);
        this.buttonRelation = (android.widget.Button) bindings[sView10];
        this.frameLayoutContent = (android.widget.FrameLayout) bindings[sView3];
        this.frameLayoutPreviewContainer = (android.widget.FrameLayout) bindings[sView4];
        this.holeContainer = (com.talvavia.android.ui.view.HoleContainer) bindings[sView5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[sView0];
        // Clears the tag mapBindings used to find the root, as is done for the two bound buttons.
        // The root has no public field and is reached through the binding's root view instead.
        this.mboundView0.setTag(null);
        this.qrScannerView = (com.talvavia.android.ui.view.WeChatQrScannerView) bindings[sView6];
        this.recyclerViewContent = (android.support.v7.widget.RecyclerView) bindings[sView8];
        this.textViewMsg = (android.widget.TextView) bindings[sView9];
        this.toggleButtonFlashlight = (android.widget.ToggleButton) bindings[sView2];
        this.toggleButtonFlashlight.setTag(null);
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[sView7];
        setRootTag(root);
        // Called last, so every field is assigned before the rebind request can lead to
        // executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
            // Snapshot and clear under the lock: a concurrent invalidateAll sets the bit again and
            // triggers another pass, rather than being wiped by this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableTop(this.buttonInputMode, com.talvavia.android.R.drawable.ic_keyboard);
                com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawableTop(this.toggleButtonFlashlight, com.talvavia.android.R.drawable.ic_flashlight_off, com.talvavia.android.R.drawable.ic_flashlight_on);
        }
    }

    public static ActivityScanQrCodeToRelationBinding bind(View view,android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Any other tag, null included, throws with the tag in the message.
        if (!"layout/activity_scan_qr_code_to_relation_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new com.talvavia.android.databinding.ActivityScanQrCodeToRelationBinding(bindingComponent, view);
    }

}
