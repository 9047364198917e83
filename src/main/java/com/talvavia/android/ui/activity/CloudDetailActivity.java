/*
 * Shows the detail of one cloud item: its status, preparation status, device status, photos, tags,
 * related items and history log, all drawn from one Cloud into several lists. The activity starts
 * either with a Cloud already in hand, which is shown at once, or with ids only, in which case the
 * presenter fetches the detail and calls back onSetData. Presenter binding and EventBus
 * registration last for the activity's lifetime. EventBus events let open instances reload or
 * redraw after edits, or after a relation is severed elsewhere. Dialogs confirm severing a
 * relation and show loading progress.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.CloudDetailContract;
import com.talvavia.android.databinding.ActivityCloudDetailBinding;
import com.talvavia.android.model.event.RefreshEvent;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Log;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.PreparationStatus;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.item_delegate.LogItemDelegate;
import com.talvavia.android.ui.item_delegate.LogViewAllItemDelegate;
import com.talvavia.android.ui.item_delegate.PhotosItemDelegate;
import com.talvavia.android.ui.item_delegate.RelationItemDelegate;
import com.talvavia.android.ui.item_delegate.TagItemDelegate;
import com.talvavia.android.ui.layoutmanager.GridSpacingItemDecoration;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.talvavia.android.utils.CloudStatusUtils;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action0;

/**
 * Acts as the view half of CloudDetailContract: the presenter drives loading through onLoading,
 * onLoaded and the error callbacks, and delivers data through onSetData and
 * onSeverRelationSuccess.
 */
public class CloudDetailActivity extends RxAppCompatActivity implements CloudDetailContract.CloudDetailView {

    /**
     * One loading dialog is shared by the initial load and the sever-relation request; it is
     * created lazily and reused by both.
     */
    private MDXDialog mDialog;

    /**
     * Holds the cloud being shown. It is null until an intent extra or the presenter supplies it,
     * and it is replaced on every onSetData call.
     */
    private Cloud mCloud;
    /**
     * Holds Long.MIN_VALUE when the id extra is absent. initData overwrites it from mCloud when a
     * Cloud was passed instead.
     */
    private long mCloudId;
    private long mPreparationId;
    private long mOrganizationId;

    private ActivityCloudDetailBinding mBinding;
    private PhotosItemDelegate mPhotosItemDelegate;
    private LogItemDelegate mLogItemDelegate;
    private LogViewAllItemDelegate mLogViewAllItemDelegate;
    private ListDelegationAdapter<PhotoAlbum> mAdapter;
    private ListDelegationAdapter<Object> mLogAdapter;
    private ListDelegationAdapter<Tag> mTagAdapter;
    private ListDelegationAdapter<Cloud> mRelationsAdapter;

    private RelationItemDelegate mRelationItemDelegate;

    private CloudDetailContract.CloudDetailPresenter mPresenter;

    /**
     * Keeps the full log list from the last onSetData, so the view-all click can expand the
     * history without fetching again.
     */
    private List<Log> mLogs;

    /**
     * Use this entry point when only ids are known; the detail is then fetched by the presenter.
     */
    public static void startActivity(long cloudId, long preparationId, long organizationId, Context context) {
        Intent intent = new Intent(context, CloudDetailActivity.class);
        intent.putExtra("CLOUD_ID_KEY", cloudId);
        intent.putExtra("PREPARATION_ID_KEY", preparationId);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        context.startActivity(intent);
    }

    /**
     * Passes the Cloud itself through the intent, so the screen renders it immediately and makes
     * no initial fetch.
     */
    public static void startActivity(Cloud cloud, long preparationId, long organizationId, Context context) {
        Intent intent = new Intent(context, CloudDetailActivity.class);
        intent.putExtra("CLOUD_KEY", cloud);
        intent.putExtra("PREPARATION_ID_KEY", preparationId);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_cloud_detail);

        // Returns null when the screen was started by id, which is the case initData checks to
        // decide whether to fetch.
        mCloud = getIntent().getParcelableExtra("CLOUD_KEY");
        mCloudId = getIntent().getLongExtra("CLOUD_ID_KEY", Long.MIN_VALUE);
        mPreparationId = getIntent().getLongExtra("PREPARATION_ID_KEY", Long.MIN_VALUE);
        mOrganizationId = getIntent().getLongExtra("ORGANIZATION_ID_KEY", Long.MIN_VALUE);
        // Must run in this order: initView creates the delegates that initEvent attaches listeners
        // to, and initData may call onSetData, which needs the adapters.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mPhotosItemDelegate = new PhotosItemDelegate();
        ItemDelegatesManager<List<PhotoAlbum>> delegatesManager = new ListItemDelegatesManager<PhotoAlbum>()
                .addDelegate(mPhotosItemDelegate);
        mAdapter = new ListDelegationAdapter<>(delegatesManager);
        // Vertical scrolling is switched off for this list, so the list itself never scrolls.
        mBinding.recyclerViewPhotos.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mBinding.recyclerViewPhotos.setAdapter(mAdapter);

