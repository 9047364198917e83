/*
 * Drives an edit screen for a single building: creating, renaming, loading and deleting it. submit
 * validates the name and then either creates a new building or renames the given one; loadDataSet
 * reads a building from local storage and deleteBuilding removes one. Each request runs on the io
 * scheduler and reports to the view on the main thread. It shows loading while subscribed, hides
 * it when the subscription ends, and is added to the presenter's composite subscription.
 * Successful writes record an analytics event before the view is notified.
 */
package com.talvavia.android.contract;

import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public interface EditBuildingContract {
    interface EditBuildingView extends IView, LoadView {
        /**
         * Called when submit gets a null or empty name; no request is made.
         */
        void onNameEmpty();

        /**
         * Called when the new name equals the building's current name, so an unchanged rename
         * sends nothing.
         */
        void onNameSame();

        void onModifySucceed(Building b);

        void onAddBuildingSucceed(Building b);

        void onDeleteSucceed();

        void onSetData(Building building);
    }

    class EditBuildingPresenter extends BasePresenter<EditBuildingView> {

        /**
         * A null building means a new one is being created; otherwise it is the one being renamed.
         * The empty-name check comes first, and the null check must come before building.getName()
         * is read.
         */
        public void submit(String name, long organizationId, Building building) {
            if (TextUtils.isEmpty(name)) {
                getView().onNameEmpty();
            } else if (building == null) {
                addBuilding(name, organizationId);
            } else if (name.equals(building.getName())) {
                getView().onNameSame();
            } else {
                modifyBuilding(name, building);
            }
        }

        /**
         * Sends the new name, the current building and the session user's id.
         * UserSession.getUser() is dereferenced at call time, before subscription, so a null user
         * throws to the caller rather than reaching onError.
         */
        private void modifyBuilding(String name, Building building) {
            Subscription subscription = BuildingRepository.getInstance()
                    .updateBuilding(name, building, UserSession.getInstance().getUser().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        // Loading is shown as the request is subscribed; the doOnUnsubscribe below
                        // hides it after success, failure or cancellation alike.
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Building>() {
                        // Non-API failures are printed and passed to onError, while failures
                        // carrying an MDXResponse go to onLoadError instead.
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
                        public void onNext(Building building) {
                            // The analytics event is recorded only on success, before the view is
                            // told.
                            AVAnalytics.onEvent(null, "dbm.building.edit");
                            getView().onModifySucceed(building);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Creates a building under organizationId with the session user's id and passes the
         * Building emitted by the repository to onAddBuildingSucceed.
         */
        private void addBuilding(String name, long organizationId) {
            Subscription subscription = BuildingRepository.getInstance()
                    .createBuilding(name, organizationId, UserSession.getInstance().getUser().getId())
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
                    }).subscribe(new ApiSubscriber<Building>() {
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
                        public void onNext(Building building) {
                            AVAnalytics.onEvent(null, "dbm.building.create");
                            getView().onAddBuildingSucceed(building);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Reads with RequestMode.LOCAL, so the view gets the locally held copy through onSetData.
         */
        public void loadDataSet(Long buildingId) {
            Subscription subscription = BuildingRepository.getInstance().building(buildingId, RequestMode.LOCAL)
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
                    }).subscribe(new ApiSubscriber<Building>() {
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
                        public void onNext(Building building) {
                            getView().onSetData(building);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }


        /**
         * building must be non-null; its id and organization id, plus the session user's id, are
         * read immediately when this is called, so a null here throws to the caller instead of
         * reaching onError.
         */
        public void deleteBuilding(Building building) {
            Subscription subscription = BuildingRepository
                    .getInstance()
                    .deleteBuilding(
                            building.getId(),
                            building.getOrganizationId(),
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
                            AVAnalytics.onEvent(null, "dbm.building.delete");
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
            getCompositeSubscription().add(subscription);
        }
    }
}
