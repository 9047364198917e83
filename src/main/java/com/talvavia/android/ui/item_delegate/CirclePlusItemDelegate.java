/*
 * Shows a fixed "plus" circle row in mixed-type lists. Any Bean instance in the list displays the
 * item_circle_plus layout. Binding does nothing because the layout carries no data.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class CirclePlusItemDelegate extends AbsListItemItemDelegate<CirclePlusItemDelegate.Bean, Object, CirclePlusItemDelegate.CirclePlusViewHolder> {

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Bean;
    }

    @Override
    protected CirclePlusViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CirclePlusViewHolder(parent);
    }

    /**
     * There is nothing to bind, because the row's look never depends on the item.
     */
    @Override
    protected void onBindViewHolder(Bean item, CirclePlusViewHolder holder, List payloads) {
    }

    @Override
    protected long getItemId(Bean item, List<Object> items, int position) {
        // Bean does not override hashCode, so this is the instance's identity hash. It stays the
        // same for the same Bean object across binds.
        return item.hashCode();
    }

    /**
     * A marker type with no state; only its class is checked.
     */
    public static class Bean {
    }

    public class CirclePlusViewHolder extends RecyclerView.ViewHolder {
        public CirclePlusViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_plus, parent, false));
        }
    }
}
