/*
 * Caches Message rows in the LiteOrm database given at construction, split by their is_read flag:
 * messages of one read state can be listed or cleared, and any list can be upserted.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.data.contract.MessageContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocalMessageDataSource extends AbstractLocalDataSource implements MessageContract.Local {

    public LocalMessageDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    /**
     * 查找消息列表
     * @param isRead 是否已读
     */
    @Override
    public Observable<List<Message>> messages(final boolean isRead) {
        // The query is deferred until subscription.
        return Observable.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                // Filtered to the requested read state, newest first by created_at.
                List<Message> messages = getLiteOrm().query(QueryBuilder.create(Message.class)
                        .whereEquals("is_read", isRead)
                        .appendOrderDescBy("created_at"));
                // A null result is turned into an empty list with capacity 0, so subscribers never
                // receive null.
                if (messages == null) {
                    messages = new ArrayList<>(0);
                }
                return messages;
            }
        });
    }

    /**
     * 插入或更新一个列表
     *
     * @param messages 需要插入或更新的那个一个列表
     */
    @Override
    public int insertOrUpdate(List<Message> messages) {
        // Saves each message, replacing any stored row with the same key. Returns the count
        // reported by the insert.
        return getLiteOrm().insert(messages, ConflictAlgorithm.Replace);
    }

    /**
     * 根据是否已读，删除消息
     *
     * @param isRead 是否已读
     * @return 删除的个数
     */
    @Override
    public int delete(boolean isRead) {
        // Deletes all messages with the given flag, e.g. false removes the unread ones, and
        // returns the count removed.
        return getLiteOrm().delete(WhereBuilder.create(Message.class).equals("is_read", isRead));
    }
}
