/*
 * Shows a fixed error row for any ErrorItemDelegate.Bean in a mixed list and forwards taps on it
 * to one listener held by the delegate. The row has nothing to bind; the bean only supplies the
 * stable id.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class ErrorItemDelegate extends AbsListItemItemDelegate<ErrorItemDelegate.Bean, Object, ErrorItemDelegate.ViewHolder> {
    /**
     * Read when the tap happens, not copied into holders, so a listener set or replaced after rows
     * exist still receives taps; while it is null, a tap does nothing.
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
     * Marker item whose only field becomes the row's stable id through getItemId; the no-argument
     * constructor leaves it 0.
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
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error, parent, false));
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
