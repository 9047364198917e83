/*
 * Shows a building's floors in a list the user can reorder by dragging, and reloads or re-sorts
 * them through a presenter. The activity reads a Building from its launch intent and copies the
 * floors into an adapter list that ends with a footer item. Each new list is diffed against the
 * old one so only changed rows are redrawn. A drag swaps floors in both the floor list and the
 * adapter list, and when a drag ends after any swap the new order goes to the presenter's sort.
 * The presenter is bound for the activity's lifetime, and its callbacks show or dismiss a loading
 * dialog, replace the data, or show an error toast and finish.
 */
package com.talvavia.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.IbuproApp;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.FloorManagementContract;
import com.talvavia.android.databinding.ActivityFloorManagementBinding;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.adapter.DiffCallBack;
import com.talvavia.android.ui.item_delegate.FloorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

public class FloorManagementActivity extends RxAppCompatActivity implements FloorManagementContract.FloorManagementView {
    /**
     * Extra key under which the caller passes the Building; initData finishes the activity when
     * this extra is absent.
     */
    private static final String BUILDING_KEY = "BUILDING_KEY";

    /**
     * Uses request code 0, but onActivityResult checks neither the request code nor the result
     * code.
     */
    public static void startActivityForResult(Activity activity, Building building) {
        Intent intent = new Intent(activity, FloorManagementActivity.class);
        intent.putExtra(BUILDING_KEY, building);
        activity.startActivityForResult(intent, 0);
    }

