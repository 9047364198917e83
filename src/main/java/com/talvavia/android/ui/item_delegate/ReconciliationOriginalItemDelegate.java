/*
 * Shows Original rows with a status label and colour, and marks rows whose status is UNCONFIRMED.
 * The holder remembers the bound Original and passes it to Callback on click and to the long-click
 * listener together with the adapter position. With no listener or callback set, clicks do nothing
 * and long presses go unconsumed.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemReconciliationOriginalBinding;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.utils.OriginalStatusUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class ReconciliationOriginalItemDelegate extends AbsListItemItemDelegate<Original, Object, ReconciliationOriginalItemDelegate.ViewHolder> {
    private Callback mCallback;
    /**
     * Typed on Original, so long presses report the bound model rather than the holder.
     */
    private OnLongClickDelegateListener<Original> mOnLongClickDelegateListener;

    public ReconciliationOriginalItemDelegate(Callback callback, OnLongClickDelegateListener<Original> onLongClickDelegateListener) {
        this.mCallback = callback;
        this.mOnLongClickDelegateListener = onLongClickDelegateListener;
    }

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        // Claims every item regardless of its type, and onBindViewHolder then receives it as an
        // Original.
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Original item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemReconciliationOriginalBinding mBindings = ItemReconciliationOriginalBinding.bind(itemView);
        private Original mOriginal;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reconciliation_original, parent, false));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOriginal stays null until the first bind, so a click before binding passes
                    // null.
                    if (mCallback != null) {
                        mCallback.onItemClick(mOriginal);
                    }
                }
            });

            super.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so other handlers can
                    // still react.
                    if (mOnLongClickDelegateListener == null) {
                        return false;
                    } else {
                        return mOnLongClickDelegateListener.onLongClickItem(itemView, getAdapterPosition(), mOriginal);
                    }
                }
            });
        }

        public void bind(Original original) {
            this.mOriginal = original;
            // The flag is true only for OriginalStatus.UNCONFIRMED. The label and colour below
            // come from the same status.
            mBindings.setUnconfirmed(original.getStatus() == OriginalStatus.UNCONFIRMED);
            mBindings.setStatus(OriginalStatusUtils.getName(original.getStatus(), itemView.getContext()));
            mBindings.setStatusColor(OriginalStatusUtils.getColor(original.getStatus(), itemView.getContext()));
            mBindings.setBean(original);
            mBindings.executePendingBindings();
        }
    }

    public interface Callback {
        void onItemClick(Original original);
    }
}
