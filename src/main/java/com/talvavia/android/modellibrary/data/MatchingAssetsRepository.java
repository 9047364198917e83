/*
 * Serves a preparation's matching assets from a local store, fetching them from the remote API
 * only when the store holds none or the last fetch is more than a day old. A successful fetch
 * replaces the stored rows and records its time. When neither check passes, the stream completes
 * without emitting a list. Searches read the store alone.
 */
package com.talvavia.android.modellibrary.data;

import android.content.Context;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.data.contract.MatchingAssetsContract;
import com.talvavia.android.modellibrary.data.local.LocalMatchingAssetsDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteMatchingAssetsDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Repository to manage data
 */

public class MatchingAssetsRepository implements MatchingAssetsContract {

    /**
     * Volatile so the double-checked test in getInstance sees only a fully built instance.
     */
    private static volatile MatchingAssetsContract sInstance;

    private Local mLocalDataSource;
    private Remote mRemoteDataSource;

    private MatchingAssetsRepository(Context context) {
        mLocalDataSource = new LocalMatchingAssetsDataSource(
                DataLayer.getLiteOrm(), context);
        mRemoteDataSource = new RemoteMatchingAssetsDataSource(
                CDRESTfulApiService.getApi(),
                DataLayer.getGson());
    }

    /**
     * Only the first call's context reaches the local source; later calls ignore theirs and return
     * the existing instance.
     */
    public static MatchingAssetsContract getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CloudRepository.class) {
                if (sInstance == null) {
                    sInstance = new MatchingAssetsRepository(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public Observable<List<MatchingAssets>> matchingAssets(
            final long preparationId) {
        // An array so the anonymous callbacks can share it. It is taken when matchingAssets is
        // called, not on subscription, and serves both for the age check and as the stored update
        // time.
        final long[] nowTime = new long[] { System.currentTimeMillis() };

        // mLocalDataSource.matchingAssetsCount -> (count == 0) 时才向地址请求
        final Observable<Long> checkCount = mLocalDataSource.matchingAssetsCount(preparationId)
                .filter(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long count) {
                                return count == 0;
                            }
                        });
        // 缓存时间间隔大于一天才向地址请求
        final Observable<Long> checkIntervalTime = Observable
                .fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        return mLocalDataSource
                                .getLastUpdateTime(preparationId);
                    }
                })
                .filter(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long lastUpdateTime) {
                                // A value of -1 means no time is stored; such rows are refetched
                                // only through the count check, and only when the count is zero.
                                return lastUpdateTime != -1;
                            }
                        })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long lastUpdateTime) {
                        // 86400000 ms is 24 hours: a gap of 90,000,000 ms triggers a fetch, while
                        // a gap of 80,000,000 ms does not.
                        return nowTime[0] - lastUpdateTime > 86400000L;
                    }
                });

        // concat runs the time check only after the count check completes, and takeFirst passes at
        // most one value, so a single remote request is made even if both checks would pass.
        return Observable.concat(checkCount, checkIntervalTime)
                .takeFirst(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long value) {
                        return true;
                    }
                })
                .flatMap(new Func1<Long, Observable<List<MatchingAssets>>>() {
                    @Override
                    public Observable<List<MatchingAssets>> call(
                            Long value) {
                        return mRemoteDataSource.matchingAssets(preparationId)
                                .doOnNext(new Action1<List<MatchingAssets>>() {
                                    @Override
                                    public void call(
                                            List<MatchingAssets> matchingAssetsList) {
                                        // Old rows go first so items dropped on the server vanish
                                        // locally; the time is written last, after the new rows
                                        // are stored.
                                        mLocalDataSource.delete(preparationId);
                                        mLocalDataSource.insertOrUpdate(matchingAssetsList);
                                        mLocalDataSource.updateTime(preparationId, nowTime[0]);
                                    }
                                });
                    }
                });
    }

    @Override
    public Observable<List<MatchingAssets>> searchMatchingAssets(long preparationId, String assetNumber) {
        // No network access; results reflect whatever the last refresh stored.
        return mLocalDataSource.searchMatchingAssets(preparationId, assetNumber);
    }
}
