/*
 * Reads a preparation's assignees from the local LiteOrm store and wraps the lookup in a lazy
 * Observable.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.data.contract.AssigneeContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 负责人数据源本地实现
 */
public class LocalAssigneeDataSource extends AbstractLocalDataSource implements AssigneeContract.Local {

    public LocalAssigneeDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    @Override
    public Observable<List<Assignee>> assignees(final long preparationId) {
        // fromCallable defers the query until subscription, so the database read runs on whatever
        // scheduler the subscriber chooses.
        return Observable.fromCallable(new Callable<List<Assignee>>() {
            @Override
            public List<Assignee> call() throws Exception {
                Preparation entity = getLiteOrm().queryById(preparationId, Preparation.class);
                // A missing preparation or a null assignee list both yield an empty list, so
                // subscribers never receive null here.
                return (entity != null && entity.getAssignees() != null) ? entity.getAssignees() : new ArrayList<Assignee>(0);
            }
        });
    }
}
