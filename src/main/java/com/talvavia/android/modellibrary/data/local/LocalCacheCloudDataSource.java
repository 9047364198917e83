/*
 * Stores and reads photos staged for upload (CacheCloud rows), their PhotoAlbum attachments and
 * Photo rows in the LiteOrm database passed in at construction. Reads either return plain results
 * or wrap the same query in Observable.fromCallable, so the query runs only when the Observable is
 * subscribed, on the subscribing thread. getNeedCommitCacheCloud picks the next staged item to
 * send: committing items before readyToCommit ones, and within each status a nonzero priority
 * first, then the earliest updateAt. deleteForTime and deleteAll remove PhotoAlbum rows before the
 * CacheCloud rows.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.data.contract.CacheCloudContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * 获取暂存的拍摄图片
 */

public class LocalCacheCloudDataSource extends AbstractLocalDataSource implements CacheCloudContract.Local {

    public LocalCacheCloudDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    /**
     * 返回某个拍摄的暂存拍摄图片
     * @param preparationId 拍摄资产的id
     */
    @Override
    public Observable<List<CacheCloud>> cacheClouds(final Long preparationId) {
        return Observable.fromCallable(new Callable<List<CacheCloud>>() {

            @Override
            public List<CacheCloud> call() throws Exception {
                // Rows for one preparation, newest time first; the query runs again on every
                // subscription.
                return getLiteOrm().query(QueryBuilder.create(CacheCloud.class)
                        .whereEquals("preparationId", preparationId).appendOrderDescBy("time"));
            }
        });
    }

    /**
     * 返回某个拍摄的暂存拍摄图片
     * @param time 暂存的id
     */
    @Override
    public Observable<CacheCloud> rxCacheCloudForTime(final Long time) {
        return Observable.fromCallable(new Callable<CacheCloud>() {

            @Override
            public CacheCloud call() throws Exception {
                // Delegates to the synchronous lookup so both variants share the tag
                // normalisation.
                return cacheCloudForTime(time);
            }
        });
    }

    /**
     * 返回某个拍摄的暂存拍摄图片
     * @param time 暂存的id
     */
    @Override
    public CacheCloud cacheCloudForTime(Long time) {
        // time is used as the primary key here, so at most one row comes back.
        CacheCloud cacheCloud = getLiteOrm().queryById(time, CacheCloud.class);
        // A stored row can come back with a null tag list; replacing it with an empty list lets
        // callers iterate or add tags without a null check. A missing row is returned as null
        // unchanged.
        if (cacheCloud != null && cacheCloud.getTags() == null) {
            cacheCloud.setTags(new ArrayList<>());
        }
        return cacheCloud;
    }

    /**
     * 返回某个拍摄的暂存拍摄图片
     * @param cloudId 已经提交的cloud的id
     */
    @Override
    public Observable<CacheCloud> cacheCloudForCloudId(final Long cloudId) {
        return Observable.fromCallable(new Callable<CacheCloud>() {

            @Override
            public CacheCloud call() throws Exception {
                ArrayList<CacheCloud> list = getLiteOrm().query(QueryBuilder.create(CacheCloud.class)
                        .whereEquals("cloudId", cloudId));
                // Only the first matching row is used; with no match the callable yields null.
                return list != null && !list.isEmpty() ? list.get(0) : null;
            }
        });
    }

    /**
     * 根据time，删除暂存拍摄图片
     * @param time 暂存的id
     * @return 删除的个数
     */
    @Override
    public int deleteForTime(final Long time) {
        // The row is loaded first to reach its PhotoAlbum list; if no row has this id nothing is
        // deleted and -1 is returned, which callers can tell apart from 0 rows deleted.
        CacheCloud cacheCloud = getLiteOrm().queryById(time, CacheCloud.class);
        int delete = -1;
        if (cacheCloud != null) {
            // Deletes go through the single-table instance, which is why the attached albums are
            // removed by their own where clause before the CacheCloud row.
            LiteOrm single = getLiteOrm().single();
            List<PhotoAlbum> photoAlbumList = cacheCloud.getPhotoAlbumList();

            WhereBuilder photoAlbumWhere = null;
            // Albums that are null or have no id are skipped; the rest are ORed into one
            // condition, e.g. albums 3 and 7 select rows whose id is 3 or 7, so all are removed in
            // one statement.
            for (PhotoAlbum photoAlbum : photoAlbumList) {
                if (photoAlbum != null && photoAlbum.getId() != null) {
                    if (photoAlbumWhere == null) {
                        photoAlbumWhere = WhereBuilder.create(PhotoAlbum.class)
                                .equals("id", photoAlbum.getId());
                    }
                    photoAlbumWhere = photoAlbumWhere.orEquals("id", photoAlbum.getId());
                }
            }
            //删除附加属性
            if (photoAlbumWhere != null) {
                // Runs only when at least one album had an id, so a delete with no condition is
                // never issued.
                single.delete(photoAlbumWhere);
            }
            //删除拍摄信息
            WhereBuilder where = WhereBuilder.create(CacheCloud.class).equals("time", time);
            // The returned count covers CacheCloud rows only; the deleted albums are not counted.
            delete = single.delete(where);
        }
        return delete;
    }

    /**
     * 删除所有暂存拍摄图片
     * @return 删除的个数
     */
    @Override
    public int deleteAll() {
        //删除所有photoAlbum
        getLiteOrm().single().delete(PhotoAlbum.class);
        // PhotoAlbum rows are cleared on the line above first; only the CacheCloud count is
        // returned.
        return getLiteOrm().single().delete(CacheCloud.class);
    }

