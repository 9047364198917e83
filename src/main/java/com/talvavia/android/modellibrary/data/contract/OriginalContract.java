package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;

import java.util.List;

import rx.Observable;

/**
 * 资产原始信息数据契约类
 */
public interface OriginalContract {

    /**
     * 单次请求最大返回记录数
     */
    int REQUEST_LIMIT = 20;

    /**
     * 获取某一机构下资产原始信息列表
     *
     * @param organizationId 机构ID
     * @param request        请求参数
     * @return 查询到的资产原始信息列表
     */
    Observable<ListResult<Original>> originalList(long organizationId, OriginalListRequest request);

    /**
     * 获取原始信息对象
     *
     * @param organizationId 机构ID
     * @param id             原始信息ID
     * @return 请求到的对象
     */
    Observable<Original> original(long organizationId, long id);

    /**
     * 本地数据契约类
     */
    interface Local {

        /**
         * 获取某一机构下资产原始信息列表
         *
         * @param organizationId 机构ID
         * @return 查询到的资产原始信息列表
         */
        Observable<ListResult<Original>> originalList(long organizationId);

        /**
         * 获取某一机构下资产原始信息列表
         *
         * @param organizationId 机构ID
         * @param request        请求参数
         * @return 查询到的资产原始信息列表
         */
        Observable<ListResult<Original>> originalList(long organizationId, OriginalListRequest request);

        /**
         * 删除某一机构下所有的原始信息数据
         *
         * @param organizationId 机构ID
         * @return 删除的记录数
         */
        int deleteAll(long organizationId);

        /**
         * 获取原始信息对象
         *
         * @param organizationId 机构ID
         * @param id             原始信息ID
         * @return 请求到的对象
         */
        Observable<Original> original(long organizationId, long id);

        /**
         * 添加或更新资产原始信息
         *
         * @param originals 资产原始信息
         * @return 插入的记录数
         */
        int insertOrUpdate(List<Original> originals);
    }

    /**
     * 远程数据契约类
     */
    interface Remote {

        /**
         * 获取某一机构下资产原始信息列表
         *
         * @param organizationId 机构ID
         * @param request        请求参数
         * @return 查询到的资产原始信息列表
         */
        Observable<ListResult<Original>> originalList(long organizationId, OriginalListRequest request);

        /**
         * 获取原始信息对象
         *
         * @param organizationId 机构ID
         * @param id             原始信息ID
         * @return 请求到的对象
         */
        Observable<Original> original(long organizationId, long id);
    }
}
