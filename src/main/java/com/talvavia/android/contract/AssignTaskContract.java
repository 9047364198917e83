/*
 * Pairs a view interface with a presenter for assigning one preparation item to other users.
 * Binding the presenter loads the preparation's assignees and drops entries without a user,
 * unverified or disabled ones, and the current user. It sorts the rest and hands them to the view.
 * assignTask sends the chosen users' ids together with a note and tells the view when it is done.
 * Both requests run on the io scheduler, deliver results on the main thread, report progress
 * through the LoadView callbacks, and are added to the presenter's composite subscription.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.request_bean.AssignTaskRequest;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AssigneeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public interface AssignTaskContract {

    interface AssignTaskView extends LoadView {

        void onSetDataSets(List<Assignee> assignees);

        void onAssignTaskCompleted();
    }

    class AssignTaskPresenter extends BasePresenter<AssignTaskView> {

        /**
         * Fixed at construction: both requests address this preparation, and assignTask also
         * addresses this item.
         */
        private final long mPreparationId;
        private final long mPreparationItemId;

        public AssignTaskPresenter(long preparationId, long preparationItemId) {
            this.mPreparationId = preparationId;
            this.mPreparationItemId = preparationItemId;
        }

        @Override
        public void bind(AssignTaskView view) {
            super.bind(view);
            // super.bind must come first, because subscribing calls onStart synchronously and
            // onStart uses getView().
            loadAssignees();
        }

        public void loadAssignees() {
            // Expects a signed-in session, since the user returned by getUser() is used directly.
            final long currentUserId = UserSession.getInstance().getUser().getId();

            Subscription subscription = CDRESTfulApiService.getApi()
                    .assigneeList(mPreparationId, currentUserId)
                    .doOnNext(new Action1<MDXResponse<List<Assignee>>>() {
                        @Override
                        public void call(MDXResponse<List<Assignee>> response) {
                            List<Assignee> assignees = response.data;
                            // A null list is swapped for an empty one inside the response, so
                            // onSetDataSets never receives null.
                            if (assignees == null) {
                                assignees = new ArrayList<>(0);
                                response.data = assignees;
                            }
                            // Iterator.remove lets entries be dropped while walking the list. For
                            // example, [current user, disabled, A, B] leaves [A, B].
                            for (Iterator<Assignee> iterator = assignees.iterator(); iterator.hasNext(); ) {
                                Assignee assignee = iterator.next();
                                if (assignee.getUser() == null || !assignee.isVerified() || assignee.isDisabled()) {
                                    iterator.remove();
                                } else if (assignee.getUser().getId() == currentUserId) {
                                    iterator.remove();
                                }
                            }
                            // Sorting is skipped when there are zero or one entries, since there
                            // is nothing to order.
                            if (assignees.size() > 1) {
                                Collections.sort(assignees, AssigneeUtils.assigneeComparator());
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<List<Assignee>>>() {


                        // Runs on the subscribing thread before the request starts, so the loading
                        // state appears at once.
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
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
                            getView().onLoaded();
                        }

                        // onLoaded is also called in onCompleted, so on success the view receives
                        // it twice.
                        @Override
                        public void onNext(MDXResponse<List<Assignee>> response) {
                            getView().onLoaded();
                            getView().onSetDataSets(response.data);
                        }
                    });

            getCompositeSubscription().add(subscription);
        }

        public void assignTask(List<Assignee> selectedAssignees, String note) {
            final long currentUserId = UserSession.getInstance().getUser().getId();

            AssignTaskRequest request = new AssignTaskRequest();
            // The current user's id fills both the current-user field and the user field.
            request.setCurrentUserId(currentUserId);
            request.setUserId(currentUserId);
            request.setMemo(note);

            // Ids follow the selection order, and an empty selection sends an empty array. Each
            // selected assignee must have a user; assignees from loadAssignees always do, because
            // of the filter.
            long[] responderIds = new long[selectedAssignees.size()];
            for (int i = 0; i < selectedAssignees.size(); i++) {
                Assignee assignee = selectedAssignees.get(i);
                responderIds[i] = assignee.getUser().getId();
            }

            request.setResponderIds(responderIds);

            Subscription subscription = CDRESTfulApiService.getApi()
                    .assignTask(mPreparationId, mPreparationItemId, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<Object>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        // Any successful response counts as completion, and its body is ignored.
                        @Override
                        public void onNext(MDXResponse<Object> response) {
                            getView().onLoaded();
                            getView().onAssignTaskCompleted();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            // Here onLoaded comes before the error callback, the reverse of the
                            // order used in loadAssignees.
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }
                    });

            // Tracked in the same composite subscription as the load request.
            getCompositeSubscription().add(subscription);
        }
    }
}
