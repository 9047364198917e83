/*
 * Reads and edits an organization's buildings and their floors. The building list comes from the
 * remote source, the local store, or remote with a local fallback. A successful remote list
 * replaces the organization's cached buildings. Writes go to the remote source first and copy each
 * returned entity into the local store only when it is emitted, so a failed remote call leaves the
 * cache as it was. Single-building and floor reads use the local store alone. Every list handed
 * back is sorted in place by the elements' natural order.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.contract.BuildingContract;
import com.talvavia.android.modellibrary.data.local.LocalBuildingDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteBuildingDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class BuildingRepository implements BuildingContract {


	/**
	 * Typed as the contract, so getInstance exposes only the interface. The volatile field and the
	 * double check inside the lock give a single instance across threads.
	 */
	private static volatile BuildingContract sInstance;

	private final Local mLocalDataSource;
	private final Remote mRemoteDataSource;

	public static BuildingContract getInstance() {
		if (sInstance == null) {
			synchronized (BuildingRepository.class) {
				if (sInstance == null) {
					sInstance = new BuildingRepository();
				}
			}
		}
		return sInstance;
	}

	private BuildingRepository() {
		mLocalDataSource = new LocalBuildingDataSource(DataLayer.getLiteOrm());
		mRemoteDataSource = new RemoteBuildingDataSource(CDRESTfulApiService.getApi(), DataLayer.getGson());
	}

	/**
	 * The request mode picks the source, optional filtering runs next, and sorting runs last. Any
	 * mode other than REMOTE or LOCAL means remote with local fallback.
	 */
	@Override
	public Observable<List<Building>> buildings(final long organizationId, RequestMode requestMode, boolean filter) {
		Observable<List<Building>> listObservable;
		switch (requestMode) {
			case REMOTE:
				listObservable = buildingsFromRemote(organizationId);
				break;
			case LOCAL:
				listObservable = buildingsFromLocal(organizationId);
				break;
			default:
				listObservable = buildingsFromRemote(organizationId).onErrorResumeNext(new Func1<Throwable, Observable<? extends List<Building>>>() {
					@Override
					public Observable<? extends List<Building>> call(Throwable throwable) {
						// An HTTP error status from the server propagates. Other failures, such as
						// no connection, read the organization's cached buildings instead.
						return throwable instanceof HttpException ? Observable.error(throwable)
								: buildingsFromLocal(organizationId);
					}
				});
				break;
		}

		// Filtering runs before funcSort, so funcSort never meets a null building. Without the
		// filter, a null element would fail when funcSort reads its floors.
		if (filter) {
			// Drop null floors and buildings left without any floor
			listObservable = listObservable.map(new Func1<List<Building>, List<Building>>() {

				@Override
				public List<Building> call(List<Building> buildings) {
					Iterator<Building> buildIterator = buildings.iterator();
					while (buildIterator.hasNext()) {
						Building building = buildIterator.next();
						// Buildings that already have no floors are dropped before their floor
						// list is touched.
						if (building == null || building.getFloors() == null || building.getFloors().isEmpty()) {
							buildIterator.remove();
							continue;
						}
						Iterator<Floor> floorIterator = building.getFloors().iterator();
						while (floorIterator.hasNext()) {
							Floor floor = floorIterator.next();
							if (floor == null) {
								floorIterator.remove();
							}
						}
						// This is checked again after null floors are removed. For example, a
						// building with floors [null, null] passes the first check with size 2,
						// loses both entries, and is dropped here.
						if (building.getFloors() == null || building.getFloors().isEmpty()) {
							buildIterator.remove();
						}
					}
					return buildings;
				}
			});
		}
		return listObservable.doOnNext(funcSort);
	}


	@Override
	public Observable<Building> building(long buildingId, RequestMode requestMode) {
		// The request mode is ignored and only the local store is read. Floors are sorted in place
		// on the emitted building.
		return mLocalDataSource.building(buildingId).doOnNext(new Action1<Building>() {
			@Override
			public void call(Building building) {
				if (building.getFloors() != null) {
					Collections.sort(building.getFloors());
				}
			}
		});
	}

	@Override
	public Observable<Building> createBuilding(String name, long organizationId, long userId) {
		return mRemoteDataSource.createBuilding(name, organizationId, userId).doOnNext(new Action1<Building>() {
			@Override
			public void call(Building building) {
				// The cache is written only after the server returns the created building, so the
				// stored row carries whatever the server assigned.
				mLocalDataSource.insertOrUpdate(building);
			}
		});
	}

	@Override
	public Observable<Building> updateBuilding(String name, Building building, long userId) {
		return mRemoteDataSource.updateBuilding(name, building, userId).doOnNext(new Action1<Building>() {
			@Override
			public void call(Building building) {
				mLocalDataSource.insertOrUpdate(building);
			}
		});
	}

	@Override
	public Observable<Object> deleteBuilding(final long buildingId, final long organizationId, long userId) {
		// The remote call takes the organization id before the building id, while the local delete
		// needs only the building id, after the remote call succeeds.
		return mRemoteDataSource.deleteBuilding(organizationId, buildingId, userId).doOnNext(new Action1<Object>() {
			@Override
			public void call(Object aVoid) {
				mLocalDataSource.deleteBuilding(buildingId);
			}
		});
	}

	@Override
	public Observable<List<Floor>> floors(long buildingId, long organizationId, RequestMode requestMode) {
		// The organization id and request mode are not used. Floors come from the local store and
		// are sorted in place when the list is non-null.
		return mLocalDataSource.floors(buildingId).doOnNext(new Action1<List<Floor>>() {
			@Override
			public void call(List<Floor> floors) {
				if (floors != null) {
					Collections.sort(floors);
				}
			}
		});
	}

	/**
	 * Shared, stateless sorter that sorts each building's floors first and then the building list.
	 * The list and its buildings must be non-null.
	 */
	public static final Action1<List<Building>> funcSort = new Action1<List<Building>>() {

		@Override
		public void call(List<Building> buildings) {
			for (Building building : buildings) {
				if (building.getFloors() != null) {
					Collections.sort(building.getFloors());
				}
			}
			Collections.sort(buildings);
		}
	};

	@Override
	public Observable<Floor> createFloor(String name, long buildingId, long organizationId, long userId) {
		return mRemoteDataSource.createFloor(name, buildingId, organizationId, userId).doOnNext(new Action1<Floor>() {
			@Override
			public void call(Floor floor) {
				// The new floor is stored under the building id passed in, not one read from the
				// returned floor.
				mLocalDataSource.insert(floor, buildingId);
			}
		});
	}

	@Override
	public Observable<Floor> updateFloor(String name, Floor floor, long userId) {
		return mRemoteDataSource.updateFloor(name, floor, userId).doOnNext(new Action1<Floor>() {
			@Override
			public void call(Floor floor) {

				mLocalDataSource.update(floor);
			}
		});
	}

	@Override
	public Observable<List<Floor>> sort(List<Floor> floors,final long buildingId, long organizationId, long userId) {
		// Collects the floor ids in the given order and sends that order to the server. For
		// example, floors with ids 7, 3 and 9 give [7, 3, 9]. An empty input still emits an empty
		// id list and still calls the server. The server's returned floors are then cached under
		// the building.
		return Observable.from(floors).map(new Func1<Floor, Long>() {
			@Override
			public Long call(Floor floor) {
				return floor.getId();
			}
		}).toList().flatMap(new Func1<List<Long>, Observable<List<Floor>>>() {
			@Override
			public Observable<List<Floor>> call(List<Long> longs) {
				return mRemoteDataSource.sort(longs, buildingId, organizationId, userId);
			}
		}).doOnNext(new Action1<List<Floor>>() {
			@Override
			public void call(List<Floor> floors) {
 				mLocalDataSource.insertOrUpdate(floors, buildingId);
			}
		});
	}

	@Override
	public Observable<Object> deleteFloor(final long organizationId, final long buildingsId, final long floorId, long userId) {
		return mRemoteDataSource.deleteFloor(organizationId, buildingsId, floorId, userId).doOnNext(new Action1<Object>() {
			@Override
			public void call(Object aVoid) {

				mLocalDataSource.deleteFloor(floorId);
			}
		});
	}

	/**
	 * Clearing the organization's cached buildings before inserting means buildings removed on the
	 * server disappear locally. Both steps run only when the remote list arrives.
	 */
	private Observable<List<Building>> buildingsFromRemote(final long organizationId) {
		return mRemoteDataSource.buildings(organizationId).doOnNext(new Action1<List<Building>>() {
			@Override
			public void call(List<Building> buildings) {
				mLocalDataSource.deleteAll(organizationId);
				mLocalDataSource.insertOrUpdate(buildings);
			}
		});
	}

	/**
	 * Reads the organization's buildings from the local store only.
	 */
	public Observable<List<Building>> buildingsFromLocal(long organizationId) {
		return mLocalDataSource.buildings(organizationId);
	}

}
