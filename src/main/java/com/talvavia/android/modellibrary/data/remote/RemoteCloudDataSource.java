/*
 * Fetches cloud records from the REST API: one by preparation and cloud id, one by organization
 * and code string, or a page described by a CloudListRequest. Each response is mapped through
 * HttpResultFunc to its typed value.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.data.contract.CloudContract;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;

import rx.Observable;

public class RemoteCloudDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements CloudContract.Remote {

    public RemoteCloudDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<Cloud> cloud(long preparationId, long cloudId) {
        return getApi().cloud(preparationId, cloudId).map(new HttpResultFunc<Cloud>());
    }

    @Override
    public Observable<Cloud> cloud(long organizationId, String code) {
        return getApi().cloud(organizationId, code).map(new HttpResultFunc<Cloud>());
    }

    @Override
    public Observable<ListResult<Cloud>> cloudList(long preparationId, CloudListRequest cloudListRequest) {
        // The ListResult wrapper is kept rather than unwrapped to a plain list, so callers receive
        // it whole.
        return getApi().cloud(preparationId, cloudListRequest).map(new HttpResultFunc<ListResult<Cloud>>());
    }
}
