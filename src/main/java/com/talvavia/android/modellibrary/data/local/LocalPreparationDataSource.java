/*
 * Reads and writes Preparation rows through LiteOrm for the local side of PreparationContract.
 * Each read is wrapped in Observable.fromCallable, so no query runs until subscription and any
 * exception from LiteOrm reaches onError. Writes run at once on the calling thread and return
 * LiteOrm's counts or row id. Reads pick between the held LiteOrm and its single() view through
 * the private getLiteOrm(boolean), while every write uses the held instance directly.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.data.contract.PreparationContract;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocalPreparationDataSource extends AbstractLocalDataSource
        implements PreparationContract.Local {

    public LocalPreparationDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    @Override
    public Observable<Preparation> preparation(final long preparationId, boolean filter,
            final boolean cascade) {
        return Observable.fromCallable(new Callable<Preparation>() {
            @Override
            public Preparation call() throws Exception {
                // The lookup by primary key runs when the observable is subscribed, on the
                // subscribing thread unless a scheduler is applied.
                return getLiteOrm(cascade).queryById(preparationId, Preparation.class);
            }
        });
    }

    /**
     * 获取LiteOrm
     *
     * @param cascade 是否返回级联的LiteOrm. true:级联,false:不级联
     * @return LiteOrm
     */
    private LiteOrm getLiteOrm(boolean cascade) {
        return cascade ? getLiteOrm() : getLiteOrm().single();
    }

    @Override
    public Observable<List<Preparation>> preparationList(boolean filter, final boolean cascade) {
        return Observable.fromCallable(new Callable<List<Preparation>>() {
            @Override
            public List<Preparation> call() throws Exception {
                QueryBuilder<Preparation> queryBuilder = QueryBuilder.create(Preparation.class);
                // Rows are sorted by updated_at descending, so the most recently updated
                // preparation comes first.
                return getLiteOrm(cascade)
                        .query(queryBuilder.appendOrderDescBy("updated_at"));
            }
        });
    }

    @Override
    public Observable<List<Preparation>> preparationList(final int offset, final int limit,
            boolean filter, final boolean cascade) {
        return Observable.fromCallable(new Callable<List<Preparation>>() {
            @Override
            public List<Preparation> call() throws Exception {
                QueryBuilder<Preparation> queryBuilder = QueryBuilder.create(Preparation.class);
                // Paging follows that same order: offset 20 with limit 10 yields the 21st to 30th
                // most recently updated preparations.
                return getLiteOrm(cascade).query(
                        queryBuilder.appendOrderDescBy("updated_at")
                                .limit(offset, limit));
            }
        });
    }

    @Override
    public int setPin(Preparation preparation, boolean isPin) {
        // Only the is_pin column of the row matching this preparation's key is written, so other
        // fields changed in memory are not saved. The int returned is the count of updated rows.
        return getLiteOrm().update(preparation,
                new ColumnsValue(new String[]{"is_pin"}, new Boolean[]{isPin}),
                ConflictAlgorithm.Replace);
    }

    @Override
    public long insertOrUpdate(Preparation preparation) {
        // Replace makes this an upsert, because a row with the same key is replaced instead of
        // raising a conflict.
        return getLiteOrm().insert(preparation, ConflictAlgorithm.Replace);
    }

    @Override
    public int insertOrUpdate(List<Preparation> preparations) {
        return getLiteOrm().insert(preparations, ConflictAlgorithm.Replace);
    }

    @Override
    public int delete(List<Preparation> preparations) {
        return getLiteOrm().delete(preparations);
    }

    @Override
    public int deleteAll() {
        return getLiteOrm().deleteAll(Preparation.class);
    }
}
