/*
 * Shows a static empty-state row from item_no_data for each Bean in the list. Its stable id comes
 * from the Bean.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class NoDataItemDelegate extends AbsListItemItemDelegate<NoDataItemDelegate.Bean, Object, NoDataItemDelegate.NoDataViewHolder> {

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        // Any Bean of this nested type matches, whatever its id.
        return item instanceof NoDataItemDelegate.Bean;
    }

    @Override
    protected NoDataItemDelegate.NoDataViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NoDataItemDelegate.NoDataViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(NoDataItemDelegate.Bean item, NoDataItemDelegate.NoDataViewHolder viewHolder, List payloads) {

    }

    @Override
    protected long getItemId(NoDataItemDelegate.Bean item, List<Object> items, int position) {
        // Bean() leaves the id at 0, so a caller wanting a distinct stable id uses Bean(long).
        return item.getId();
    }

    class NoDataViewHolder extends RecyclerView.ViewHolder {
        public NoDataViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false));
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