    /**
     *
     * 插入并更新缓存拍摄图片
     * @param cacheCloud
     * @return 添加的行数
     */
    @Override
    public long insertOrReplace(CacheCloud cacheCloud) {
        // Replace conflict handling makes this an upsert: a row with the same key is overwritten.
        return getLiteOrm().insert(cacheCloud, ConflictAlgorithm.Replace);
    }

    /**
     * 获取需要提交到服务器的cacheCloud
     * 规则：
     * 1、正在提交的优先于准备提交的
     * 2、优先级高的优先
     * 3、最早更新的优先
     *
     * @return 需要提交的cacheCloud，
     * 若没有需要提交的cacheCloud，则返回null
     */
    @Override
    public CacheCloud getNeedCommitCacheCloud() {

        //返回优先级最高的"正在提交"的CacheCloud
        ArrayList<CacheCloud> list = getLiteOrm().query(QueryBuilder.create(CacheCloud.class)
                .whereEquals("cacheCloudStatus", "committing")
                .appendOrderDescBy("priority"));

        CacheCloud cacheCloud = null;
        // Drops priority-0 rows, so this list only holds committing items with a real priority,
        // and after the descending sort its head has the highest.
        checkDataSets(list);

        // Worked case: committing rows A (priority 0, older updateAt) and B (priority 0, newer)
        // leave this list empty, so the next query returns A by earliest updateAt; if B had
        // priority 2 it would be returned here instead.
        if (list != null && !list.isEmpty()) {
            cacheCloud = list.get(0);
        } else {
            //若没有带优先级的，则返回最早的"正在提交"的CacheCloud
            list = getLiteOrm().query(QueryBuilder.create(CacheCloud.class)
                    .whereEquals("cacheCloudStatus", "committing")
                    .appendOrderAscBy("updateAt"));
            if (list != null && !list.isEmpty()) {
                cacheCloud = list.get(0);
            } else {
                //返回优先级最高的"准备提交"的CacheCloud
                list = getLiteOrm().query(QueryBuilder.create(CacheCloud.class)
                        .whereEquals("cacheCloudStatus", "readyToCommit")
                        .appendOrderDescBy("priority"));

                // Same priority-0 filter as checkDataSets, applied to the readyToCommit list so
                // only prioritised items win at this step.
                if (list != null) {
                    for (Iterator<CacheCloud> iterator = list.iterator(); iterator.hasNext();){
                        CacheCloud next = iterator.next();
                        if (next.getPriority() == 0L){
                            iterator.remove();
                        }
                    }
                }

                if (list != null && !list.isEmpty()) {
                    cacheCloud = list.get(0);
                } else {
                    //若没有带优先级的，则返回最早的"准备提交"的CacheCloud
                    list = getLiteOrm().query(QueryBuilder.create(CacheCloud.class)
                            .whereEquals("cacheCloudStatus", "readyToCommit")
                            .appendOrderAscBy("updateAt"));
                    // Last fallback: the earliest readyToCommit row by updateAt; with none at all
                    // the method returns null.
                    if (list != null && !list.isEmpty()) {
                        cacheCloud = list.get(0);
                    }
                }
            }
        }
        return cacheCloud;
    }

    /**
     * Removes in place through the iterator, since removing through the list while iterating would
     * throw ConcurrentModificationException. A null list is left alone.
     */
    private void checkDataSets(ArrayList<CacheCloud> list) {
        //移除优先级为0的数据
        if (list != null){
            for (Iterator<CacheCloud> iterator = list.iterator(); iterator.hasNext();){
                CacheCloud next = iterator.next();
                if (next.getPriority() == 0L){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public long insertOrReplace(Photo photo) {
        // Upsert for a single Photo, with the same Replace rule as for CacheCloud.
        return getLiteOrm().insert(photo, ConflictAlgorithm.Replace);
    }

    /**
     * 查找Photo
     */
    @Override
    public Observable<Photo> rxPhoto(Long id) {
        // The lookup happens inside map, so it runs on subscription rather than when the
        // Observable is built.
        return Observable.just(id).map(new Func1<Long, Photo>() {
            @Override
            public Photo call(Long id) {
                return photo(id);
            }
        });
    }

    /**
     * 查找Photo
     */
    @Override
    public Photo photo(Long id) {
        return getLiteOrm().queryById(id, Photo.class);
    }

    /**
     * 查找一系列的Photo
     */
    @Override
    public List<Photo> photos(List<Long> ids) {
        // Each id is ORed onto an autoId condition, e.g. ids [5, 9] select rows whose autoId is 5
        // or 9.
        WhereBuilder photoWhere = null;
        for (Long id : ids) {
            if (photoWhere == null) {
                photoWhere = WhereBuilder.create(Photo.class)
                        .equals("autoId", id);
            }
            photoWhere = photoWhere.orEquals("autoId", id);
        }

        // An empty id list builds no condition; returning an empty list here avoids running a
        // query without one.
        if (photoWhere == null) {
            return new ArrayList<>();
        }
        return getLiteOrm().query(QueryBuilder.create(Photo.class)
                .where(photoWhere));
    }

    @Override
    public List<CacheCloud> cacheCloud() {
        // Every CacheCloud row, with no filter or ordering.
        return getLiteOrm().query(CacheCloud.class);
    }
}
