/*
 * Shows numbered UserCollect rows and accepts every item. Each row gets a 1-based number taken
 * from the holder's adapter position along with the whole bean. The stable id is the bean's
 * hashCode.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemUserCollectBinding;
import com.talvavia.android.modellibrary.bean.UserCollect;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class UserCollectItemDelegate extends AbsListItemItemDelegate<UserCollect, UserCollect, UserCollectItemDelegate.ViewHolder> {
    @Override
    protected boolean isForViewType(UserCollect item, List<UserCollect> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(UserCollect item, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(item);
    }

    @Override
    protected long getItemId(UserCollect data, List<UserCollect> dataSets, int position) {
        // The hashCode, widened to long, is the stable id, so beans with equal hashes share one
        // id.
        return data.hashCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemUserCollectBinding mBind = ItemUserCollectBinding.bind(itemView);

        public ViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_collect, viewGroup, false));
        }

        public void bind(UserCollect bean) {
            // Numbers start at one: position 0 shows 1 and position 4 shows 5. The number depends
            // on the row's position, not on the bean.
            mBind.setNum(getAdapterPosition() + 1);
            mBind.setBean(bean);
            mBind.executePendingBindings();
        }
    }
}
