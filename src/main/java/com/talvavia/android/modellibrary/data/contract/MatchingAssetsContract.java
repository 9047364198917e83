package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.MatchingAssets;

import java.util.List;

import rx.Observable;

/**
 * 部分完成的资产数据契约类
 */
public interface MatchingAssetsContract {

    /**
     * 获取某一勘测部分完成的资产列表
     *
     * @param preparationId 勘测ID
     * @return 部分完成的资产列表
     */
    Observable<List<MatchingAssets>> matchingAssets(long preparationId);

    /**
     * 搜索某一勘测部分完成的资产
     *
     * @param preparationId 勘测ID
     * @param keyword       关键字
     * @return 搜索到的部分完成的资产列表
     */
    Observable<List<MatchingAssets>> searchMatchingAssets(long preparationId, String keyword);

    /**
     * 本地数据接口
     */
    interface Local {

        /**
         * 搜索某一勘测部分完成的资产列表
         *
         * @param preparationId 勘测ID
         * @param keyword       关键字
         * @return 部分完成的资产列表
         */
        Observable<List<MatchingAssets>> searchMatchingAssets(long preparationId, String keyword);

        /**
         * 获取某一勘测部分完成的资产数量
         *
         * @param preparationId 勘测ID
         * @return 部分完成的资产数量
         */
        Observable<Long> matchingAssetsCount(long preparationId);

        /**
         * 删除部分完成的资产列表
         *
         * @param preparationId 勘测ID
         */
        void delete(long preparationId);

        /**
         * 插入或更新部分完成的资产列表
         *
         * @param entities 资产列表
         */
        void insertOrUpdate(List<MatchingAssets> entities);

        /**
         * 获取某一勘测资产列表的最后更新时间
         *
         * @param preparationId 勘测ID
         * @return 最后更新时间
         */
        long getLastUpdateTime(long preparationId);

        /**
         * 记录某一勘测资产列表的更新时间
         *
         * @param preparationId 勘测ID
         * @param serverTime    服务器时间
         * @return 是否记录成功
         */
        boolean updateTime(long preparationId, long serverTime);

    }

    /**
     * 远程数据接口
     */
    interface Remote {

        /**
         * 获取某一勘测部分完成的资产列表
         *
         * @param preparationId 勘测ID
         * @return 部分完成的资产列表
         */
        Observable<List<MatchingAssets>> matchingAssets(long preparationId);
    }

}
