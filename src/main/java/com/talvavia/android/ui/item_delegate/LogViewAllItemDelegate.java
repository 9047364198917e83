/*
 * Shows a "view all" row for each Bean. Nothing is bound per item; the row's button forwards taps
 * to the listener set through setOnClickViewAllListener.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemLogViewAllBinding;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class LogViewAllItemDelegate extends AbsListItemItemDelegate<LogViewAllItemDelegate.Bean, Object, LogViewAllItemDelegate.ViewHolder> {
    private View.OnClickListener mOnClickViewAllListener;

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Bean;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Bean bean, ViewHolder viewHolder, List payloads) {
        // Nothing to bind.
    }

    @Override
    protected long getItemId(Bean item, List<Object> items, int position) {
        // The id is the Bean's identity hash, so reusing the same Bean instance across updates
        // keeps the id stable, while a new instance usually gets a new id.
        return item.hashCode();
    }

    public void setOnClickViewAllListener(View.OnClickListener onClickViewAllListener) {
        mOnClickViewAllListener = onClickViewAllListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_view_all, parent, false));

            ItemLogViewAllBinding bind = ItemLogViewAllBinding.bind(itemView);
            bind.buttonViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up on each tap, so it may be set or replaced after
                    // holders are created; while it is null, taps do nothing.
                    if (mOnClickViewAllListener != null) {
                        mOnClickViewAllListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Carries no data. It exists only to select this row type in the list.
     */
    public static class Bean {

    }
}
