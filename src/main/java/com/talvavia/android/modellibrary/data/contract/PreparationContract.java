package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.data.RequestMode;

import java.util.List;

import rx.Observable;

/**
 * 勘测数据契约类
 */
public interface PreparationContract {

    /**
     * 单次请求最大记录数
     */
    int REQUEST_LIMIT = 20;

    /**
     * 获取勘测列表
     *
     * @param page           页号
     * @param size           每页记录数
     * @param mode           请求模式
     * @return 返回的列表对象
     */
    Observable<List<Preparation>> preparationList(int page, int size, RequestMode mode);

    /**
     * 获取指定的勘测对象
     *
     * @param preparationId 勘测对象ID
     * @return 请求到的对象
     */
    Observable<Preparation> preparation(long preparationId);

    /**
     * 置顶或取消置顶某一勘测
     *
     * @param preparation 目标勘测
     * @param pinned      是否置顶
     * @return 受影响的记录数
     */
    int setPin(Preparation preparation, boolean pinned);

    /**
     * 本地数据接口
     */
    interface Local {

        /**
         * 本地分页获取勘测列表
         *
         * @param page     页号
         * @param size     每页记录数
         * @param pinned   是否获取置顶勘测
         * @param archived 是否获取存档勘测
         * @return 勘测列表
         */
        Observable<List<Preparation>> preparationList(int page, int size, boolean pinned, boolean archived);

        /**
         * 本地获取全部勘测列表
         *
         * @param pinned   是否获取置顶勘测
         * @param archived 是否获取存档勘测
         * @return 勘测列表
         */
        Observable<List<Preparation>> preparationList(boolean pinned, boolean archived);

        /**
         * 本地查询指定勘测数据
         *
         * @param id             勘测ID
         * @param includePinned  是否获取置顶勘测
         * @param includeArchive 是否获取存档勘测
         * @return 勘测对象
         */
        Observable<Preparation> preparation(long id, boolean includePinned, boolean includeArchive);

        /**
         * 置顶或取消置顶某一勘测
         *
         * @param preparation 目标勘测
         * @param pinned      是否置顶
         * @return 受影响的记录数
         */
        int setPin(Preparation preparation, boolean pinned);

        /**
         * 批量添加同步后的勘测数据
         *
         * @param resp 勘测列表
         * @return 返回插入成功的记录数
         */
        int insertOrUpdate(List<Preparation> resp);

        /**
         * 插入或更新勘测数据
         *
         * @param preparation 对象
         * @return 返回插入成功的记录数
         */
        long insertOrUpdate(Preparation preparation);

        /**
         * 删除指定的勘测数据列表
         *
         * @param list 勘测列表
         * @return 返回删除成功的记录数
         */
        int delete(List<Preparation> list);

        /**
         * 删除所有的勘测数据
         *
         * @return 返回删除成功的记录数
         */
        int deleteAll();
    }

    /**
     * 远程数据接口
     */
    interface Remote {

        /**
         * 远程获取某一机构的勘测列表
         *
         * @param organizationId 机构ID
         * @param page           页号
         * @param size           每页记录数
         * @return 返回的列表对象
         */
        Observable<List<Preparation>> preparationList(long organizationId, int page, int size);

        /**
         * 获取指定的勘测对象
         *
         * @param preparationId 勘测ID
         * @return 请求到的对象
         */
        Observable<Preparation> preparation(long preparationId);
    }
}
