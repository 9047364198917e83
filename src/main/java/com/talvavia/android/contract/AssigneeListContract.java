/*
 * Loads the assignee list of one preparation from AssigneeRepository and hands it to the view,
 * sorted with AssigneeUtils' comparator. The presenter starts the load on every bind, so rebinding
 * fetches again. The list is sorted before it crosses to the main thread. The view hears onLoading
 * at start and onLoaded on each outcome.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.data.AssigneeRepository;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AssigneeUtils;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public interface AssigneeListContract {

    public interface AssigneeListView extends LoadView {
        void onSetDataSets(List<Assignee> dataSets);
    }

    public static class AssigneeListPresenter extends BasePresenter<AssigneeListView> {

        private long mPreparationId;

        public AssigneeListPresenter(long preparationId) {
            mPreparationId = preparationId;
        }

        @Override
        public void bind(AssigneeListView view) {
            super.bind(view);
            // The load is triggered by every bind, not only the first one.
            loadAssignees();
        }

        public void loadAssignees() {
            Subscription subscription = AssigneeRepository.getInstance().assignees(mPreparationId)
                    .doOnNext(new Action1<List<Assignee>>() {
                        @Override
                        public void call(List<Assignee> assignees) {
                            // Lists of zero or one element are already in order, so sorting is
                            // skipped. The sort works in place on the emitted list, before the hop
                            // to the main thread.
                            if (assignees.size() > 1) {
                                Collections.sort(assignees, AssigneeUtils.assigneeComparator());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe(new ApiSubscriber<List<Assignee>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            // Here the error is reported before loading is cleared, the reverse of
                            // the details presenter's order.
                            getView().onError(e);
                            getView().onLoaded();
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                            getView().onLoaded();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // onLoaded can arrive several times per load, after each list and
                            // again on completion, so the view must tolerate repeated calls.
                            getView().onLoaded();
                        }

                        @Override
                        public void onNext(List<Assignee> assignees) {
                            getView().onLoaded();
                            getView().onSetDataSets(assignees);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }
    }

}
