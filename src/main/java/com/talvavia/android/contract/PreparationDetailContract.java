/*
 * Loads one preparation's detail together with the organization's buildings, departments and tags.
 * It then tells a PreparationDetailView whether the session user leads it, gives the summed
 * original and cloud stats and says whether basic data is missing, before handing over the
 * preparation itself. The presenter takes no constructor arguments: setId and setOrganizationId
 * must be called before bind, because bind loads at once with those values and both default to 0.
 * The detail load also removes saved department filter choices that no longer match a loaded
 * department. switchStatus sends a status change for the same id and shows the preparation that
 * comes back.
 */
package com.talvavia.android.contract;

import android.util.Log;
import android.util.Pair;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.IbuproApp;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.CloudStats;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.OriginalStats;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.NetworkFailedException;
import com.talvavia.android.modellibrary.data.PreparationRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.data.TagRepository;
import com.talvavia.android.modellibrary.request_bean.SwitchPreparationStatusRequest;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AssigneeUtils;
import com.talvavia.android.utils.FilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public interface PreparationDetailContract {

    class PreparationDetailPresenter extends BasePresenter<PreparationDetailView> {
        /**
         * Preparation id used by bind, update and switchStatus; it is set only through setId.
         */
        private long mId;
        /**
         * Organization used for the building, department and tag sources.
         */
        private long mOrganizationId;

        @Override
        public void bind(PreparationDetailView view) {
            super.bind(view);
            // Uses whatever mId holds at this moment, so setId has to be called first.
            getPreparationDetail(mId);
        }

        // 获取 Preparation 详情
        public void getPreparationDetail(long id) {
            // Assignees are sorted in place on each emitted preparation before anything downstream
            // sees it.
            Observable<Preparation> preparationObservable = PreparationRepository.getInstance().preparation(id)
                    .doOnNext(new Action1<Preparation>() {
                        @Override
                        public void call(Preparation preparation) {
                            // 更新 Assignee 排序
                            Collections.sort(preparation.getAssignees(), AssigneeUtils.assigneeComparator());
                        }
                    })
                    // The local copy's trailing NetworkFailedException would end the zip before the other
                    // sources emit, dropping that copy; end the stream normally instead.
                    .onErrorResumeNext(new Func1<Throwable, Observable<Preparation>>() {
                        @Override
                        public Observable<Preparation> call(Throwable e) {
                            return e instanceof NetworkFailedException ? Observable.<Preparation>empty()
                                    : Observable.<Preparation>error(e);
                        }
                    }).subscribeOn(Schedulers.io());
            // zip pairs the n-th item of each source, so it emits only after all four have emitted
            // and stops at the shortest source. A preparation source that ends empty therefore
            // produces no result, and the view gets only onLoaded.
            Observable<Pair<Preparation, Boolean>> pairObservable = Observable.zip(preparationObservable, updateBuildings(), updateDepartments(), updateTags(),
                    new Func4<Preparation, List<Building>, List<Department>, List<Tag>, Pair<Preparation, Boolean>>() {
                        @Override
                        public Pair<Preparation, Boolean> call(Preparation preparation, List<Building> buildings, List<Department> departments, List<Tag> tags) {
                            boolean basicDataEmpty = false;
                            // Tags are not checked; only missing or empty buildings or departments
                            // mark basic data as empty.
                            if (buildings == null || buildings.isEmpty() || departments == null || departments.isEmpty()) {
                                basicDataEmpty = true;
                            }
                            // 更新保存的部门筛选条件
                            ArrayList<Filterable> filterables = FilterUtils.restoreRecentChoices(IbuproApp.getContext(), "departments");
                            Iterator<Filterable> iterator = filterables.iterator();
                            while (iterator.hasNext()) {
                                Filterable filterable = iterator.next();
                                Object value = filterable.value();
                                if (value instanceof Long) {
                                    Long aLong = (Long) value;
                                    if (!Department.contains(aLong, departments)) {
                                        iterator.remove();
                                    }
                                }
                            }
                            FilterUtils.saveRecentChoices(IbuproApp.getContext(), filterables, "departments");
                            return new Pair<>(preparation, basicDataEmpty);
                        }
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
            mLoadingSubscriber = pairObservable
                    .subscribe(new ApiSubscriber<Pair<Preparation, Boolean>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getView().onLoaded();
                        }

                        @Override
                        public void onNext(Pair<Preparation, Boolean> preparationBooleanPair) {
                            Log.v("Preparation", "onNext");
                            Preparation preparation = preparationBooleanPair.first;
                            boolean isLeader = false;
                            // The user counts as leader only when some LEADER assignee's user id
                            // equals the session user's id; the loop stops at the first match.
                            for (Assignee assignee : preparation.getAssignees()) {
                                if (assignee.getRole() == Assignee.Role.LEADER) {
                                    if (UserSession.getInstance().getUser().getId() == assignee.getUser().getId()) {
                                        isLeader = true;
                                        break;
                                    }
                                }
                            }
                            // These view calls run on the main thread, before the data is set.
                            getView().onIsLeader(isLeader);
                            // Each sum is sent only when its stats list is non-null; otherwise the
                            // view keeps its previous sum.
                            if (preparation.getOriginalStats() != null) {
                                getOriginalStatsSum(preparation);
                            }

                            if (preparation.getCloudStats() != null) {
                                getCloudStatsSum(preparation);
                            }
                            getView().onBasicDataEmpty(preparationBooleanPair.second);
                            getView().onSetData(preparationBooleanPair.first);
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            Log.v("Preparation", "onOtherError");
                            e.printStackTrace();
                            getView().onLoaded();
                            // A NetworkFailedException only ends loading, with no error report;
                            // every other failure is passed to onError.
                            if (!(e instanceof NetworkFailedException)) {
                                getView().onError(e);
                            }
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            Log.e("TAG", response.toString());
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        // 汇总 OriginalStats 的数量
        private void getOriginalStatsSum(Preparation preparation) {
            // Adds each entry's sum; for example entries of 3 and 5 give 8. An empty list gives 0,
            // and that 0 is still sent.
            int count = 0;
            for (OriginalStats originalStats : preparation.getOriginalStats()) {
                count += originalStats.getSum();
            }
            getView().onSetOriginalStatsSum(count);
        }

        // 汇总 CloudStats 的数量
        private void getCloudStatsSum(Preparation preparation) {
            // Same summing as for original stats, sent through onSetCloudStatsSum.
            int count = 0;
            for (CloudStats cloudStats : preparation.getCloudStats()) {
                count += cloudStats.getSum();
            }
            getView().onSetCloudStatsSum(count);
        }

        private Observable<List<Building>> updateBuildings() {
            // Each basic-data source subscribes on io, so the four zipped sources run at the same
            // time instead of one after another.
            return BuildingRepository.getInstance().buildings(mOrganizationId, RequestMode.NORMAL, true)
                    .subscribeOn(Schedulers.io());
        }

        private Observable<List<Department>> updateDepartments() {
            return DepartmentRepository.getInstance().departments(mOrganizationId, RequestMode.NORMAL)
                    .subscribeOn(Schedulers.io());
        }

        private Observable<List<Tag>> updateTags() {
            return TagRepository.getInstance().tags(mOrganizationId, RequestMode.NORMAL)
                    .subscribeOn(Schedulers.io());
        }

        public void setId(long id) {
            mId = id;
        }

        public void switchStatus(Preparation.Status status) {
            SwitchPreparationStatusRequest switchPreparationStatusRequest = new SwitchPreparationStatusRequest();
            // Sends the session user's id with the new status. The request targets mId, not the id
            // last passed to getPreparationDetail.
            switchPreparationStatusRequest.setUserId(UserSession.getInstance().getUser().getId());
            switchPreparationStatusRequest.setStatus(status);
            // HttpResultFunc maps the API response to its Preparation before the subscriber sees
            // it.
            mLoadingSubscriber = CDRESTfulApiService.getApi().switchStatus(mId, switchPreparationStatusRequest)
                    .map(new HttpResultFunc<Preparation>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Preparation>() {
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
                            e.printStackTrace();
                            // In both error paths the action loading state ends before the error
                            // is reported.
                            getView().onActionLoaded();
                            getView().onSwitchStatusError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            Log.e("TAG", response.toString());
                            getView().onActionLoaded();
                            getView().onSwitchStatusLoadError(response);
                        }

                        @Override
                        public void onNext(Preparation preparation) {
                            // The returned preparation updates the sums and the data, but here its
                            // assignees are not sorted and onIsLeader is not recomputed, unlike
                            // the detail load.
                            AVAnalytics.onEvent(null, "preparation.status.change");
                            if (preparation.getOriginalStats() != null) {
                                getOriginalStatsSum(preparation);
                            }
                            if (preparation.getCloudStats() != null) {
                                getCloudStatsSum(preparation);
                            }
                            getView().onSetData(preparation);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }


        public void setOrganizationId(long organizationId) {
            mOrganizationId = organizationId;
        }

        public void update() {
            // Reloads with the stored id, which also refreshes buildings, departments and tags and
            // prunes the saved department choices again.
            getPreparationDetail(mId);
        }
    }

    /**
     * LoadView covers the detail load, while onActionLoading and onActionLoaded wrap only
     * switchStatus, so the two loading states are kept apart.
     */
    interface PreparationDetailView extends LoadView {
        void onBasicDataEmpty(Boolean basicDataEmpty);

        void onSetData(Preparation preparation);

        void onSetOriginalStatsSum(int sum);

        void onSetCloudStatsSum(int sum);

        void onIsLeader(boolean isLeader);

        void onSwitchStatusError(Throwable e);

        void onSwitchStatusLoadError(MDXResponse response);

        void onActionLoading();

        void onActionLoaded();
    }
}
