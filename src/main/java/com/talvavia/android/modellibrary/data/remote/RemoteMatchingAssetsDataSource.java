/*
 * Loads the matching assets for one preparation from the REST API and tags each one with that
 * preparation id. The list from HttpResultFunc is split into items and null entries are dropped.
 * Each remaining item is stamped, and toList gathers them into a single emitted list.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.data.contract.MatchingAssetsContract;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RemoteMatchingAssetsDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements MatchingAssetsContract.Remote {

    public RemoteMatchingAssetsDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<List<MatchingAssets>> matchingAssets(final long preparationId) {
        return getApi().matchingAssets(preparationId)
                .map(new HttpResultFunc<List<MatchingAssets>>())
                .flatMapIterable(new Func1<List<MatchingAssets>, Iterable<MatchingAssets>>() {
                    @Override
                    public Iterable<MatchingAssets> call(List<MatchingAssets> matchingAssetsList) {
                        return matchingAssetsList;
                    }
                })
                .filter(new Func1<MatchingAssets, Boolean>() {
                    @Override
                    public Boolean call(MatchingAssets matchingAssets) {
                        // Dropping nulls keeps the next map step from calling setPreparationId on
                        // null: a response of three items with one null yields a list of two.
                        return matchingAssets != null;
                    }
                })
                .map(new Func1<MatchingAssets, MatchingAssets>() {
                    @Override
                    public MatchingAssets call(MatchingAssets matchingAssets) {
                        // The preparation id comes from the argument, not from the response.
                        matchingAssets.setPreparationId(preparationId);
                        return matchingAssets;
                    }
                })
                .toList();
    }
}
