/*
 * Shows buildings as rows in mixed-type lists, greys out the name of buildings that have no
 * floors, and opens the building editor on tap. Each holder keeps the last bound building for its
 * click handler. It also looks up the two theme text colours it switches between the first time
 * each is needed, then reuses them.
 */
package com.talvavia.android.ui.item_delegate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemBasicDataBinding;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.ui.activity.EditBuildingActivity;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class BuildingItemDelegate extends AbsListItemItemDelegate<Building, Object, BuildingItemDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Building;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Building item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    @Override
    protected long getItemId(Building item, List<Object> items, int position) {
        // The building's own id is the stable row id.
        return item.getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemBasicDataBinding mBind;

        /**
         * Null until the first bind; the click handler ignores taps before then.
         */
        private Building mBuilding;

        /**
         * Boxed so that null can mean "not yet resolved"; the getters below fill these on first
         * use.
         */
        private Integer mTextColorPrimary;
        private Integer mTextColorTertiary;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_basic_data, parent, false));
            mBind = ItemBasicDataBinding.bind(itemView);
            TypedValue value = new TypedValue();
            itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
            itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorTertiary, value, true);
            mBind.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBuilding == null) return;
                    // The analytics event is sent with a null context.
                    AVAnalytics.onEvent(null, "dbm.building.list.click");
                    // The holder's context is cast to Activity, so this delegate must sit in a
                    // view hierarchy whose context is an Activity. The editor is started for a
                    // result, which that Activity receives.
                    EditBuildingActivity.startActivityForResult((Activity) v.getContext(), mBuilding);
                }
            });
        }

        public void bind(Building building) {
            mBuilding = building;
            mBind.setBean(building);
            // A null or empty floor list both count as no floors. A building with zero floors gets
            // the tertiary colour, while one with a single floor gets the primary colour.
            if(building.getFloors() != null && !building.getFloors().isEmpty()) {
                mBind.textViewName.setTextColor(getTextColorPrimary());
            } else {
                mBind.textViewName.setTextColor(getTextColorTertiary());
            }
            mBind.executePendingBindings();
        }

        /**
         * Resolves textColorPrimary from the theme once per holder, following references, and
         * returns the stored value after that.
         */
        private int getTextColorPrimary() {
            if(mTextColorPrimary == null) {
                TypedValue value = new TypedValue();
                itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
                mTextColorPrimary = value.data;
            }
            return mTextColorPrimary;
        }

        /**
         * The same one-time lookup as above, for textColorTertiary.
         */
        private int getTextColorTertiary() {
            if(mTextColorTertiary == null) {
                TypedValue value = new TypedValue();
                itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorTertiary, value, true);
                mTextColorTertiary = value.data;
            }
            return mTextColorTertiary;
        }
    }
}
