/*
 * Renders each QR code as one row of the item_qr_code_to_relate layout, binds the code bean, and
 * sends a tap as the row's adapter position to an optional OnClickDelegateListener. Apart from its
 * layout and binding class it works like QrCodeToInputItemDelegate: it accepts every item and uses
 * hashCode as the stable id.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemQrCodeToRelateBinding;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class QrCodeToRelateItemDelegate extends AbsListItemItemDelegate<QrCode, QrCode, QrCodeToRelateItemDelegate
        .ViewHolder> {
    private OnClickDelegateListener mOnClickDelegateListener;

    /**
     * The listener is read at click time, so it can be set or replaced after holders are created;
     * passing null turns taps off.
     */
    public void setOnClickDelegateListener(OnClickDelegateListener mOnClickDelegateListener) {
        this.mOnClickDelegateListener = mOnClickDelegateListener;
    }

    @Override
    protected boolean isForViewType(QrCode item, List<QrCode> items, int position) {
        // Accepts every QR code unconditionally.
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(QrCode item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    @Override
    protected long getItemId(QrCode item, List<QrCode> items, int position) {
        // Equal hash codes give equal ids, and with stable ids enabled RecyclerView treats such
        // rows as the same item.
        return item.hashCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemQrCodeToRelateBinding mBind;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_code_to_relate, parent, false));

            mBind = ItemQrCodeToRelateBinding.bind(itemView);

            // The binding root is the inflated itemView itself, so this listens on the whole row.
            mBind.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickDelegateListener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) during a pending adapter
                        // update, and it is passed on unchanged.
                        mOnClickDelegateListener.onClickDelegate(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(QrCode item) {
            mBind.setBean(item);
            // Applies the new bean before returning, so a recycled row does not show the previous
            // code.
            mBind.executePendingBindings();
        }
    }
}
