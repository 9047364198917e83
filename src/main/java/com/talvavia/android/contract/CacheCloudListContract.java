/*
 * Lists the cached drafts of a preparation and deletes a draft together with photo files no longer
 * referenced. setPreparationId must be called before getCacheCloudList, because no constructor
 * sets the id and it defaults to 0. A delete runs on the io scheduler in two steps. It first
 * removes unreferenced photo files from disk, then deletes the repository record by the draft's
 * time. It reports to the view on the main thread with the adapter position it was given.
 */
package com.talvavia.android.contract;

import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public interface CacheCloudListContract {

    public interface CacheCloudListView extends LoadView {

        public void onSetDataSets(List<CacheCloud> cacheClouds);

        public void onDeleteSuccess(int position);
    }

    class CacheCloudListPresenter extends BasePresenter<CacheCloudListView> {

        private long mPreparationId;

        @Override
        public void bind(CacheCloudListView view) {
            // Binding loads nothing, so callers request the list themselves through
            // getCacheCloudList.
            super.bind(view);
        }

        public void getCacheCloudList() {
            Subscription subscription = CacheCloudRepository.getInstance().cacheClouds(mPreparationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<CacheCloud>>() {
                        @Override
                        public void call(List<CacheCloud> cacheClouds) {
                            getView().onSetDataSets(cacheClouds);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void setPreparationId(long preparationId) {
            mPreparationId = preparationId;
        }

        public void delete(final CacheCloud cacheCloud, final int position) {
            // A delete still in flight is cancelled first, so only the latest delete reports back
            // to the view.
            if (mLoadingSubscriber != null && !mLoadingSubscriber.isUnsubscribed()) {
                mLoadingSubscriber.unsubscribe();
            }
            mLoadingSubscriber = Observable
                    .just(cacheCloud)
                    .doOnNext(new Action1<CacheCloud>() {
                        @Override
                        public void call(CacheCloud cacheCloud) {
                            if (cacheCloud != null && cacheCloud.getPhotoAlbumList() != null) {
                                for (PhotoAlbum photoAlbum : cacheCloud.getPhotoAlbumList()) {
                                    if (photoAlbum != null && photoAlbum.getPhotos() != null) {
                                        for (Photo photo : photoAlbum.getPhotos()) {
                                            // Photos still referenced elsewhere keep their files
                                            if (photo != null && !TextUtils.isEmpty(photo.getPath())) {
                                                if (!CacheCloudRepository.getInstance().checkReference(photo)) {
                                                    File file = new File(photo.getPath());
                                                    Log.v("tag", photo.getPath());
                                                    if (file.exists()) {
                                                        boolean delete = file.delete();
                                                        Log.v("tag", "delete " + delete);
                                                        // The path is cleared once deletion was attempted,
                                                        // whatever delete returned. A file already missing
                                                        // from disk leaves the path as it was.
                                                        photo.setPath(null);
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }).doOnNext(new Action1<CacheCloud>() {
                        @Override
                        public void call(CacheCloud cacheCloud) {
                            // Runs after the file step, so the record is removed only once its
                            // files are handled. A null draft passes the guarded file step but
                            // reaches getTime here, and the chain ends in onError.
                            CacheCloudRepository.getInstance().deleteForTime(cacheCloud.getTime());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CacheCloud>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        public void onCompleted() {
                            getView().onLoaded();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Reuses onCompleted to clear the loading state before the error is
                            // reported.
                            onCompleted();
                            getView().onError(e);
                        }

                        @Override
                        public void onNext(CacheCloud cacheCloud) {
                            // Records a drafts.delete analytics event with a null context. It then
                            // gives the view the position passed to delete, so that row can be
                            // removed.
                            AVAnalytics.onEvent(null, "drafts.delete");
                            getView().onDeleteSuccess(position);
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }
    }

}
