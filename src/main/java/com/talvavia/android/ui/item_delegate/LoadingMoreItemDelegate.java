/*
 * Shows a loading-more row for any LoadingMoreItemDelegate.Bean and records whether such a row is
 * attached to the window. The attach and detach callbacks set and clear one flag on the delegate,
 * which the owner reads through isAttachedToWindow.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class LoadingMoreItemDelegate extends AbsListItemItemDelegate<LoadingMoreItemDelegate.Bean, Object, LoadingMoreItemDelegate.ViewHolder> {
    /**
     * One flag for the whole delegate, not one per holder: the latest attach or detach of any of
     * its rows decides the value. It is false until a row is first attached.
     */
    private boolean mIsAttachedToWindow;

    public boolean isAttachedToWindow() {
        return mIsAttachedToWindow;
    }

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

    @Override
    protected void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // The superclass runs its handling first, and only then does the flag change.
        super.onViewAttachedToWindow(viewHolder);
        mIsAttachedToWindow = true;
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        mIsAttachedToWindow = false;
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


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false));
        }
    }
}
