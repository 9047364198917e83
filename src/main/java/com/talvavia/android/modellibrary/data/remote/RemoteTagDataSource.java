/*
 * Loads the tag list for an organization from the REST API and unwraps the HTTP result envelope
 * into a plain list.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.contract.TagContract;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;

import java.util.List;

import rx.Observable;

public class RemoteTagDataSource extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements TagContract.Remote {

    public RemoteTagDataSource(CDRESTfulApiService.RESTfulApi restfulApi, Gson gson) {
        super(restfulApi, gson);
    }

    @Override
    public Observable<List<Tag>> tags(Long organizationId) {
        // HttpResultFunc maps each response envelope to its payload, so subscribers receive a
        // List<Tag> rather than the wrapper.
        return getApi()
                .tags(organizationId)
                .map(new HttpResultFunc<List<Tag>>());
    }
}
