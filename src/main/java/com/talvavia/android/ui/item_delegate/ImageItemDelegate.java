/*
 * Binds a list of image URL strings, one image row per string; it claims every item of its list,
 * so that list holds nothing else.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemImageBinding;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class ImageItemDelegate extends AbsListItemItemDelegate<String, String, ImageItemDelegate.ViewHolder> {
    @Override
    protected boolean isForViewType(String item, List<String> dataSets, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(String data, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemImageBinding mBind = ItemImageBinding.bind(itemView);

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
        }

        public void bind(String url) {
            // The URL goes into the layout binding, and the flush runs at once so a reused row
            // does not keep the previous image address for a frame.
            mBind.setImageUrl(url);
            mBind.executePendingBindings();
        }
    }
}
