package com.talvavia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.zxing.Result;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.ScanQrCodeToCloudContract;
import com.talvavia.android.databinding.ActivityScanQrCodeToCloudBinding;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.dialog.BlurryInputShortCodeDialogFragment;
import com.talvavia.android.ui.fragment.QrCodeScannerFragment;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.QrCodeUtils;
import com.talvavia.android.utils.StatusBarUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Scans a QR label (or takes a typed short code) and opens the cloud that carries it.
 */
public class ScanQrCodeToCloudActivity extends RxAppCompatActivity implements ScanQrCodeToCloudContract.ScanQrCodeToCloudView {
    private static final String PREPARATION_ID_KEY = "PREPARATION_ID_KEY";
    private static final String ORGANIZATION_ID_KEY = "ORGANIZATION_ID_KEY";

    private ActivityScanQrCodeToCloudBinding mBinding;
    private ScanQrCodeToCloudContract.ScanQrCodeToCloudPresenter mPresenter;
    private QrCodeScannerFragment mScannerFragment;
    private Dialog mDialog;
    private Toast mToast;
    private long mPreparationId;
    private long mOrganizationId;
    // Set once a code is decoded: further frames are dropped until the screen is shown again, or the lookup failed or
    // was cancelled.
    private boolean mDecoded;

    public static void startActivity(Context context, long preparationId, long organizationId) {
        context.startActivity(new Intent(context, ScanQrCodeToCloudActivity.class)
                .putExtra(PREPARATION_ID_KEY, preparationId)
                .putExtra(ORGANIZATION_ID_KEY, organizationId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_scan_qr_code_to_cloud);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        mPreparationId = getIntent().getLongExtra(PREPARATION_ID_KEY, -1L);
        mOrganizationId = getIntent().getLongExtra(ORGANIZATION_ID_KEY, -1L);
        mPresenter = new ScanQrCodeToCloudContract.ScanQrCodeToCloudPresenter();
        mPresenter.bind(this);
        initView();
        initEvent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecoded = false;
    }

    @Override
    protected void onDestroy() {
        mPresenter.unBind();
        super.onDestroy();
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The preview and the hole take the height of the content, as on the relate screen.
        mBinding.relativeLayoutContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams layoutParams = mBinding.frameLayoutPreviewContainer.getLayoutParams();
                layoutParams.height = v.getHeight();
                mBinding.frameLayoutPreviewContainer.setLayoutParams(layoutParams);
                mBinding.frameLayoutPreviewContainer.setVisibility(View.VISIBLE);
                layoutParams = mBinding.holeContainer.getLayoutParams();
                layoutParams.height = v.getHeight();
                mBinding.holeContainer.setLayoutParams(layoutParams);
                mBinding.holeContainer.setVisibility(View.VISIBLE);
                mBinding.relativeLayoutContent.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void initEvent(@Nullable Bundle savedInstanceState) {
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Pair<QrCodeScannerFragment, Observable<Result>> scanner = QrCodeScannerFragment.scanFromCamera(
                savedInstanceState, getSupportFragmentManager(), mBinding.frameLayoutPreviewContainer.getId());
        mScannerFragment = scanner.first;
        scanner.second.map(new Func1<Result, Object>() {
            @Override
            public Object call(Result result) {
                // Decode failures are values, so one bad label does not end the stream.
                try {
                    return QrCodeUtils.decodeQRCodeText(result.getText());
                } catch (Throwable e) {
                    return e;
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (mDecoded) {
                            return;
                        }
                        if (o instanceof QrCode) {
                            mDecoded = true;
                            mPresenter.loadData(mOrganizationId, ((QrCode) o).getCode());
                        } else if (o instanceof QrCodeUtils.IllegalVersionException) {
                            showToast(getString(R.string.toast_illegal_version));
                        } else {
                            showToast(getString(R.string.toast_illegal_qr_code));
                        }
                    }
                });
        mBinding.buttonInputMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BlurryInputShortCodeDialogFragment().setShortCodeCallback(new BlurryInputShortCodeDialogFragment.Callback() {
                    @Override
                    public void onShortCodeReceived(String shortCode) {
                        mPresenter.loadData(mOrganizationId, shortCode);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show(getSupportFragmentManager(), "InputShortCodeDialog");
            }
        });
        mBinding.toggleButtonFlashlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mScannerFragment.setFlashlight(isChecked);
            }
        });
    }

    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onSetData(Cloud cloud) {
        CloudDetailActivity.startActivity(cloud, mPreparationId, mOrganizationId, this);
    }

    @Override
    public void onLoading() {
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                    mDecoded = false;
                }
            });
        }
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
        mDecoded = false;
        showToast(ErrorUtils.transform(response, this));
    }

    @Override
    public void onError(Throwable e) {
        mDecoded = false;
        showToast(ErrorUtils.transOtherError(this, e));
    }
}
