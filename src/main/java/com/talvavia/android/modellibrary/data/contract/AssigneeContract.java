package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Assignee;

import java.util.List;

import rx.Observable;

/**
 * 负责人数据契约类
 */
public interface AssigneeContract {

    /**
     * 获取某一勘测的负责列表
     *
     * @param preparationId 勘测ID
     * @return 负责人列表
     */
    Observable<List<Assignee>> assignees(long preparationId);

    /**
     * 本地接口
     */
    interface Local {

        /**
         * 获取某一勘测的负责列表
         *
         * @param preparationId 勘测ID
         * @return 负责人列表
         */
        Observable<List<Assignee>> assignees(long preparationId);
    }

    /**
     * 远程数据接口
     */
    interface Remote {

        /**
         * 获取某一勘测的负责人列表
         *
         * @param organization  机构ID
         * @param preparationId 勘测ID
         * @return 负责人列表
         */
        Observable<List<Assignee>> assignees(long organization, long preparationId);
    }
}
