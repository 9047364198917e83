/*
 * Checks for an app update by asking the remote API directly, with no local cache or fallback.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.modellibrary.data.contract.UpdateContract;
import com.talvavia.android.modellibrary.data.remote.UpdateRemoteDataSource;
import com.talvavia.android.modellibrary.service.RESTfulApiService;

import rx.Observable;

/**
 * Repository to check for app updates
 */
public class UpdateRepository implements UpdateContract {

    /**
     * Volatile for the double-checked lazy creation in getInstance.
     */
    private static volatile UpdateContract sInstance;

    private Remote mRemoteDataSource;

    private UpdateRepository() {
        // Uses RESTfulApiService rather than the CDRESTfulApiService client that the other
        // repositories in this package use.
        mRemoteDataSource = new UpdateRemoteDataSource(
                RESTfulApiService.getApi(), DataLayer.getGson());
    }

    public static UpdateContract getInstance() {
        if (sInstance == null) {
            synchronized (PreparationRepository.class) {
                if (sInstance == null) {
                    sInstance = new UpdateRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Observable<App> checkUpdate() {
        // Errors from the remote source reach the caller unchanged.
        return mRemoteDataSource.checkUpdate();
    }
}
