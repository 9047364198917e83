/*
 * Shows a fixed loading row for any LoadingItemDelegate.Bean placed in a mixed list. It has no
 * interaction and nothing to bind, so the bean exists only to supply a stable id.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class LoadingItemDelegate extends AbsListItemItemDelegate<LoadingItemDelegate.Bean, Object, LoadingItemDelegate.ViewHolder> {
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


    /**
     * Marker item whose id, 0 unless passed to the constructor, becomes the row's stable id
     * through getItemId.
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
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
    }
}
