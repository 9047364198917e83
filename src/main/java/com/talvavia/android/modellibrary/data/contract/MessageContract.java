package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.request_bean.MessagesRequest;

import java.util.List;

import rx.Observable;

/**
 * 系统通知数据契约类
 */
public interface MessageContract {

    /**
     * 获取系统通知列表
     *
     * @param request 请求参数
     * @param userId  用户Id
     * @return 通知列表
     */
    Observable<List<Message>> messages(MessagesRequest request, long userId);

    /**
     * 本地数据接口
     */
    interface Local {

        /**
         * 获取系统通知列表
         *
         * @param read 是否查询已读过的消息
         * @return 通知列表
         */
        Observable<List<Message>> messages(boolean read);

        /**
         * 删除系统消息
         *
         * @param read true: 删除已读消息，false: 删除未读消息
         * @return 受影响行数
         */
        int delete(boolean read);

        /**
         * 插入系统消息
         *
         * @param messages 消息列表
         * @return 插入记录数
         */
        int insertOrUpdate(List<Message> messages);
    }

    /**
     * 服务器数据接口
     */
    interface Remote {

        /**
         * 获取系统消息列表
         *
         * @param request 请求参数
         * @param userId 用户ID
         * @return 获取的信息列表
         */
        Observable<List<Message>> messages(MessagesRequest request, long userId);
    }
}
