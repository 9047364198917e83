package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.data.RequestMode;

import java.util.List;

import rx.Observable;

/**
 * 快照类型数据契约类
 */
public interface PhotoTypeContract {

    /**
     * 获取快照类型列表
     *
     * @param mode 请求模式
     * @return 快照类型列表
     */
    Observable<List<PhotoType>> photoTypes(RequestMode mode);

    /**
     * 本地数据接口
     */
    interface Local {

        /**
         * 获取快照类型列表
         *
         * @return 快照类型列表
         */
        Observable<List<PhotoType>> photoTypes();

        /**
         * 插入快照类型列表
         *
         * @param list 快照类型列表
         */
        void insert(List<PhotoType> list);

        /**
         * 删除所有的快照类型列表
         *
         * @return 删除数量
         */
        int deleteAll();
    }

    /**
     * 远程数据接口
     */
    interface Remote {

        /**
         * 获取快照类型列表
         *
         * @return 快照类型列表
         */
        Observable<List<PhotoType>> photoTypes();
    }
}
