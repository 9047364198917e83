/*
 * Pages through the clouds of one preparation, loads the filter choices, refreshes the department
 * options and links selected clouds. It does this through a view contract, a holder for filter
 * option lists and a presenter. Binding a view starts the first page load and the filter load
 * together. The filter setters only change the shared request filters, and the next getCloudList
 * or requestFromFilters sends them. Each lookup or network call runs on the io scheduler and
 * reports back on the main thread, and each subscription is added to the presenter's composite
 * subscription. The request and its filters are created by the first list load, so setters and
 * searches rely on bind having run first.
 */
package com.talvavia.android.contract;

import android.util.Log;
import android.util.Pair;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.contract.view.PageView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.data.CloudRepository;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.request_bean.RelationRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.response_bean.Pagination;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.talvavia.android.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public interface CloudListContract {
    /**
     * Callbacks the presenter drives; getSelectedDepartmentIds is the only one that hands data
     * back, and updateBasicData reads it.
     */
    interface CloudListView extends LoadView, PageView {
        void onSetDataSets(List<Cloud> cloudList);

        void onFiltersLoaded(Filters filters);

        void onDepartmentsReady(List<Filterable> departments);

        List<Filterable> getSelectedDepartmentIds();

        void onRelationLoading();

        void onRelationLoaded();

        void onRelationSuccess();
    }

    /**
     * Option lists for each filter group, filled together on a background thread by loadFilters
     * and delivered to the view in a single onFiltersLoaded call.
     */
    class Filters {
        public List<Filterable> userFilters;
        public List<Filterable> tags;
        public List<Filterable> departmentFilters;
        public List<Filterable> preparationStatusFilters;
        public List<Filterable> statusFilters;
        public List<Filterable> deviceStatusFilters;
    }

    class CloudListPresenter extends BasePresenter<CloudListView> {

        /**
         * Created by the first list load and reused afterwards, so search text and filters set on
         * it carry over to every later page.
         */
        private CloudListRequest mCloudListRequest;
        /**
         * One pagination object reused across loads; its limit and offset are overwritten before
         * each request.
         */
        private Pagination mPagination;
        private long mPreparationId;
        /**
         * The filters object attached to mCloudListRequest; setters change it in place, so new
         * values reach the next request without attaching it again. It stays null until the first
         * getCloudList.
         */
        private CloudListRequest.Filters mFilters;
        private long mOrganizationId;

        public CloudListPresenter(long preparationId, long organizationId) {
            mPreparationId = preparationId;
            mOrganizationId = organizationId;
        }

        @Override
        public void bind(CloudListView view) {
            // The base bind runs first so that getView works inside the callbacks started below.
            super.bind(view);
            getCloudList();
            loadFilters();
        }

        /**
         * Always reloads from page 0 with 20 items, whatever page was shown before.
         */
        public void getCloudList() {
            getCloudList(20, 0);
        }

        public void loadFilters() {
            // All six FilterUtils lookups run inside this io-thread subscriber; the first one that
            // throws skips the remaining lookups and sends the error instead of a result.
            Subscription subscription = Observable.create(new Observable.OnSubscribe<Filters>() {
                @Override
                public void call(Subscriber<? super Filters> subscriber) {
                    Filters filters = new Filters();
                    try {
                        filters.userFilters = FilterUtils.getUserFilters();
                        filters.tags = FilterUtils.getTags(mOrganizationId);
                        filters.departmentFilters = FilterUtils.getDepartmentFilters(mOrganizationId, null);
                        filters.preparationStatusFilters = FilterUtils.getPreparationStatusFilters();
                        filters.statusFilters = FilterUtils.getCloudStatusFilters();
                        filters.deviceStatusFilters = FilterUtils.getDeviceStatusFilters();
                    } catch (Exception e) {
                        subscriber.onError(e);
                        // Returning here keeps onNext and onCompleted from following the error.
                        return;
                    }
                    subscriber.onNext(filters);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Filters>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed filter load is only logged; the view receives no filters.
                            Log.e("", "", e);
                        }

                        @Override
                        public void onNext(Filters filters) {
                            getView().onFiltersLoaded(filters);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Requests limit items starting at page * limit, so pages are zero-based; for example
         * limit 20 and page 2 give offset 40.
         */
        public void getCloudList(final int limit, final int page) {
            // Cancels whatever list load is still running so an older page cannot overwrite a
            // newer one.
            if (mLoadingSubscriber != null) {
                mLoadingSubscriber.unsubscribe();
            }
            // Built once, with the signed-in user's id set in the filters before the first request
            // goes out.
            if (mCloudListRequest == null) {
                mCloudListRequest = new CloudListRequest();
                mFilters = new CloudListRequest.Filters();
                mFilters.setUserId(UserSession.getInstance().getUser().getId());
                mCloudListRequest.setFilters(mFilters);
            }

            if (mPagination == null) {
                mPagination = new Pagination();
            }
            mPagination.limit = limit;
            mPagination.offset = page * limit;

            mCloudListRequest.setPagination(mPagination);
            // observeOn with delayError set to true delivers items already received before any
            // error; ApiSubscriber splits failures into API errors carrying an MDXResponse and
            // other throwables.
            mLoadingSubscriber = CloudRepository.getInstance().cloudList(mPreparationId,
                    mCloudListRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe(new ApiSubscriber<ListResult<Cloud>>() {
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
                            // onLoaded comes before the error callback so the loading state is
                            // cleared first.
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(ListResult<Cloud> cloudListResult) {
                            getView().setCurrentPage(page);
                            // A page shorter than limit marks the end; for example 13 items with
                            // limit 20 sets no-data, while exactly 20 leaves another load possible
                            // even if that next page is empty.
                            getView().setIsNoData(cloudListResult.items.size() < limit);
                            getView().onSetDataSets(cloudListResult.items);

                            // Posts the server's total count, not the page size, tagged "CLOUD",
                            // to any EventBus subscriber.
                            EventBus.getDefault().post(
                                    new PreparationTaskActivity.DataCount(cloudListResult.pagination.count, "CLOUD"));
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        /**
         * Both flags are cleared first and then set from the selected values, so an empty list
         * turns both off; values other than the two strings are ignored.
         */
        public void setUserFilters(List<Filterable> userFilters) {
            mFilters.setAssignToMe(false);
            mFilters.setCollectedByMe(false);
            for (Filterable filter : userFilters) {
                if ("assign_to_me".equals(filter.value())) {
                    mFilters.setAssignToMe(true);
                } else if ("collected_by_me".equals(filter.value())) {
                    mFilters.setCollectedByMe(true);
                }
            }
        }

        /**
         * An empty selection sends null instead of an empty list; each value is cast to Long, so
         * any other type throws ClassCastException.
         */
        public void setTagFilters(List<Filterable> tagFilters) {
            if (tagFilters.isEmpty()) {
                mFilters.setTagIds(null);
            } else {
                List<Long> ids = new ArrayList<>(tagFilters.size());
                for (Filterable filter : tagFilters) {
                    ids.add((Long) filter.value());
                }
                mFilters.setTagIds(ids);
            }
        }

        /**
         * Same empty-to-null rule as setTagFilters, with each value cast to String.
         */
        public void setPreparationStatusFilters(List<Filterable> selectedFilters) {
            if (selectedFilters.isEmpty()) {
                mFilters.setPreparationStatus(null);
            } else {
                List<String> status = new ArrayList<>(selectedFilters.size());
                for (Filterable filter : selectedFilters) {
                    status.add((String) filter.value());
                }
                mFilters.setPreparationStatus(status);
            }
        }

        /**
         * Same rule again for cloud status, values cast to String.
         */
        public void setStatusFilters(List<Filterable> statusFilters) {
            if (statusFilters.isEmpty()) {
                mFilters.setStatus(null);
            } else {
                List<String> status = new ArrayList<>(statusFilters.size());
                for (Filterable filter : statusFilters) {
                    status.add((String) filter.value());
                }
                mFilters.setStatus(status);
            }
        }

        /**
         * Same rule for device status, values cast to String.
         */
        public void setDeviceStatusFilters(List<Filterable> deviceStatusFilters) {
            if (deviceStatusFilters.isEmpty()) {
                mFilters.setDeviceStatus(null);
            } else {
                List<String> status = new ArrayList<>(deviceStatusFilters.size());
                for (Filterable filter : deviceStatusFilters) {
                    status.add((String) filter.value());
                }
                mFilters.setDeviceStatus(status);
            }
        }

        /**
         * Same rule for department ids, values cast to Long.
         */
        public void setDepartmentFilters(List<Filterable> departmentFilters) {
            if (departmentFilters.isEmpty()) {
                mFilters.setDepartmentIds(null);
            } else {
                List<Long> ids = new ArrayList<>(departmentFilters.size());
                for (Filterable filter : departmentFilters) {
                    ids.add((Long) filter.value());
                }
                mFilters.setDepartmentIds(ids);
            }
        }

        /**
         * Sets the search text on the shared request and reloads page 0, keeping all current
         * filters; mCloudListRequest must already exist.
         */
        public void requestFromSearch(String keywords) {
            mCloudListRequest.setQ(keywords);
            getCloudList();
        }

        public void requestFromFilters() {
            // Reloading from page 0 makes the newly set filters apply from the first page.
            getCloudList();
        }

        public void updateBasicData() {
            // The current selection is read on the calling thread before the async chain starts.
            final List<Filterable> selectedDepartmentIds = getView().getSelectedDepartmentIds();
            getCompositeSubscription().add(DepartmentRepository.getInstance().departments(mOrganizationId,
                    RequestMode.REMOTE)
                    .map(new Func1<List<Department>, Pair<List<Department>, List<Long>>>() {
                        @Override
                        public Pair<List<Department>, List<Long>> call(List<Department> departments) {
                            // Only Long values become ids; other values are skipped instead of
                            // cast.
                            List<Long> ids = new ArrayList<>();
                            if (selectedDepartmentIds != null) {
                                for (Filterable filterable : selectedDepartmentIds) {
                                    Object value = filterable.value();
                                    if (value instanceof Long) {
                                        ids.add((Long) value);
                                    }
                                }
                            }
                            return new Pair<>(departments, ids);
                        }
                    })
                    .map(new Func1<Pair<List<Department>, List<Long>>, List<Filterable>>() {
                        @Override
                        public List<Filterable> call(Pair<List<Department>, List<Long>> listListPair) {
                            // Builds the department filter list with the ids collected above
                            // passed along as the selection.
                            return FilterUtils.getDepartmentFilters(listListPair.first, listListPair.second);
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Filterable>>() {
                        @Override
                        public void call(List<Filterable> filterables) {
                            getView().onDepartmentsReady(filterables);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    })
            );
        }

        /**
         * Same load as above with the page size fixed at 20.
         */
        public void getCloudList(int page) {
            getCloudList(20, page);
        }

        public void relation(Map<Long, Boolean> selectMap) {
            // Size of the whole map, taken before entries with false values are filtered out; this
            // is the number sent to analytics.
            final int count = selectMap.size();
            // Tracked separately from the list load subscription.
            Subscription relationSubscription = Observable.from(selectMap.entrySet())
                    .filter(new Func1<Map.Entry<Long, Boolean>, Boolean>() {
                        @Override
                        public Boolean call(Map.Entry<Long, Boolean> longBooleanEntry) {
                            return longBooleanEntry.getValue();
                        }
                    })
                    .map(new Func1<Map.Entry<Long, Boolean>, Long>() {
                        @Override
                        public Long call(Map.Entry<Long, Boolean> longBooleanEntry) {
                            return longBooleanEntry.getKey();
                        }
                    })
                    .toList()
                    .flatMap(new Func1<List<Long>, Observable<MDXResponse<Object>>>() {
                        @Override
                        public Observable<MDXResponse<Object>> call(List<Long> longs) {
                            return CDRESTfulApiService.getApi().relation(
                                    mOrganizationId,
                                    new RelationRequest(longs));
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<Object>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onRelationLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onRelationLoaded();
                        }

                        @Override
                        public void onNext(MDXResponse<Object> objectMDXResponse) {
                            // Records the relate event with count as a string.
                            AVAnalytics.onEvent(null, "cloud.list.relate",
                                    AVAnalyticsUtils.map("count", count + ""));
                            getView().onRelationSuccess();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            // Calling onCompleted here makes the view receive onRelationLoaded
                            // before the error.
                            onCompleted();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            onCompleted();
                            // API failures pass null to onError instead of the response.
                            getView().onError(null);
                        }
                    });
            getCompositeSubscription().add(relationSubscription);
        }
    }
}
