package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.RequestMode;

import java.util.List;

import rx.Observable;

/**
 * 楼栋数据契约类
 */
public interface BuildingContract {

    /**
     * 获取楼栋信息
     *
     * @param buildingId  楼栋ID
     * @param requestMode 请求模式
     * @return 楼栋信息
     */
    Observable<Building> building(long buildingId, RequestMode requestMode);

    /**
     * 获取楼栋列表
     *
     * @param organization 机构ID
     * @param requestMode  请求模式
     * @param collectCase  是否采集案例
     * @return 楼栋列表
     */
    Observable<List<Building>> buildings(long organization, RequestMode requestMode, boolean collectCase);

    /**
     * 获取某一楼栋包含的楼层列表
     *
     * @param buildingId  楼栋ID
     * @param organizationId 机构ID
     * @param requestMode 请求模式
     * @return 楼层列表
     */
    Observable<List<Floor>> floors(long buildingId, long organizationId, RequestMode requestMode);

    /**
     * 创建楼栋
     *
     * @param name           楼栋名称
     * @param organizationId 机构ID
     * @param userId         用户ID
     * @return 创建后的楼栋信息
     */
    Observable<Building> createBuilding(String name, long organizationId, long userId);

    /**
     * 更新楼栋信息
     *
     * @param name     更新后的楼栋名称
     * @param building 楼栋信息
     * @param userId   用户ID
     * @return 更新后的楼栋信息
     */
    Observable<Building> updateBuilding(String name, Building building, long userId);

    /**
     * 删除楼栋
     *
     * @param organizationId 机构ID
     * @param buildingId     楼栋ID
     * @param userId         用户ID
     * @return 删除结果标识
     */
    Observable<Object> deleteBuilding(long organizationId, long buildingId, long userId);

    /**
     * 创建楼层
     *
     * @param name           楼层名称
     * @param organizationId 机构ID
     * @param buildingId     楼栋ID
     * @param userId         用户ID
     * @return 创建后的楼层信息
     */
    Observable<Floor> createFloor(String name, long organizationId, long buildingId, long userId);

    /**
     * 更新楼层名称
     *
     * @param name  新的楼层名称
     * @param floor 需要被更新的楼层对象
     * @param userId 用户ID
     * @return 更新后的楼层信息
     */
    Observable<Floor> updateFloor(String name, Floor floor, long userId);

    /**
     * 删除楼层
     *
     * @param organizationId 机构ID
     * @param floorId        楼层ID
     * @param buildingId     楼栋ID
     * @param userId         用户ID
     * @return 删除后的结果
     */
    Observable<Object> deleteFloor(long organizationId, long floorId, long buildingId, long userId);

    /**
     * 对楼层进行排序
     *
     * @param needSortFloors 需要排序的楼层列表
     * @param organizationId 机构ID
     * @param buildingId     需要排序楼层所在楼栋的ID
     * @param userId         用户ID
     * @return 排序后的楼层列表
     */
    Observable<List<Floor>> sort(List<Floor> needSortFloors, long organizationId, long buildingId, long userId);

    /**
     * 本地数据源接口
     */
    interface Local {

        /**
         * 获取楼栋列表
         *
         * @param organization 机构Id
         * @return 楼栋列表
         */
        Observable<List<Building>> buildings(long organization);

        /**
         * 获取楼栋信息
         *
         * @param id 楼栋ID
         * @return 楼栋信息
         */
        Observable<Building> building(long id);

        /**
         * 获取楼栋包含的楼层列表
         *
         * @param buildingId 楼栋ID
         * @return 楼层列表
         */
        Observable<List<Floor>> floors(long buildingId);

        /**
         * 删除某机构下所有楼栋信息
         *
         * @param organizationId 机构ID
         * @return 删除的记录数
         */
        int deleteAll(long organizationId);

        /**
         * 删除楼栋信息
         *
         * @param id 楼栋ID
         * @return 删除的记录数
         */
        int deleteBuilding(long id);

        /**
         * 删除楼层信息
         *
         * @param id 楼层ID
         * @return 删除的记录数
         */
        int deleteFloor(long id);

        /**
         * 添加指定楼栋所包含的楼层
         *
         * @param floors     楼层列表
         * @param buildingId 楼栋ID
         */
        void insertOrUpdate(List<Floor> floors, long buildingId);

        /**
         * 添加或更新楼栋信息
         *
         * @param buildings 楼栋列表
         */
        void insertOrUpdate(List<Building> buildings);

        /**
         * 添加或更新楼栋信息
         *
         * @param building 楼栋信息
         */
        void insertOrUpdate(Building building);

        /**
         * 更新指定楼层的信息
         *
         * @param floor 楼层信息
         */
        void update(Floor floor);

        /**
         * 将新创建的楼层添加到指定楼栋
         *
         * @param floor      楼层信息
         * @param buildingId 楼栋ID
         */
        void insert(Floor floor, long buildingId);
    }

    /**
     * 远程数据源接口
     */
    interface Remote {

        /**
         * 获取楼栋列表
         *
         * @param organization 机构ID
         * @return 楼栋列表
         */
        Observable<List<Building>> buildings(long organization);

        /**
         * 创建楼栋
         *
         * @param name           楼栋名称
         * @param organizationId 机构ID
         * @param userId         用户ID
         * @return 创建后的楼栋信息
         */
        Observable<Building> createBuilding(String name, long organizationId, long userId);

        /**
         * 更新楼栋信息
         *
         * @param name     更新后的楼栋名称
         * @param building 楼栋信息
         * @param userId   用户ID
         * @return 新的楼栋信息
         */
        Observable<Building> updateBuilding(String name, Building building, long userId);

        /**
         * 删除楼栋
         *
         * @param organizationId 机构ID
         * @param buildingId     楼栋ID
         * @param userId         用户ID
         * @return 删除后的标记
         */
        Observable<Object> deleteBuilding(long organizationId, long buildingId, long userId);

        /**
         * 创建楼层
         *
         * @param name           楼层名称
         * @param organizationId 机构ID
         * @param buildingId     楼栋ID
         * @param userId         用户ID
         * @return 创建后的楼层信息
         */
        Observable<Floor> createFloor(String name, long organizationId, long buildingId, long userId);

        /**
         * 更新楼层名称
         *
         * @param name  新的楼层名称
         * @param floor 需要被更新的楼层信息
         * @param userId 用户ID
         * @return 更新后的楼层信息
         */
        Observable<Floor> updateFloor(String name, Floor floor, long userId);

        /**
         * 删除楼层
         *
         * @param organizationId 机构ID
         * @param floorId        楼层ID
         * @param buildingId     楼栋ID
         * @param userId         用户ID
         * @return 删除标记
         */
        Observable<Object> deleteFloor(long organizationId, long floorId, long buildingId, long userId);

        /**
         * 对楼层进行排序
         *
         * @param needSortFloorIds 需要排序的楼层ID列表
         * @param organizationId   机构ID
         * @param buildingId       需要排序楼层所在楼栋的ID
         * @param userId           用户ID
         * @return 排序后的楼层列表
         */
        Observable<List<Floor>> sort(List<Long> needSortFloorIds, long organizationId, long buildingId, long userId);
    }
}
