/*
 * Reads and writes Original rows, grouped by preparationId, in the LiteOrm database given at
 * construction, in the same shape as the Cloud data source. Reads run in Observable.fromCallable,
 * so nothing touches the database until subscription, and list reads are mapped into a ListResult
 * whose Pagination is built from the number of rows returned. Upserts use Replace, and deletes
 * clear one preparation at a time through the single-table instance.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.data.contract.OriginalContract;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.response_bean.Pagination;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class LocalOriginalDataSource extends AbstractLocalDataSource implements OriginalContract.Local {

    public LocalOriginalDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    /**
     * 查找原始资产
     *
     * @param preparationId
     * @param originalId
     */
    @Override

    public Observable<Original> original(long preparationId, final long originalId) {
        return Observable.fromCallable(new Callable<Original>() {
            @Override
            public Original call() throws Exception {
                // Matches on id alone and emits the first row, or null when none matches.
                ArrayList<Original> originals = getLiteOrm().query(QueryBuilder.create(Original.class)
                        .whereEquals("id", originalId));
                return originals != null && !originals.isEmpty() ? originals.get(0) : null;
            }
        });
    }

    /**
     * 查找原始资产
     *
     * @param preparationId
     */
    @Override
    public Observable<ListResult<Original>> originalList(final long preparationId) {
        return Observable.fromCallable(new Callable<List<Original>>() {
            @Override
            public List<Original> call() throws Exception {
                // The whole preparation, most recently updated first.
                return getLiteOrm().query(QueryBuilder.create(Original.class)
                        .whereEquals("preparationId", preparationId)
                        .appendOrderDescBy("updatedAt"));
            }
        }).map(new Func1<List<Original>, ListResult<Original>>() {
            @Override
            public ListResult<Original> call(List<Original> originals) {
                ListResult<Original> originalListResult = new ListResult<>();
                originalListResult.items = originals;
                // Pagination reflects only the rows returned, e.g. 8 stored originals give
                // Pagination(8).
                originalListResult.pagination = new Pagination(originals.size());
                return originalListResult;
            }
        });
    }

    /**
     * 查找原始资产
     *
     * @param preparationId
     * @param originalListRequest
     */
    @Override
    public Observable<ListResult<Original>> originalList(final long preparationId, final OriginalListRequest originalListRequest) {
        return Observable.fromCallable(new Callable<List<Original>>() {
            @Override
            public List<Original> call() throws Exception {
                // Offset and limit come from the request's pagination and apply after the
                // descending updatedAt sort, e.g. offset 0 and limit 20 return the 20 newest.
                return getLiteOrm().query(QueryBuilder.create(Original.class)
                        .whereEquals("preparationId", preparationId)
                        .appendOrderDescBy("updatedAt")
                        .limit(originalListRequest.getPagination().offset, originalListRequest.getPagination().limit));
            }
        }).map(new Func1<List<Original>, ListResult<Original>>() {
            @Override
            public ListResult<Original> call(List<Original> originals) {
                ListResult<Original> originalListResult = new ListResult<>();
                originalListResult.items = originals;
                // The size here is that of the page, not of all rows in the preparation.
                originalListResult.pagination = new Pagination(originals.size());
                return originalListResult;
            }
        });
    }

    @Override
    public int insertOrUpdate(List<Original> originals) {
        // Replace overwrites rows with the same key, so a re-downloaded list updates existing
        // originals.
        return getLiteOrm().insert(originals, ConflictAlgorithm.Replace);
    }

    /**
     * 清空某个任务的原始资产信息
     *
     * @param preparationId
     * @return 删除的条数
     */
    @Override
    public int deleteAll(long preparationId) {
        // Only rows of this preparation are removed; the count deleted is returned.
        return getLiteOrm().single().delete(WhereBuilder.create(Original.class).equals("preparationId", preparationId));
    }
}
