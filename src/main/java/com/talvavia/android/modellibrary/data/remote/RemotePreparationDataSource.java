/*
 * Fetches preparations from the REST API as RxJava Observables and processes them before callers
 * see them. The detail call unwraps the HTTP envelope with HttpResultFunc, removes collect-rank
 * entries that have no user, then fills in the organization's pinyin. The list call unwraps a
 * paged ListResult and streams its items one at a time. It drops items that lack an organization
 * Chinese name, fills in the pinyin and gathers the survivors back into one list. Both paths share
 * the mPinyinFunc instance, which edits each Preparation in place.
 */
package com.talvavia.android.modellibrary.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.bean.UserCollect;
import com.talvavia.android.modellibrary.data.contract.PreparationContract;
import com.talvavia.android.modellibrary.request_bean.PaginationRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.response_bean.Pagination;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.utils.PinyinUtils;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RemotePreparationDataSource extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements
        PreparationContract.Remote {

    public RemotePreparationDataSource(CDRESTfulApiService.RESTfulApi cdRESTfulApi, Gson gson) {
        super(cdRESTfulApi, gson);
    }

    /**
     * Mutates the given Preparation in place and returns the same instance. A preparation without
     * an organization or its Chinese name is returned unchanged.
     */
    private Func1<Preparation, Preparation> mPinyinFunc = new Func1<Preparation, Preparation>() {
        @Override
        public Preparation call(Preparation preparation) {
            // The null and empty checks mean toPinyin never receives a missing name. In the list
            // pipeline the earlier filter already guarantees both conditions, so this branch
            // always runs there.
            if (preparation.getOrganization() != null
                    && !TextUtils.isEmpty(preparation.getOrganization().getNameChinese())) {
                preparation.getOrganization()
                        .setPinyin(PinyinUtils.toPinyin(preparation.getOrganization().getNameChinese(), ""));
            }
            return preparation;
        }
    };

    @Override
    public Observable<Preparation> preparation(long id) {
        return CDRESTfulApiService.getApi()
                .preparationDetail(id)
                .map(new HttpResultFunc<Preparation>())
                .map(new Func1<Preparation, Preparation>() {
                    @Override
                    public Preparation call(Preparation preparation) {
                        // Removes every collect-rank entry whose user is null, in place through
                        // the iterator, so consumers can call getUser() on each remaining entry.
                        // The rank list must be non-null and support remove. For ranks [A(user),
                        // B(null), C(user)] the list becomes [A, C].
                        Iterator<UserCollect> iterator = preparation.getUserCollectRanks().iterator();
                        while (iterator.hasNext()) {
                            UserCollect userCollect = iterator.next();
                            if (userCollect.getUser() == null) {
                                iterator.remove();
                            }
                        }
                        return preparation;
                    }
                })
                .map(mPinyinFunc);
    }

    @Override
    public Observable<List<Preparation>> preparationList(long userId, int page, int count) {
        // The page argument is written to offset and count to limit, which leaves the request's
        // page and count null. For page 3 and count 20 the body carries offset 3 and limit 20.
        Pagination pagination = new Pagination();
        pagination.offset = page;
        pagination.limit = count;
        return getApi().preparations(userId, new PaginationRequest(pagination))
                .map(new HttpResultFunc<ListResult<Preparation>>())
                .map(new Func1<ListResult<Preparation>, List<Preparation>>() {
                    @Override
                    public List<Preparation> call(ListResult<Preparation> preparationListResult) {
                        return preparationListResult.items;
                    }
                })
                .flatMapIterable(new Func1<List<Preparation>, Iterable<Preparation>>() {
                    @Override
                    public Iterable<Preparation> call(List<Preparation> preparationList) {
                        return preparationList;
                    }
                })
                .filter(new Func1<Preparation, Boolean>() {
                    @Override
                    public Boolean call(Preparation preparation) {
                        // Keeps only entries whose organization has a non-empty Chinese name.
                        return preparation != null
                                && preparation.getOrganization() != null
                                && !TextUtils.isEmpty(preparation.getOrganization().getNameChinese());
                    }
                })
                .map(mPinyinFunc)
                .toList();
    }
}
