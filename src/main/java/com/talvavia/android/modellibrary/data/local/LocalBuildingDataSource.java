/*
 * Stores buildings and their floors in the local LiteOrm database. Reads are wrapped in
 * Observable.fromCallable so they run only when subscribed. Floors are read and added through the
 * owning building rather than queried directly. Writes run synchronously and use Replace on
 * conflict, so a row with the same key is overwritten instead of failing.
 */
package com.talvavia.android.modellibrary.data.local;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.contract.BuildingContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * 楼栋数据源本地实现
 */
public class LocalBuildingDataSource extends AbstractLocalDataSource implements BuildingContract.Local {

    public LocalBuildingDataSource(LiteOrm liteOrm) {
        super(liteOrm);
    }

    @Override
    public Observable<List<Building>> buildings(final long organization) {
        return Observable.fromCallable(new Callable<List<Building>>() {
            @Override
            public List<Building> call() throws Exception {
                return getLiteOrm().query(QueryBuilder.create(Building.class)
                        .whereEquals("organizationId", organization));
            }
        });
    }

    @Override
    public Observable<Building> building(final long id) {
        return Observable.fromCallable(new Callable<Building>() {
            @Override
            public Building call() throws Exception {
                // Queries by the id column rather than with queryById. An absent building yields
                // null, which RxJava 1's fromCallable emits as an ordinary item.
                ArrayList<Building> list = getLiteOrm().query(QueryBuilder.create(Building.class)
                        .whereEquals("id", id));
                return list == null || list.isEmpty() ? null : list.get(0);
            }
        });
    }

    @Override
    public Observable<List<Floor>> floors(long buildingId) {
        // Chains on building(), so the building query runs again for each subscription. A missing
        // building, a null floor list or an empty one all become a fresh empty list.
        return building(buildingId).map(new Func1<Building, List<Floor>>() {
            @Override
            public List<Floor> call(Building building) {
                return building == null || building.getFloors() == null || building.getFloors().isEmpty()
                        ? new ArrayList<Floor>() : building.getFloors();
            }
        });
    }

    @Override
    public int deleteAll(long organizationId) {
        return getLiteOrm().delete(WhereBuilder.create(Building.class)
                .equals("organizationId", organizationId));
    }

    @Override
    public int deleteBuilding(long id) {
        return getLiteOrm().delete(WhereBuilder.create(Building.class)
                .equals("id", id));
    }

    @Override
    public int deleteFloor(long id) {
        return getLiteOrm().delete(WhereBuilder.create(Floor.class)
                .equals("id", id));
    }

    @Override
    public void insertOrUpdate(List<Floor> floors, long buildingId) {
        // Removes every floor row with this buildingId before inserting, so floors left out of the
        // new list are dropped. The buildingId argument is used only for this delete and is not
        // written onto the inserted floors.
        getLiteOrm().delete(WhereBuilder.create(Floor.class)
                .equals("buildingId", buildingId));
        getLiteOrm().insert(floors, ConflictAlgorithm.Replace);
    }

    @Override
    public void insertOrUpdate(List<Building> buildings) {
        getLiteOrm().insert(buildings, ConflictAlgorithm.Replace);
    }

    @Override
    public void insertOrUpdate(Building building) {
        getLiteOrm().insert(building, ConflictAlgorithm.Replace);
    }

    @Override
    public void update(Floor floor) {
        getLiteOrm().update(floor, ConflictAlgorithm.Replace);
    }

    @Override
    public void insert(Floor floor, long buildingId) {
        // Adds the floor by loading the building, appending the floor to its floor list and
        // re-saving the whole building. If no building matches, nothing is written.
        ArrayList<Building> list = getLiteOrm().query(QueryBuilder.create(Building.class)
                .whereEquals("id", buildingId));
        if (list != null && !list.isEmpty()) {
            Building building = list.get(0);
            // A building with no floor list gets a new one first, so the add below does not hit
            // null.
            if (building.getFloors() == null)
                building.setFloors(new ArrayList<Floor>());
            building.getFloors().add(floor);
            insertOrUpdate(building);
        }
    }
}
