/*
 * Renders each photo album as one RecyclerView row through the item-delegate library, binding the
 * album to the item_type data-binding layout. A row shows the album's last photo as its thumbnail,
 * or a grey outline vector icon when the album has no photos. Tapping a row whose album has no
 * photos posts a SwitchPhotoTypeEvent carrying the album's type on the default EventBus. Tapping a
 * row that has photos reports the adapter position to the listener set through
 * setOnClickDelegateListener, if there is one.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemTypeBinding;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.ui.fragment.CameraFragment;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoAlbumItemDelegate extends AbsListItemItemDelegate<PhotoAlbum, PhotoAlbum,
        PhotoAlbumItemDelegate.ViewHolder> {
    private OnClickDelegateListener mOnClickDelegateListener;

    @Override
    protected boolean isForViewType(PhotoAlbum item, List<PhotoAlbum> items, int position) {
        // Claims every album unconditionally, with no filtering by type or content.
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

    @Override
    protected long getItemId(PhotoAlbum item, List<PhotoAlbum> items, int position) {
        // The stable id comes from the type's hashCode, so two albums with equal types get the
        // same id, and the id stays the same when photos are added.
        return item.getType().hashCode();
    }

    public void setOnClickDelegateListener(OnClickDelegateListener onClickDelegateListener) {
        mOnClickDelegateListener = onClickDelegateListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemTypeBinding mBind;
        /**
         * Set in bind and read by the click listener, so a tap before the first bind does nothing.
         */
        private PhotoAlbum mPhotoAlbum;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type, parent, false));
            mBind = ItemTypeBinding.bind(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhotoAlbum != null) {
                        // A null photo list and an empty one are treated alike, as an album with
                        // nothing to show.
                        if (mPhotoAlbum.getPhotos() == null || mPhotoAlbum.getPhotos().isEmpty()) {
                            EventBus.getDefault().post(new CameraFragment.SwitchPhotoTypeEvent(mPhotoAlbum.getType()));
                        } else {
                            if (mOnClickDelegateListener != null) {
                                // getAdapterPosition can return NO_POSITION (-1) while a layout
                                // update is pending, and it is passed on unchanged.
                                mOnClickDelegateListener.onClickDelegate(getAdapterPosition());
                            }
                        }
                    }
                }
            });
        }

        public void bind(PhotoAlbum item) {
            mPhotoAlbum = item;

            mBind.setBean(mPhotoAlbum);

            if (mPhotoAlbum != null && mPhotoAlbum.getPhotos() != null && !mPhotoAlbum.getPhotos().isEmpty()) {
                // The last element is taken as the latest photo; for a list of 3 photos this reads
                // index 2.
                final Photo latestPhoto = mPhotoAlbum.getPhotos().get(mPhotoAlbum.getPhotos().size() - 1);
                mBind.setImagePath(latestPhoto.getSmallPhoto());
            } else {
                // The placeholder is set on the view directly rather than through the binding, and
                // a new drawable is created on each such bind.
                final VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(itemView.getResources(), R
                        .drawable.ic_image_outline_grey_24dp, null);
                mBind.imageViewPhoto.setImageDrawable(drawableCompat);
            }

            // Applies the bindings now rather than on the next frame, so a recycled row does not
            // briefly show the previous album.
            mBind.executePendingBindings();
        }
    }
}
