/*
 * Loads the photo type configuration from the REST API and returns just its list of photo types.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.data.contract.PhotoTypeContract;
import com.talvavia.android.modellibrary.response_bean.PhotoTypeResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RemotePhotoTypeDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements PhotoTypeContract.Remote {

    public RemotePhotoTypeDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<List<PhotoType>> photoTypes() {
        // HttpResultFunc yields the PhotoTypeResult wrapper, and the second map takes the list out
        // with getPhotoType, so subscribers see only the list. The call has no parameters, so
        // every call requests the same configuration.
        return getApi().photoTypeConfig().map(new HttpResultFunc<PhotoTypeResult>())
                .map(new Func1<PhotoTypeResult, List<PhotoType>>() {
                    @Override
                    public List<PhotoType> call(PhotoTypeResult photoTypeResult) {
                        return photoTypeResult.getPhotoType();
                    }
                });
    }
}
