/*
 * Keeps Department rows per organisation in the LiteOrm database given at construction: read by
 * organizationId, added as a list or one at a time, and deleted by organisation or by id.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.data.contract.DepartmentContract;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocalDepartmentDataSource extends AbstractLocalDataSource implements DepartmentContract.Local {

    public LocalDepartmentDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    /**
     * 查找部门列表
     *
     * @param organizationId
     */
    @Override
    public Observable<List<Department>> departments(final Long organizationId) {
        return Observable.fromCallable(new Callable<List<Department>>() {
            @Override
            public List<Department> call() throws Exception {
                // Runs on subscription; with no order clause, rows come back in whatever order the
                // database yields.
                return getLiteOrm().query(QueryBuilder.create(Department.class)
                        .whereEquals("organizationId", organizationId));
            }
        });
    }

    /**
     * 清空某个组织机构的部门列表
     *
     * @param organizationId
     */
    @Override
    public int deleteAll(Long organizationId) {
        // Clears every department of one organisation and returns the number of rows removed.
        return getLiteOrm().delete(WhereBuilder.create(Department.class).equals("organizationId", organizationId));
    }

    /**
     * 添加部门列表
     *
     * @param departmentList
     */
    @Override
    public void insert(List<Department> departmentList) {
        // Plain insert, without the Replace conflict rule that insertOrUpdate uses.
        getLiteOrm().insert(departmentList);
    }

    /**
     * 插入或者更新一个部门
     *
     * @param department
     */
    @Override
    public void insertOrUpdate(Department department) {
        // Replace overwrites an existing department with the same key, so this serves as both
        // insert and update.
        getLiteOrm().insert(department, ConflictAlgorithm.Replace);
    }

    /**
     * 删除一个部门
     * @param id 部门的id
     * @return 影响的行数
     */
    @Override
    public int delete(long id) {
        // Deletes by id and returns the affected row count, 0 when no department has that id.
        return getLiteOrm().delete(WhereBuilder.create(Department.class).equals("id", id));
    }
}
