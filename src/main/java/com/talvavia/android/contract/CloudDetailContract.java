/*
 * Backs the cloud detail screen: it loads one cloud with its photo albums labelled by photo type
 * names, and removes an item's relation on the server. getCloudDetail runs the cloud request and
 * the photo type request concurrently on io threads and joins them with zip, so the view receives
 * data only once both have arrived. ApiSubscriber splits failures into API error responses and
 * other errors, and each path also calls onLoaded. severRelation reports back to the view the list
 * position it was given, once the server call succeeds.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.data.CloudRepository;
import com.talvavia.android.modellibrary.data.DataInvalidException;
import com.talvavia.android.modellibrary.data.PhotoTypeRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public interface CloudDetailContract {

    interface CloudDetailView extends LoadView {

        void onSetData(Cloud cloud);

        /**
         * Called when severRelation subscribes; the matching end signal is the inherited onLoaded.
         */
        void onSeverRelationLoading();

        /**
         * position is the value passed to severRelation, handed back unchanged.
         */
        void onSeverRelationSuccess(int position);

    }

    class CloudDetailPresenter extends BasePresenter<CloudDetailView> {

        public void getCloudDetail(Long preparationId, Long cloudId){
            Observable<Cloud> cloudObservable = CloudRepository
                    .getInstance()
                    .cloud(preparationId, cloudId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),true);
            cloudObservable = Observable.zip(cloudObservable,
                    getPhotoTypeResult(),
                    new Func2<Cloud, List<PhotoType>, Cloud>() {
                        @Override
                        public Cloud call(Cloud cloud, List<PhotoType> photoTypes) {
                            // A null cloud is turned into DataInvalidException, which reaches the
                            // subscriber's error path instead of onSetData.
                            if(cloud == null){
                                throw new DataInvalidException();
                            }
                            List<PhotoAlbum> photoAlbumList = cloud.getPhotos();
                            if(photoAlbumList != null){
                                // Each album takes the Chinese name of the photo type whose key
                                // equals its type: an album of type k gets the name of the type
                                // keyed k. Albums with no match keep their name, and if several
                                // keys match, the last one wins.
                                for (PhotoAlbum photoAlbum: photoAlbumList) {
                                    for (PhotoType photoType : photoTypes) {
                                        if(photoAlbum.getType().equals(photoType.getKey())){
                                            photoAlbum.setNameChinese(photoType.getNameChinese());
                                        }
                                    }
                                }
                            }
                            return cloud;
                        }
                    });
            // Kept in mLoadingSubscriber and also added to the composite subscription, so it is
            // released with the presenter.
            mLoadingSubscriber = cloudObservable
                    .observeOn(AndroidSchedulers.mainThread(),true)
                    .subscribe(new ApiSubscriber<Cloud>() {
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
                        protected void onOtherError(Throwable throwable) {
                            throwable.printStackTrace();
                            getView().onLoaded();
                            getView().onError(throwable);
                        }

                        @Override
                        protected void onApiError(MDXResponse resp) {
                            getView().onLoaded();
                            getView().onLoadError(resp);
                        }

                        @Override
                        public void onNext(Cloud cloud) {
                            getView().onSetData(cloud);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        /**
         * Photo types in NORMAL request mode, subscribed on io so they load alongside the cloud
         * request inside zip.
         */
        private Observable<List<PhotoType>> getPhotoTypeResult(){
            return PhotoTypeRepository.getInstance()
                    .photoTypes(RequestMode.NORMAL)
                    .subscribeOn(Schedulers.io());
        }

        /**
         * Asks the server to remove the relation of itemId in organizationId, showing
         * onSeverRelationLoading while it runs and onLoaded when the chain ends or is cleared.
         */
        public void severRelation(long organizationId, long itemId, final int position) {
            getCompositeSubscription().add(CDRESTfulApiService
                    .getApi()
                    .severRelation(organizationId, itemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onSeverRelationLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The view is checked for null first, since unsubscribe can happen
                            // when the composite subscription is cleared.
                            if (getView() != null) {
                                getView().onLoaded();
                            }
                        }
                    })
                    .subscribe(new ApiSubscriber<MDXResponse<Object>>() {
                        @Override
                        protected void onOtherError(Throwable throwable) {
                            getView().onError(throwable);
                        }

                        @Override
                        protected void onApiError(MDXResponse resp) {
                            getView().onLoadError(resp);
                        }

                        @Override
                        public void onNext(MDXResponse<Object> objectMDXResponse) {
                            getView().onSeverRelationSuccess(position);
                        }
                    }));
        }
    }
}
