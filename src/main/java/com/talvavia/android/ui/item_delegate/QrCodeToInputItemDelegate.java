/*
 * Renders each QR code as one row of the item_qr_code_to_input layout and reports a tap on the row
 * as its adapter position to an optional OnClickDelegateListener. The delegate accepts every item,
 * binds the QR code bean directly, and takes stable ids from the item's hashCode.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemQrCodeToInputBinding;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class QrCodeToInputItemDelegate extends AbsListItemItemDelegate<QrCode, QrCode, QrCodeToInputItemDelegate
        .ViewHolder> {
    private OnClickDelegateListener mOnClickDelegateListener;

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
        // The stable id is QrCode.hashCode, so two codes with equal hash codes share an id.
        // Whether ids survive a reload of equal codes depends on how QrCode defines hashCode.
        return item.hashCode();
    }

    public void setOnClickDelegateListener(OnClickDelegateListener onClickDelegateListener) {
        // The listener is read at click time, so setting it after holders exist still takes
        // effect.
        this.mOnClickDelegateListener = onClickDelegateListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemQrCodeToInputBinding mBind;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_code_to_input, parent, false));
            mBind = ItemQrCodeToInputBinding.bind(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickDelegateListener != null) {
                        // NO_POSITION (-1) can reach the listener if the row is tapped while the
                        // adapter is updating.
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
