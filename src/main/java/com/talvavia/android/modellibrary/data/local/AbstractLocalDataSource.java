/*
 * Base class for local data sources: it keeps the LiteOrm passed at construction for subclass
 * queries.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;

import java.util.List;

abstract class AbstractLocalDataSource {
    private LiteOrm mLiteOrm;

    public AbstractLocalDataSource(LiteOrm liteOrm) {
        mLiteOrm = liteOrm;
    }

    protected LiteOrm getLiteOrm() {
        return mLiteOrm;
    }

    /**
     * Returns false for both a null list and an empty one.
     */
    protected boolean checkNotEmptyList(List<?> list){
        return list != null && !list.isEmpty();
    }
}
