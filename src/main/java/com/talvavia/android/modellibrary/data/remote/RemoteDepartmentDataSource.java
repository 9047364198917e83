/*
 * Wraps the REST calls for an organization's departments. Listing splits the returned list, stamps
 * each department with the queried organization id and a pinyin value derived from its name, and
 * then regathers the items with toList. Create unwraps DepartmentResult and adds the pinyin, and
 * update ignores the string reply and returns a renamed copy. Delete emits the result as an
 * Object.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.data.contract.DepartmentContract;
import com.talvavia.android.modellibrary.request_bean.DepartmentRequest;
import com.talvavia.android.modellibrary.response_bean.DepartmentResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.utils.CloneUtils;
import com.talvavia.android.modellibrary.utils.PinyinUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RemoteDepartmentDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements DepartmentContract.Remote {

    public RemoteDepartmentDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<List<Department>> departments(final Long organizationId) {
        return getApi().departments(organizationId)
                .map(new HttpResultFunc<List<Department>>())
                .flatMapIterable(new Func1<List<Department>, Iterable<Department>>() {
                    @Override
                    public Iterable<Department> call(List<Department> departments) {
                        return departments;
                    }
                })
                .map(new Func1<Department, Department>() {
                    @Override
                    public Department call(Department department) {
                        // The organization id comes from the argument, so every department in the
                        // list carries the organization that was queried.
                        department.setOrganizationId(organizationId);
                        return department;
                    }
                })
                .map(new Func1<Department, Department>() {
                    @Override
                    public Department call(Department department) {
                        // Pinyin is set in a separate map step that runs after the id stamp for
                        // each department, before toList collects them.
                        department.setPinyin(PinyinUtils.toPinyin(department.getName(), ""));
                        return department;
                    }
                })
                .toList();
    }

    @Override
    public Observable<Department> createDepartment(String name, long organizationId, long userId) {
        return getApi().department(organizationId, new DepartmentRequest(name, userId))
                .map(new HttpResultFunc<DepartmentResult>())
                .map(new Func1<DepartmentResult, Department>() {
                    @Override
                    public Department call(DepartmentResult departmentResult) {
                        // Only the department in DepartmentResult is kept, with pinyin added, and
                        // its organization id is whatever the result carried.
                        Department department = departmentResult.getDepartment();
                        department.setPinyin(PinyinUtils.toPinyin(department.getName(), ""));
                        return department;
                    }
                });
    }

    @Override
    public Observable<Department> updateDepartment(final String name, final Department department, long userId) {
        // The department's own organization id and id address the request, while the name and user
        // id travel in the DepartmentRequest.
        return getApi().department(department.getOrganizationId(), department.getId(),
                new DepartmentRequest(name, userId))
                .map(new HttpResultFunc<String>())
                .map(new Func1<String, Department>() {
                    @Override
                    public Department call(String s) {
                        // The reply string is dropped, and the new name and recomputed pinyin are
                        // set on the object from CloneUtils.clone, not on the argument.
                        Department clone = CloneUtils.clone(department);
                        clone.setName(name);
                        clone.setPinyin(PinyinUtils.toPinyin(clone.getName(), ""));
                        return clone;
                    }
                });
    }

    @Override
    public Observable<Object> deleteDepartment(long departmentId, long organizationId, long userId) {
        // The method takes departmentId before organizationId, but the API call takes
        // organizationId first, so the two are swapped here.
        return getApi().deleteDepartment(organizationId, departmentId, userId).map(new HttpResultFunc<Object>());
    }
}
