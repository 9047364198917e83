/*
 * Puts one string into the TextView of a bottom sheet list item. setText stores the string, sets
 * dirty bit 0x1 and requests a rebind. executeBindings writes the string when bit 0x1 or the
 * full-rebind bit 0x2 is set. The constructor finds the root frame and the text view through their
 * binding tags, clears those tags and marks everything dirty so the first pass fills the text.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.talvavia.android.BR;

public class ItemBottomSheetDialogStringBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout mFrameLayout;
    private final TextView mTextView;
    private String mText;
    private long mDirtyFlags = -1;

    public ItemBottomSheetDialogStringBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two tagged views: slot 0 is the root frame and slot 1 the text.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mFrameLayout = (android.widget.FrameLayout) bindings[0];
        this.mFrameLayout.setTag(null);
        this.mTextView = (android.widget.TextView) bindings[1];
        this.mTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone forces the text to be rewritten, since executeBindings tests the mask
            // 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null is stored and passed on unchanged to the TextView adapter.
     */
    public void setText(String Text) {
        this.mText = Text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, so a setText call made during the pass
        // requests another pass and is not dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = mText;

        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView, text);
        }
    }

    public static ItemBottomSheetDialogStringBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBottomSheetDialogStringBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag must match this layout's literal tag; otherwise a RuntimeException is
        // thrown that shows the actual tag.
        if (!"layout/item_bottom_sheet_dialog_string_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBottomSheetDialogStringBinding(bindingComponent, view);
    }
}
