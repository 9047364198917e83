/*
 * Drives a paged list of Original records for one preparation, with keyword search, department and
 * status filters, and per-item status changes. The presenter keeps one reusable list request whose
 * filter object the setters change; search and filter actions then reload from page 0. Only one
 * list load is active at a time, while status switches and the filter option load run on their
 * own. On bind it starts the first list load, which creates the filter object the setters need,
 * then loads the filter options.
 */
package com.talvavia.android.contract;

import android.util.Log;
import android.util.Pair;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.contract.view.PageView;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.request_bean.OriginalSwitchStatusRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.response_bean.Pagination;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public interface ReconciliationScene1Contract {

  /**
   * Holds the choices offered to the view; the view hands selected entries back through the
   * presenter's filter setters.
   */
  class Filters {
    public List<Filterable> departmentFilters;
    public List<Filterable> statusFilters;
  }

  interface Scene1View extends LoadView, PageView {
    void onSetDataSets(List<Original> originals);

    /**
     * Receives the updated Original paired with the list position given to switchStatus.
     */
    void updateItem(Pair<Original, Integer> pair);

    /**
     * 开始执行更改状态Loading
     */
    void onActionLoading();

    /**
     * 执行更改状态结束
     */
    void onActionLoaded();

    /**
     * 执行更改状态出错
     *
     * @param e 出错信息
     */
    void onActionError(Throwable e);

    /**
     * 执行更改状态API请求错误
     */
    void onActionLoadError(MDXResponse mr);

    /**
     * Called once per loadDepartments with both the department and status option lists filled.
     */
    void onFiltersLoaded(Filters filters);
  }


  /**
   * mLoadingSubscriber holds only the list load. Starting a list load cancels the previous list
   * load.
   */
  class Scene1Presenter extends BasePresenter<Scene1View> {

    private long mPreparationId;
    private Pagination mPagination;
    /**
     * Created on the first list load and reused after that, so search keywords, filters and paging
     * carry over between loads.
     */
    private OriginalListRequest mOriginalListRequest;
    private long mOrganizationId;
    /**
     * The same object is attached to the request, so the setters change the next request without
     * being attached again.
     */
    private OriginalListRequest.Filters mFilters;

    public Scene1Presenter(long preparationId, long organizationId) {
      mPreparationId = preparationId;
      mOrganizationId = organizationId;
    }


    /**
     * Starting the list load first also creates mFilters, which the filter setters need.
     */
    @Override
    public void bind(Scene1View view) {
      super.bind(view);
      getOriginalList();

      loadDepartments();
    }

    /**
     * Each status Filterable must hold a String value; the status list replaces the previous one
     * but takes effect only on the next list load.
     */
    public void setStatusFilters(List<Filterable> statusFilters) {
      List<String> status = new ArrayList<>(statusFilters.size());

      for (Filterable filterable : statusFilters) {
        // TODO type check
        status.add((String) filterable.value());
      }

      mFilters.setStatus(status);
    }

    /**
     * Each department Filterable must hold a Long value; as with statuses, nothing reloads until
     * requestFromFilters or another load is called.
     */
    public void setDepartmentFilters(List<Filterable> departmentFilters) {
      List<Long> ids = new ArrayList<>(departmentFilters.size());

      for (Filterable filterable : departmentFilters) {
        // TODO type check
        ids.add((Long) filterable.value());
      }

      mFilters.setDepartmentIds(ids);
    }

    /**
     * Builds both option lists on an I/O thread. If either one throws, the view gets nothing and
     * the error is only logged.
     */
    public void loadDepartments() {
      Subscription subscription = Observable.create(new Observable.OnSubscribe<Filters>() {
        @Override
        public void call(Subscriber<? super Filters> subscriber) {
          Filters filters = new Filters();
          try {
            filters.departmentFilters = FilterUtils.getDepartmentFilters(mOrganizationId, null);
            filters.statusFilters = FilterUtils.getOriginalStatusFilters();
          } catch (Exception e) {
            subscriber.onError(e);
            return ;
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

    /**
     * The keywords stay in the reused request, so later page and filter loads keep this search.
     */
    public void requestFromSearch(String keywords) {
      mOriginalListRequest.setQ(keywords);
      getOriginalList();
    }

    public void requestFromFilters() {
      getOriginalList();
    }

    /**
     * 获取原始列表
     */
    public void getOriginalList() {
      // Page 0 with 15 items per page.
      getOriginalList(15, 0);
    }

    /**
     * 获取原始列表
     *
     * @param limit 每页数量
     * @param page  当前页数(从0开始)
     */
    private void getOriginalList(final int limit, final int page) {
      // 取消上一次的加载
      if (mLoadingSubscriber != null) {
        // Cancelling the previous load keeps a slow earlier page from replacing newer results.
        mLoadingSubscriber.unsubscribe();
      }
      // 取出查询参数
      if (mOriginalListRequest == null) {
        mOriginalListRequest = new OriginalListRequest();
        mFilters = new OriginalListRequest.Filters();
        mOriginalListRequest.setFilters(mFilters);
      }
      // 请求参数分页
      if (mPagination == null) {
        mPagination = new Pagination();
      }
      mPagination.limit = limit;
      // Offset is always the page times 15; page 2 gives offset 30.
      mPagination.offset = page * 15;
      mOriginalListRequest.setFilters(mFilters);
      mOriginalListRequest.setPagination(mPagination);

      // The response is unwrapped to its items list and delivered on the main thread.
      mLoadingSubscriber = CDRESTfulApiService.getApi().reconciliationOriginalList(mPreparationId, mOriginalListRequest)
          .map(new HttpResultFunc<ListResult<Original>>())
          .map(new Func1<ListResult<Original>, List<Original>>() {
            @Override
            public List<Original> call(ListResult<Original> originalListResult) {
              return originalListResult.items;
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ApiSubscriber<List<Original>>() {
            @Override
            public void onStart() {
              super.onStart();
              // The requested page is recorded before loading starts; setCurrentPage runs only
              // once data arrives.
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
            protected void onApiError(MDXResponse mdxResponse) {
              getView().onLoaded();
              getView().onLoadError(mdxResponse);
            }

            @Override
            public void onNext(List<Original> originals) {
              getView().setCurrentPage(page);
              // A short page marks the end: with limit 15, 9 items set no-data to true and 15
              // items set it to false.
              getView().setIsNoData(originals.size() < limit);
              getView().onSetDataSets(originals);
            }
          });
      getCompositeSubscription().add(mLoadingSubscriber);
    }

    /**
     * The argument is used as a page index, not an offset; 2 loads items 30 to 44.
     */
    public void getOriginalList(int offset) {
      getOriginalList(15, offset);
    }

    /**
     * Wraps the target status in a request; position is passed through so the view can update that
     * row.
     */
    public void switchStatus(OriginalStatus status, final long originalId, int position) {
      OriginalSwitchStatusRequest originalSwitchStatusRequest = new OriginalSwitchStatusRequest();
      originalSwitchStatusRequest.setStatus(status);
      switchStatus(originalSwitchStatusRequest, originalId, position);
    }

    private void switchStatus(OriginalSwitchStatusRequest originalSwitchStatusRequest, final long originalId, final int position) {
      // Zipping with the position pairs the server's updated Original with the row it came from,
      // without keeping state in the presenter.
      Subscription subscription = Observable.zip(
          CDRESTfulApiService.getApi().switchStatus(mPreparationId, originalId, originalSwitchStatusRequest)
              .map(new HttpResultFunc<Original>())
              .subscribeOn(Schedulers.io()),
          Observable.just(position).subscribeOn(Schedulers.io()),
          new Func2<Original, Integer, Pair<Original, Integer>>() {
            @Override
            public Pair<Original, Integer> call(Original original, Integer position) {
              return Pair.create(original, position);
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(new Action0() {
            // Each switch shows its own action loading state, apart from list loading.
            @Override
            public void call() {
              getView().onActionLoading();
            }
          })
          .doOnUnsubscribe(new Action0() {
            // Runs after success, after an error or on cancellation, so the action loading state
            // always ends.
            @Override
            public void call() {
              getView().onActionLoaded();
            }
          })
          .subscribe(new ApiSubscriber<Pair<Original, Integer>>() {
            @Override
            protected void onOtherError(Throwable e) {
              getView().onActionError(e);
            }

            @Override
            public void onNext(Pair<Original, Integer> originalIntegerPair) {
              getView().updateItem(originalIntegerPair);
            }

            @Override
            protected void onApiError(MDXResponse mdxResponse) {
              getView().onActionLoadError(mdxResponse);
            }
          });
      getCompositeSubscription().add(subscription);
    }

  }


}
