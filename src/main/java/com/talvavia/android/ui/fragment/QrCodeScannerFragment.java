/*
 * Hosts a camera preview and turns its preview frames into a stream of decoded QR results.
 * scanFromCamera adds or reuses the fragment and builds an Observable that, on subscription, puts
 * a frame callback into the fragment's single callback slot and removes it on unsubscribe. Each
 * frame is decoded on the computation scheduler, and frames that fail to decode are dropped, so
 * the stream carries only successful results. The slot's callback is handed to the camera view in
 * onViewCreated. The camera starts only while the fragment is visible and resumed, and it stops on
 * pause, stop or hide.
 */
package com.talvavia.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.cameraview.CameraView;
import com.google.zxing.Result;
import com.talvavia.android.databinding.FragmentQrCodeScannerBinding;
import com.talvavia.android.utils.QrCodeUtils;
import com.trello.rxlifecycle.components.support.RxFragment;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QrCodeScannerFragment extends RxFragment {

    private FragmentQrCodeScannerBinding mBinding;
    /**
     * Starts true so a fragment that never receives setUserVisibleHint still opens the camera on
     * resume.
     */
    private boolean mIsVisibleToUser = true;
    /**
     * A single slot: a later addCallback replaces the earlier callback.
     */
    private CameraView.Callback mCallback;

    public QrCodeScannerFragment() {
        // Required empty public constructor
    }

    public static QrCodeScannerFragment newInstance() {
        QrCodeScannerFragment fragment = new QrCodeScannerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the scanner under a fixed tag and returns it with a stream of decoded results. After a
     * state restore the fragment manager has already re-created the tagged fragment, so that one
     * is returned instead of adding a duplicate.
     */
    public static Pair<QrCodeScannerFragment, Observable<Result>> scanFromCamera(Bundle savedInstanceState, FragmentManager fragmentManager, @IdRes int containerId) {
        final QrCodeScannerFragment restored = savedInstanceState == null ? null
                : (QrCodeScannerFragment) fragmentManager.findFragmentByTag("QrCodeScannerFragment");
        final QrCodeScannerFragment fragment = restored != null ? restored : QrCodeScannerFragment.newInstance();
        if (restored == null) {
            fragmentManager.beginTransaction()
                    .add(containerId, fragment, "QrCodeScannerFragment")
                    .commit();
        }

        // LATEST backpressure keeps only the newest frame when decoding falls behind; older frames
        // are dropped, not queued.
        Observable<QrCodeUtils.Bean> scanEmitterObservable = Observable.fromEmitter(new Action1<Emitter<QrCodeUtils.Bean>>() {
            @Override
            public void call(final Emitter<QrCodeUtils.Bean> emitter) {
                final CameraView.Callback callback = new CameraView.Callback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Pair<Integer, Integer> size) {
                        emitter.onNext(new QrCodeUtils.Bean(data, size.first, size.second, true));
                    }
                };
                // addCallback only stores the callback; the camera view receives it in
                // onViewCreated.
                fragment.addCallback(callback);
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // Unsubscribing clears the slot and detaches the callback from the camera
                        // view, so frames stop arriving.
                        fragment.removeCallback(callback);
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);

        Observable<Result> bitmapObservable = scanEmitterObservable
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<QrCodeUtils.Bean, Observable<Result>>() {
                    @Override
                    public Observable<Result> call(QrCodeUtils.Bean bean) {
                        Observable<Result> just;
                        // A decode failure becomes an empty Observable, so one unreadable frame
                        // does not end the stream with an error.
                        try {
                            just = Observable.just(QrCodeUtils.decode(bean));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            just = Observable.empty();
                        }
                        return just;
                    }
                });

        return new Pair<>(fragment, bitmapObservable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentQrCodeScannerBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on preview-frame delivery, which the onPreviewFrame callback depends on.
        mBinding.cameraView.setNeedPreviewFrame(true);
        if (mCallback != null) {
            mBinding.cameraView.addCallback(mCallback);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // open and close do their own checks, so calling them on every visibility change is
        // harmless.
        mIsVisibleToUser = isVisibleToUser;
        if (mIsVisibleToUser) {
            this.open();
        } else {
            this.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.open();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.open();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.close();
    }

    private void open() {
        // All four conditions must hold; the open-camera check stops repeated calls from onResume
        // and setUserVisibleHint from starting it twice.
        if (this.mIsVisibleToUser && this.isResumed() && mBinding != null && !mBinding.cameraView.isCameraOpened()) {
            mBinding.cameraView.start();
        }
    }

    private void close() {
        // Unlike open, this has no visibility condition, so pause, stop or hide each stop a
        // running camera.
        if (mBinding != null && mBinding.cameraView != null && mBinding.cameraView.isCameraOpened()) {
            mBinding.cameraView.stop();
        }
    }

    public void setFlashlight(boolean isOn) {
        // Uses mBinding without a check, so it needs the view to have been created.
        mBinding.cameraView.setFlash(isOn ? 2 : 0);
    }

    public void addCallback(CameraView.Callback callback) {
        mCallback = callback;
    }

    private void removeCallback(CameraView.Callback callback) {
        // Only clears the slot if it still holds this callback, so a newer callback that replaced
        // it is kept.
        if (mCallback == callback) {
            mCallback = null;
        }
        if (mBinding != null) {
            mBinding.cameraView.removeCallback(callback);
        }
    }
}
