package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.RequestMode;

import java.util.List;

import rx.Observable;

/**
 * 标签数据契约类
 */
public interface TagContract {

    /**
     * 获取标签数据
     *
     * @param organizationId 机构Id
     * @param mode           请求模式
     * @return 标签列表
     */
    Observable<List<Tag>> tags(Long organizationId, RequestMode mode);

    /**
     * 本地数据接口
     */
    interface Local {

        /**
         * 获取标签数据
         *
         * @param organizationId 机构Id
         * @return 标签数据列表
         */
        Observable<List<Tag>> tags(Long organizationId);

        /**
         * 插入标签列表
         *
         * @param organizationId 机构Id
         * @param tags           标签列表
         */
        void insert(Long organizationId, List<Tag> tags);

        /**
         * 删除指定机构下的所有标签信息
         *
         * @param organizationId 机构Id
         * @return 受影响行数
         */
        int deleteAll(Long organizationId);
    }

    /**
     * 远程数据接口
     */
    interface Remote {

        /**
         * 获取标签列表
         *
         * @param organizationId 机构Id
         * @return 标签列表
         */
        Observable<List<Tag>> tags(Long organizationId);
    }
}
