/*
 * Checks for an application update by calling the applications endpoint through
 * RESTfulApiService.RESTfulApi, then unwraps the App payload from the HTTP result.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.modellibrary.data.contract.UpdateContract;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.RESTfulApiService;

import rx.Observable;

public class UpdateRemoteDataSource extends AbstractRemoteDataSource<RESTfulApiService.RESTfulApi> implements UpdateContract.Remote {

    public UpdateRemoteDataSource(RESTfulApiService.RESTfulApi restfulApi, Gson gson) {
        super(restfulApi, gson);
    }

    @Override
    public Observable<App> checkUpdate() {
        // Emits one App, unwrapped by HttpResultFunc, for each response the endpoint returns.
        return getApi()
                .applications()
                .map(new HttpResultFunc<App>());
    }
}
