/*
 * Shows plain strings as tappable rows in a bottom-sheet list and reports the tapped row's
 * position to a listener. The listener lives on the delegate and is read at click time, so it can
 * be set before or after holders are created.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemBottomSheetDialogStringBinding;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class BottomSheetDialogStringItemDelegate extends AbsListItemItemDelegate<String, String, BottomSheetDialogStringItemDelegate.ViewHolder> {

    /**
     * Optional; when it is null, taps do nothing.
     */
    private OnClickDelegateListener mOnClickDelegateListener;

    @Override
    protected boolean isForViewType(String item, List<String> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(String item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    public void setOnClickDelegateListener(OnClickDelegateListener onClickDelegateListener) {
        mOnClickDelegateListener = onClickDelegateListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemBottomSheetDialogStringBinding mBind;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bottom_sheet_dialog_string, parent, false));
            mBind = ItemBottomSheetDialogStringBinding.bind(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, not the string, so the receiver must map it
                    // back to its own list. getAdapterPosition returns RecyclerView.NO_POSITION
                    // (-1) if the row is being removed when tapped.
                    if (mOnClickDelegateListener != null)
                        mOnClickDelegateListener.onClickDelegate(getAdapterPosition());
                }
            });
        }

        public void bind(String s) {
            // Sets the text and applies it at once, so a recycled row never shows the previous
            // string.
            mBind.setText(s);
            mBind.executePendingBindings();
        }
    }
}
