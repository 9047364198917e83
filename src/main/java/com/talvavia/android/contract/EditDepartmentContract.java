/*
 * Drives an edit screen that creates, renames and deletes departments. submit checks the name and
 * chooses between creating a new department and renaming the given one; deleteDepartment removes
 * an existing one. Every request runs on the io scheduler and reports back on the main thread. It
 * brackets the work with onLoading and onLoaded, records an analytics event on success, and is
 * kept in the presenter's composite subscription.
 */
package com.talvavia.android.contract;

import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public interface EditDepartmentContract {
    interface EditDepartmentView extends IView, LoadView {
        /**
         * Called when submit gets a null or empty name; nothing is sent.
         */
        void onNameEmpty();

        /**
         * Called when the entered name equals the department's current name; nothing is sent.
         */
        void onNameSame();

        void onModifySucceed(Department b);

        void onAddDepartmentSucceed(Department b);

        void onDeleteSucceed();
    }

    class EditDepartmentPresenter extends BasePresenter<EditDepartmentView> {

        /**
         * A null department selects creation under organizationId, and the null check must come
         * before department.getName() is read. Names are compared with case-sensitive equals, so
         * "hr" against "HR" is sent as a rename.
         */
        public void submit(String name, long organizationId, Department department) {
            if (TextUtils.isEmpty(name)) {
                getView().onNameEmpty();
            } else if (department == null) {
                addDepartment(name, organizationId);
            } else if (name.equals(department.getName())) {
                getView().onNameSame();
            } else {
                updateDepartment(name, department);
            }
        }

        /**
         * Only the new name and the department are passed to the repository; unlike deletion, no
         * user id is sent.
         */
        private void updateDepartment(String name, Department department) {
            Subscription subscription = DepartmentRepository
                    .getInstance()
                    .updateDepartment(name, department)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        // Loading is shown on subscription and hidden by doOnUnsubscribe after
                        // success, failure or cancellation.
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Department>() {
                        // Non-API failures are printed and passed to onError; failures carrying an
                        // MDXResponse go to onLoadError.
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse mdxResponse) {
                            getView().onLoadError(mdxResponse);
                        }

                        @Override
                        public void onNext(Department department) {
                            // The analytics event is recorded only on success, before the view
                            // callback.
                            AVAnalytics.onEvent(null, "dbm.department.edit");
                            getView().onModifySucceed(department);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Creates a department in organizationId and passes the Department emitted by the
         * repository to onAddDepartmentSucceed.
         */
        private void addDepartment(String name, long organizationId) {
            Subscription subscription = DepartmentRepository
                    .getInstance()
                    .createDepartment(name, organizationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Department>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse mdxResponse) {
                            getView().onLoadError(mdxResponse);
                        }

                        @Override
                        public void onNext(Department department) {
                            AVAnalytics.onEvent(null, "dbm.department.create");
                            getView().onAddDepartmentSucceed(department);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * department and UserSession.getUser() must both be non-null; they are dereferenced when
         * this method runs, before subscription, so a null throws to the caller rather than
         * reaching onError.
         */
        public void deleteDepartment(Department department) {
            Subscription subscription = DepartmentRepository
                    .getInstance()
                    .deleteDepartment(
                            department.getId(),
                            department.getOrganizationId(),
                            UserSession.getInstance().getUser().getId())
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
                            getView().onLoaded();
                        }
                    })
                    .subscribe(new ApiSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            AVAnalytics.onEvent(null, "dbm.department.delete");
                            getView().onDeleteSucceed();
                        }

                        @Override
                        protected void onApiError(MDXResponse mdxResponse) {
                            getView().onLoadError(mdxResponse);
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }
                    });
            // Kept in the composite subscription so it can be unsubscribed together with the
            // presenter's other requests.
            getCompositeSubscription().add(subscription);
        }
    }
}
