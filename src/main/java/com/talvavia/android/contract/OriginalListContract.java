/*
 * Drives a paged list of Original items for one preparation. The presenter requests pages from the
 * repository, passes results, loading state and errors to an OriginalListView, and loads the
 * status and department filter choices. Binding starts the first-page load and the filter load.
 * After that, the filter setters and search edit one shared request object, and each reload sends
 * it again with fresh pagination. A bulk status switch posts the selected ids to the API, then
 * updates the matching Originals in the view's own list and hands that list back.
 */
package com.talvavia.android.contract;

import android.util.Log;
import android.util.Pair;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.contract.view.PageView;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.OriginalRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.request_bean.SwitchStatusRequest;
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
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Groups the list presenter, its view callbacks and the filter holder under one name.
 */
public interface OriginalListContract {

    /**
     * Keeps the request, its filters and its pagination across calls, so filter setters, search
     * and paging all change and resend the same request.
     */
    class OriginalListPresenter extends BasePresenter<OriginalListView> {

        /**
         * Boxed from the constructor's long and used as the preparation id for both the list
         * request and the status switch.
         */
        private Long mPreparationId;
        private OriginalListRequest mOriginalListRequest;
        private Pagination mPagination;
        /**
         * Organization whose departments feed the department filters in loadDepartments and
         * updateBasicData.
         */
        private Long mOrganizationId;
        /**
         * Once created this is the same object as the request's filters, so setStatusFilters and
         * setDepartmentFilters change what the next request sends. It stays null until the first
         * list load.
         */
        private OriginalListRequest.Filters mFilters;

        public OriginalListPresenter(long preparationId, long organizationId) {
            mPreparationId = preparationId;
            mOrganizationId = organizationId;
        }

        @Override
        public void bind(OriginalListView view) {
            super.bind(view);
            // Starts the first-page load and the filter load side by side; the two subscriptions
            // are independent and either may finish first.
            getOriginalList();
            loadDepartments();
        }

