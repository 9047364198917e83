/*
 * Renders each photo album as a row that holds a nested RecyclerView of its photos. Each holder
 * builds its inner adapter with a PhotoItemDelegate once, when the holder is created, and bind
 * only swaps the inner data set. A tap on an inner photo is turned into two indices, the album's
 * position in the outer list and the photo's position in the inner list. Both go to this class's
 * own two-argument OnClickDelegateListener, which is separate from the one-argument listener of
 * the same simple name.
 */
package com.talvavia.android.ui.item_delegate;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemPhotosBinding;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.List;

public class PhotosItemDelegate extends AbsListItemItemDelegate<PhotoAlbum, PhotoAlbum, PhotosItemDelegate
        .ViewHolder> {
    /**
     * Typed as the nested two-argument interface declared below, not the shared one-argument
     * listener.
     */
    private OnClickDelegateListener mOnClickDelegateListener;

    @Override
    protected boolean isForViewType(PhotoAlbum item, List<PhotoAlbum> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(PhotoAlbum item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    public void setOnClickDelegateListener(OnClickDelegateListener onClickDelegateListener) {
        this.mOnClickDelegateListener = onClickDelegateListener;
    }

    /**
     * Both indices are zero-based adapter positions; tapping the third photo of the second album
     * calls onClickDelegate(1, 2).
     */
    public interface OnClickDelegateListener {
        void onClickDelegate(int albumPosition, int photoPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemPhotosBinding mBind;
        private final ListDelegationAdapter<Photo> mAdapter;
        private PhotoAlbum mPhotoAlbum;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos, parent, false));

            mBind = ItemPhotosBinding.bind(itemView);

            // Transparent gaps of size 16 between photos. The decoration is added once per holder,
            // because adding it in bind would stack another gap on each rebind.
            final RecyclerViewDivider divider = new RecyclerViewDivider.Builder(parent.getContext()).setColor(Color
                    .TRANSPARENT).setSize(16).setOrientation(0).setStyle(3).build();
            mBind.recyclerViewPhotos.addItemDecoration(divider);

            final PhotoItemDelegate photoItemDelegate = new PhotoItemDelegate();
            // The fully qualified name is needed because, inside this class, the nested
            // OnClickDelegateListener hides the imported one.
            photoItemDelegate.setOnClickDelegateListener(new com.talvavia.android.ui.listener.OnClickDelegateListener() {
                @Override
                public void onClickDelegate(int position) {
                    if (PhotosItemDelegate.this.mOnClickDelegateListener != null) {
                        // This is the outer holder's position, read at click time, so it matches
                        // the album the row currently shows even after rebinding.
                        PhotosItemDelegate.this.mOnClickDelegateListener.onClickDelegate(getAdapterPosition(), position);
                    }
                }
            });

            final ItemDelegatesManager<List<Photo>> itemDelegatesManager = new ListItemDelegatesManager<>();
            itemDelegatesManager.addDelegate(photoItemDelegate);

            mAdapter = new ListDelegationAdapter<>(itemDelegatesManager);

            mBind.recyclerViewPhotos.setAdapter(mAdapter);
        }

        public void bind(PhotoAlbum item) {
            mPhotoAlbum = item;

            mBind.setPhotos(mPhotoAlbum);

            // The album's photo list is handed to the inner adapter as it is, replaced on each
            // bind and redrawn in full by notifyDataSetChanged.
            mAdapter.setDataSets(mPhotoAlbum.getPhotos());
            mAdapter.notifyDataSetChanged();

            mBind.executePendingBindings();
        }
    }
}
