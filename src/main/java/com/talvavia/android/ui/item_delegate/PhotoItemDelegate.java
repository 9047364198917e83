/*
 * Renders each photo as one cell showing its small photo through the item_photo data-binding
 * layout, and reports taps as adapter positions to an optional OnClickDelegateListener. It is used
 * as the inner delegate of the album strip in PhotosItemDelegate.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemPhotoBinding;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class PhotoItemDelegate extends AbsListItemItemDelegate<Photo, Photo, PhotoItemDelegate.PhotoViewHolder> {
    private OnClickDelegateListener mOnClickDelegateListener;

    /**
     * The listener is read at each click, so holders created before it was set still see it;
     * passing null turns taps off.
     */
    public void setOnClickDelegateListener(OnClickDelegateListener onClickDelegateListener) {
        mOnClickDelegateListener = onClickDelegateListener;
    }

    @Override
    protected boolean isForViewType(Photo item, List<Photo> items, int position) {
        // Accepts every photo unconditionally.
        return true;
    }

    @Override
    protected PhotoViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PhotoViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Photo item, PhotoViewHolder holder, List payloads) {
        holder.bind(item);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ItemPhotoBinding mBind;

        public PhotoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
            mBind = ItemPhotoBinding.bind(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickDelegateListener != null) {
                        // The position is relative to this delegate's own adapter, which is the
                        // inner photo list when the delegate is nested.
                        mOnClickDelegateListener.onClickDelegate(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(Photo item) {
            mBind.setUrl(item.getSmallPhoto());
            // Applying pending bindings at once keeps a recycled cell from showing the previous
            // URL for a frame.
            mBind.executePendingBindings();
        }
    }
}
