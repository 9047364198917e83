/*
 * Looks up a single cloud item by organization and scanned code and hands it to the view.
 * ScanQrCodeToCloudPresenter asks CloudRepository for the remote copy on the io scheduler and
 * delivers the result on the main thread. Loading is shown when the lookup is subscribed and
 * hidden when it is unsubscribed. A call made while a previous lookup is still loading is ignored.
 */
package com.talvavia.android.contract;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.data.CloudRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public interface ScanQrCodeToCloudContract {

    interface ScanQrCodeToCloudView extends IView, LoadView {

        void onSetData(Cloud cloud);

    }

    class ScanQrCodeToCloudPresenter extends BasePresenter<ScanQrCodeToCloudView> {

        public void loadData(long organizationId, String code) {
            // Guards against repeated scans: while isLoading() reports true, the new code is
            // dropped rather than queued.
            if (!isLoading()) {
                mLoadingSubscriber = CloudRepository.getInstance()
                        .cloud(organizationId, code, RequestMode.REMOTE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                getView().onLoading();
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                // The view may already be detached when these callbacks run, hence
                                // the null checks.
                                if (getView() != null) getView().onLoaded();
                            }
                        })
                        .subscribe(new ApiSubscriber<Cloud>() {
                            @Override
                            protected void onOtherError(Throwable e) {
                                if (getView() != null) getView().onError(e);
                            }

                            @Override
                            protected void onApiError(MDXResponse response) {
                                if (getView() != null) getView().onLoadError(response);
                            }

                            @Override
                            public void onNext(Cloud cloud) {
                                // A scan.view analytics event is recorded for each successful
                                // lookup before the item is shown.
                                AVAnalytics.onEvent(null, "scan.view");
                                getView().onSetData(cloud);
                            }
                        });
            }
        }

    }

}
