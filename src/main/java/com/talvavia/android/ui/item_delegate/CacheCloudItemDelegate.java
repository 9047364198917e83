/*
 * Renders locally cached upload drafts with their tags, photo thumbnails and upload controls. Each
 * holder keeps the last bound draft. Its buttons change that draft's status and priority, write it
 * back through CacheCloudRepository, and post RefreshEvent.CACHE_CLOUD on the EventBus so screens
 * reload; retry and priority also start CommitService. Tapping a draft opens the input screen for
 * it unless it is queued or uploading, and a long press goes to an optional listener.
 */
package com.talvavia.android.ui.item_delegate;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemCacheCloudBinding;
import com.talvavia.android.model.event.RefreshEvent;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.service.CommitService;
import com.talvavia.android.ui.activity.InputActivity;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CacheCloudItemDelegate extends AbsListItemItemDelegate<CacheCloud, CacheCloud, CacheCloudItemDelegate.ViewHolder> {

    private OnLongClickDelegateListener<CacheCloud> mOnLongClickDelegateListener;

    /**
     * Used only to build the fallback name for drafts that have none. It prints year-month-day
     * followed by hours:minutes:seconds.
     */
    private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Passed through to InputActivity when a draft is opened.
     */
    private final long mOrganizationId;

    public CacheCloudItemDelegate(long organizationId) {
        mOrganizationId = organizationId;
    }

    public void setOnLongClickDelegateListener(OnLongClickDelegateListener<CacheCloud> onLongClickDelegateListener) {
        mOnLongClickDelegateListener = onLongClickDelegateListener;
    }


    @Override
    protected boolean isForViewType(CacheCloud item, List<CacheCloud> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(CacheCloud item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemCacheCloudBinding mBind;

        /**
         * Both nested adapters are created once per holder, and only their data is swapped on each
         * bind, so a recycled row reuses them.
         */
        private final ListDelegationAdapter<Tag> mTagAdapter;

        private final ListDelegationAdapter<String> mPhotoAdapter;

        private CacheCloud mCacheCloud;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cache_cloud, parent, false));
            mBind = ItemCacheCloudBinding.bind(itemView);
            mTagAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager().addDelegate(new TagItemDelegate()));
            mBind.recyclerViewTag.setAdapter(mTagAdapter);

            // The colour is transparent, so this decoration only adds space between thumbnails.
            RecyclerViewDivider itemDecoration = new RecyclerViewDivider.Builder(itemView.getContext())
                    .setOrientation(0)
                    .setColor(Color.TRANSPARENT)
                    .setStyle(0)
                    .setSize(1, 12f)
                    .build();
            mBind.recyclerViewImages.addItemDecoration(itemDecoration);
            mPhotoAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager().addDelegate(new ImageItemDelegate()));
            mBind.recyclerViewImages.setAdapter(mPhotoAdapter);
            mBind.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCacheCloud == null) return;
                    // drafts that are queued or uploading can't be edited
                    if("committing".equals(mCacheCloud.getCacheCloudStatus())
                            || "readyToCommit".equals(mCacheCloud.getCacheCloudStatus())) return;
                    // The draft's time and preparation id identify it to the input screen.
                    InputActivity.startActivity(v.getContext(), mCacheCloud.getTime(), mCacheCloud.getPreparationId(), mOrganizationId);
                }
            });
            mBind.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when no listener is set leaves the long press unconsumed, so
                    // the ordinary click can still follow when the finger lifts.
                    if(mOnLongClickDelegateListener == null)
                        return false;
                    else
                        return mOnLongClickDelegateListener.onLongClickItem(v, getAdapterPosition(), mCacheCloud);
                }
            });
            mBind.buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCacheCloud == null) return;
                    AVAnalytics.onEvent(null, "drafts.upload.retry");
                    // Retry clears the earlier failure, re-queues the draft as readyToCommit and
                    // stamps its priority with the current time in milliseconds.
                    mCacheCloud.setNetError(false);
                    mCacheCloud.setErrorMsg(null);
                    mCacheCloud.setCacheCloudStatus("readyToCommit");
                    mCacheCloud.setPriority(System.currentTimeMillis());
                    // The draft is saved before the event is posted, so screens that reload on
                    // RefreshEvent.CACHE_CLOUD read the updated status. The service is started
                    // only after that.
                    CacheCloudRepository.getInstance().insertOrReplace(mCacheCloud);
                    EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);

                    CommitService.start(v.getContext());
                }
            });
            mBind.buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCacheCloud == null) return;
                    AVAnalytics.onEvent(null, "drafts.upload.cancel");
                    // Cancel clears the status instead of deleting the draft. It leaves the error
                    // flag and message as they were and starts no upload.
                    mCacheCloud.setCacheCloudStatus(null);
                    CacheCloudRepository.getInstance().insertOrReplace(mCacheCloud);
                    EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);
                }
            });
            mBind.buttonPriority.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCacheCloud == null) return;
                    AVAnalytics.onEvent(null, "drafts.upload.prior");
                    // This path re-queues the draft like retry but keeps any earlier error flag
                    // and message, and it shows a short toast before saving.
                    Toast.makeText(v.getContext(), "该设备将会优先上传", Toast.LENGTH_SHORT).show();
                    mCacheCloud.setCacheCloudStatus("readyToCommit");
                    mCacheCloud.setPriority(System.currentTimeMillis());
                    CacheCloudRepository.getInstance().insertOrReplace(mCacheCloud);
                    EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);
                    CommitService.start(v.getContext());
                }
            });
        }

        public void bind(CacheCloud cacheCloud) {
            mCacheCloud = cacheCloud;
            // A draft with an empty or null name gets a generated one, built from a string
            // resource and the draft's creation time.
            if(TextUtils.isEmpty(cacheCloud.getName())) {
                mBind.setName(itemView.getResources().getString(R.string.preject_item_cache_cloud_default_name, DATE_FORMAT.format(new Date(mCacheCloud.getTime()))));
            } else {
                mBind.setName(cacheCloud.getName());
            }
            mBind.setBean(cacheCloud);

            List<String> images = new ArrayList<>();
            // getPhotoAlbumList() must not be null. Albums with a null photo list are skipped, and
            // every photo adds its small-photo value in album order.
            for (PhotoAlbum photoAlbum : cacheCloud.getPhotoAlbumList()) {
                if(photoAlbum.getPhotos() != null) {
                    for (Photo photo : photoAlbum.getPhotos()) {
                        images.add(photo.getSmallPhoto());
                    }
                }
            }

            // Tags are replaced on every bind, even when the new list is empty.
            mTagAdapter.setDataSets(cacheCloud.getTags());
            mTagAdapter.notifyDataSetChanged();
            // With no thumbnails the strip is hidden, and the photo adapter keeps its previous
            // data out of sight. That data is replaced the next time a bound draft has images.
            if(images.isEmpty()) {
                mBind.recyclerViewImages.setVisibility(View.GONE);
            } else {
                mBind.recyclerViewImages.setVisibility(View.VISIBLE);
                mPhotoAdapter.setDataSets(images);
                mPhotoAdapter.notifyDataSetChanged();
            }
            mBind.executePendingBindings();
        }
    }
}
