package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;

import java.util.List;

import rx.Observable;

/**
 * {@link CacheCloud}类及其附属类型数据契约类
 */
public interface CacheCloudContract {

    /**
     * 获取某一云上传的粗略信息列表
     *
     * @param preparationId 勘测ID
     * @return 云列表
     */
    Observable<List<CacheCloud>> cacheClouds(Long preparationId);

    /**
     * 获取指定的云记录
     *
     * @param cloudId 记录ID
     * @return 'CacheCloud'类对象
     */
    Observable<CacheCloud> cacheCloudForCloudId(Long cloudId);

    /**
     * 判断CacheCloud记录是否有Photo记录引用
     *
     * @param photo 被引用的对象
     * @return 是否存在引用记录
     */
    boolean checkReference(Photo photo);

    /**
     * 获取一条需要上传的云记录
     *
     * @return 'CacheCloud'类对象
     */
    CacheCloud getNeedCommitCacheCloud();

    /**
     * 插入或更新'CacheCloud'记录
     *
     * @param cacheCloud 要插入的对象
     * @return 插入记录的ID
     */
    long insertOrReplace(CacheCloud cacheCloud);

    /**
     * 插入或更新'Photo'记录
     *
     * @param photo 要插入的对象
     * @return 插入记录的ID
     */
    long insertOrReplace(Photo photo);

    /**
     * 获取Photo记录
     *
     * @param photoId 记录ID
     * @return 'Photo'类对象
     */
    Photo photo(Long photoId);

    /**
     * 获取Photo记录列表
     *
     * @param ids ID列表
     * @return Photo列表
     */
    List<Photo> photos(List<Long> ids);

    /**
     * 删除指定ID的'CacheCloud'记录
     *
     * @param id 记录ID
     * @return 删除结果
     */
    int deleteForTime(Long id);

    /**
     * 删除所有的CacheCloud记录
     *
     * @return 删除的记录数
     */
    int deleteAll();

    /**
     * 获取指定的云记录
     *
     * @param id 记录ID
     * @return 'CacheCloud'类对象
     */
    CacheCloud cacheCloudForTime(Long id);

    /**
     * 获取指定的云记录
     *
     * @param id 记录ID
     * @return 'CacheCloud'类对象
     */
    Observable<CacheCloud> rxCacheCloudForTime(Long id);

    /**
     * 获取一个Photo对象
     *
     * @param photoId 记录ID
     * @return 'Photo'类对象
     */
    Observable<Photo> rxPhoto(Long photoId);

    /**
     * 本地数据接口
     */
    interface Local{
        /**
         * Declares the same reads and writes as the outer contract except checkReference, and adds
         * cacheCloud(), which the outer contract lacks.
         */
        Observable<List<CacheCloud>> cacheClouds(Long preparationId);
        Observable<CacheCloud> cacheCloudForCloudId(Long cloudId);
        int deleteAll();
        int deleteForTime(Long id);
        /**
         * Plain return type, unlike the Observable lookups: the query runs on whatever thread
         * calls it.
         */
        CacheCloud getNeedCommitCacheCloud();
        Observable<CacheCloud> rxCacheCloudForTime(Long id);
        CacheCloud cacheCloudForTime(Long id);
        /**
         * The two insertOrReplace overloads differ only by parameter type, so a null argument
         * needs a cast to choose one.
         */
        long insertOrReplace(CacheCloud cacheCloud);
        long insertOrReplace(Photo photo);
        Observable<Photo> rxPhoto(Long photoId);
        Photo photo(Long photoId);
        List<Photo> photos(List<Long> ids);
        /**
         * Returns every record, with no preparation filter, unlike cacheClouds(Long).
         */
        List<CacheCloud> cacheCloud();
    }
}
