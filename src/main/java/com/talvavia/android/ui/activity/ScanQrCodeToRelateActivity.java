/*
 * Collects the QR codes to relate to one organization, from camera scans or typed short codes,
 * into a list without duplicates, then hands the list to the presenter. Camera results are mapped
 * to text, then decoded into a QrCode or the thrown error. They are pushed on the main thread into
 * a serialized PublishSubject. A second subscription to that subject adds codes or shows toasts,
 * and it is dropped while the short-code dialog is open, so scans made then are lost. Every change
 * to mQrCodes goes through setDataSet, and the presenter exists only when an organization id was
 * passed.
 */
package com.talvavia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.zxing.Result;
import com.talvavia.android.IbuproApp;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.ScanQrCodeToRelateContract;
import com.talvavia.android.databinding.ActivityScanQrCodeToRelationBinding;
import com.talvavia.android.model.event.RefreshEvent;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.dialog.BlurryInputShortCodeDialogFragment;
import com.talvavia.android.ui.fragment.QrCodeScannerFragment;
import com.talvavia.android.ui.item_delegate.QrCodeToRelateItemDelegate;
import com.talvavia.android.ui.layoutmanager.GridSpacingItemDecoration;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.QrCodeUtils;
import com.talvavia.android.utils.StatusBarUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class ScanQrCodeToRelateActivity extends RxAppCompatActivity implements ScanQrCodeToRelateContract.ScanQrCodeToRelateView {
    /**
     * Intent extra keys; the short-code extra is optional and only read when an organization id is
     * present.
     */
    private static final String ORGANIZATION_ID_KEY = "ORGANIZATION_ID_KEY";
    private static final String SHORT_CODE_KEY = "SHORT_CODE_KEY";

    /**
     * PublishSubject keeps no items, so anything emitted while no consumer is subscribed is
     * dropped; toSerialized lets onNext be called from any thread.
     */
    private Subject<Object, Object> mScanResult = PublishSubject.create().toSerialized();
    /**
     * Consumer subscription, replaced by observeScanResult and cleared by stopObserveScanResult.
     */
    private Subscription mScanResultSubscription;
    /**
     * Upstream subscription from the scanner into mScanResult, released only in the teardown
     * registered in initData.
     */
    private Subscription mScanSubscription;
    /**
     * The list shown by the adapter, the same instance that is passed to setDataSets and to the
     * presenter.
     */
    private ArrayList<QrCode> mQrCodes = new ArrayList<>();
    /**
     * Holds -1 when the intent carries no organization id.
     */
    private long mOrganizationidId;
    private ActivityScanQrCodeToRelationBinding mBinding;
    private ScanQrCodeToRelateContract.ScanQrCodeToRelationPresenter mPresenter;
    private Dialog mDialog;
    private Toast mToast;
    private QrCodeScannerFragment mScannerFragment;
    private ListDelegationAdapter<QrCode> mAdapter;
    private QrCodeToRelateItemDelegate mQrCodeToRelateItemDelegate;

    public static void startActivity(final Context context, long organizationId, final String shortCode) {
        context.startActivity(new Intent(context, ScanQrCodeToRelateActivity.class).
                putExtra(ORGANIZATION_ID_KEY, organizationId).
                putExtra(SHORT_CODE_KEY, shortCode));
    }

    public static void startActivity(final Context context, long organizationId) {
        context.startActivity(new Intent(context, ScanQrCodeToRelateActivity.class).
                putExtra(ORGANIZATION_ID_KEY, organizationId));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_scan_qr_code_to_relation);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        initView();
        initEvent(savedInstanceState);
        initData();
    }

    private void initView() {
        // Sizes the preview container and the hole overlay to the content frame's height, which is
        // only known after layout. The listener then removes itself, so the resize happens once.
        mBinding.frameLayoutContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                if (mBinding.frameLayoutPreviewContainer != null) {
                    ViewGroup.LayoutParams layoutParams = mBinding.frameLayoutPreviewContainer.getLayoutParams();
                    layoutParams.height = v.getHeight();
                    mBinding.frameLayoutPreviewContainer.setLayoutParams(layoutParams);
                    mBinding.frameLayoutPreviewContainer.setVisibility(View.VISIBLE);

                    layoutParams = mBinding.holeContainer.getLayoutParams();
                    layoutParams.height = v.getHeight();
                    mBinding.holeContainer.setLayoutParams(layoutParams);
                    mBinding.holeContainer.setVisibility(View.VISIBLE);

                    mBinding.frameLayoutContent.removeOnLayoutChangeListener(this);
                }
            }
        });
        setSupportActionBar(mBinding.toolBar);
        TypedValue typedValue = new TypedValue();
        IbuproApp.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        // Converts 16dp to pixels for the grid spacing; at a density of 3.0 this gives 48 px.
        int spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mBinding.recyclerViewContent.addItemDecoration(new GridSpacingItemDecoration(spacingPx, true));

        mQrCodeToRelateItemDelegate = new QrCodeToRelateItemDelegate();
        mAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager().addDelegate(mQrCodeToRelateItemDelegate));
        mAdapter.setHasStableIds(true);
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    private void initEvent(@Nullable final Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        Pair<QrCodeScannerFragment, Observable<Result>> qrCodeScannerFragmentObservablePair = QrCodeScannerFragment.scanFromCamera(savedInstanceState, getSupportFragmentManager(), mBinding.frameLayoutPreviewContainer.getId());
        mScannerFragment = qrCodeScannerFragmentObservablePair.first;
        // A failed decode is turned into a value instead of an error, because an onError reaching
        // the subject would end it and stop all later scans. Delivery moves to the main thread
        // because the consumer updates views.
        mScanSubscription = qrCodeScannerFragmentObservablePair.second.map(new Func1<Result, String>() {
            @Override
            public String call(final Result result) {
                return result.getText();
            }
        })
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(final String s) {
                        // Emits either the decoded QrCode or the error raised while decoding
                        Object ret;
                        try {
                            // Throws for unreadable text; an IllegalVersionException thrown here
                            // gets its own toast in observeScanResult.
                            ret = QrCodeUtils.decodeQRCodeText(s);
                        } catch (Throwable e) {
                            ret = e;
                            e.printStackTrace();
                        }
                        return ret;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mScanResult);
        // Starts consuming scan results; until this runs, emitted results are dropped.
        observeScanResult();
        mQrCodeToRelateItemDelegate.setOnClickDelegateListener(new OnClickDelegateListener() {
            @Override
            public void onClickDelegate(final int position) {
                // The position comes from the item delegate; deleteData ignores out-of-range
                // values.
                deleteData(position);
            }
        });
        mBinding.buttonInputMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Scans are ignored while the dialog is open; both the received and the dismiss
                // callbacks subscribe again.
                stopObserveScanResult();
                new BlurryInputShortCodeDialogFragment().setShortCodeCallback(new BlurryInputShortCodeDialogFragment.Callback() {
                    @Override
                    public void onShortCodeReceived(final String shortCode) {
                        observeScanResult();
                        // Typed codes are built the same way as the short code passed by the
                        // launcher, with an empty first argument.
                        addData(new QrCode("", shortCode));
                    }

                    @Override
                    public void onDismiss() {
                        observeScanResult();
                    }
                }).show(getSupportFragmentManager(), "InputShortCodeDialog");
            }
        });
        mBinding.buttonRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sends the whole list; setDataSet enables this button only when the list holds
                // two or more codes.
                mPresenter.relation(mOrganizationidId, mQrCodes);
            }
        });
        mBinding.toggleButtonFlashlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                mScannerFragment.setFlashlight(isChecked);
            }
        });
    }

    private void initData() {
        // When the id is -1, no presenter is created, no teardown is registered and the list view
        // is not refreshed.
        mOrganizationidId = getIntent().getLongExtra(ORGANIZATION_ID_KEY, -1L);
        if (mOrganizationidId != -1L) {
            String shortCode = getIntent().getStringExtra(SHORT_CODE_KEY);
            // isEmpty covers both a missing extra (null) and an empty string.
            if (!TextUtils.isEmpty(shortCode)) {
                addData(new QrCode("", shortCode));
            } else {
                // Shows the empty state for a fresh screen: the message is visible and the relate
                // button is disabled.
                setDataSet(mQrCodes);
            }
            mPresenter = new ScanQrCodeToRelateContract.ScanQrCodeToRelationPresenter();
            // Binds the presenter for the activity's lifetime and releases everything on destroy
            Observable.never()
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnSubscribe runs at once, during onCreate, so the presenter is
                            // bound before any click can reach it.
                            mPresenter.bind(ScanQrCodeToRelateActivity.this);
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // bindUntilEvent unsubscribes at DESTROY, which runs this block: it
                            // stops the consumer, then the scanner feed, then unbinds the
                            // presenter.
                            stopObserveScanResult();
                            if (mScanSubscription != null && !mScanSubscription.isUnsubscribed()) {
                                mScanSubscription.unsubscribe();
                                mScanSubscription = null;
                            }
                            mPresenter.unBind();
                        }
                    })
                    .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe();
        }
    }

    private void observeScanResult() {
        // Routes each item by type: a QrCode is added, an IllegalVersionException shows the
        // version toast, and any other Throwable shows the invalid-code toast.
        mScanResultSubscription = mScanResult.subscribe(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                if (o instanceof QrCode) {
                    addData(((QrCode) o));
                } else if (o instanceof QrCodeUtils.IllegalVersionException) {
                    showToast(R.string.toast_illegal_version);
                } else {
                    showToast(R.string.toast_illegal_qr_code);
                }
            }
        });
    }

    /**
     * Cancels the toast still on screen, so a new message replaces it instead of waiting behind
     * it.
     */
    private void showToast(@StringRes final int resId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showToast(final String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void addData(final QrCode qrCode) {
        // contains relies on QrCode.equals; a repeated code is dropped without refreshing the
        // view.
        boolean contains = mQrCodes.contains(qrCode);
        if (!contains) {
            mQrCodes.add(qrCode);
            setDataSet(mQrCodes);
        }
    }

    private void deleteData(final int position) {
        // Positions outside 0..size-1 are ignored, for example position 3 when the list has three
        // items.
        if (position < mQrCodes.size() && position >= 0) {
            mQrCodes.remove(position);
            setDataSet(mQrCodes);
        }
    }

    private void setDataSet(final List<QrCode> qrCodes) {
        mBinding.textViewMsg.setVisibility(qrCodes.isEmpty() ? View.VISIBLE : View.GONE);
        // One code leaves the button disabled; two or more enable it.
        mBinding.buttonRelation.setEnabled(qrCodes.size() > 1);
        mAdapter.setDataSets(qrCodes);
        // Rebinds every row, since setDataSets gets the same list instance after each change.
        mAdapter.notifyDataSetChanged();
    }

    private void stopObserveScanResult() {
        if (mScanResultSubscription != null && !mScanResultSubscription.isUnsubscribed()) {
            mScanResultSubscription.unsubscribe();
            mScanResultSubscription = null;
        }
    }

    @Override
    public void onError(final Throwable e) {
        showToast(ErrorUtils.transOtherError(this, e));
    }

    @Override
    public void onLoading() {
        // The dialog is created once and reused; cancelling it asks the presenter to cancel the
        // running request.
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    mPresenter.cancel();
                }
            });
        }
        mDialog.show();
    }

    @Override
    public void onLoaded() {
        // onLoaded can arrive when no dialog was ever created or shown, so both cases are checked.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(final MDXResponse response) {
        showToast(ErrorUtils.transform(response, this));
    }

    @Override
    public void onSuccessful() {
        showToast(R.string.toast_save_successful);
        // Posts a CLOUD refresh event for other screens, then closes this one.
        EventBus.getDefault().post(RefreshEvent.CLOUD);
        finish();
    }
}
