/*
 * Shows a text-only subtitle row, claiming only items that are SubTitleItemDelegate.Bean. The Bean
 * carries an id for the stable item id and the text shown. Its equals and hashCode compare both
 * fields, so beans with the same id but different text count as different.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemSubtitleBinding;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class SubTitleItemDelegate extends AbsListItemItemDelegate<SubTitleItemDelegate.Bean, Object, SubTitleItemDelegate.ViewHolder> {
    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Bean;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Bean item, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(item);
    }

    @Override
    protected long getItemId(Bean data, List<Object> dataSets, int position) {
        // The stable id comes from Bean.id. Two subtitles with the same id but different text
        // still share one id.
        return data.getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemSubtitleBinding mBind = ItemSubtitleBinding.bind(itemView);

        public ViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subtitle, viewGroup, false));
        }

        public void bind(Bean bean) {
            mBind.setText(bean.getText());
            mBind.executePendingBindings();
        }
    }

    public static class Bean {
        private long id;
        private String text;

        public Bean() {
        }

        public Bean(long id) {
            this.id = id;
        }

        /**
         * Copies both fields, making a separate bean that changes independently through setText.
         */
        public Bean(Bean bean) {
            this.id = bean.id;
            this.text = bean.text;
        }

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing classes rather than using instanceof keeps a subclass from equalling a
            // Bean.
            if (o == null || getClass() != o.getClass()) return false;

            Bean bean = (Bean) o;

            if (id != bean.id) return false;
            // Null text equals only null text. Otherwise String.equals decides.
            return text != null ? text.equals(bean.text) : bean.text == null;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int. Example: id 1 with null text gives 1, then 31 * 1 +
            // 0 = 31.
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (text != null ? text.hashCode() : 0);
            return result;
        }
    }
}
