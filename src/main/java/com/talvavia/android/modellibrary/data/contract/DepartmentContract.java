package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.data.RequestMode;

import java.util.List;

import rx.Observable;

/**
 * 部门数据契约类
 */
public interface DepartmentContract {

    /**
     * 获取部门列表
     *
     * @param organizationId 机构Id
     * @param mode           请求模式
     * @return 部门列表
     */
    Observable<List<Department>> departments(Long organizationId, RequestMode mode);

    /**
     * 创建部门
     *
     * @param name  新的部门名称
     * @param organizationId 机构Id
     * @return 创建后的部门
     */
    Observable<Department> createDepartment(String name, long organizationId);

    /**
     * 更新部门信息
     *
     * @param name       更新后的部门名称
     * @param department 部门对象
     * @return 更新后的部门对象信息
     */
    Observable<Department> updateDepartment(String name, Department department);

    /**
     * 删除部门
     *
     * @param organizationId 机构Id
     * @param departmentId   部门Id
     * @param userId         用户Id
     * @return 删除后的标识
     */
    Observable<Object> deleteDepartment(long organizationId, long departmentId, long userId);

    /**
     * 本地数据接口
     */
    interface Local {

        /**
         * 获取部门列表
         *
         * @param organizationId 机构Id
         * @return 部门列表
         */
        Observable<List<Department>> departments(Long organizationId);

        /**
         * 删除部门
         *
         * @param departmentId 部门Id
         * @return 受影响行数
         */
        int delete(long departmentId);

        /**
         * 删除指定机构下的所有组别
         *
         * @param organizationId 机构Id
         * @return 受影响行数
         */
        int deleteAll(Long organizationId);

        /**
         * 插入部门列表
         *
         * @param list 部门列表
         */
        void insert(List<Department> list);

        /**
         * 插入或更新部门
         *
         * @param department 部门
         */
        void insertOrUpdate(Department department);

    }

    /**
     * 远程数据接口
     */
    interface Remote {

        /**
         * 获取部门列表
         *
         * @param organizationId 机构Id
         * @return 部门列表
         */
        Observable<List<Department>> departments(Long organizationId);

        /**
         * 创建部门
         *
         * @param name           新的部门名称
         * @param organizationId 机构Id
         * @param userId         用户Id
         * @return 创建后的部门对象
         */
        Observable<Department> createDepartment(String name, long organizationId, long userId);

        /**
         * 更新部门信息
         *
         * @param name       更新后的部门名称
         * @param department 部门对象
         * @param userId     用户Id
         * @return 更新后的部门信息
         */
        Observable<Department> updateDepartment(String name, Department department, long userId);

        /**
         * 删除部门
         *
         * @param organizationId 机构Id
         * @param departmentId   部门Id
         * @param userId         用户Id
         * @return 删除后的标识
         */
        Observable<Object> deleteDepartment(long organizationId, long departmentId, long userId);
    }
}