        mBinding.recyclerViewTag.setLayoutManager(ChipsLayoutManager.newBuilder(this)
                .setScrollingEnabled(false)
                .build());
        // Converts 16dp to pixels for the current screen, for example 32px at a density of 2.0.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        mBinding.recyclerViewTag.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
        ItemDelegatesManager<List<Tag>> tagsDelegatesManager = new ListItemDelegatesManager<Tag>()
                .addDelegate(new TagItemDelegate());
        mTagAdapter = new ListDelegationAdapter<Tag>(tagsDelegatesManager);
        mBinding.recyclerViewTag.setAdapter(mTagAdapter);

        // The relation delegate receives the preparation and organization ids here, so it is built
        // after onCreate has read them from the intent.
        mRelationItemDelegate = new RelationItemDelegate(mPreparationId, mOrganizationId);
        ItemDelegatesManager<List<Cloud>> relationDelegatesManager = new ListItemDelegatesManager<Cloud>()
                .addDelegate(mRelationItemDelegate);
        mRelationsAdapter = new ListDelegationAdapter<>(relationDelegatesManager);
        // Stable ids are turned on for the relations adapter.
        mRelationsAdapter.setHasStableIds(true);
        final GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()), true);
        mBinding.recyclerViewRelations.addItemDecoration(itemDecoration);
        mBinding.recyclerViewRelations.setAdapter(mRelationsAdapter);

        mBinding.recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Uses the passed Cloud's id when there is one. Otherwise it uses the id extra, because
        // mCloudId has not yet been synced from mCloud at this point.
        mLogItemDelegate = new LogItemDelegate(mPreparationId, mCloud != null ? mCloud.getId() : mCloudId);
        mLogViewAllItemDelegate = new LogViewAllItemDelegate();
        // Registers both delegates on one adapter, so the history list can mix the view-all
        // placeholder with Log items in one list of Objects.
        ItemDelegatesManager<List<Object>> logDelegatesManager = new ListItemDelegatesManager<>()
                .addDelegate(mLogViewAllItemDelegate)
                .addDelegate(mLogItemDelegate);
        mLogAdapter = new ListDelegationAdapter<>(logDelegatesManager);
        mBinding.recyclerViewHistory.setAdapter(mLogAdapter);
    }

    private void initEvent() {
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLogViewAllItemDelegate.setOnClickViewAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the collapsed list (placeholder plus newest log) with every log. For
                // example, with 3 logs the list goes from 2 items to 3: row 0 changes, 1 row is
                // inserted at position 1 (size minus 2), and then all 3 rows are refreshed.
                final ArrayList<Object> objects = new ArrayList<>();
                objects.addAll(mLogs);
                mLogAdapter.setDataSets(objects);
                mLogAdapter.notifyItemChanged(0); // update view all item
                mLogAdapter.notifyItemRangeInserted(1, objects.size() - 2); // older logs go between the first item and the newest log
                mLogAdapter.notifyItemRangeChanged(0, objects.size()); // update timeline item
            }
        });
        mLogItemDelegate.setOnClickModifyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify(CloudDetailActivity.this);
            }
        });
        mPhotosItemDelegate.setOnClickDelegateListener(new PhotosItemDelegate.OnClickDelegateListener() {
            @Override
            public void onClickDelegate(int position, int innerPosition) {
                // Hands over the adapter's whole photo album list with the tapped album and photo
                // positions.
                PhotoAlbumActivity.startActivity(position, innerPosition, mAdapter.getDataSets(), CloudDetailActivity.this);
            }
        });
        mRelationItemDelegate.setOnClickDelegateListener(new OnClickDelegateListener() {

            // The confirm dialog is built once and then reused. Its positive callback reads
            // mPosition, so it always acts on the most recently tapped relation.
            private MaterialDialog mDialog;
            private int mPosition;

            @Override
            public void onClickDelegate(int innerPosition) {
                mPosition = innerPosition;
                if (mDialog == null) {
                    mDialog = new MaterialDialog.Builder(CloudDetailActivity.this)
                            .content(com.talvavia.android.patientlibrary.R.string.sever_relation_dialog_hint)
                            .positiveText(R.string.dialog_ok)
                            .negativeText(R.string.dialog_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    final List<Cloud> dataSets = mRelationsAdapter.getDataSets();
                                    // Checks the size again in case the relations list has shrunk
                                    // since the dialog was opened.
                                    if (dataSets.size() > mPosition) {
                                        final Cloud cloud = dataSets.get(mPosition);
                                        if (cloud != null) {
                                            // Passes the position through to the presenter so that
                                            // onSeverRelationSuccess can remove the same row.
                                            mPresenter.severRelation(mCloud.getOrganizationId(), cloud.getItemId(), mPosition);
                                        }
                                    }
                                }
                            })
                            .build();
                }
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    private void initData() {
        mPresenter = new CloudDetailContract.CloudDetailPresenter();
        // Uses a never-ending Observable bound to the DESTROY event as a lifetime scope. The
        // subscribe hook registers and binds at once, and the unsubscribe hook undoes both when
        // the activity is destroyed.
        Observable.never()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().register(CloudDetailActivity.this);
                        mPresenter.bind(CloudDetailActivity.this);
                        // With a Cloud from the intent, the screen shows it directly and syncs
                        // mCloudId from it. With only ids, it asks the presenter to load the
                        // detail.
                        if (mCloud != null) {
                            mCloudId = mCloud.getId();
                            onSetData(mCloud);
                        } else {
                            mPresenter.getCloudDetail(mPreparationId, mCloudId);
                        }
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().unregister(CloudDetailActivity.this);
                        mPresenter.unBind();
                    }
                })
                .subscribe();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_cloud_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_modify:
                modify(this);
                break;
            case R.id.action_assign_task:
                AssignTaskActivity.startActivity(CloudDetailActivity.this, mPreparationId, mCloudId);
                break;
            case R.id.action_related:
                // Relating needs the cloud's first short code. Without a loaded cloud, short codes
                // or a first code, nothing is started and the call falls through to the default
                // handling.
                final List<QrCode> shortCodes = mCloud != null ? mCloud.getShortCodes() : null;
                if (shortCodes == null || shortCodes.isEmpty()) {
                    return super.onOptionsItemSelected(item);
                }
                final QrCode qrCode = shortCodes.get(0);
                if (qrCode == null) {
                    return super.onOptionsItemSelected(item);
                }
                ScanQrCodeToRelateActivity.startActivity(this, mOrganizationId, qrCode.getCode());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 修改
     *
     * @param context 上下文
     */
    private void modify(Context context) {
        if (mCloud != null) {
            // Records an edit analytics event before opening the input screen. Nothing happens at
            // all while mCloud is still null.
            AVAnalytics.onEvent(null, "cloud.edit");
            InputActivity.startActivity(context, mCloud, mPreparationId, mOrganizationId);
        }
    }

    @Override
    public void onLoading() {
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
        }
        // The initial load can be cancelled, and cancelling it closes the whole screen, because
        // there is nothing to show without data.
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
    }

    @Override
    public void onSeverRelationLoading() {
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
        }
        // A sever request cannot be cancelled by the user. The dialog stays up until onLoaded
        // dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onLoaded() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetData(Cloud cloud) {
        mCloud = cloud;
        mBinding.setCloudStatus(CloudStatusUtils.getName(cloud.getStatus(), this));
        mBinding.setCloudStatusColor(CloudStatusUtils.getColor(cloud.getStatus(), this));
        mBinding.setBean(cloud);

        // The label and colour depend only on whether the status is MATCH; any other non-null
        // status gets the warning colour.
        final PreparationStatus preparationStatus = cloud.getPreparationStatus();
        if (preparationStatus != null) {
            final int colorRes;
            final String name;
            if (preparationStatus == PreparationStatus.MATCH) {
                name = "盘准";
                colorRes = ContextCompat.getColor(this, android.R.color.primary_text_light);
            } else {
                name = "盘盈";
                colorRes = ContextCompat.getColor(this, R.color.warning);
            }
            mBinding.textViewPreparationStatus.setText(name);
            mBinding.textViewPreparationStatus.setTextColor(colorRes);
        }

        final int restId;
        // Maps the three known device statuses to display strings. Any other value throws, so a
        // new status needs a case here first.
        switch (cloud.getDeviceStatus()) {
            case IN_USE:
                restId = com.talvavia.android.patientlibrary.R.string.preparation_item_status_in_use;
                break;
            case IDLE:
                restId = com.talvavia.android.patientlibrary.R.string.preparation_item_status_idle;
                break;
            case SCRAPPED:
                restId = com.talvavia.android.patientlibrary.R.string.preparation_item_status_scrapped;
                break;
            default:
                throw new IllegalArgumentException();
        }
        mBinding.setItemStatus(getString(restId));

        mAdapter.setDataSets(cloud.getPhotos());
        mAdapter.notifyDataSetChanged();
        mTagAdapter.setDataSets(cloud.getTags());
        mTagAdapter.notifyDataSetChanged();
        mRelationsAdapter.setDataSets(cloud.getRelations());
        mRelationsAdapter.notifyDataSetChanged();

        // Shows the history collapsed. For example, 3 logs give [view-all placeholder, newest
        // log], 1 log gives just that log, and null or empty gives an empty list. The newest log
        // is taken to be the last element.
        mLogs = cloud.getLogs();
        // setup Log ItemDelegate
        final ArrayList<Object> objects = new ArrayList<>();
        if (mLogs != null && mLogs.size() > 1) {
            objects.add(new LogViewAllItemDelegate.Bean());
        }
        if (mLogs != null && !mLogs.isEmpty()) {
            // just add the latest log
            objects.add(mLogs.get(mLogs.size() - 1));
        }
        mLogAdapter.setDataSets(objects);
        mLogAdapter.notifyDataSetChanged();

        // Applies the binding variables set above right away instead of on the next frame.
        mBinding.executePendingBindings();
    }

    @Override
    public void onSeverRelationSuccess(int position) {
        // Edits the cloud's relation list in place, then pushes the same list back into the cloud,
        // the binding and the adapter. A position at or past the end is ignored.
        final List<Cloud> dataSets = mCloud.getRelations();
        if (position < dataSets.size()) {
            final Cloud remove = dataSets.remove(position);
            mCloud.setRelations(dataSets);
            mBinding.setBean(mCloud);
            mRelationsAdapter.setDataSets(dataSets);
            mRelationsAdapter.notifyDataSetChanged();

            // Broadcasts the updated cloud tagged with this instance's hash code. Other open
            // detail screens for the same cloud redraw from it, while update(Pair) makes this
            // instance ignore its own post.
            EventBus.getDefault().post(Pair.create(mCloud, hashCode()));

            // Tells any screen showing the removed cloud that its relations were severed.
            EventBus.getDefault().post(new SeverRelationEvent(remove.getId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent refreshEvent) {
        // Reacts only to the CLOUD refresh event, reloading by the stored preparation and cloud
        // ids.
        if (refreshEvent == RefreshEvent.CLOUD) {
            mPresenter.getCloudDetail(mPreparationId, mCloudId);
        }
    }

    /**
     * An event asking open detail screens to reload one cloud, identified by its id.
     */
    public static class RefreshCloud {
        private long cloudId;

        public RefreshCloud(long cloudId) {
            this.cloudId = cloudId;
        }

        public long getCloudId() {
            return cloudId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCloud refreshCloud) {
        // Reloads only when a cloud is loaded and the event's id matches it; events for other
        // clouds are ignored.
        if (mCloud != null) {
            final long cloudId = refreshCloud.getCloudId();
            if (cloudId == mCloud.getId()) {
                mPresenter.getCloudDetail(mPreparationId, mCloudId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(Pair<Cloud, Integer> pair) {
        if (mCloud != null) {
            if (pair != null) {
                // Skips events this instance posted itself, matched by hash code, and those
                // without a cloud. Only an event for the same cloud id is rendered.
                if (pair.second != hashCode() && pair.first != null) {
                    if (pair.first.getId() == mCloud.getId()) {
                        onSetData(pair.first);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(SeverRelationEvent severRelationEvent) {
        if (mCloud != null && severRelationEvent != null) {
            final long cloudId = severRelationEvent.getCloudId();
            if (cloudId == mCloud.getId()) {
                // The severed cloud's relations are cleared locally and redrawn without a fetch,
                // so the related list becomes empty.
                mCloud.setRelations(Collections.<Cloud>emptyList());
                onSetData(mCloud);
            }
        }
    }

    /**
     * Carries the id of a cloud whose relation was severed from another cloud's detail screen.
     */
    public static class SeverRelationEvent {
        private long cloudId;

        public SeverRelationEvent(long cloudId) {
            this.cloudId = cloudId;
        }

        public long getCloudId() {
            return cloudId;
        }
    }
}