        // region 加载筛选条件
        public void loadDepartments() {
            // Builds both filter lists on the io scheduler. Any exception from FilterUtils goes to
            // onError and returns before onNext, so the view gets either a complete Filters or
            // nothing.
            Subscription subscription = Observable.create(new Observable.OnSubscribe<Filters>() {
                @Override
                public void call(Subscriber<? super Filters> subscriber) {
                    Filters filters = new Filters();
                    try {
                        filters.departmentFilters = FilterUtils.getDepartmentFilters(mOrganizationId, null);
                        filters.statusFilters = FilterUtils.getOriginalStatusFilters();
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onNext(filters);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Filters>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged and onFiltersLoaded is not called, so the
                            // view keeps whatever filters it already had.
                            Log.e("", "", e);
                        }

                        @Override
                        public void onNext(Filters filters) {
                            getView().onFiltersLoaded(filters);
                        }
                    });
            // Registered so the composite subscription can cancel it together with the presenter's
            // other work.
            getCompositeSubscription().add(subscription);
        }
        // endregion

        // region 加载 Original 列表（首次、搜索、组合筛选）

        /**
         * 获取第一页 Original 列表。
         */
        public void getOriginalList() {
            // Asks for page 0 with 10 items per page, which gives offset 0. Bind, search and
            // filter changes all call this, so each of them restarts the list from the top.
            getOriginalList(10, 0);
        }

        private void getOriginalList(int limit, final int page) {
            // Cancels a page load or status switch that is still running, so its late result
            // cannot reach the view after this newer request.
            if (mLoadingSubscriber != null) {
                mLoadingSubscriber.unsubscribe();
            }
            // Creates the request lazily and attaches mFilters to it only once. Later calls reuse
            // both, which keeps the keyword and filters set earlier.
            if (mOriginalListRequest == null) {
                mOriginalListRequest = new OriginalListRequest();
                mFilters = new OriginalListRequest.Filters();
                mOriginalListRequest.setFilters(mFilters);
            }
            if (mPagination == null) {
                mPagination = new Pagination();
            }
            mPagination.limit = limit;
            // The offset is page times limit; for example page 2 with limit 10 gives offset 20.
            mPagination.offset = page * limit;
            mOriginalListRequest.setPagination(mPagination);
            mLoadingSubscriber = OriginalRepository.getInstance().originalList(mPreparationId, mOriginalListRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe(new ApiSubscriber<ListResult<Original>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The requested page is recorded before loading starts, while
                            // setCurrentPage runs only in onNext, so after a failure the two
                            // values differ.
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
                            // In both error paths loading is ended before the error is reported.
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(ListResult<Original> originalListResult) {
                            getView().setCurrentPage(page);
                            // A short page ends paging: 7 items with limit 10 sets no-data to
                            // true. Exactly 10 items leaves it false, even when no more items
                            // exist.
                            getView().setIsNoData(originalListResult.items.size() < limit);
                            getView().onSetDataSets(originalListResult.items);
                            // Posts the server's total count tagged ORIGINAL. The count is read
                            // through intValue and then widened back to long, so pagination.count
                            // must be non-null.
                            EventBus.getDefault().post(new PreparationTaskActivity.DataCount((long) originalListResult.pagination.count.intValue(), "ORIGINAL"));
                        }
                    });
            // Each page subscription is added to the composite, not only the latest one.
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        // endregion

        // region 设置筛选条件（状态、部门）

        // 设置状态筛选条件
        public void setStatusFilters(List<Filterable> statusFilters) {
            // Every status filter value must be a String, or this cast throws ClassCastException.
            // Only mFilters changes here, and nothing reloads until requestFromFilters or another
            // list load. The method needs mFilters, which the first list load creates.
            List<String> status = new ArrayList<>(statusFilters.size());
            for (Filterable filter : statusFilters) {
                status.add((String) filter.value());
            }
            mFilters.setStatus(status);
        }

        // 设置部门筛选条件
        public void setDepartmentFilters(List<Filterable> departmentFilters) {
            // Works like the status setter, except that every value must be a Long department id.
            List<Long> ids = new ArrayList<>(departmentFilters.size());
            for (Filterable filter : departmentFilters) {
                ids.add((Long) filter.value());
            }
            mFilters.setDepartmentIds(ids);
        }
        // endregion

        // region 根据搜索关键词或组合筛选条件重新加载

        // 按关键词重新请求数据
        public void requestFromSearch(String keywords) {
            // Needs the request built by an earlier list load. The keyword stays on the shared
            // request, so later filter reloads and page loads keep using it.
            mOriginalListRequest.setQ(keywords);
            getOriginalList();
        }

        // 根据 OriginalListRequest 重新请求数据
        public void requestFromFilters() {
            // The filter setters have already changed the shared request, so this only sends it
            // again from page 0.
            getOriginalList();
        }
        // endregion

        // region 加载下一页数据

        public void getOriginalList(int offset) {
            // The argument is used as the page index, not as an item offset: getOriginalList(2)
            // asks for offset 20 with limit 10.
            getOriginalList(10, offset);
        }

        // endregion

        // region 切换状态

        // 切换状态
        public void switchStatuses(final Map<Long, Boolean> selectMap, final OriginalStatus status) {
            // Counts every map entry, including those mapped to false; this number is only sent to
            // analytics.
            final int count = selectMap.size();
            // Keeps the ids whose flag is true and gathers them into one list, so the whole
            // selection goes out in a single API request.
            Observable<List<Long>> listObservable = Observable.from(selectMap.entrySet()).filter(new Func1<Map.Entry<Long, Boolean>, Boolean>() {
                @Override
                public Boolean call(Map.Entry<Long, Boolean> longBooleanEntry) {
                    return longBooleanEntry.getValue();
                }
            }).map(new Func1<Map.Entry<Long, Boolean>, Long>() {
                @Override
                public Long call(Map.Entry<Long, Boolean> longBooleanEntry) {
                    return longBooleanEntry.getKey();
                }
            }).toList();

            // Pairs the id list with the status so the next step can build the request from one
            // value.
            mLoadingSubscriber = Observable.zip(listObservable, Observable.just(status), new Func2<List<Long>, OriginalStatus, Pair<List<Long>, OriginalStatus>>() {
                @Override
                public Pair<List<Long>, OriginalStatus> call(List<Long> longs, OriginalStatus status) {
                    return new Pair<>(longs, status);
                }
            }).flatMap(new Func1<Pair<List<Long>, OriginalStatus>, Observable<OriginalStatus>>() {
                @Override
                public Observable<OriginalStatus> call(Pair<List<Long>, OriginalStatus> listStatusPair) {
                    Observable<MDXResponse<Object>> mdxResponseObservable = CDRESTfulApiService.getApi().switchStatuses(
                            mPreparationId, new SwitchStatusRequest(listStatusPair.first, listStatusPair.second)
                    );
                    // The response body is dropped. Zipping it with the status passes the status
                    // on only after the call has emitted.
                    return Observable.zip(Observable.just(listStatusPair.second), mdxResponseObservable, new Func2<OriginalStatus, MDXResponse<Object>, OriginalStatus>() {
                        @Override
                        public OriginalStatus call(OriginalStatus status, MDXResponse<Object> objectMDXResponse) {
                            return status;
                        }
                    });
                }
            }).map(new Func1<OriginalStatus, List<Object>>() {
                @Override
                public List<Object> call(OriginalStatus status) {
                    // The selected Originals in the view's list get the new status. The same list
                    // is then handed back to the view.
                    List<Object> dataSets = getView().getDataSets();
                    for (Object data : dataSets) {
                        // Each item's id is checked against selectMap again, so only Originals
                        // marked true change; items that are not Originals are left as they are.
                        if (data instanceof Original && Boolean.TRUE.equals(selectMap.get(((Original) data).getId()))) {
                            Original original = (Original) data;
                            original.setStatus(status);
                        }
                    }
                    return dataSets;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<List<Object>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onSwitchStatusesLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onSwitchStatusesLoaded();
                        }

                        @Override
                        public void onNext(List<Object> objects) {
                            // Logs one analytics event per switch with the map size and the status
                            // name, then gives the updated list to the view.
                            AVAnalytics.onEvent(null, "original.list.changeStatus", AVAnalyticsUtils.map(
                                    "count", "" + count,
                                    "status", status.name()
                            ));
                            getView().onSwitchStatusesSuccess(objects);
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            // Calls this subscriber's own onCompleted so the view's loaded
                            // callback runs before the error callback; the API error path does the
                            // same.
                            onCompleted();
                            getView().onSwitchStatusesError();
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            onCompleted();
                            getView().onSwitchStatusesError();
                        }
                    });
            // mLoadingSubscriber now refers to the switch, so a later list load unsubscribes it if
            // it has not finished.
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        // endregion

        public void updateBasicData() {
            // Fetches departments from the remote source and rebuilds the department filters,
            // passing along the view's current selection.
            getCompositeSubscription().add(DepartmentRepository.getInstance().departments(mOrganizationId, RequestMode.REMOTE)
                    .map(new Func1<List<Department>, Pair<List<Department>, List<Long>>>() {
                        @Override
                        public Pair<List<Department>, List<Long>> call(List<Department> departments) {
                            List<Long> ids = new ArrayList<>();
                            // Only Long values become ids; a null selection list gives an empty id
                            // list.
                            List<Filterable> selectedDepartmentIds = getView().getSelectedDepartmentIds();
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
                        // Errors are dropped, so the view keeps its previous department filters.
                        @Override
                        public void call(Throwable throwable) {
                            // ignore
                        }
                    }));
        }
    }

    /**
     * Besides the callbacks, the presenter reads getDataSets, which switchStatuses changes in
     * place, and getSelectedDepartmentIds, which updateBasicData reads.
     */
    interface OriginalListView extends LoadView, PageView {
        void onFiltersLoaded(Filters filters);

        List<Object> getDataSets();

        void onSetDataSets(List<Original> originals);

        void onSwitchStatusesLoading();

        void onSwitchStatusesLoaded();

        void onSwitchStatusesSuccess(List<Object> objects);

        void onSwitchStatusesError();

        List<Filterable> getSelectedDepartmentIds();

        void onDepartmentsReady(List<Filterable> filterables);
    }

    /**
     * Result of loadDepartments; it reaches onFiltersLoaded with both lists filled, or not at all.
     */
    class Filters {
        public List<Filterable> statusFilters;
        public List<Filterable> departmentFilters;
    }
}
