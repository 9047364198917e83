/*
 * Stores each organization's tags as one OrganizationWithTag row keyed by the organization id.
 * tags reads that row inside fromCallable, deleteAll removes it, and insert writes it with
 * Replace, so a second insert for the same id swaps the whole tag list.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.OrganizationWithTag;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.contract.TagContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocalTagDataSource extends AbstractLocalDataSource implements TagContract.Local {

    public LocalTagDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    @Override
    public Observable<List<Tag>> tags(final Long organizationId) {
        return Observable.fromCallable(new Callable<List<Tag>>() {
            @Override
            public List<Tag> call() throws Exception {
                OrganizationWithTag organizationWithTag = getLiteOrm().queryById(organizationId,
                        OrganizationWithTag.class);
                // An organization with no stored row yields an empty list instead of null, so
                // subscribers can iterate without a check.
                return organizationWithTag == null ? new ArrayList<Tag>()
                        : organizationWithTag.getTags();
            }
        });
    }

    @Override
    public int deleteAll(Long organizationId) {
        // The "id" column holds the organization id, the same key used by tags and insert.
        return getLiteOrm().delete(
                WhereBuilder.create(OrganizationWithTag.class).equals("id", organizationId));
    }

    @Override
    public void insert(Long organizationId, List<Tag> tags) {
        getLiteOrm()
                .insert(new OrganizationWithTag(organizationId, tags), ConflictAlgorithm.Replace);
    }
}
