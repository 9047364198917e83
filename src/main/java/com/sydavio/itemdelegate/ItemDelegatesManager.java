package com.sydavio.itemdelegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the delegates of an adapter. The view type of a delegate is its registration index; the first delegate that
 * accepts a position shows it.
 */
public class ItemDelegatesManager<T> {

    private final List<ItemDelegate<T>> mDelegates = new ArrayList<>();

    /**
     * Typed loosely, so that a delegate of any data set can be added to a manager created with a diamond or raw.
     */
    @SuppressWarnings("unchecked")
    public <S> ItemDelegatesManager<S> addDelegate(ItemDelegate<S> delegate) {
        mDelegates.add((ItemDelegate<T>) (ItemDelegate) delegate);
        return (ItemDelegatesManager<S>) (ItemDelegatesManager) this;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List payloads) {
        mDelegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }

    public long getItemId(T items, int position) {
        return mDelegates.get(getItemViewType(items, position)).getItemId(items, position);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mDelegates.get(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mDelegates.get(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }
}
