/*
 * Shows Floor items in the shared basic-data row with a visible drag handle. A tap on the row
 * opens the floor editor, and a press on the handle tells the registered listener to start
 * dragging that holder. The listener lives on the delegate and is read at touch time, so it can be
 * set after rows are created.
 */
package com.talvavia.android.ui.item_delegate;

import android.app.Activity;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemBasicDataBinding;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.ui.activity.EditFloorActivity;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

/**
 * 带有拖动功能
 */
public class FloorItemDelegate extends AbsListItemItemDelegate<Floor, Object, FloorItemDelegate.ViewHolder> {
    private OnStartDragListener mOnStartDragListener;

    @Override
    protected boolean isForViewType(Object item, List<Object> dataSets, int position) {
        return item instanceof Floor;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Floor data, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(data);
    }

    @Override
    protected long getItemId(Floor data, List<Object> dataSets, int position) {
        return data.getId();
    }

    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        mOnStartDragListener = onStartDragListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemBasicDataBinding mBind = ItemBasicDataBinding.bind(itemView);
        private Floor mFloor;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_data, parent, false));

            mBind.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFloor != null) {
                        // The cast requires the list's context to be an Activity, or it throws
                        // ClassCastException.
                        EditFloorActivity.startActivityForResult((Activity) v.getContext(), mFloor);
                    }
                }
            });

            // DepartmentItemDelegate inflates the same layout and leaves the handle as the layout
            // sets it; here it is always shown.
            mBind.imageButtonHandle.setVisibility(View.VISIBLE);
            mBind.imageButtonHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-down action starts a drag, so moves and releases on the
                    // handle do not start another.
                    if (mOnStartDragListener != null && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mOnStartDragListener.onStartDrag(ViewHolder.this);
                    }
                    // Returning false leaves the touch unconsumed, so the handle's own touch
                    // handling still sees the event.
                    return false;
                }
            });
        }

        public void bind(Floor bean) {
            mFloor = bean;
            mBind.setBean(bean);
        }
    }

    /**
     * Implemented by the list's owner, which receives the holder whose handle was pressed.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
