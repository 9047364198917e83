/*
 * Renders a fixed footer row from item_loading_more_no_data for each Bean in a mixed adapter list.
 * The row binds no data, and its stable id comes from the id given to the Bean, so a caller keeps
 * it apart from other rows by passing an id no other row uses.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class LoadingMoreNoDataItemDelegate extends AbsListItemItemDelegate<LoadingMoreNoDataItemDelegate.Bean, Object, LoadingMoreNoDataItemDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        // Matches by type alone, so every Bean instance in the list gets this footer layout,
        // whatever its id.
        return item instanceof Bean;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Bean item, ViewHolder viewHolder, List payloads) {
        // Nothing to bind
    }

    @Override
    protected long getItemId(Bean item, List<Object> items, int position) {
        // A Bean made with the no-argument constructor reports id 0.
        return item.getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more_no_data, parent, false));
        }
    }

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
}
