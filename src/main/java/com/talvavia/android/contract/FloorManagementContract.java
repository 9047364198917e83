/*
 * Loads the floor list of a building and saves a new display order for it through
 * BuildingRepository, pushing the resulting list to a FloorManagementView. Both calls run on the
 * io scheduler and deliver on the main thread. Each calls onLoading(false) when subscribed and
 * onLoaded when its chain is torn down, and registers its subscription with the presenter's
 * composite. A successful sort replaces the view's list with the one the server returns, so the
 * view shows what was saved.
 */
package com.talvavia.android.contract;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public interface FloorManagementContract {

    interface FloorManagementView extends IView, LoadView {
        void onSetDataSet(List<Floor> dataSet);

        /**
         * A loading overload that takes a flag; both calls in this presenter pass false, so
         * loading and sorting show the same loading state.
         */
        void onLoading(boolean ignoredLoading);
    }

    class FloorManagementPresenter extends BasePresenter<FloorManagementView> {

        public void updateDataSets(Long buildingId, long organizationId) {
            // Reads floors with RequestMode.LOCAL. A plain load sends no analytics event.
            final Subscription subscription = BuildingRepository.getInstance()
                    .floors(buildingId, organizationId, RequestMode.LOCAL)
                    .subscribeOn
                            (Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading(false);
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<List<Floor>>() {
                        // Errors leave the list alone. The view gets only onError, or onLoadError
                        // with the server's response.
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
                        public void onNext(List<Floor> floors) {
                            // The received list is handed to the view in full.
                            getView().onSetDataSet(floors);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * 更改楼层显示顺序
         */
        public void sort(List<Floor> floors, Long buildingId, long
                organizationId) {
            // Sends the whole list in its new order together with the current user's id, which
            // assumes UserSession holds a user.
            final Subscription subscription = BuildingRepository.getInstance()
                    .sort(floors, buildingId, organizationId,
                            UserSession.getInstance()
                                    .getUser()
                                    .getId())
                    .subscribeOn
                            (Schedulers.io()).observeOn(AndroidSchedulers
                            .mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading(false);
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<List<Floor>>() {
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
                        public void onNext(List<Floor> floors) {
                            // Counted in analytics only after the server answers. The returned
                            // list is shown, not the one that was passed in.
                            AVAnalytics.onEvent(null,
                                    "dbm.building.floor.sort");
                            getView().onSetDataSet(floors);
                        }
                    });
            // Kept in the composite like the load, so both can be cancelled together.
            getCompositeSubscription().add(subscription);
        }

    }
}
