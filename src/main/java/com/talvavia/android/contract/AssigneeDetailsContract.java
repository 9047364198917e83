/*
 * Drives the details screen for one assignee of a preparation. The presenter loads the assignee
 * from the REST API when none was handed in, and sends role, disabled and approval changes or a
 * removal for that assignee. Every request runs on the io scheduler and delivers on the Android
 * main thread. Each one brackets the call with onLoading and onLoaded on the view and is added to
 * the presenter's composite subscription. All edits go through update, which adds the current user
 * id and hands the local change to the view only after the server answers success with true data.
 * Edits and removal read mAssignee, so an assignee must be supplied or loaded first.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface AssigneeDetailsContract {

    interface AssigneeDetailsView extends IView, LoadView {
        void updateAssignee(Assignee assignee);

        void onUpdateAssigneeFailed();

        void onAssigneeRemoved(Assignee assignee);

        void onAssigneeLoaded(Assignee assignee);

        void onSuccessAction(Runnable runnable);
    }

    class AssigneeDetailsPresenter extends BasePresenter<AssigneeDetailsView> {

        private final long mPreparationId;
        /**
         * Set only by the id constructor. With the Assignee constructor it stays 0, and it is read
         * only if requestAssignee is called directly.
         */
        private long mAssigneeId;
        /**
         * Cached assignee read by every edit and removal. It is filled by the first constructor or
         * by requestAssignee's onNext, and success actions change it in place.
         */
        private Assignee mAssignee;

        public AssigneeDetailsPresenter(long preparationId, Assignee assignee) {
            mPreparationId = preparationId;
            mAssignee = assignee;
        }

        public AssigneeDetailsPresenter(long preparationId, long assigneeId) {
            mPreparationId = preparationId;
            mAssigneeId = assigneeId;
        }

        @Override
        public void bind(final AssigneeDetailsView view) {
            super.bind(view);

            // Fetches only when the presenter was built from an id. An assignee passed to the
            // constructor is shown as is, with no network call.
            if (mAssignee == null) {
                requestAssignee();
            }
        }

        public void requestAssignee() {
            Subscription subscription = CDRESTfulApiService.getApi()
                    .assignee(mPreparationId, mAssigneeId)
                    .map(new HttpResultFunc<Assignee>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<Assignee>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        public void onNext(Assignee assignee) {
                            // Cached before the view is notified, so an edit started from
                            // onAssigneeLoaded already sees a non-null mAssignee.
                            mAssignee = assignee;
                            getView().onAssigneeLoaded(assignee);
                            getView().onLoaded();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void changeRole(final Assignee.Role newRole) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The role's toString is lower-cased with Locale.ROOT so the value does not change
            // with the device language. A toString of MEMBER is sent as member.
            params.put("role", newRole.toString().toLowerCase(Locale.ROOT));
            update(params, new Runnable() {
                @Override
                public void run() {
                    // Runs only if the view runs the Runnable after a success response, so the
                    // local model is left untouched on failure.
                    mAssignee.setRole(newRole);
                }
            });
        }

        public void disable(final boolean disabled) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The flag is sent as an integer: true becomes 1 and false becomes 0.
            params.put("is_disabled", disabled ? 1 : 0);
            update(params, new Runnable() {
                @Override
                public void run() {
                    mAssignee.setDisabled(disabled);
                }
            });
        }

        public void approveAssignee() {
            Map<String, Object> params = new HashMap<String, Object>();
            // Approval also re-enables the assignee. Both is_verified=1 and is_disabled=0 go in
            // one request, and the success action mirrors both fields locally.
            params.put("is_verified", 1);
            params.put("is_disabled", 0);
            update(params, new Runnable() {
                @Override
                public void run() {
                    mAssignee.setVerified(true);
                    mAssignee.setDisabled(false);
                }
            });
        }

        public void removeAssignee() {
            // Both the removed user and the acting user are sent. The assignee is addressed by its
            // user id, not by mAssigneeId.
            long currentUserId = UserSession.getInstance().getUser().getId();
            Subscription subscription = CDRESTfulApiService.getApi()
                    .removeAssignee(mPreparationId, mAssignee.getUser().getId(), currentUserId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<Boolean>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(MDXResponse<Boolean> response) {
                            getView().onLoaded();
                            getView().onAssigneeRemoved(mAssignee);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Shared path for all edits. It adds current_user_id to the caller's map, so each caller
         * passes a freshly built map.
         */
        private void update(Map<String, Object> params, final Runnable successAction) {
            long currentUserId = UserSession.getInstance().getUser().getId();
            params.put("current_user_id", currentUserId);

            Subscription subscription = CDRESTfulApiService.getApi()
                    .updateAssignee(mPreparationId, mAssignee.getUser().getId(),
                            params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<Boolean>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(MDXResponse<Boolean> response) {
                            getView().onLoaded();

                            // Both the success flag and the boolean payload must be true. The
                            // Runnable reaches the view before updateAssignee, so if the view runs
                            // it inside onSuccessAction, updateAssignee receives the already
                            // changed mAssignee.
                            if (response.success && response.data) {
                                getView().onSuccessAction(successAction);
                                getView().updateAssignee(mAssignee);
                            } else {
                                getView().onUpdateAssigneeFailed();
                            }
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

    }
}
