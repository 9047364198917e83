/*
 * Reads and writes Cloud rows, grouped by preparationId, in the LiteOrm database given at
 * construction. List reads run in Observable.fromCallable and are then mapped into a ListResult
 * whose Pagination is built from the number of rows returned, so a local result has the same shape
 * as a paged response. Writes upsert with Replace, and deletes clear one preparation at a time.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.data.contract.CloudContract;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.response_bean.Pagination;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class LocalCloudDataSource extends AbstractLocalDataSource implements CloudContract.Local {

    public LocalCloudDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    /**
     * 查找cloud
     *
     * @param preparationId
     * @param cloudId
     */
    @Override
    public Observable<Cloud> cloud(long preparationId, final long cloudId) {
        return Observable.fromCallable(new Callable<Cloud>() {
            @Override
            public Cloud call() throws Exception {
                // Matches on id alone; the first row is emitted, or null when none is found.
                ArrayList<Cloud> clouds = getLiteOrm().query(QueryBuilder.create(Cloud.class)
                        .whereEquals("id", cloudId));
                return clouds != null && !clouds.isEmpty() ? clouds.get(0) : null;
            }
        });
    }

    /**
     * 查找cloud列表
     *
     * @param preparationId
     */
    @Override
    public Observable<ListResult<Cloud>> cloudList(final long preparationId) {
        return Observable.fromCallable(new Callable<List<Cloud>>() {
            @Override
            public List<Cloud> call() throws Exception {
                // All clouds of the preparation, most recently updated first.
                return getLiteOrm().query(QueryBuilder.create(Cloud.class)
                        .whereEquals("preparationId", preparationId)
                        .appendOrderDescBy("updatedAt"));
            }
        }).map(new Func1<List<Cloud>, ListResult<Cloud>>() {
            @Override
            public ListResult<Cloud> call(List<Cloud> clouds) {
                ListResult<Cloud> cloudListResult = new ListResult<>();
                cloudListResult.items = clouds;
                // Pagination is built from the size of the list actually returned, e.g. 12 stored
                // rows give Pagination(12).
                cloudListResult.pagination = new Pagination(clouds.size());
                return cloudListResult;
            }
        });
    }

    /**
     * 查找cloud列表
     *
     * @param preparationId
     * @param cloudListRequest
     */
    @Override
    public Observable<ListResult<Cloud>> cloudList(final long preparationId, final CloudListRequest cloudListRequest) {
        return Observable.fromCallable(new Callable<List<Cloud>>() {
            @Override
            public List<Cloud> call() throws Exception {
                // Same ordering as the unpaged query, then offset and limit from the request, e.g.
                // offset 20 and limit 10 return the 21st to 30th most recently updated rows.
                return getLiteOrm().query(QueryBuilder.create(Cloud.class)
                        .whereEquals("preparationId", preparationId)
                        .appendOrderDescBy("updatedAt")
                        .limit(cloudListRequest.getPagination().offset, cloudListRequest.getPagination().limit));
            }
        }).map(new Func1<List<Cloud>, ListResult<Cloud>>() {
            @Override
            public ListResult<Cloud> call(List<Cloud> clouds) {
                ListResult<Cloud> cloudListResult = new ListResult<>();
                cloudListResult.items = clouds;
                // Here the size is that of the returned page, so a final page of 4 rows gives
                // Pagination(4), not the preparation's full count.
                cloudListResult.pagination = new Pagination(clouds.size());
                return cloudListResult;
            }
        });
    }

    @Override
    public int insertOrUpdate(List<Cloud> clouds) {
        // Replace conflict handling overwrites rows with the same key; the returned int is what
        // insert reports.
        return getLiteOrm().insert(clouds, ConflictAlgorithm.Replace);
    }


    @Override
    public int deleteAll(long preparationId) {
        // Removes only this preparation's clouds, through the single-table instance, and returns
        // the number deleted.
        return getLiteOrm().single().delete(WhereBuilder.create(Cloud.class).equals("preparationId", preparationId));
    }
}
