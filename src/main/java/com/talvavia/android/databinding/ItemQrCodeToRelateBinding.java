/*
 * Binds a QR code list item with a delete button. setBean stores the QrCode and sets bit 1, and
 * executeBindings writes the code string into the private text view. The setter and
 * executeBindings share the dirty-flag word under the instance lock, and the constructor sets bit
 * 2 so the first pass always writes the text. bind rejects views not tagged for this layout.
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

public class ItemQrCodeToRelateBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot 2 of the 3-slot array is imageButtonDelete; slot 0 is the root layout and slot 1 the
     * code text.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton imageButtonDelete;
    private final LinearLayout rootLayout;
    private final TextView qrCodeText;
    private QrCode mBean;
    /**
     * Bit 1 is a new bean and bit 2 a full invalidation; the constructor overwrites the initial -1
     * with 2.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.imageButtonDelete, 2);
    }

    public ItemQrCodeToRelateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageButtonDelete = (ImageButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.qrCodeText = (TextView) bindings[1];
        this.qrCodeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemQrCodeToRelateBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemQrCodeToRelateBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; anything else, including null, throws a
        // RuntimeException.
        if (!"layout/item_qr_code_to_relate_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ItemQrCodeToRelateBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 lies inside mask 0x3, so the text is refreshed on the next pass whatever bean is
            // set.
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
     * Stores the bean, then sets bit 1, notifies BR.bean and schedules a rebind; the view is
     * untouched until executeBindings.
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
            // Reading and clearing together under the lock keeps a concurrent setBean's bit for
            // the following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String code = null;
        QrCode qrCode = this.mBean;
        // When either bit is set the text is written. A null bean writes a null code rather than
        // keeping the previous one.
        if (((dirtyFlags & 0x3) != 0L) && (qrCode != null))
            code = qrCode.getCode();
        if ((dirtyFlags & 0x3) != 0L)
            TextViewBindingAdapter.setText(this.qrCodeText, code);
    }
}