    private ActivityFloorManagementBinding mBinding;
    private MDXDialog mDialog;
    private ListDelegationAdapter<Object> mAdapter;
    /**
     * Floors in displayed order, kept in step with the first mFloors.size() adapter entries;
     * onMove relies on that to find where the footer starts.
     */
    private List<Floor> mFloors;
    private Long mBuildingId;
    private long mOrganizationId;
    private FloorItemDelegate mFloorItemDelegate;
    /**
     * Footer item placed after the floors, created once with id Long.MIN_VALUE + 1 and reused on
     * every rebuild of the list.
     */
    private LoadingMoreNoDataItemDelegate.Bean mLoadMoreNoDataBean;
    private DiffCallBack mDiffCallBack;
    private FloorManagementContract.FloorManagementPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_floor_management);

        // Order matters: initEvent uses mFloorItemDelegate made in initView, and initData's
        // setDataSet needs mAdapter.
        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_floor_management, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_plus);
        if (menuItem != null) {
            // Sets the plus action's title at runtime from the add_building string.
            menuItem.setTitle(R.string.add_building);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result reloads the floors through the presenter, so edits made in
        // EditFloorActivity show up here.
        mPresenter.updateDataSets(mBuildingId, mOrganizationId);
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's divider_color attribute; with resolveRefs true, typedValue.data
        // holds the final color int for the divider.
        IbuproApp.getContext().getTheme().resolveAttribute(R.attr.divider_color, typedValue, true);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider.Builder(IbuproApp.getContext())
                .setStyle(1)
                .setSize(1)
                .setColor(typedValue.data)
                .build();

        mBinding.recyclerViewContent.addItemDecoration(recyclerViewDivider);

        mFloorItemDelegate = new FloorItemDelegate();
        mAdapter = new ListDelegationAdapter<>(
                new ListItemDelegatesManager()
                        .addDelegate(mFloorItemDelegate)
                        .addDelegate(new LoadingMoreNoDataItemDelegate()));
        // With stable ids, the RecyclerView matches rows by item id rather than by position.
        mAdapter.setHasStableIds(true);
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    private void initEvent() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBinding.toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_plus:
                        // Both ids are passed so the new floor goes to this building; the reload
                        // happens in onActivityResult.
                        EditFloorActivity.startActivityForResult(FloorManagementActivity.this, mBuildingId, mOrganizationId);
                        return true;
                    default:
                        return false;
                }
            }
        });

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // onChildDraw runs on every frame of a drag, so mIsElevated keeps the lift to once per
            // drag. mOrderChanged records whether any swap happened, so sort is sent once when the
            // drag ends.
            public boolean mIsElevated;
            public boolean mOrderChanged;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only floor rows may move, and only up or down; the 0 swipe flags turn swiping
                // off, and the footer gets no flags at all.
                if (viewHolder instanceof FloorItemDelegate.ViewHolder) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return makeMovementFlags(dragFlags, 0);
                }
                return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int toPos = target.getAdapterPosition();
                // Blocks dropping onto the footer. With 3 floors at positions 0 to 2 and the
                // footer at 3, toPos 3 gives 2 < 3, so the move is refused.
                if ((mFloors.size() - 1) < toPos) {
                    return false;
                }
                mOrderChanged = true;
                int fromPos = viewHolder.getAdapterPosition();
                // Both lists are swapped so the mFloors later sent to sort matches what is shown.
                // A long drag arrives as adjacent steps, so moving a row from 0 to 2 is two swaps:
                // 0 to 1, then 1 to 2.
                Collections.swap(mFloors, fromPos, toPos);
                Collections.swap(mAdapter.getDataSets(), fromPos, toPos);
                mAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The state turns idle when the row is released. Sorting here sends a single
                // request per drag instead of one per swap.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && mOrderChanged) {
                    mOrderChanged = false;
                    mPresenter.sort(mFloors, mBuildingId, mOrganizationId);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                //我们只想在手指拖动它的时候当Item下移
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // Elevation exists only from API 21. The row is lifted by 5 on the first active
                // frame, and the flag stops the lift from adding up on later frames.
                if (Build.VERSION.SDK_INT >= 21 && isCurrentlyActive && !mIsElevated) {
                    float z = ViewCompat.getElevation(viewHolder.itemView) + 5f;
                    ViewCompat.setElevation(viewHolder.itemView, z);

                    mIsElevated = true;
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resetting the flag lets the next drag lift its row again.
                mIsElevated = false;
            }
        };
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mBinding.recyclerViewContent);

        // The floor delegate reports which row should start dragging, and the touch helper begins
        // the drag on that holder.
        mFloorItemDelegate.setOnStartDragListener(new FloorItemDelegate.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        Parcelable parcelable = intent.getParcelableExtra(BUILDING_KEY);
        // Finishes when the extra is missing, is not a Building, or has a null or empty floor
        // list, since there is nothing to manage.
        if (parcelable == null || !(parcelable instanceof Building) ||
                ((Building) parcelable).getFloors() == null || ((Building) parcelable).getFloors().isEmpty()) {
            finish();
            return;
        }
        Building building = (Building) parcelable;
        mBuildingId = building.getId();
        mOrganizationId = building.getOrganizationId();
        // mFloors holds the list returned by getFloors, and drags reorder that list in place.
        mFloors = building.getFloors();
        setDataSet(mFloors);

        mPresenter = new FloorManagementContract.FloorManagementPresenter();
        // Observable.never emits nothing and never ends, so its subscription only ties bind to
        // subscribe and unBind to the unsubscribe that bindUntilEvent(DESTROY) causes when the
        // activity is destroyed.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(FloorManagementActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }


    /**
     * Builds the floors plus footer list, sets it on the adapter, then dispatches a diff. An empty
     * or null list finishes the activity, for example when a reload returns no floors.
     */
    private void setDataSet(List<Floor> floors) {
        if (floors == null || floors.isEmpty()) {
            finish();
            return;
        }
        ArrayList<Object> newDataSet = new ArrayList<>();
        newDataSet.addAll(floors);

        if (mLoadMoreNoDataBean == null) {
            mLoadMoreNoDataBean = new LoadingMoreNoDataItemDelegate.Bean(Long.MIN_VALUE + 1);
        }
        newDataSet.add(mLoadMoreNoDataBean);

        // Only the new list is handed to the callback below; the list it is compared against is
        // held inside DiffCallBack.
        mAdapter.setDataSets(newDataSet);

        if (mDiffCallBack == null) {
            mDiffCallBack = new DiffCallBack() {
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    Object oldItem = getOldDataSet().get(oldItemPosition);
                    Object newItem = getNewDataSet().get(newItemPosition);
                    if (oldItem instanceof Floor && newItem instanceof Floor) {
                        return ObjectUtils.equals(((Floor) oldItem).getId(), ((Floor) newItem).getId());
                    }
                    return super.areItemsTheSame(oldItemPosition, newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    Object oldItem = getOldDataSet().get(oldItemPosition);
                    Object newItem = getNewDataSet().get(newItemPosition);
                    if (oldItem instanceof Floor && newItem instanceof Floor) {
                        // Contents compare names only. A floor with the same id and name but other
                        // changed fields is not rebound.
                        return ObjectUtils.equals(((Floor) oldItem).getName(), ((Floor) newItem).getName());
                    }
                    return super.areContentsTheSame(oldItemPosition, newItemPosition);
                }
            };
        }
        mDiffCallBack.setNewDataSet(newDataSet);

        // detectMoves is true so reordered floors are dispatched as moves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(mDiffCallBack, true);
        diffResult.dispatchUpdatesTo(mAdapter);
    }

    //BaseView
    @Override
    public void onLoading(boolean cancelable) {
        // The dialog is built once and reused. Cancelling it stops the presenter's work and closes
        // the screen.
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                    finish();
                }
            });
        }
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    @Override
    public void onError(Throwable e) {
        // Any general error is shown as a short toast and the activity closes.
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
        finish();
    }

    //FloorManagementView
    @Override
    public void onSetDataSet(List<Floor> floors) {
        // mFloors is replaced before the rebuild, so later drags and sort use the new list.
        mFloors = floors;
        setDataSet(floors);
    }

    @Override
    public void onLoading() {
        // The argument-free variant always makes the dialog cancelable.
        onLoading(true);
    }

    @Override
    public void onLoaded() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(MDXResponse response) {
        // A failed response is turned into a message by ErrorUtils, shown as a toast, and the
        // activity closes.
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
        finish();
    }
}
