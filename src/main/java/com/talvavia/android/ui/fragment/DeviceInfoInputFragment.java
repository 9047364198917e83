/*
 * Drives a device-information entry form: short-code chips, photo albums grouped by type, tags, an
 * asset number with autocomplete, name, memo, device status, two departments, building and floor.
 * The form is built in two stages. onViewCreated builds the adapters and picker dialogs and wires
 * the listeners, then onActivityCreated creates and binds the presenter and either restores saved
 * state or asks the presenter for data. The presenter answers through the view callbacks, and
 * onCacheCloudReady fills the form and only then makes the pickers clickable. getCacheCloud
 * snapshots the form into a new CacheCloud, which is used for committing, for saving a draft on
 * back press and for saved state. Photos captured elsewhere arrive as PhotoRelation events through
 * EventBus.
 */
package com.talvavia.android.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent;
import com.jakewharton.rxbinding.widget.RxAutoCompleteTextView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.DeviceInfoInputContract;
import com.talvavia.android.databinding.FragmentDeviceInfoInputBinding;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.DeviceStatus;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.activity.PhotoAlbumActivity;
import com.talvavia.android.ui.adapter.AssetNumberAdapter;
import com.talvavia.android.ui.adapter.InputViewPagerAdapter;
import com.talvavia.android.ui.dialog.MDXPickerBottomSheetDialog;
import com.talvavia.android.ui.item_delegate.PhotoAlbumItemDelegate;
import com.talvavia.android.ui.item_delegate.QrCodeToInputItemDelegate;
import com.talvavia.android.ui.item_delegate.TagItemDelegate;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.talvavia.android.ui.view.filter.FilterItemDelegate;
import com.talvavia.android.ui.view.filter.FiltersView;
import com.talvavia.android.ui.view.filter.KeyValueFilter;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.FilterUtils;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 设备信息录入UI
 */

public class DeviceInfoInputFragment extends RxFragment implements DeviceInfoInputContract.DeviceInfoInputView {

    /**
     * Argument keys written by the newInstance factories and read back in initData.
     */
    private static final String PARCELABLE_KEY = "PARCELABLE_KEY";
    private static final String CACHE_TIME_KEY = "CACHE_TIME_KEY";
    private static final String ORIGINAL_KEY = "ORIGINAL_KEY";
    private static final String PREPARATION_ID_KEY = "PREPARATION_ID_KEY";
    private static final String ORGANIZATION_ID_KEY = "ORGANIZATION_ID_KEY";

    /**
     * Request code passed to PhotoAlbumActivity and matched in onActivityResult.
     */
    private static final int REQUEST_TYPES = 1;

    /**
     * Saved-state keys. Both the source record and the edited snapshot are stored so that a
     * restored form can still be compared against the record as it was loaded.
     */
    private static final String SOURCE_CACHE_CLOUD_KEY = "SOURCE_CACHE_CLOUD_KEY";
    private static final String CURRENT_CACHE_CLOUD_KEY = "CURRENT_CACHE_CLOUD_KEY";
    private static final String DEPARTMENT_FILTERS_KEY = "DEPARTMENT_FILTERS_KEY";
    private static final String BUILDING_FILTERS_KEY = "BUILDING_FILTERS_KEY";
    private static final String TAGS_KEY = "TAGS_KEY";

    /**
     * The record as loaded, which onBackPressed compares against a fresh getCacheCloud snapshot.
     * getCacheCloud reads its cloud id, so this must be set before getCacheCloud is called.
     */
    private CacheCloud mCacheCloud;
    /**
     * The optional parcelable argument. When it is an Original it seeds mOriginal, and
     * onCacheCloudReady then shows which properties differ from it.
     */
    private Parcelable mParcelable;
    private long mPreparationId;
    /**
     * The asset record picked from the autocomplete list, or rebuilt from a cached record.
     * getCacheCloud takes the asset number and original item id from it when it is set, and
     * otherwise uses the typed text with a null id.
     */
    private Original mOriginal;
    private DeviceInfoInputContract.DeviceInfoInputPresenter mPresenter;
    private ListDelegationAdapter<PhotoAlbum> mTypeAdapter;
    private PhotoAlbumItemDelegate mPhotoAlbumItemDelegate;
    private MDXDialog mDialog;
    private ListDelegationAdapter<Tag> mTagAdapter;
    /**
     * Set by onCommitCloudSuccess so that onBackPressed does not save a draft after a successful
     * commit.
     */
    private boolean mIsSuccessful;
    private ListDelegationAdapter<QrCode> mQrCodeAdapter;
    private QrCodeToInputItemDelegate mQrCodeToInputItemDelegate;
    /**
     * Built in initEvent and handed to the presenter in initData, so initEvent has to run first.
     */
    private Observable<CharSequence> mTextChangeObservable;
    /**
     * Backs the asset-number dropdown and is refreshed in onMatchingAssetResults.
     */
    private AssetNumberAdapter mAssetNumberAdapter;

