/*
 * Caches the PhotoType list in the LiteOrm database given at construction: read all, clear all, or
 * insert a list.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.data.contract.PhotoTypeContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocalPhotoTypeDataSource extends AbstractLocalDataSource implements PhotoTypeContract.Local {

    public LocalPhotoTypeDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    /**
     * 获取图片类型列表
     */
    @Override
    public Observable<List<PhotoType>> photoTypes() {
        return Observable.fromCallable(new Callable<List<PhotoType>>() {
            @Override
            public List<PhotoType> call() throws Exception {
                // All rows, with no filter or sort; null is replaced with an empty list so
                // subscribers always get a list.
                ArrayList<PhotoType> photoTypes = getLiteOrm().query(QueryBuilder.create(PhotoType.class));
                if (photoTypes == null) {
                    photoTypes = new ArrayList<>();
                }
                return photoTypes;
            }
        });
    }

    /**
     * 删除所有图片类型
     *
     * @return 删除的条数
     */
    @Override
    public int deleteAll() {
        // Clears the whole table and returns the number of rows removed.
        return getLiteOrm().delete(PhotoType.class);
    }

    @Override
    public void insert(List<PhotoType> photoTypes) {
        // Plain insert, without a Replace conflict rule.
        getLiteOrm().insert(photoTypes);
    }

}
