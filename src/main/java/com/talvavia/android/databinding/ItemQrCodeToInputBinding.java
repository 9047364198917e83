/*
 * Binds a QR code list item. setBean stores the QrCode and sets bit 1, and executeBindings copies
 * its code string into the single text view. The dirty-flag word is shared between the setter and
 * executeBindings under the instance lock. The constructor sets bit 2 so the first pass always
 * fills the text, and bind accepts only a root view tagged for this layout.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.QrCode;

public class ItemQrCodeToInputBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Registers imageButtonDelete as slot 2 of the 3-slot binding array; slot 0 is the root layout
     * and slot 1 the code text.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton imageButtonDelete;
    private final LinearLayout rootLayout;
    public final TextView textViewQrCode;
    private QrCode mBean;
    /**
     * Bit 1 marks a new bean and bit 2 a full invalidation. The initial -1 is replaced by 2 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.imageButtonDelete, 2);
    }

    public ItemQrCodeToInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageButtonDelete = (ImageButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textViewQrCode = (TextView) bindings[1];
        this.textViewQrCode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemQrCodeToInputBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemQrCodeToInputBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root view with any other tag, or no tag, fails right away with a RuntimeException.
        if (!"layout/item_qr_code_to_input_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ItemQrCodeToInputBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 falls inside mask 0x3, so the next executeBindings rewrites the code
            // text.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Stores the bean, sets bit 1 under the lock, notifies BR.bean and schedules a rebind; the
     * text view changes only in executeBindings.
     */
    public void setBean(QrCode bean) {
        this.mBean = bean;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the lock so that a setBean arriving during the pass keeps
            // its bit for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String code = null;
        QrCode qrCode = this.mBean;
        // Mask 0x3 covers both bits. With a null bean, code stays null and is passed on as null to
        // the text view.
        if (((dirtyFlags & 0x3) != 0L) && (qrCode != null))
            code = qrCode.getCode();
        if ((dirtyFlags & 0x3) != 0L)
            TextViewBindingAdapter.setText(this.textViewQrCode, code);
    }
}