    /**
     * Kept as fields, not only inside the views, so they can be written to saved state and passed
     * back to onDepartmentFiltersReady and onBuildingFiltersReady on restore.
     */
    private List<Filterable> mDepartmentFilters; // 原始部门过滤器列表
    private FiltersView mDeviceStatusFilterView; // 设备状态视图
    private FiltersView mAffiliatedDepartmentFilterView; // 隶属科室视图
    private FiltersView mUseDepartmentFilterView; // 使用科室视图
    private List<Filterable> mBuildingFilters; // 原始楼宇过滤器列表
    private FiltersView mBuildingFilterView; // 楼宇视图
    private FiltersView mFloorFilterView;// 楼层视图
    private FiltersView mTagFilterView; // 标签视图
    private SharedPreferences mConfigSharedPreferences;
    private SharedPreferences mRelationSharedPreferences;
    /**
     * One picker dialog per selectable field, each wrapping its FiltersView in its own
     * NestedScrollView.
     */
    private MDXPickerBottomSheetDialog mDeviceStatusSelectDialog;
    private MDXPickerBottomSheetDialog mAffiliatedDepartmentSelectDialog;
    private MDXPickerBottomSheetDialog mUseDepartmentSelectDialog;
    private MDXPickerBottomSheetDialog mBuildingSelectDialog;
    private MDXPickerBottomSheetDialog mTagSelectDialog;
    private MDXPickerBottomSheetDialog mFloorSelectDialog;
    private FragmentDeviceInfoInputBinding mBinding;
    /**
     * The floor list last applied to mFloorFilterView, used by setFloorsSpinnerAdapter to skip
     * rebuilding for an equal list.
     */
    private List<Floor> mFloors;
    /**
     * All available tags from the presenter. Each time the tag picker opens it is merged with the
     * chips already chosen.
     */
    private List<Tag> mTags;
    /**
     * Read from the RELATION preferences in initData. The value -1 means no relation is stored. It
     * is only copied into a snapshot while switchRelation is checked.
     */
    private long mRelationItemId;
    private String mRelationShortCode;

    /**
     * Two-way mapping between each DeviceStatus and the label held in the binding. Both
     * getDeviceStatus overloads go through it, so a status without an entry reads as null in
     * either direction.
     */
    private static Map<DeviceStatus, String> sDeviceStatusStringHashMap = new HashMap<>();

    //初始化 sDeviceStatusStringHashMap
    static {
        sDeviceStatusStringHashMap.put(DeviceStatus.IN_USE, "在用");
        sDeviceStatusStringHashMap.put(DeviceStatus.IDLE, "待用");
        sDeviceStatusStringHashMap.put(DeviceStatus.SCRAPPED, "报废");
    }

    /**
     * Creates the form without a cache time or parcelable. initData then sees the Long.MAX_VALUE
     * default and passes a null time to the presenter.
     */
    public static DeviceInfoInputFragment newInstance(long preparationId, long organizationId) {

        Bundle args = new Bundle();
        args.putLong(PREPARATION_ID_KEY, preparationId);
        args.putLong(ORGANIZATION_ID_KEY, organizationId);

        DeviceInfoInputFragment fragment = new DeviceInfoInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The boxed cacheTime is unboxed by putLong, so it must not be null.
     */
    public static DeviceInfoInputFragment newInstance(Long cacheTime, long preparationId, long organizationId) {

        Bundle args = new Bundle();
        args.putLong(CACHE_TIME_KEY, cacheTime);
        args.putLong(PREPARATION_ID_KEY, preparationId);
        args.putLong(ORGANIZATION_ID_KEY, organizationId);

        DeviceInfoInputFragment fragment = new DeviceInfoInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes an arbitrary parcelable to the form. Only an Original gets special handling, in
     * initData and onCacheCloudReady.
     */
    public static DeviceInfoInputFragment newInstance(Parcelable parcelable, long preparationId, long organizationId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARCELABLE_KEY, parcelable);
        bundle.putLong(PREPARATION_ID_KEY, preparationId);
        bundle.putLong(ORGANIZATION_ID_KEY, organizationId);

        DeviceInfoInputFragment fragment = new DeviceInfoInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Lets the pager adapter read the live album list. It returns null until initView has created
     * mTypeAdapter and its data set exists.
     */
    private InputViewPagerAdapter.DeviceInfoInputListener mDeviceInfoInputListener = new InputViewPagerAdapter.DeviceInfoInputListener() {
        @Override
        public List<PhotoAlbum> getData() {
            return mTypeAdapter != null && mTypeAdapter.getDataSets() != null ? mTypeAdapter.getDataSets() : null;
        }
    };

    public InputViewPagerAdapter.DeviceInfoInputListener getDeviceInfoInputListener() {
        return mDeviceInfoInputListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so addPhoto receives events for the whole
        // life of the fragment, even while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run before initEvent, because initEvent attaches listeners to delegates
        // and adapters that initView creates.
        initView();
        initEvent();
    }

    private void initView() {
        FragmentActivity activity = getActivity();
        // The binding's toolbar becomes the action bar, with title and up arrow, only when the
        // host is an AppCompatActivity. Otherwise the toolbar is left as is.
        if (activity != null && activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(mBinding.toolbar);
            ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            }
        }

        mBinding.recyclerViewShortCodes.setLayoutManager(ChipsLayoutManager.newBuilder(getContext())
                .setScrollingEnabled(false)
                .build());
        // Converts 4 dp to pixels for the chip spacing. For example, at a display density of 2.0
        // this gives 8 px, used both horizontally and vertically for the short-code and tag chips.
        int spanCount = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mBinding.recyclerViewShortCodes.addItemDecoration(new SpacingItemDecoration(spanCount, spanCount));
        mQrCodeToInputItemDelegate = new QrCodeToInputItemDelegate();
        mQrCodeAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager()
                .addDelegate(mQrCodeToInputItemDelegate)
        );
        // Stable ids let the RecyclerView keep chips matched to items across the full
        // notifyDataSetChanged refreshes used throughout.
        mQrCodeAdapter.setHasStableIds(true);
        // Starts with an empty mutable list so that setShortCode can append codes before any
        // cached record has supplied one.
        mQrCodeAdapter.setDataSets(new ArrayList<QrCode>());
        mBinding.recyclerViewShortCodes.setAdapter(mQrCodeAdapter);

        mBinding.recyclerViewTag.setLayoutManager(ChipsLayoutManager.newBuilder(getContext())
                .setScrollingEnabled(false)
                .build());
        mBinding.recyclerViewTag.addItemDecoration(new SpacingItemDecoration(spanCount, spanCount));
        mTagAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager()
                .addDelegate(new TagItemDelegate())
        );
        mTagAdapter.setHasStableIds(true);
        mBinding.recyclerViewTag.setAdapter(mTagAdapter);

