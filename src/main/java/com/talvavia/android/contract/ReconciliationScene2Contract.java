/*
 * Drives a screen that reconciles one original item against a paged, filterable list of cloud
 * items for a preparation. Scene2Presenter loads filter options each time a view binds. Once an
 * Original arrives through updateOriginal, it builds a CloudListRequest and reuses it for search,
 * filter and page loads, pushing matched ids, items and paging state to Scene2View. Selected cloud
 * item ids are submitted against the current original with reconciliation, and a single item can
 * be reverted with cancelReconciliation, which returns the item and its list position for an
 * in-place update. Network and lookup work is subscribed on the io scheduler and observed on the
 * Android main thread.
 */
package com.talvavia.android.contract;

import android.util.Log;
import android.util.Pair;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.contract.view.PageView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.PreparationStatus;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.request_bean.ReconciliationRequest;
import com.talvavia.android.modellibrary.response_bean.Pagination;
import com.talvavia.android.modellibrary.response_bean.ReconciliationCloudListResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.FilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public interface ReconciliationScene2Contract {

    interface Scene2View extends LoadView, PageView {

        void onSetMatchedCloudItemIds(List<Long> itemIds);

        void onSetDataSets(List<Cloud> dataSets);

        void onReconciliationSuccess();

        void onReconciliationError(Throwable e);

        void onReconciliationError(MDXResponse response);

        void onFiltersLoaded(Filters filters);

        void onActionError(Throwable e);

        void onActionLoadError(MDXResponse response);

        void onActionLoading();

        void onActionLoaded();

        void updateItem(Pair<Cloud, Integer> pair);

    }

    /**
     * Carries the option lists for the preparation status, status and department filters, built
     * together off the main thread by loadDepartments and delivered in one onFiltersLoaded call.
     */
    class Filters {

        public List<Filterable> preparationStatusFilters;
        public List<Filterable> statusFilters;
        public List<Filterable> departmentFilters;

    }

    class Scene2Presenter extends BasePresenter<Scene2View> {

        private Original mOriginal;
        private CloudListRequest mCloudListRequest;
        /**
         * Same object that is set on mCloudListRequest, so the filter setters change the request
         * in place; it exists only after getCloudList has built a request.
         */
        private CloudListRequest.Filters mFilters;
        /**
         * Reused across page loads; limit and offset are overwritten on each getCloudList call.
         */
        private Pagination mPagination;
        private long mPreparationId;

        private long mOrganizationId;

        public Scene2Presenter(long preparationId, long organizationId) {
            this.mPreparationId = preparationId;
            mOrganizationId = organizationId;
        }

        @Override
        public void bind(Scene2View view) {
            super.bind(view);
            // Filter options are reloaded on every bind, whether or not an original has been set
            // yet.
            loadDepartments();
        }

        @Override
        public void unBind() {
            super.unBind();
            // Dropping the request and pagination means the next getCloudList builds a fresh
            // request with a cleared search and a new filter set.
            this.mOriginal = null;
            this.mCloudListRequest = null;
            this.mPagination = null;
        }

        /**
         * Needs mFilters, which only getCloudList creates, so call this after a list request has
         * been made; the selection takes effect on the next requestFromFilters.
         */
        public void setPreparationStatusFilters(List<Filterable> filters) {
            // An empty selection clears the preparation status filter by setting null, whereas the
            // status and department setters send an empty list instead.
            if (filters.isEmpty()) {
                mFilters.setPreparationStatus(null);
                return;
            }

            List<String> preparationStatus = new ArrayList<>(filters.size());
            for (Filterable filter : filters) {
                // Each Filterable value must be a String here; any other type throws
                // ClassCastException.
                preparationStatus.add((String) filter.value());
            }
            mFilters.setPreparationStatus(preparationStatus);
        }

        public void setStatusFilters(List<Filterable> filters) {
            List<String> status = new ArrayList<>(filters.size());
            for (Filterable filter : filters) {
                status.add((String) filter.value());
            }
            mFilters.setStatus(status);
        }

        public void setDepartmentFilters(List<Filterable> filters) {
            List<Long> departmentIds = new ArrayList<>(filters.size());
            for (Filterable filter : filters) {
                // Department filter values are cast to Long ids, so these options must carry Long
                // values.
                departmentIds.add((Long) filter.value());
            }
            mFilters.setDepartmentIds(departmentIds);
        }

        public void loadDepartments() {
            final Subscription subscription = Observable.create(new Observable.OnSubscribe<Filters>() {
                @Override
                public void call(Subscriber<? super Filters> subscriber) {
                    Filters filters = new Filters();
                    // All three lookups share one try, so any failure emits onError and no Filters
                    // reach the view; the error is only logged.
                    try {
                        filters.departmentFilters = FilterUtils.getDepartmentFilters(mOrganizationId, null);
                        filters.preparationStatusFilters = FilterUtils.getPreparationStatusFilters();
                        filters.statusFilters = FilterUtils.getCloudStatusFilters();
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onNext(filters);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Filters>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("", "", e);
                        }

                        @Override
                        public void onNext(Filters filters) {
                            getView().onFiltersLoaded(filters);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void requestFromSearch(String q) {
            // Writes the query into the existing request, so an earlier getCloudList must have
            // built one; the search then reloads from page 0 with the current filters.
            mCloudListRequest.setQ(q);
            getCloudList();
        }

        public void requestFromFilters() {
            getCloudList();
        }

        /**
         * Switching originals discards the previous request and pagination, so the next load
         * builds a request for the new original id with a fresh filter set.
         */
        public void updateOriginal(Original original) {
            this.mOriginal = original;
            this.mCloudListRequest = null;
            this.mPagination = null;
            getCloudList();
        }

        public void getCloudList() {
            // Loads the first page with the default page size of 15.
            getCloudList(15, 0);
        }

        public void getCloudList(int page) {
            getCloudList(15, page);
        }

        public void getCloudList(final int limit, final int page) {
            // Without an original there is no item id to query, so the call does nothing.
            if (mOriginal == null) return;
            // Cancels any list request still in flight so a slower earlier page cannot overwrite
            // the results of this one.
            if (mLoadingSubscriber != null) {
                mLoadingSubscriber.unsubscribe();
            }
            if (mCloudListRequest == null) {
                mCloudListRequest = new CloudListRequest();
                mCloudListRequest.setOriginItemId(mOriginal.getId());
                mFilters = new CloudListRequest.Filters();
                // The user id filter is set only when the request is built, so it stays for the
                // life of that request.
                mFilters.setUserId(UserSession.getInstance().getUser().getId());
                mCloudListRequest.setFilters(mFilters);
            }
            if (mPagination == null) {
                mPagination = new Pagination();
            }
            mPagination.limit = limit;
            // The offset is always 15 times the page index, e.g. page 2 gives offset 30 whatever
            // limit is passed.
            mPagination.offset = 15 * page;
            mCloudListRequest.setPagination(mPagination);
            mLoadingSubscriber = CDRESTfulApiService.getApi().reconciliationCloudList(mPreparationId, mCloudListRequest)
                    .map(new HttpResultFunc<ReconciliationCloudListResult>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<ReconciliationCloudListResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The requested page is recorded before loading starts, while
                            // setCurrentPage in onNext records it only once data arrives.
                            getView().setRequestPage(page);
                            getView().onLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onLoaded();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(ReconciliationCloudListResult result) {
                            // A missing matched id list is replaced with an empty one so the view
                            // never receives null.
                            if (result.matchedOriginalItemIds == null) {
                                result.matchedOriginalItemIds = Collections.emptyList();
                            }
                            getView().onSetMatchedCloudItemIds(result.matchedOriginalItemIds);
                            List<Cloud> dataSets = result.items;
                            getView().setCurrentPage(page);
                            // A page shorter than the limit marks the end of data: with limit 15,
                            // 12 returned items set no-data to true, while 15 items leave it
                            // false.
                            getView().setIsNoData(dataSets.size() < limit);
                            getView().onSetDataSets(dataSets);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        /**
         * Submits the chosen cloud item ids as reconciled with the current original; mOriginal
         * must be set or getId throws. Success is signalled in onCompleted, and the response body
         * is only logged.
         */
        public void reconciliation(List<Long> itemIds) {
            ReconciliationRequest request = new ReconciliationRequest();
            request.setOriginalItemId(mOriginal.getId());
            request.setCloudItemIds(itemIds);

            Subscription subscription = CDRESTfulApiService.getApi().reconciliation(mPreparationId, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onLoaded();
                            getView().onReconciliationSuccess();
                        }

                        @Override
                        public void onNext(Object o) {
                            Log.d("Reconciliation", "result: " + o);
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onReconciliationError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onReconciliationError(response);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void cancelReconciliation(Cloud cloud, final int position) {
            // Zips the cancel response with the cloud and its position so that, once the server
            // call emits, onNext receives the item and where it sits in the list; the response
            // itself is discarded.
            Subscription subscription = Observable.zip(CDRESTfulApiService.getApi().cancelReconciliation(cloud.getPreparationId(), cloud.getId()).subscribeOn(Schedulers.io()), Observable.just(cloud), Observable.just(position), new Func3<MDXResponse<Object>, Cloud, Integer, Pair<Cloud, Integer>>() {
                @Override
                public Pair<Cloud, Integer> call(MDXResponse<Object> objectMDXResponse, Cloud cloud, Integer integer) {
                    return Pair.create(cloud, integer);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onActionLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onActionLoaded();
                        }
                    })
                    .subscribe(new ApiSubscriber<Pair<Cloud, Integer>>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onActionError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onActionLoadError(response);
                        }

                        @Override
                        public void onNext(Pair<Cloud, Integer> pair) {
                            // The local item is set back to FOUND before the view redraws that
                            // position, so the list shows the change without a reload.
                            pair.first.setPreparationStatus(PreparationStatus.FOUND);
                            getView().updateItem(pair);
                        }
                    });
            getCompositeSubscription().add(subscription);

        }

    }

}
