/*
 * Wraps the REST calls for an organization's buildings and floors and fills in fields the
 * responses leave to the client. Listing and sorting split the returned list into items, stamp
 * each with organization and building ids and a pinyin value derived from its name, then gather
 * them back with toList. Create calls unwrap the entity from a result wrapper. Update calls ignore
 * the string reply and return a renamed copy of the object passed in, and delete calls emit
 * HttpResultFunc's output as an Object.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.contract.BuildingContract;
import com.talvavia.android.modellibrary.request_bean.BuildingRequest;
import com.talvavia.android.modellibrary.request_bean.FloorRequest;
import com.talvavia.android.modellibrary.response_bean.BuildingResult;
import com.talvavia.android.modellibrary.response_bean.FloorResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.utils.CloneUtils;
import com.talvavia.android.modellibrary.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RemoteBuildingDataSource
        extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi> implements BuildingContract.Remote {

    public RemoteBuildingDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<List<Building>> buildings(final long organizationId) {
        // flatMapIterable and toList bracket the per-item map, so the observable still emits a
        // single list, and an empty server list comes out as an empty list.
        return getApi().buildings(organizationId)
                .map(new HttpResultFunc<List<Building>>())
                .flatMapIterable(new Func1<List<Building>, Iterable<Building>>() {
                    @Override
                    public Iterable<Building> call(List<Building> buildings) {
                        return buildings;
                    }
                })
                .map(new Func1<Building, Building>() {
                    @Override
                    public Building call(Building building) {
                        // The organization id is taken from the argument, not the response, so
                        // every building in the list is tied to the organization that was queried.
                        building.setOrganizationId(organizationId);

                        List<Floor> floors = building.getFloors();
                        if (floors != null) {
                            for (Floor floor : floors) {
                                // Each floor is stamped with the id of the building it is nested
                                // under and with the queried organization id. A building whose
                                // floors list is null keeps it as null.
                                floor.setBuildingId(building.getId());
                                floor.setOrganizationId(organizationId);
                                floor.setPinyin(PinyinUtils.toPinyin(floor.getName(), ""));
                            }
                        }

                        building.setPinyin(PinyinUtils.toPinyin(building.getName(), ""));
                        return building;
                    }
                })
                .toList();
    }

    @Override
    public Observable<Building> createBuilding(String name, long organizationId, long userId) {
        return getApi().building(organizationId, new BuildingRequest(name, userId))
                .map(new HttpResultFunc<BuildingResult>())
                .map(new Func1<BuildingResult, Building>() {
                    @Override
                    public Building call(BuildingResult buildingResult) {
                        // Only the building inside BuildingResult is kept, and its floors are set
                        // to a new empty list, so a newly created building never carries a null
                        // floors list.
                        Building building = buildingResult.getBuilding();
                        building.setPinyin(PinyinUtils.toPinyin(building.getName(), ""));
                        building.setFloors(new ArrayList<Floor>());
                        return building;
                    }
                });
    }

    @Override
    public Observable<Building> updateBuilding(final String name, final Building building, long userId) {
        // Organization and building ids come from the existing building, while the new name and
        // user id travel in the BuildingRequest.
        return getApi().building(building.getOrganizationId(), building.getId(), new BuildingRequest(name, userId))
                .map(new HttpResultFunc<String>()).map(new Func1<String, Building>() {
                    @Override
                    public Building call(String s) {
                        // The String reply is discarded, and the new name and a pinyin recomputed
                        // from it are set on the object from CloneUtils.clone, not on the
                        // argument.
                        Building clone = CloneUtils.clone(building);
                        clone.setName(name);
                        clone.setPinyin(PinyinUtils.toPinyin(clone.getName(), ""));
                        return clone;
                    }
                });
    }


    @Override
    public Observable<Object> deleteBuilding(long organizationId, long buildingsId, long userId) {
        return getApi().deleteBuilding(organizationId, buildingsId, userId)
                .map(new HttpResultFunc<Object>());
    }


    @Override
    public Observable<Floor> createFloor(String name, final long buildingId, final long organizationId, long userId) {
        // The floor from FloorResult is stamped with the building and organization ids given by
        // the caller, since neither is read from the result here.
        return getApi().floor(organizationId, buildingId, new FloorRequest(name, userId))
                .map(new HttpResultFunc<FloorResult>())
                .map(new Func1<FloorResult, Floor>() {
                    @Override
                    public Floor call(FloorResult floorResult) {
                        Floor floor = floorResult.getFloor();
                        floor.setBuildingId(buildingId);
                        floor.setOrganizationId(organizationId);
                        floor.setPinyin(PinyinUtils.toPinyin(floor.getName(), ""));
                        return floor;
                    }
                });
    }

    @Override
    public Observable<Floor> updateFloor(final String name, final Floor floor, long userId) {
        // As in updateBuilding, the floor's own organization, building and floor ids address the
        // request, and the reply string is not used.
        return getApi().floor(floor.getOrganizationId(), floor.getBuildingId(), floor.getId(),
                new FloorRequest(name, userId))
                .map(new HttpResultFunc<String>()).map(new Func1<String, Floor>() {
                    @Override
                    public Floor call(String s) {
                        Floor clone = CloneUtils.clone(floor);
                        clone.setName(name);
                        clone.setPinyin(PinyinUtils.toPinyin(clone.getName(), ""));
                        return clone;
                    }
                });
    }

    @Override
    public Observable<List<Floor>> sort(List<Long> floorIds, final long buildingId, final long organizationId,
            long userId) {
        // This FloorRequest carries the user id and the floor id list instead of a name. The
        // returned floors are restamped with ids and pinyin as in buildings, then gathered back
        // into one list.
        return getApi().sortFloor(organizationId, buildingId, new FloorRequest(userId, floorIds))
                .map(new HttpResultFunc<List<Floor>>())
                .flatMapIterable(new Func1<List<Floor>, Iterable<Floor>>() {
                    @Override
                    public Iterable<Floor> call(List<Floor> floors) {
                        return floors;
                    }
                })
                .map(new Func1<Floor, Floor>() {
                    @Override
                    public Floor call(Floor floor) {
                        floor.setBuildingId(buildingId);
                        floor.setOrganizationId(organizationId);
                        floor.setPinyin(PinyinUtils.toPinyin(floor.getName(), ""));
                        return floor;
                    }
                })
                .toList();
    }

    @Override
    public Observable<Object> deleteFloor(long organizationId, long buildingsId, long floorId, long userId) {
        // Ids are forwarded in the order organization, building, floor, user.
        return getApi().deleteFloor(organizationId, buildingsId, floorId, userId).map(new HttpResultFunc<Object>());
    }

}
