/*
 * Adapts a list to RecyclerView by passing each adapter callback, together with the list, to an
 * ItemDelegatesManager. getItemViewType returns the index of the first delegate that accepts the
 * position. RecyclerView hands that index back to onCreateViewHolder and keeps it on the holder,
 * so later bind, attach and detach calls reach the same delegate.
 */
package com.sydavio.itemdelegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list whose rows are shown by the delegates of its manager. The list is kept by
 * reference: callers change it and notify.
 */
public class ListDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemDelegatesManager<List<T>> mDelegatesManager;
    /**
     * Null until setDataSets is called; getItemCount then reports zero, so the other callbacks are
     * not asked about any position.
     */
    private List<T> mDataSets;

    public ListDelegationAdapter(ItemDelegatesManager<List<T>> delegatesManager) {
        mDelegatesManager = delegatesManager;
    }

    public void setDataSets(List<T> dataSets) {
        mDataSets = dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    @Override
    public int getItemCount() {
        return mDataSets == null ? 0 : mDataSets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataSets, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list instead of null lets delegates test payloads.isEmpty() to spot a full
        // bind.
        mDelegatesManager.onBindViewHolder(mDataSets, position, holder, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mDelegatesManager.onBindViewHolder(mDataSets, position, holder, payloads);
    }

    @Override
    public long getItemId(int position) {
        // The view type is worked out again here, so a position that no delegate accepts throws
        // here as well. A delegate that keeps the default answers RecyclerView.NO_ID.
        return mDelegatesManager.getItemId(mDataSets, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewDetachedFromWindow(holder);
    }
}
