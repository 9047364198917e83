/*
 * Shows one original, identified by a preparation id and an original id, and runs actions on it:
 * changing its status, adding a memo and lending it to a department. The ids must be set with
 * setPreparationId and setOriginalId before bind, because bind loads the detail at once using
 * them. The detail load reports through onLoading and onLoaded, while actions report through
 * onActionLoading and onActionLoaded. Each successful action hands the server's updated Original
 * back through onSetData. getDepartments passes an organization's departments to the view, and
 * borrow takes a department id.
 */
package com.talvavia.android.contract;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.data.DataInvalidException;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.NetworkFailedException;
import com.talvavia.android.modellibrary.data.OriginalRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.request_bean.BorrowingRequest;
import com.talvavia.android.modellibrary.request_bean.OriginalSwitchStatusRequest;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AVAnalyticsUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public interface OriginalDetailContract {

    interface OriginalDetailView extends LoadView {

        void onActionLoaded();

        void onActionLoading();

        void onSetData(Original original);

        void onDepartmentsReady(List<Department> departments);
    }

    class OriginalDetailPresenter extends BasePresenter<OriginalDetailView> {
        /**
         * Both ids stay 0 until their setters run, and every request here reads them.
         */
        private long mPreparationId;
        private long mOriginalId;

        @Override
        public void bind(OriginalDetailView view) {
            super.bind(view);

            // Loads immediately, so both setters must already have been called.
            getOriginalDetail();
        }

        private void getOriginalDetail() {
            getOriginalDetail(mPreparationId, mOriginalId);
        }

        private void getOriginalDetail(long preparationId, long originalId) {
            // Stored in mLoadingSubscriber and added to the composite. Later actions reassign this
            // field.
            mLoadingSubscriber = OriginalRepository.getInstance()
                    .original(preparationId, originalId)
                    .doOnNext(new Action1<Original>() {
                        @Override
                        public void call(Original original) {
                            // A null detail becomes DataInvalidException, which ends the stream
                            // with an error instead of passing null to onSetData. This runs on the
                            // io thread because it sits above subscribeOn.
                            if (original == null) {
                                throw new DataInvalidException();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers
                            .mainThread(), true)
                    .subscribe(new ApiSubscriber<Original>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        // On success, onLoaded comes from onCompleted. On failure it comes from
                        // each error hook, because a stream that errors never completes.
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onLoaded();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            // onLoaded is called before the check below, so even a network failure
                            // ends the loading state.
                            getView().onLoaded();
                            // 网络错误不提示
                            if (!(e instanceof NetworkFailedException)) {
                                getView().onError(e);
                            }
                        }

                        @Override
                        public void onNext(Original original) {
                            getView().onSetData(original);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        public void setPreparationId(long preparationId) {
            this.mPreparationId = preparationId;
        }

        public void setOriginalId(long originalId) {
            this.mOriginalId = originalId;
        }

        public void switchStatus(OriginalStatus status) {
            // Only the status is set on the request. Its name is also attached to the analytics
            // event, which is logged before sending, whatever the outcome.
            OriginalSwitchStatusRequest request = new
                    OriginalSwitchStatusRequest();
            request.setStatus(status);
            AVAnalytics.onEvent(null, "original.changeStatus", AVAnalyticsUtils
                    .map("status", status.name()));
            switchStatus(request);
        }

        /**
         * Shared by switchStatus and patchMemo. Both send an OriginalSwitchStatusRequest to the
         * same endpoint, and they differ only in whether the status or the memo is filled in.
         */
        private void switchStatus(OriginalSwitchStatusRequest request) {
            // The response is mapped through HttpResultFunc into an Original before it reaches the
            // subscriber.
            mLoadingSubscriber = CDRESTfulApiService.getApi().switchStatus
                    (mPreparationId, mOriginalId, request)
                    .map(new HttpResultFunc<Original>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Original>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onActionLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onActionLoaded();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            // onActionLoaded is also called here and in onApiError, because
                            // onCompleted does not run after an error.
                            getView().onActionLoaded();
                            getView().onError(e);
                        }

                        @Override
                        public void onNext(Original original) {
                            // The returned Original replaces the shown data, so the view reflects
                            // the server's state after the change.
                            getView().onSetData(original);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onActionLoaded();
                            getView().onLoadError(response);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        public void patchMemo(String memo) {
            OriginalSwitchStatusRequest request = new
                    OriginalSwitchStatusRequest();
            // Only the memo is set, so the same request type carries a note instead of a status.
            request.setMemo(memo);
            // Logged before the request is sent, whatever its outcome, unlike borrow.
            AVAnalytics.onEvent(null, "original.addNote");
            switchStatus(request);
        }

        public void getDepartments(long organizationId) {
            // Uses RequestMode.NORMAL. It is bracketed with the action loading state through
            // doOnSubscribe and doOnUnsubscribe, not with the page loading state.
            Subscription subscription = DepartmentRepository.getInstance()
                    .departments(organizationId, RequestMode.NORMAL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onActionLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onActionLoaded();
                        }
                    }).subscribe(new ApiSubscriber<List<Department>>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(List<Department> departments) {
                            // The departments are only handed to the view; the presenter keeps no
                            // copy.
                            getView().onDepartmentsReady(departments);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void borrow(long departmentId) {
            // Lends the original to the given department. The preparation and original ids come
            // from the fields set before bind.
            mLoadingSubscriber = CDRESTfulApiService.getApi()
                    .borrowing(mPreparationId, mOriginalId, new
                            BorrowingRequest(departmentId))
                    .map(new HttpResultFunc<Original>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Original>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onActionLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onActionLoaded();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onActionLoaded();
                            getView().onError(e);
                        }

                        @Override
                        public void onNext(Original original) {
                            // Logged only on success, after the server has answered.
                            AVAnalytics.onEvent(null, "original.borrow");
                            getView().onSetData(original);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onActionLoaded();
                            getView().onLoadError(response);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }
    }
}
