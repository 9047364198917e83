package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;

import java.util.List;

import rx.Observable;

/**
 * 云数据契约类
 */
public interface CloudContract {

    /**
     * 单次请求最大返回记录数
     */
    int REQUEST_LIMIT = 20;

    /**
     * 获取该机构下的云列表
     *
     * @param organizationId 机构ID
     * @param request        请求参数
     * @return 获取的列表信息
     */
    Observable<ListResult<Cloud>> cloudList(long organizationId, CloudListRequest request);

    /**
     * 获取指定的云对象
     *
     * @param organizationId 机构ID
     * @param id             云ID
     * @return 请求到的对象
     */
    Observable<Cloud> cloud(long organizationId, long id);

    /**
     * 获取指定ID的云数据
     *
     * @param organizationId 机构ID
     * @param id             云ID
     * @param mode           请求模式
     * @return 获取到的云数据
     */
    Observable<Cloud> cloud(long organizationId, String id, RequestMode mode);

    /**
     * 本地数据契约类
     */
    interface Local{

        /**
         * 获取某一机构的云列表数据
         *
         * @param organizationId 机构ID
         * @return 查询到的云列表数据
         */
        Observable<ListResult<Cloud>> cloudList(long organizationId);

        /**
         * 获取某一机构的云列表数据
         *
         * @param organizationId 机构ID
         * @param request        请求参数
         * @return 查询到的云列表数据
         */
        Observable<ListResult<Cloud>> cloudList(long organizationId, CloudListRequest request);

        /**
         * 获取云对象
         *
         * @param organizationId 机构ID
         * @param id             云ID
         * @return 请求到的对象
         */
        Observable<Cloud> cloud(long organizationId, long id);

        /**
         * 删除某一机构的所有云数据
         *
         * @param organizationId 机构ID
         * @return 删除的记录数
         */
        int deleteAll(long organizationId);

        /**
         * 添加或更新云数据
         *
         * @param clouds 云列表
         * @return 插入的记录数
         */
        int insertOrUpdate(List<Cloud> clouds);
    }

    /**
     * 远程数据契约类
     */
    interface Remote {

        /**
         * 获取该机构下的云列表
         *
         * @param organizationId 机构ID
         * @param request        请求参数
         * @return 获取的列表信息
         */
        Observable<ListResult<Cloud>> cloudList(long organizationId, CloudListRequest request);

        /**
         * 获取指定的云对象
         *
         * @param organizationId 机构ID
         * @param id             云ID
         * @return 请求到的对象
         */
        Observable<Cloud> cloud(long organizationId, long id);

        /**
         * 获取指定ID的云数据
         *
         * @param organizationId 机构ID
         * @param id             云ID
         * @return 获取到的云数据
         */
        Observable<Cloud> cloud(long organizationId, String id);
    }
}
