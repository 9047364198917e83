/*
 * Checks a floor name, then creates, renames or deletes a floor of a building through
 * BuildingRepository, and reports progress and outcome to an EditFloorView. submit is the entry
 * point for create and rename. It rejects an empty name, then calls addFloor when no floor is
 * given, or modifyFloor when the new name differs from the floor's current one. Each request runs
 * on the io scheduler, delivers its result on the main thread, brackets itself with onLoading and
 * onLoaded, and is stored in the presenter's composite subscription. Analytics events are sent
 * only after a successful result.
 */
package com.talvavia.android.contract;

import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public interface EditFloorContract {

    /**
     * The loading and error callbacks used below, such as onLoading, onLoaded, onError and
     * onLoadError, are inherited from IView or LoadView.
     */
    interface EditFloorView extends IView, LoadView {
        void onNameEmpty();

        void onNameSame();

        void onAddFloorSucceed(Floor floor);

        void onModifySucceed(Floor floor);

        void onDeleteSucceed();
    }

    class EditFloorPresenter extends BasePresenter<EditFloorView> {

        /**
         * 提交修改
         *
         * @param name       新名字
         * @param floor      被修改的楼层，为空表示新建
         */
        public void submit(String name, Floor floor, Long buildingId, long
                organizationId) {
            // TextUtils.isEmpty is true for both null and "", so either one stops here before any
            // request is made. A name made only of spaces, such as " ", passes.
            if (TextUtils.isEmpty(name)) {
                getView().onNameEmpty();
                return;
            }

            // A null floor means create. buildingId and organizationId are used only on this path,
            // while a rename passes just the name and the floor object.
            if (floor == null) {
                addFloor(name, buildingId, organizationId);
            } else {
                // The comparison is exact and case-sensitive. Renaming "F1" to "F1" is refused
                // without a request, but "f1" is sent.
                if (name.equals(floor.getName())) {
                    getView().onNameSame();
                    return;
                }

                modifyFloor(name, floor);
            }
        }

        private void modifyFloor(String name, Floor floor) {
            // The user id is read from UserSession while the request is built, so a user must
            // already be in the session.
            final Subscription subscription = BuildingRepository.getInstance()
                    .updateFloor(name, floor, UserSession.getInstance().getUser
                            ().getId())
                    .subscribeOn
                    (Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnSubscribe sits below subscribeOn, so this runs when subscribe is
                            // called, on the caller's thread.
                            getView().onLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnUnsubscribe fires when the chain is torn down: after the result,
                            // after an error, or when the composite is cleared. The loading state
                            // therefore ends in each of these cases.
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Floor>() {
                        // ApiSubscriber splits failures: onApiError receives the server's
                        // response, and onOtherError receives any other Throwable.
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(Floor floor) {
                            // The event is sent only on success, once the server has returned the
                            // updated floor that is then passed to the view.
                            AVAnalytics.onEvent(null, "dbm.building.floor.edit");
                            getView().onModifySucceed(floor);
                        }
                    });
            // Tracked with the presenter's other subscriptions, so it can be cancelled together
            // with them.
            getCompositeSubscription().add(subscription);
        }

        private void addFloor(String name, Long buildingId, long
                organizationId) {
            // Uses the same pipeline as modifyFloor, but creates the floor under buildingId and
            // organizationId. The view receives the floor the server returns, not one built
            // locally.
            final Subscription subscription = BuildingRepository.getInstance()
                    .createFloor(name, buildingId, organizationId,
                            UserSession.getInstance().getUser().getId())
                    .subscribeOn
                            (Schedulers.io())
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
                    }).subscribe(new ApiSubscriber<Floor>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(Floor floor) {
                            AVAnalytics.onEvent(null,
                                    "dbm.building.floor.create");
                            getView().onAddFloorSucceed(floor);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Deletes the floor using the organization, building and floor ids it carries, so floor
         * must be non-null. No name check applies here.
         */
        public void deleteFloor(Floor floor) {
            final Subscription subscription = BuildingRepository.getInstance()
                    .deleteFloor(floor.getOrganizationId(), floor
                                    .getBuildingId(), floor.getId(),
                            UserSession.getInstance().getUser().getId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                            .mainThread
                                    ()).doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Object>() {
                        // The response body is ignored; any emitted item counts as a successful
                        // delete.
                        @Override
                        public void onNext(Object o) {
                            AVAnalytics.onEvent(null,
                                    "dbm.building.floor.delete");
                            getView().onDeleteSucceed();
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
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
