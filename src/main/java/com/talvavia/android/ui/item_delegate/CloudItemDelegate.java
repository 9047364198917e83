/*
 * Binds Cloud items into list rows showing status name and colour, location text, tags laid out as
 * chips and whether the session user is among the responders. A tap toggles the row's checkbox in
 * check mode, or otherwise opens the detail screen; a long press asks the registered listener and,
 * if it agrees, marks the item selected. One selection map on the delegate is shared by all rows:
 * bind reads it to restore checkboxes on reused holders, and taps report its size as the selected
 * count. Changes to check mode or the map show only after rows are rebound.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemCloudBinding;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Responder;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.ui.listener.OnSelectedCountListener;
import com.talvavia.android.utils.CloudStatusUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudItemDelegate extends AbsListItemItemDelegate<Cloud, Object, CloudItemDelegate.ViewHolder> {
    private OnLongClickDelegateListener<Cloud> mOnLongClickDelegateListener;
    private OnSelectedCountListener mOnSelectedCountListener;
    private long mOrganizationId;
    /**
     * Read in bind for checkbox visibility and in the tap handler to choose between toggling and
     * opening details.
     */
    private boolean mIsCheckMode;
    private Map<Long, Boolean> mSelectMap;//key是Cloud的itemId,value是是否被选中。

    public CloudItemDelegate(long organizationId) {
        mOrganizationId = organizationId;
        mSelectMap = new HashMap<>();
    }

    public void setOnLongClickDelegateListener(OnLongClickDelegateListener<Cloud> listener) {
        mOnLongClickDelegateListener = listener;
    }

    public void setOnSelectedCountListener(OnSelectedCountListener onSelectedCountListener) {
        mOnSelectedCountListener = onSelectedCountListener;
    }

    public void setCheckMode(boolean checkMode) {
        mIsCheckMode = checkMode;
    }

    /**
     * Returns the live map rather than a copy, so caller changes appear in every row on its next
     * bind.
     */
    public Map<Long, Boolean> getSelectMap() {
        return mSelectMap;
    }

    @Override
    protected boolean isForViewType(Object item, List<Object> dataSets, int position) {
        return item instanceof Cloud;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Cloud data, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(data);
    }

    @Override
    protected long getItemId(Cloud data, List<Object> dataSets, int position) {
        return data.getId();
    }

    /**
     * Only empties the map; shown checkboxes stay as they are until rebound, and no count goes to
     * the selected-count listener.
     */
    public void resetSelectMap() {
        mSelectMap.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemCloudBinding mBind = ItemCloudBinding.bind(itemView);
        private final ListDelegationAdapter<Tag> mAdapter;
        private Cloud mCloud;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud, parent, false));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloud != null) {
                        if (mIsCheckMode) {
                            // Toggles from what the checkbox shows; bind set that from the map, so
                            // view and map agree before the tap.
                            boolean shouldBeChecked = !mBind.checkBox.isChecked();
                            mBind.checkBox.setChecked(shouldBeChecked);
                            // Only true is ever stored here, so an unchecked item has no entry and
                            // the map size equals the checked count; checking two rows and
                            // unchecking one leaves size 1.
                            if (shouldBeChecked) {
                                mSelectMap.put(mCloud.getItemId(), true);
                            } else if (mSelectMap.get(mCloud.getItemId()) != null) {
                                mSelectMap.remove(mCloud.getItemId());
                            }
                            if (mOnSelectedCountListener != null) {
                                mOnSelectedCountListener.onSelectedCount(mSelectMap.size());
                            }
                        } else {
                            CloudDetailActivity.startActivity(mCloud.getId(), mCloud.getPreparationId(), mOrganizationId, itemView.getContext());
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean selected = false;
                    if (mOnLongClickDelegateListener != null) {
                        // The listener decides whether a long press starts selection; true stores
                        // the item as selected and consumes the press, false leaves it unhandled.
                        selected = mOnLongClickDelegateListener.onLongClickItem(v, getAdapterPosition(), mCloud);
                        if (selected) {
                            mSelectMap.put(mCloud.getItemId(), true);
                        }
                    }
                    return selected;
                }
            });

            // Chips wrap inside the row and the inner list never scrolls, so it sizes to fit its
            // tags.
            mBind.recyclerViewTag.setLayoutManager(ChipsLayoutManager.newBuilder(itemView.getContext())
                    .setScrollingEnabled(false)
                    .build());
            // 16dp converted to pixels for both chip gaps; at a density of 2.0 this gives 32 px.
            int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, itemView.getResources().getDisplayMetrics());
            mBind.recyclerViewTag.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
            ItemDelegatesManager<List<Tag>> manager = new ListItemDelegatesManager<Tag>()
                    .addDelegate(new TagItemDelegate());
            mAdapter = new ListDelegationAdapter<>(manager);
            mBind.recyclerViewTag.setAdapter(mAdapter);
        }


        public void bind(Cloud bean) {
            mCloud = bean;

            mBind.frameLayoutCheckBoxContent.setVisibility(mIsCheckMode ? View.VISIBLE : View.GONE);

            // Holders are reused, so the state comes from the map each time; an item with no entry
            // shows unchecked instead of keeping the previous item's tick.
            Boolean selected = mSelectMap.get(bean.getItemId());
            mBind.checkBox.setChecked(selected != null ? selected : false);

            // True when any responder's user id equals the session user's id; the loop stops at
            // the first match, and a null list leaves it false.
            boolean isRespondMe = false;
            List<Responder> responderList = bean.getResponder();
            if (responderList != null) {
                for (Responder responder : responderList) {
                    if (responder.getUser().getId() == UserSession.getInstance().getUser().getId()) {
                        isRespondMe = true;
                        break;
                    }
                }
            }
            mBind.setIsRespondMe(isRespondMe);
            mBind.setStatus(CloudStatusUtils.getName(bean.getStatus(), itemView.getContext()));
            mBind.setStatusColor(CloudStatusUtils.getColor(bean.getStatus(), itemView.getContext()));
            mBind.setBean(bean);
            // The tag list is replaced and fully refreshed, since this holder may last have shown
            // another cloud's tags.
            mAdapter.setDataSets(bean.getTags());
            mAdapter.notifyDataSetChanged();
            // Flushes the binding now rather than on the next frame, so a reused row does not
            // briefly show the previous cloud.
            mBind.executePendingBindings();

            mBind.buildingName.setText(getBuildingName(bean));
        }
    }

    /**
     * Joins building name, floor name and doorplate number with no separator, skipping missing or
     * empty parts; "A", "3F" and "301" give "A3F301", and all missing gives an empty string.
     */
    private String getBuildingName(Cloud bean) {
        String name = "";
        if (bean.getBuilding() != null && !TextUtils.isEmpty(bean.getBuilding().getName())) {
            name += bean.getBuilding().getName();
        }
        if (bean.getFloor() != null && !TextUtils.isEmpty(bean.getFloor().getName())) {
            name += bean.getFloor().getName();
        }
        name += (bean.getDoorplateNo() != null ? bean.getDoorplateNo() : "");
        return name;
    }
}
