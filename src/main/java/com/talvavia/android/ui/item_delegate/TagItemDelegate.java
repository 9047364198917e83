/*
 * Shows Tag items by name only. It accepts every item in the list, and the tag id serves as the
 * stable id. Only the name reaches the layout, not the whole Tag.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemTagBinding;
import com.talvavia.android.modellibrary.bean.Tag;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class TagItemDelegate extends AbsListItemItemDelegate<Tag, Tag, TagItemDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(Tag item, List<Tag> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Tag item, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(item);
    }

    @Override
    protected long getItemId(Tag data, List<Tag> dataSets, int position) {
        // Stable ids come from the tag id, so duplicate tags share one id.
        return data.getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemTagBinding mBind = ItemTagBinding.bind(itemView);

        public ViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag, viewGroup, false));
        }

        public void bind(Tag tag) {
            // Binds only the name, so other Tag fields never reach the layout.
            mBind.setName(tag.getName());
            mBind.executePendingBindings();
        }
    }
}
