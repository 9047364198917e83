/*
 * Shows a load-more error row for any LoadingMoreErrorItemDelegate.Bean in a mixed list and passes
 * taps on it to a single listener held by the delegate. The bean carries only the stable id, so
 * binding does nothing.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class LoadingMoreErrorItemDelegate extends AbsListItemItemDelegate<LoadingMoreErrorItemDelegate.Bean, Object, LoadingMoreErrorItemDelegate.ViewHolder> {
    /**
     * Looked up when the tap happens, not when a holder is created, so setting or replacing it
     * later still reaches existing rows; while it is null, taps are ignored.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    protected boolean isForViewType(Object item, List<Object> dataSets, int position) {
        return item instanceof Bean;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Bean data, ViewHolder viewHolder, List payloads) {
        //do nothing.
    }

    @Override
    protected long getItemId(Bean data, List<Object> dataSets, int position) {
        return data.getId();
    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }


    /**
     * Marker item; its id, 0 when built with the no-argument constructor, is the adapter's stable
     * id.
     */
    public static class Bean {
        private long id;

        public Bean() {
        }

        public Bean(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more_error, parent, false));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });
        }
    }
}