        mPhotoAlbumItemDelegate = new PhotoAlbumItemDelegate();
        mTypeAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager()
                .addDelegate(mPhotoAlbumItemDelegate)
        );
        mTypeAdapter.setHasStableIds(true);
        mBinding.rvTypes.setAdapter(mTypeAdapter);

        mAssetNumberAdapter = new AssetNumberAdapter(getActivity(), new ArrayList<Original>(0));
        // With a threshold of 1, suggestions can show after a single typed character.
        mBinding.etAssetNumber.setThreshold(1);
        mBinding.etAssetNumber.setAdapter(mAssetNumberAdapter);

        // 设备状态选择视图
        mDeviceStatusFilterView = new FiltersView(getActivity())
                .setFilters(FilterUtils.getDeviceStatusFilters());
        NestedScrollView nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(mDeviceStatusFilterView);
        // The single-select pickers hide the done button and close themselves from the
        // item-checked listeners in initSelectEvent. The tag picker is the only one that keeps
        // done.
        mDeviceStatusSelectDialog = new MDXPickerBottomSheetDialog()
                .setTitle(getContext().getString(R.string.device_status))
                .setContentView(nestedScrollView)
                .setDoneActionButtonVisible(false)
                .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                    // The opener in initSelectEvent calls setSelected before show, so by the time
                    // onShow calls updateSelections the chosen value is already set.
                    @Override
                    public void onShow() {
                        mDeviceStatusFilterView.updateSelections();
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onDone() {
                    }
                });
        // Shows the first status filter as the default until onCacheCloudReady replaces it with
        // the record's status.
        mBinding.setDeviceStatus((String) mDeviceStatusFilterView.getFilters().get(0).item());

        // 隶属科室选择视图
        mAffiliatedDepartmentFilterView = new FiltersView(getActivity())
                .enableToggleView(true)
                .enableRecentChoices(true, "departments")
                .enableSearchFilter(true);
        nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(mAffiliatedDepartmentFilterView);
        mAffiliatedDepartmentSelectDialog = new MDXPickerBottomSheetDialog()
                .setTitle(getContext().getString(R.string.affiliated_department_title))
                .setContentView(nestedScrollView)
                .setDoneActionButtonVisible(false)
                .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                    @Override
                    public void onShow() {
                        mAffiliatedDepartmentFilterView.updateSelections();
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onDone() {
                    }
                });

        // 使用科室选择视图
        mUseDepartmentFilterView = new FiltersView(getActivity())
                .enableToggleView(true)
                .enableRecentChoices(true, "departments")
                .enableSearchFilter(true);
        nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(mUseDepartmentFilterView);
        mUseDepartmentSelectDialog = new MDXPickerBottomSheetDialog()
                .setTitle(getContext().getString(R.string.use_department_title))
                .setContentView(nestedScrollView)
                .setDoneActionButtonVisible(false)
                .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                    @Override
                    public void onShow() {
                        mUseDepartmentFilterView.updateSelections();
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onDone() {
                    }
                });

        // 楼宇选择视图
        mBuildingFilterView = new FiltersView(getActivity())
                .enableToggleView(true)
                .enableSearchFilter(true);
        nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(mBuildingFilterView);
        mBuildingSelectDialog = new MDXPickerBottomSheetDialog()
                .setTitle(getContext().getString(R.string.building))
                .setContentView(nestedScrollView)
                .setDoneActionButtonVisible(false)
                .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                    @Override
                    public void onShow() {
                        mBuildingFilterView.updateSelections();
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onDone() {
                    }
                });

        // 楼层选择视图
        mFloorFilterView = new FiltersView(getActivity())
                .enableToggleView(true)
                .enableSearchFilter(true);
        nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(mFloorFilterView);
        mFloorSelectDialog = new MDXPickerBottomSheetDialog()
                .setTitle(getContext().getString(R.string.floor))
                .setContentView(nestedScrollView)
                .setDoneActionButtonVisible(false)
                .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                    @Override
                    public void onShow() {
                        mFloorFilterView.updateSelections();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onDone() {
                    }
                });

        // 标签选择视图
        mTagFilterView = new FiltersView(getActivity());
        nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(mTagFilterView);
        mTagSelectDialog = new MDXPickerBottomSheetDialog()
                .setTitle(getContext().getString(R.string.tag_title))
                .setContentView(nestedScrollView)
                .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                    @Override
                    public void onShow() {
                        mTagFilterView.updateSelections();
                    }

                    @Override
                    public void onClose() {
                    }

                    // Done commits the multi-selection and replaces the tag chip list with a new
                    // list of the selected Tag items, so the chips always match the picker after
                    // done.
                    @Override
                    public void onDone() {
                        mTagFilterView.commit();
                        ArrayList<Tag> tags = new ArrayList<>();
                        List<Filterable> selectedTags = mTagFilterView.getSelectedFilters();
                        for (Filterable tag : selectedTags) {
                            tags.add((Tag) tag.item());
                        }
                        mTagAdapter.setDataSets(tags);
                        mTagAdapter.notifyDataSetChanged();
                    }
                });

    }

    private void initEvent() {
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow routes through the activity's back handling, the same path as the
                // hardware back key.
                getActivity().onBackPressed();
            }
        });

        // Opens the album screen with the whole album list and the tapped position. The edited
        // list comes back through onActivityResult under REQUEST_TYPES.
        mPhotoAlbumItemDelegate.setOnClickDelegateListener(new OnClickDelegateListener() {
            @Override
            public void onClickDelegate(int position) {
                PhotoAlbumActivity
                        .startActivityForResult(position,
                                mTypeAdapter.getDataSets(),
                                getActivity(),
                                REQUEST_TYPES);
            }
        });

        mQrCodeToInputItemDelegate.setOnClickDelegateListener(new OnClickDelegateListener() {

            // Lives in the anonymous listener, so at most one delete confirmation is open at a
            // time. Taps while it is showing are ignored.
            private MaterialDialog mDeleteDialog;

            @Override
            public void onClickDelegate(final int position) {
                if (mDeleteDialog == null || !mDeleteDialog.isShowing()) {
                    final List<QrCode> dataSets = mQrCodeAdapter.getDataSets();
                    // The code and its position are captured when the chip is tapped. The
                    // presenter reports back through onDeleteSucceeded, which removes the chip at
                    // that same position.
                    final QrCode qrCode = dataSets.get(position);
                    mDeleteDialog = new MaterialDialog.Builder(getContext())
                            .content(R.string.delete_qr_code_tips, qrCode.getCode())
                            .cancelable(false)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mPresenter.deleteQrCode(qrCode, mTypeAdapter.getDataSets(), position);
                                }
                            })
                            .show();
                }
            }
        });

        mBinding.imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the camera screen, through EventBus, to switch its photo type to "qrcode".
                EventBus.getDefault().post(new CameraFragment.SwitchPhotoTypeEvent("qrcode"));
            }
        });

        mBinding.btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Commit is blocked while no short code chip exists.
                if (mQrCodeAdapter.getItemCount() <= 0) {
                    Toast.makeText(getContext(), "短码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Collects the names of albums with no photos, except the album named "其他". For
                // example, albums 全景 with photos, 其他 empty and A empty give items = [A], so a
                // confirmation listing A appears, and confirming commits.
                ArrayList<String> items = new ArrayList<>();
                for (PhotoAlbum photoAlbum : mTypeAdapter.getDataSets()) {
                    if (!"其他".equals(photoAlbum.getNameChinese())
                            && (photoAlbum.getPhotos() == null || photoAlbum.getPhotos().isEmpty())) {
                        items.add(photoAlbum.getNameChinese());
                    }
                }

                boolean hasQrcode = items.contains("二维码");
                boolean hasPanorama = items.contains("全景");

                // The QR-code and panorama albums must contain photos, and the commit stops with a
                // toast if either is empty. Any other empty album only triggers a confirmation.
                if (hasQrcode && hasPanorama) {
                    Toast.makeText(getContext(), "二维码和全景图片不能为空", Toast.LENGTH_SHORT).show();
                } else if (hasQrcode) {
                    Toast.makeText(getContext(), "二维码图片不能为空", Toast.LENGTH_SHORT).show();
                } else if (hasPanorama) {
                    Toast.makeText(getContext(), "全景图片不能为空", Toast.LENGTH_SHORT).show();
                } else if (!items.isEmpty()) {
                    // The empty album names are joined with the R.string.dun separator for the
                    // confirmation text.
                    String item = TextUtils.join(getString(R.string.dun), items);
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.dialog_title)
                            .content(item)
                            .positiveColor(0xffff0000)
                            .positiveText(R.string.dialog_positive)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mPresenter.commit(getCacheCloud(), getContext());
                                }
                            })
                            .show();
                } else {
                    mPresenter.commit(getCacheCloud(), getContext());
                }
            }
        });
        // The first three text emissions are dropped. Each later edit clears mOriginal at once,
        // before the 300 ms debounce, so typing after a pick detaches the chosen record even if no
        // search follows.
        mTextChangeObservable = RxTextView.textChanges(mBinding.etAssetNumber)
                .skip(3)
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        mOriginal = null;
                    }
                })
                .debounce(300, TimeUnit.MILLISECONDS);

        // Picking a suggestion that is an Original stores it as mOriginal and copies its name into
        // the device-name field. Other item types are ignored.
        RxAutoCompleteTextView.itemClickEvents(mBinding.etAssetNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdapterViewItemClickEvent>() {
                    @Override
                    public void call(AdapterViewItemClickEvent event) {
                        Object object = event.view().getItemAtPosition(event.position());
                        if (object instanceof Original) {
                            mOriginal = (Original) object;
                            mBinding.editTextDeviceName.setText(mOriginal.getName());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 设置事件
     */
    private void initSelectEvent() {
        // Called only from onCacheCloudReady, so the pickers respond to taps only once a record
        // has been shown. Each opener preselects the binding's current value, wrapped in a
        // KeyValueFilter, before showing the dialog.
        mBinding.foregroundLinearLayoutDeviceStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceStatusFilterView
                        .setSelected(new KeyValueFilter(mBinding.getDeviceStatus(), null));
                mDeviceStatusSelectDialog
                        .show(getChildFragmentManager(), "deviceStatusSelectDialog");
            }
        });
        mDeviceStatusFilterView.setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {
            @Override
            public void onItemClick(@NotNull Filterable filter, boolean checked) {
                mDeviceStatusFilterView.commit();
                String deviceStatus = (String) filter.item();
                mBinding.setDeviceStatus(deviceStatus);
                mDeviceStatusSelectDialog.dismiss();
            }
        });
        mBinding.foregroundLinearLayoutAffiliatedDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAffiliatedDepartmentFilterView
                        .setSelected(new KeyValueFilter(mBinding.getAffiliatedDepartment(), null));
                mAffiliatedDepartmentSelectDialog
                        .show(getChildFragmentManager(), "affiliatedDepartmentSelectDialog");
            }
        });
        mAffiliatedDepartmentFilterView.setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {
            @Override
            public void onItemClick(@NotNull Filterable filter, boolean checked) {
                mAffiliatedDepartmentFilterView.commit();
                Department department = (Department) filter.item();
                mBinding.setAffiliatedDepartment(department);
                // The department choice is saved as JSON in the CONFIG preferences, which initData
                // later hands to the presenter's getData.
                getLastConfigSharedPreferences()
                        .edit()
                        .putString("LAST_AFFILIATED_DEPARTMENT",
                                DataLayer.getGson().toJson(department))
                        .apply();
                mAffiliatedDepartmentSelectDialog.dismiss();
            }
        });
        mBinding.foregroundLinearLayoutUseDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUseDepartmentFilterView
                        .setSelected(new KeyValueFilter(mBinding.getUseDepartment(), null));
                mUseDepartmentSelectDialog
                        .show(getChildFragmentManager(), "useDepartmentSelectDialog");
            }
        });
        mUseDepartmentFilterView.setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {
            @Override
            public void onItemClick(@NotNull Filterable filter, boolean checked) {
                mUseDepartmentFilterView.commit();
                Department department = (Department) filter.item();
                mBinding.setUseDepartment(department);
                getLastConfigSharedPreferences()
                        .edit()
                        .putString("LAST_USE_DEPARTMENT",
                                DataLayer.getGson().toJson(department))
                        .apply();
                mUseDepartmentSelectDialog.dismiss();
            }
        });
        mBinding.foregroundLinearLayoutBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuildingFilterView
                        .setSelected(new KeyValueFilter(mBinding.getBuilding(), null));
                mBuildingSelectDialog.show(getChildFragmentManager(), "buildingSelectDialog");
            }
        });
        mBuildingFilterView.setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {
            @Override
            public void onItemClick(@NotNull Filterable filter, boolean checked) {
                mBuildingFilterView.commit();
                Building building = (Building) filter.item();
                mBinding.setBuilding(building);
                // Choosing a building resets the floor to the first one in that building, so the
                // building's floor list must be non-null and non-empty. Both the building and the
                // resulting floor are saved as the last choices.
                List<Floor> floors = building.getFloors();
                setFloorsSpinnerAdapter(floors);
                mBinding.setFloor(floors.get(0));
                getLastConfigSharedPreferences().edit()
                        .putString("LAST_BUILDING", DataLayer.getGson().toJson(building))
                        .apply();
                getLastConfigSharedPreferences().edit()
                        .putString("LAST_FLOOR", DataLayer.getGson().toJson(mBinding.getFloor()))
                        .apply();
                mBuildingSelectDialog.dismiss();
            }
        });
        mBinding.foregroundLinearLayoutFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloorFilterView
                        .setSelected(new KeyValueFilter(mBinding.getFloor(), null));
                mFloorSelectDialog
                        .show(getChildFragmentManager(), "floorSelectDialog");
            }
        });
        mFloorFilterView.setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {
            @Override
            public void onItemClick(@NotNull Filterable filter, boolean checked) {
                mFloorFilterView.commit();
                Floor floor = (Floor) filter.item();
                mBinding.setFloor(floor);
                getLastConfigSharedPreferences().edit()
                        .putString("LAST_FLOOR", DataLayer.getGson().toJson(floor))
                        .apply();
                mFloorSelectDialog.dismiss();
            }
        });
        mBinding.linearLayoutTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag filters are rebuilt on every open from all tags and the current chips,
                // so tags added or removed through done are reflected.
                mTagFilterView
                        .setFilters(FilterUtils.getTags(mTags, mTagAdapter.getDataSets()));
                mTagSelectDialog.show(getChildFragmentManager(), "tagSelectDialog");
            }
        });
    }

    /**
     * Rebuilds the floor filters only for a non-null list that is not equal to the last one
     * applied. A null list keeps the old filters, and reopening the same building skips the
     * rebuild.
     */
    private void setFloorsSpinnerAdapter(List<Floor> floors) {
        if (floors != null && !floors.equals(mFloors)) {
            mFloors = floors;
            mFloorFilterView.setFilters(FilterUtils.getFloorFilters(floors, null));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SOURCE_CACHE_CLOUD_KEY, mCacheCloud);
        // A current snapshot is stored only when a record was loaded. initData uses its presence
        // to decide between restoring and reloading.
        outState.putParcelable(CURRENT_CACHE_CLOUD_KEY, mCacheCloud != null ? getCacheCloud() : null);
        outState.putParcelable(ORIGINAL_KEY, mOriginal);
        // The casts require the stored lists to be Serializable and an ArrayList at runtime.
        outState.putSerializable(DEPARTMENT_FILTERS_KEY, (Serializable) mDepartmentFilters);
        outState.putSerializable(BUILDING_FILTERS_KEY, (Serializable) mBuildingFilters);
        outState.putParcelableArrayList(TAGS_KEY, (ArrayList<? extends Parcelable>) mTags);
    }

    /**
     * Not a framework callback, so the host has to call it. When a record was loaded, no commit
     * has succeeded and the snapshot differs from the loaded record by CacheCloud.equals, it shows
     * a toast and asks the presenter to save the snapshot as a draft.
     */
    public void onBackPressed() {
        Context context = getContext();
        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        if (mCacheCloud != null) {
            CacheCloud cacheCloud = getCacheCloud();
            boolean equals = cacheCloud.equals(mCacheCloud);
            if (!mIsSuccessful && !equals) {
                if (applicationContext != null) {
                    // The toast is skipped when the fragment has no context.
                    Toast.makeText(applicationContext, R.string.save_temp_msg, Toast.LENGTH_SHORT).show();
                }
                mPresenter.saveCacheCloud(cacheCloud);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding here pairs with bind in initData.
        mPresenter.unBind();
    }

    /**
     * Builds a new CacheCloud from the current form on every call, with updateAt set to now. It
     * keeps the loaded cloud id, and keeps the loaded creation time when one exists.
     */
    private CacheCloud getCacheCloud() {
        CacheCloud cacheCloud = new CacheCloud();

        cacheCloud.setUpdateAt(System.currentTimeMillis());
        cacheCloud.setCloudId(mCacheCloud.getCloudId());
        cacheCloud.setPreparationId(mPreparationId);
        List<QrCode> shortCodes = mQrCodeAdapter.getDataSets();
        if (shortCodes != null && !shortCodes.isEmpty()) {
            cacheCloud.setShortCodes(shortCodes);
        }
        cacheCloud.setDeviceType("non-medical".equals(cacheCloud.getDeviceType()) ? "non-medical" : "medical");
        cacheCloud.setDeviceStatus(getDeviceStatus(mBinding.getDeviceStatus()));
        cacheCloud.setMemo(mBinding.etMemo.getText().toString().trim());
        cacheCloud.setName(mBinding.editTextDeviceName.getText().toString().trim());
        // With a picked or restored record, the asset number and id come from it. Otherwise the
        // typed text is used and the link to an original item is cleared.
        if (mOriginal != null) {
            cacheCloud.setAssetNumber(mOriginal.getAssetNumber().trim());
            cacheCloud.setOriginalItemId(mOriginal.getId());
        } else {
            cacheCloud.setAssetNumber(mBinding.etAssetNumber.getText().toString().trim());
            cacheCloud.setOriginalItemId(null);
        }
        cacheCloud.setBuilding(mBinding.getBuilding());
        cacheCloud.setFloor(mBinding.getFloor());
        cacheCloud.setAffiliatedDepartment(mBinding.getAffiliatedDepartment());
        cacheCloud.setUseDepartment(mBinding.getUseDepartment());
        cacheCloud.setTags(mTagAdapter.getDataSets());
        cacheCloud.setPhotoAlbumList(mTypeAdapter.getDataSets());
        // This setting decides the device type stored in the snapshot.
        cacheCloud.setDeviceType(mBinding.toggleButtonNonMedical.isChecked() ? "non-medical" : "medical");
        cacheCloud.setTime(mCacheCloud != null && mCacheCloud.getTime() != null ? mCacheCloud.getTime() : System.currentTimeMillis());
        // Relation data is attached only while the relation switch is on, and it comes from the
        // RELATION preferences read in initData.
        if (mBinding.switchRelation.isChecked()) {
            cacheCloud.setRelationItemId(mRelationItemId);
            cacheCloud.setRelationShortCode(mRelationShortCode);
        }
        return cacheCloud;
    }

    /**
     * Reverse lookup from a label to its status. For example, "报废" gives SCRAPPED. A null or
     * unknown label gives null.
     */
    private DeviceStatus getDeviceStatus(String deviceStatusString) {
        if (sDeviceStatusStringHashMap.containsValue(deviceStatusString)) {
            Set<Map.Entry<DeviceStatus, String>> entries = sDeviceStatusStringHashMap.entrySet();
            for (Map.Entry<DeviceStatus, String> deviceStatusStringEntry : entries) {
                if (deviceStatusStringEntry.getValue().equals(deviceStatusString)) {
                    return deviceStatusStringEntry.getKey();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Forward lookup used to fill the binding. Statuses without an entry, including null, give
     * null.
     */
    private String getDeviceStatus(DeviceStatus deviceStatus) {
        return sDeviceStatusStringHashMap.containsKey(deviceStatus) ? sDeviceStatusStringHashMap.get(deviceStatus) : null;
    }

    /**
     * data is read without a null check, so this path expects PhotoAlbumActivity to return an
     * intent for REQUEST_TYPES. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TYPES:
                ArrayList<PhotoAlbum> albums = data.getParcelableArrayListExtra("RESULT_KEY");
                // The returned list replaces the albums outright.
                mTypeAdapter.setDataSets(albums);
                mTypeAdapter.notifyDataSetChanged();
                String add = data.getStringExtra("RESULT_ADD_KEY");
                if (add != null) {
                    EventBus.getDefault().post(new CameraFragment.SwitchPhotoTypeEvent(add));
                }
                // The presenter reports short codes that are no longer backed by the albums
                // through onQrCodesNoExist.
                mPresenter.checkQrCodeExist(mQrCodeAdapter.getDataSets(), albums);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every other method reaches the views through mBinding, which is set here before
        // onViewCreated runs.
        mBinding = FragmentDeviceInfoInputBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Runs after initView and initEvent. It reads the relation preferences, configures and binds
     * the presenter, then fills the form from saved state or asks the presenter to load it.
     */
    private void initData(@Nullable Bundle savedInstanceState) {
        mRelationShortCode = getRelationSharedPreferences().getString("RELATION_SHORT_CODE", null);
        mRelationItemId = getRelationSharedPreferences().getLong("RELATION_ITEM_ID", -1);
        if (mRelationItemId != -1) {
            mBinding.textViewRelation.setText(getString(R.string.relation_what, mRelationShortCode));
        }

        mPresenter = new DeviceInfoInputContract.DeviceInfoInputPresenter();
        // Long.MAX_VALUE is used as the "no cache time" default and becomes null for the
        // presenter.
        Long cacheTime = getArguments().getLong(CACHE_TIME_KEY, Long.MAX_VALUE);
        if (cacheTime == Long.MAX_VALUE) {
            cacheTime = null;
        }
        mParcelable = getArguments().getParcelable(PARCELABLE_KEY);
        if (mParcelable instanceof Original) {
            mOriginal = (Original) mParcelable;
        }
        mPreparationId = getArguments().getLong(PREPARATION_ID_KEY);
        long organizationId = getArguments().getLong(ORGANIZATION_ID_KEY);

        mPresenter.setParcelable(mParcelable);
        mPresenter.setTime(cacheTime);
        mPresenter.setPreparationId(mPreparationId);
        mPresenter.setOrganizationId(organizationId);
        mPresenter.bind(this);
        // Restores only when a current snapshot was saved, which requires a record to have been
        // loaded before.
        if (savedInstanceState != null && savedInstanceState.getParcelable(CURRENT_CACHE_CLOUD_KEY) != null) {
            //noinspection unchecked
            mDepartmentFilters = (List<Filterable>) savedInstanceState.getSerializable(DEPARTMENT_FILTERS_KEY);
            //noinspection unchecked
            mBuildingFilters = (List<Filterable>) savedInstanceState.getSerializable(BUILDING_FILTERS_KEY);

            // 先初始化部门和楼宇选择器
            onDepartmentFiltersReady(mDepartmentFilters);
            onBuildingFiltersReady(mBuildingFilters);
            onTagsReady(savedInstanceState.<Tag>getParcelableArrayList(TAGS_KEY));

            mOriginal = savedInstanceState.getParcelable(ORIGINAL_KEY);

            CacheCloud sourceCacheCloud = savedInstanceState.getParcelable(SOURCE_CACHE_CLOUD_KEY);
            mCacheCloud = savedInstanceState.getParcelable(CURRENT_CACHE_CLOUD_KEY);
            // Renders the edited snapshot, then puts the source record back into mCacheCloud so
            // that onBackPressed still compares against the record as first loaded.
            onCacheCloudReady(mCacheCloud);
            mCacheCloud = sourceCacheCloud;
        } else {
            mPresenter.getData(getLastConfigSharedPreferences());
        }

        // Starts asset matching with the text-change stream built in initEvent. Results arrive in
        // onMatchingAssetResults.
        mPresenter.searchMatchingAssets(mTextChangeObservable);
    }

    /**
     * Opens the private "RELATION" preferences on first use and caches them.
     */
    private SharedPreferences getRelationSharedPreferences() {
        if (mRelationSharedPreferences == null) {
            mRelationSharedPreferences = getContext().getSharedPreferences("RELATION", Context.MODE_PRIVATE);
        }
        return mRelationSharedPreferences;
    }

    /**
     * Opens the private "CONFIG" preferences on first use. They hold the last department, building
     * and floor choices.
     */
    private SharedPreferences getLastConfigSharedPreferences() {
        if (mConfigSharedPreferences == null) {
            mConfigSharedPreferences = getContext().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        }
        return mConfigSharedPreferences;
    }

    /**
     * EventBus subscriber. It appends the photo to the first album whose type equals the event
     * type and stamps it with the event's QR code if there is one. Events arriving before the
     * adapters exist, or matching no album, are dropped.
     */
    @Subscribe
    public void addPhoto(PhotoRelation photoRelation) {
        if (mTypeAdapter == null || mTypeAdapter.getDataSets() == null) {
            return;
        }
        for (int i = 0; i < mTypeAdapter.getDataSets().size(); i++) {
            PhotoAlbum photoAlbum = mTypeAdapter.getDataSets().get(i);
            if (photoAlbum.getType().equals(photoRelation.getType())) {
                List<Photo> photos = photoAlbum.getPhotos();
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                Photo photo = photoRelation.getPhoto();
                photos.add(photo);
                photoAlbum.setPhotos(photos);
                QrCode qrCode = photoRelation.getQrCode();
                if (qrCode != null) {
                    setShortCode(qrCode, photo);
                }
                // Only the changed row is refreshed.
                mTypeAdapter.setDataSets(mTypeAdapter.getDataSets());
                mTypeAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Adds the code as a chip unless an equal one exists, and always stamps the photo with the
     * code text. For example, scanning the same code for two photos leaves one chip while both
     * photos carry the code.
     */
    private void setShortCode(QrCode qrCode, Photo photo) {
        List<QrCode> qrCodes = mQrCodeAdapter.getDataSets();

        boolean exist = false;
        for (QrCode qc : qrCodes) {
            if (qrCode.equals(qc)) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            qrCodes.add(qrCode);
            mQrCodeAdapter.setDataSets(qrCodes);
            mQrCodeAdapter.notifyDataSetChanged();
        }
        photo.setShortCode(qrCode.getCode());
    }

    @Override
    public void onLoading() {
        onLoading(true);
    }

    @Override
    public void onLoaded() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The loading dialog is created once and reused. Cancelling it cancels the presenter's work,
     * and cancelable decides whether the user may do that.
     */
    @Override
    public void onLoading(boolean cancelable) {
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(getContext());
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                }
            });
        }
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    /**
     * position is the one captured when the chip was tapped, so the chip list must not have
     * changed in between.
     */
    @Override
    public void onDeleteSucceeded(List<PhotoAlbum> albums, int position) {
        mTypeAdapter.setDataSets(albums);
        mTypeAdapter.notifyDataSetChanged();
        mQrCodeAdapter.getDataSets().remove(position);
        mQrCodeAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onQrCodesNoExist(List<QrCode> unrecorded) {
        // Removes every chip equal to a reported code.
        mQrCodeAdapter.getDataSets().removeAll(unrecorded);
        mQrCodeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable throwable) {
        Toast.makeText(getContext(), ErrorUtils.transOtherError(getContext(), throwable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one filter list, which is kept for saved state and shared by both department pickers.
     */
    @Override
    public void onDepartmentsReady(List<Department> departments) {
        mDepartmentFilters = FilterUtils.getDepartmentFilters(departments, null);
        onDepartmentFiltersReady(mDepartmentFilters);
    }

    private void onDepartmentFiltersReady(List<Filterable> departmentFilters) {
        // 隶属科室
        mAffiliatedDepartmentFilterView
                .setFilters(mDepartmentFilters);

        // 使用科室
        mUseDepartmentFilterView
                .setFilters(departmentFilters);
    }

    @Override
    public void onBuildingsReady(List<Building> buildings) {
        mBuildingFilters = FilterUtils.getBuildingFilters(buildings, null);
        onBuildingFiltersReady(mBuildingFilters);
    }

    private void onBuildingFiltersReady(List<Filterable> buildingFilters) {
        mBuildingFilterView.setFilters(buildingFilters);
    }

    @Override
    public void onTagsReady(List<Tag> tags) {
        mTags = tags;
    }

    /**
     * The flag is set before the back press so that onBackPressed skips the draft save.
     */
    @Override
    public void onCommitCloudSuccess() {
        mIsSuccessful = true;
        Toast.makeText(getContext(), R.string.commit_success, Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }

    /**
     * Fills the form from a record and stores it as the baseline for onBackPressed. It then opens
     * the pickers and asks the presenter to update the basic data.
     */
    @Override
    public void onCacheCloudReady(CacheCloud cacheCloud) {

        mCacheCloud = cacheCloud;

        // Albums are deep-copied so that adding or deleting photos edits only the form's copy and
        // leaves the baseline record intact for comparison.
        List<PhotoAlbum> albums = deepClone(cacheCloud.getPhotoAlbumList());
        mTypeAdapter.setDataSets(albums);
        mTypeAdapter.notifyDataSetChanged();

        List<QrCode> qrCodes = cacheCloud.getShortCodes();
        if (qrCodes != null) {
            mQrCodeAdapter.setDataSets(qrCodes);
            mQrCodeAdapter.notifyDataSetChanged();
        }

        // A minimal Original is rebuilt only when the record has a positive original id and a
        // non-empty asset number. Otherwise mOriginal keeps its current value.
        if (cacheCloud.getOriginalItemId() != null && cacheCloud.getOriginalItemId() > 0 && !TextUtils.isEmpty(cacheCloud.getAssetNumber())) {
            mOriginal = new Original();
            mOriginal.setAssetNumber(cacheCloud.getAssetNumber());
            mOriginal.setId(cacheCloud.getOriginalItemId());
        }
        mBinding.etAssetNumber.setText(cacheCloud.getAssetNumber());
        mBinding.setDeviceStatus(getDeviceStatus(cacheCloud.getDeviceStatus()));

        // The tags are copied into a fixed-size list, so chip edits do not alter the record's
        // list. This needs getTags to be non-null.
        List<Tag> tags = Arrays.asList(new Tag[cacheCloud.getTags().size()]);
        Collections.copy(tags, cacheCloud.getTags());
        mTagAdapter.setDataSets(tags);
        mTagAdapter.notifyDataSetChanged();
        mTagFilterView.setFilters(FilterUtils.getTags(mTags, tags));
        mBinding.setAffiliatedDepartment(cacheCloud.getAffiliatedDepartment());
        mBinding.setUseDepartment(cacheCloud.getUseDepartment());
        Building building = cacheCloud.getBuilding();
        mBinding.setBuilding(building);
        // A record without a building gets an empty floor list, which replaces the floor filters
        // if they were not already equal.
        if (building != null) {
            setFloorsSpinnerAdapter(building.getFloors());
        } else {
            setFloorsSpinnerAdapter(Collections.<Floor>emptyList());
        }
        mBinding.setFloor(cacheCloud.getFloor());
        mBinding.toggleButtonNonMedical.setChecked("non-medical".equals(cacheCloud.getDeviceType()));

        mBinding.etMemo.setText(mCacheCloud.getMemo());
        mBinding.editTextDeviceName.setText(mCacheCloud.getName());

        // The relation section is hidden for records that already have a cloud id.
        if (mCacheCloud.getCloudId() != null) {
            mBinding.linearLayoutRelation.setVisibility(View.GONE);
        }
        if (mCacheCloud.getRelationItemId() != 0) {
        }

        initSelectEvent();

        mPresenter.updateBasicData();

        // When opened from an Original, a long toast lists the changed properties. The departments
        // are listed only if their names differ from the Original's, while building and floor are
        // always listed. Both departments must be non-null on both objects.
        if (mParcelable != null && mParcelable instanceof Original) {
            List<String> properties = new ArrayList<>();
            if (!ObjectUtils.equals(mCacheCloud.getAffiliatedDepartment().getName(),
                    ((Original) mParcelable).getAffiliatedDepartment().getName())) {
                properties.add(getString(R.string.affiliated_department));
            }
            if (!ObjectUtils.equals(mCacheCloud.getUseDepartment().getName(),
                    ((Original) mParcelable).getUseDepartment().getName())) {
                properties.add(getString(R.string.use_department));
            }
            properties.add(getString(R.string.changed_prop_building));
            properties.add(getString(R.string.changed_prop_floor));
            Toast.makeText(getContext(),
                    getString(R.string.device_info_changed_tip, TextUtils.join(getString(R.string.douhao), properties)),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTransformFailed() {

    }

    @Override
    public void onMatchingAssetResults(String searchingString, List<Original> matchingResults) {
        // The adapter also receives the search string behind these results.
        mAssetNumberAdapter.setData(matchingResults);
        mAssetNumberAdapter.setSearchingAssetNumber(searchingString);
        mAssetNumberAdapter.notifyDataSetChanged();
    }

    /**
     * 深拷贝 List<PhotoAlbum>
     *
     * @param albums 原始 List<PhotoAlbum>
     * @return 拷贝后的 List<PhotoAlbum>
     */
    public List<PhotoAlbum> deepClone(List<PhotoAlbum> albums) {
        List<PhotoAlbum> photoAlbumList = new ArrayList<>(albums.size());
        PhotoAlbum albumNew;
        Photo photoNew;
        for (PhotoAlbum album : albums) {
            albumNew = new PhotoAlbum();
            albumNew.setNameChinese(album.getNameChinese());
            albumNew.setType(album.getType());
            List<Photo> photos = new ArrayList<>();
            if (album.getPhotos() != null) {
                for (Photo photo : album.getPhotos()) {
                    photoNew = new Photo(photo);
                    photos.add(photoNew);
                }
            }
            albumNew.setPhotos(photos);
            photoAlbumList.add(albumNew);
        }
        return photoAlbumList;
    }

    /**
     * Immutable EventBus payload for addPhoto: the album type to match, the captured photo and an
     * optional QR code that may be null.
     */
    public static class PhotoRelation {
        private final String mType;
        private final Photo mPhoto;
        private final QrCode mQrCode;

        public PhotoRelation(String type, Photo photo, QrCode qrCode) {
            mType = type;
            mPhoto = photo;
            mQrCode = qrCode;
        }

        public String getType() {
            return mType;
        }

        public Photo getPhoto() {
            return mPhoto;
        }

        public QrCode getQrCode() {
            return mQrCode;
        }
    }
}
