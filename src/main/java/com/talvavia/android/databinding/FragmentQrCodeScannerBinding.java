/*
 * Binds the QR code scanner layout, whose only view is a CameraView at the root, and exposes that
 * view as cameraView. There are no variables or expressions, so the dirty-flag cycle still runs
 * but a bind pass only clears the flag.
 */
package com.talvavia.android.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class FragmentQrCodeScannerBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final com.google.android.cameraview.CameraView cameraView;
    private long mDirtyFlags = -1L;

    public FragmentQrCodeScannerBinding(android.databinding.DataBindingComponent ctx, android.view.View root) {
        super(ctx, root, 0);
        // The array has a single slot, because the CameraView is both the root and slot 0, so no
        // id table is needed.
        final Object[] bindings = mapBindings(ctx, root, 1, sIncludes, sViewsWithIds);
        this.cameraView = (com.google.android.cameraview.CameraView) bindings[0];
        // The view's layout tag is cleared once it is captured. setRootTag and invalidateAll then
        // follow the same start-up order as the other bindings.
        this.cameraView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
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

    // This layout declares no variables.
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    // No observable fields are bound in this layout.
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags under the lock is the whole pass, after which hasPendingBindings
            // returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentQrCodeScannerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentQrCodeScannerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentQrCodeScannerBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talvavia.android.R.layout.fragment_qr_code_scanner, root, attachToRoot, bindingComponent);
    }
    /**
     * Throws unless the view's tag matches this layout's tag string; otherwise it wraps the view
     * in a new binding.
     */
    @NonNull
    public static FragmentQrCodeScannerBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_qr_code_scanner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentQrCodeScannerBinding(bindingComponent, view);
    }
}
