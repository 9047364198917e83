/*
 * Fetches originals from the REST API, either one by preparation and original id or a page for a
 * preparation described by an OriginalListRequest. Both calls map the response through
 * HttpResultFunc to its typed value.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.data.contract.OriginalContract;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;

import rx.Observable;

public class RemoteOriginalDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements OriginalContract.Remote {

    public RemoteOriginalDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<Original> original(long preparationId, long originalId) {
        return getApi().original(preparationId, originalId).map(new HttpResultFunc<Original>());
    }

    @Override
    public Observable<ListResult<Original>> originalList(long preparationId, OriginalListRequest originalListRequest) {
        // The API's overloaded original method is chosen by the second argument's type, a long id
        // or an OriginalListRequest, and the ListResult wrapper is passed on whole.
        return getApi().original(preparationId, originalListRequest)
                .map(new HttpResultFunc<ListResult<Original>>());
    }
}
