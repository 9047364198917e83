package com.sydavio.itemdelegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbsListItemItemDelegate<I extends T, T, VH extends RecyclerView.ViewHolder> extends ItemDelegate<List<T>> {

    @Override
    protected final boolean isForViewType(List<T> items, int position) {
        return isForViewType(items.get(position), items, position);
    }

    protected abstract boolean isForViewType(T item, List<T> items, int position);

    @Override
    protected abstract VH onCreateViewHolder(ViewGroup parent);

    @Override
    protected final void onBindViewHolder(List<T> items, int position, RecyclerView.ViewHolder holder, List payloads) {
        onBindViewHolder((I) items.get(position), (VH) holder, payloads);
    }

    protected abstract void onBindViewHolder(I item, VH holder, List payloads);

    @Override
    protected final long getItemId(List<T> items, int position) {
        return getItemId((I) items.get(position), items, position);
    }

    /**
     * By default this ignores the item and defers to ItemDelegate's list-based getItemId. Override
     * it to derive an id from the item.
     */
    protected long getItemId(I item, List<T> items, int position) {
        return super.getItemId(items, position);
    }
}
