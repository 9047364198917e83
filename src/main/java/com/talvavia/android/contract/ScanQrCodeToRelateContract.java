/*
 * Links a batch of scanned QR codes to an organization in one request.
 * ScanQrCodeToRelationPresenter turns the QrCode list into a list of code strings and sends it as
 * a single RelationRequest. It shows loading while the request runs and reports success to the
 * view. On success the batch size is sent with an analytics event.
 */
package com.talvavia.android.contract;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.request_bean.RelationRequest;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AVAnalyticsUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public interface ScanQrCodeToRelateContract {

    interface ScanQrCodeToRelateView extends IView, LoadView {

        void onSuccessful();

    }

    class ScanQrCodeToRelationPresenter extends BasePresenter<ScanQrCodeToRelateView> {

        public void relation(final long organizationId, final List<QrCode> qrCodes) {
            // Size is taken before the stream runs so the analytics event reports how many codes
            // were submitted, duplicates included.
            final int count = qrCodes.size();
            Subscription subscription = Observable.from(qrCodes)
                    .map(new Func1<QrCode, String>() {
                        @Override
                        public String call(QrCode qrCode) {
                            return qrCode.getCode();
                        }
                    })
                    .toList()
                    .flatMap(new Func1<List<String>, Observable<MDXResponse<Object>>>() {
                        @Override
                        public Observable<MDXResponse<Object>> call(List<String> strings) {
                            // The first RelationRequest argument is left null; only the code list
                            // is supplied.
                            return CDRESTfulApiService.getApi().relation(organizationId, new RelationRequest(null, strings));
                        }
                    })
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
                            // Null checks let these callbacks run after the view has been unbound.
                            if (getView() != null) getView().onLoaded();
                        }
                    })
                    .subscribe(new ApiSubscriber<MDXResponse<Object>>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            if (getView() != null) getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            if (getView() != null) getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(MDXResponse<Object> objectMDXResponse) {
                            AVAnalytics.onEvent(null, "scan.relate", AVAnalyticsUtils.map("count", "" + count));
                            getView().onSuccessful();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

    }

}
