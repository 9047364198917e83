/*
 * Caches MatchingAssets rows per preparation in the LiteOrm database and records, in a private
 * SharedPreferences file, when each preparation's full set was last fetched. Timestamps are keyed
 * by the preparationId written as a decimal string. Without a Context the preferences are never
 * opened, so the time methods report -1 and false while the database methods still work.
 */
package com.talvavia.android.modellibrary.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.data.contract.MatchingAssetsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocalMatchingAssetsDataSource extends AbstractLocalDataSource implements MatchingAssetsContract.Local {

    public static final String MATCHING_ASSETS_UPDATE_TIME = "MATCHING_ASSETS_UPDATE_TIME";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long INTERVAL_TIME = 24 * 60 * 60 * 1000;//一天
    /**
     * Stays null when the constructor got a null Context.
     */
    private SharedPreferences mSharedPreferences;

    public LocalMatchingAssetsDataSource(LiteOrm liteOrm, Context context) {
        super(liteOrm);
        if (context != null) {
            mSharedPreferences = context.getSharedPreferences(MATCHING_ASSETS_UPDATE_TIME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 返回上一次拉取总数据的时间
     *
     * @param preparationId
     * @return 小于0为未知或未调用，为0为未拉取，其他则为上次的时间戳
     */
    @Override
    public long getLastUpdateTime(long preparationId) {
        // Three outcomes: -1 without preferences, the default 0 when nothing was stored for this
        // id, otherwise the stored value; e.g. preparation 42 reads the key "42".
        return mSharedPreferences == null ? -1 : mSharedPreferences.getLong("" + preparationId, 0);
    }

    /**
     * 更新总数据的拉取时间
     *
     * @param preparationId
     * @param updateTime    时间的时间戳
     * @return 是否保存成功
     */
    @Override
    public boolean updateTime(long preparationId, long updateTime) {
        // commit() writes synchronously and reports success; with no preferences the short-circuit
        // returns false without writing.
        return mSharedPreferences != null && mSharedPreferences.edit().putLong("" + preparationId, updateTime).commit();
    }

    /**
     * 插入或更新匹配资产
     *
     * @param matchingAssetsList
     */
    @Override
    public void insertOrUpdate(List<MatchingAssets> matchingAssetsList) {
        // Replace conflict handling lets a fresh download overwrite rows with the same key.
        getLiteOrm().insert(matchingAssetsList, ConflictAlgorithm.Replace);
    }

    /**
     * 根据preparationId，返回匹配资产个数
     *
     * @param preparationId
     */
    @Override
    public Observable<Long> matchingAssetsCount(final long preparationId) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Counts rows in SQL rather than loading them.
                return getLiteOrm().queryCount(QueryBuilder.create(MatchingAssets.class).whereEquals("preparationId", preparationId));
            }
        });
    }

    /**
     * 返回匹配资产列表
     *
     * @param preparationId
     * @param searchText    搜索的字符串
     */
    @Override
    public Observable<List<MatchingAssets>> searchMatchingAssets(final long preparationId, final String searchText) {
        return Observable.fromCallable(new Callable<List<MatchingAssets>>() {
            @Override
            public List<MatchingAssets> call() throws Exception {
                // Substring match on asset_number within one preparation, e.g. searchText "A12"
                // matches "XA123"; both values are bound to the placeholders as arguments.
                ArrayList<MatchingAssets> list = getLiteOrm().query(QueryBuilder.create(MatchingAssets.class)
                        .where("preparationId == ? AND asset_number LIKE ?", preparationId, "%" + searchText + "%"));
                // A null query result becomes an empty list, so subscribers always get a list.
                if (list == null) {
                    list = new ArrayList<>();
                }
                return list;
            }
        });
    }

    /**
     * 删除此任务的匹配资产
     *
     * @param preparationId
     */
    @Override
    public void delete(long preparationId) {
        // Removes every matching asset of the preparation; the stored update time in preferences
        // is left as it is.
        getLiteOrm().delete(WhereBuilder.create(MatchingAssets.class).equals("preparationId", preparationId));
    }
}
