/*
 * Fetches the assignee list for one preparation and user from the REST API.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.data.contract.AssigneeContract;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;

import java.util.List;

import rx.Observable;

public class RemoteAssigneeDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements AssigneeContract.Remote {

    public RemoteAssigneeDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<List<Assignee>> assignees(long preparationId, long currentUserId) {
        // Both ids are passed straight through, and HttpResultFunc turns the API response into the
        // List<Assignee> that subscribers receive.
        return getApi().assigneeList(preparationId, currentUserId).map(new HttpResultFunc<List<Assignee>>());
    }
}
