/*
 * Holds the view callbacks and presenter for the screen that edits a device draft (a CacheCloud),
 * from loading it to saving and submitting it. getData builds the draft in one of three ways: a
 * stored draft found by Cloud id, a stored draft found by time, or a conversion of the passed
 * Cloud or Original. It zips that draft with locally stored photo types, departments, buildings
 * and tags, and normalizes it against them. The presenter then hands the draft to the view on the
 * main thread. The setters must run before getData, because getCacheCloud, the repository helpers,
 * fillingData and the asset search read those fields when they are called. saveCacheCloud persists
 * the draft, and commit saves it as ready and starts the commit service.
 */
package com.talvavia.android.contract;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.model.event.RefreshEvent;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.DeviceStatus;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.bean.ShortCodePhotos;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.MatchingAssetsRepository;
import com.talvavia.android.modellibrary.data.PhotoTypeRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.data.TagRepository;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.service.CommitService;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

/**
 * Groups the view interface and presenter of one screen, so both live under a single contract
 * name.
 */
public interface DeviceInfoInputContract {

    /**
     * Every callback below is reached through an observeOn to the main thread, or is called
     * directly from a public presenter method; onLoaded and onError come from LoadView.
     */
    interface DeviceInfoInputView extends LoadView {

        /**
         * Receives the draft only after it has been zipped with the lists and normalized, so its
         * albums, status, building, floor and departments are resolved wherever those lists were
         * non-empty.
         */
        void onCacheCloudReady(CacheCloud cloud);

        /**
         * Called once with the locally stored departments before the draft is ready, and again
         * with remote results if updateBasicData succeeds.
         */
        void onDepartmentsReady(List<Department> departments);

        /**
         * Called with the local buildings during getData and again with remote ones from
         * updateBasicData.
         */
        void onBuildingsReady(List<Building> buildings);

        /**
         * Called only from getData, with the locally stored tags.
         */
        void onTagsReady(List<Tag> tags);

        /**
         * Called synchronously at the end of commit, right after the commit service is started,
         * not when an upload finishes.
         */
        void onCommitCloudSuccess();

        /**
         * Every call in the presenter passes false.
         */
        void onLoading(boolean isComment);

        /**
         * The first argument is the query text that produced the results, so a reply can be
         * matched to its query; empty text always comes with an empty list.
         */
        void onMatchingAssetResults(String text, List<Original> results);

        /**
         * Fires when an Original was supplied and the loaded draft has no building; a draft
         * converted from an Original never carries one, so this happens whenever no stored draft
         * is found.
         */
        void onTransformFailed();

        /**
         * Receives the same album list that was passed in, with matching photos removed, or null
         * if null was passed; the position is returned unchanged.
         */
        void onDeleteSucceeded(List<PhotoAlbum> photoAlbumList, int qrCodePosition);

        /**
         * Receives the QR codes whose code text is carried by no photo in any album, in their
         * original order.
         */
        void onQrCodesNoExist(List<QrCode> qrCodes);
    }

    /**
     * Keeps the screen's inputs in fields set before loading, and registers long-lived streams in
     * the base class's composite subscription.
     */
    class DeviceInfoInputPresenter extends BasePresenter<DeviceInfoInputView> {

        /**
         * Creation time of a stored draft; when it is non-null and the source is not a Cloud, the
         * draft is looked up by this time.
         */
        private Long mTime;

        /**
         * Source record for a new or edited draft; only Cloud and Original are read, and any other
         * value yields an empty draft.
         */
        private Parcelable mParcelable;

        /**
         * Defaults to 0 until set; it becomes the draft's preparation id when the draft has none,
         * and it scopes the matching-asset search.
         */
        private long mPreparationId;

        /**
         * Scopes the department, building and tag queries; it must be set before getData or
         * updateBasicData.
         */
        private long mOrganizationId;

        public void setTime(Long time) {
            this.mTime = time;
        }

        public void setParcelable(Parcelable parcelable) {
            this.mParcelable = parcelable;
        }

        public void setPreparationId(long preparationId) {
            this.mPreparationId = preparationId;
        }

        public void setOrganizationId(long organizationId) {
            this.mOrganizationId = organizationId;
        }

        @Override
        public void bind(DeviceInfoInputView view) {
            super.bind(view);
        }

        /**
         * Pipeline: getCacheCloud on io, the Original check on the main thread, then fillingData
         * back on io, zipped with four local lists. The view gets one onCacheCloudReady or one
         * onError, and the loading hooks bracket the stream.
         */
        public void getData(final SharedPreferences lastConfigSharedPreferences) {
            Observable<CacheCloud> cacheCloudObservable = getCacheCloud()
                    .map(new Func1<CacheCloud, CacheCloud>() {
                        @Override
                        public CacheCloud call(CacheCloud cacheCloud) {
                            // A stored original item id of 0 is turned into null, so later code
                            // sees one way of saying there is no original item.
                            if (cacheCloud.getOriginalItemId() != null && cacheCloud.getOriginalItemId() == 0) {
                                cacheCloud.setOriginalItemId(null);
                            }
                            return cacheCloud;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<CacheCloud>() {
                        @Override
                        public void call(CacheCloud cloud) {
                            // Runs before fillingData, because fillingData may fill the building
                            // from the last-used preference, which would hide that the Original
                            // carried none.
                            if (cloud.getBuilding() == null && mParcelable != null && mParcelable instanceof Original) {
                                getView().onTransformFailed();
                            }
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Func1<CacheCloud, CacheCloud>() {
                        @Override
                        public CacheCloud call(CacheCloud cacheCloud) {
                            // Fills remaining gaps from the last-used preferences and from
                            // defaults, on the io thread, since it reads SharedPreferences.
                            return fillingData(cacheCloud, lastConfigSharedPreferences);
                        }
                    });

            // Each list is also pushed to the view on its own as soon as it arrives, so pickers
            // can fill before the combined draft is ready; the stream then moves off the main
            // thread for the zip.
            Observable<List<Department>> departmentObservable = getDepartments(RequestMode.LOCAL)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<List<Department>>() {
                        @Override
                        public void call(List<Department> departments) {
                            getView().onDepartmentsReady(departments);
                        }
                    })
                    .observeOn(Schedulers.computation());

            Observable<List<Building>> buildingObservable = getBuildings(RequestMode.LOCAL)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<List<Building>>() {
                        @Override
                        public void call(List<Building> buildings) {
                            getView().onBuildingsReady(buildings);
                        }
                    })
                    .observeOn(Schedulers.computation());

            Observable<List<Tag>> tagObservable = getTags(RequestMode.LOCAL)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<List<Tag>>() {
                        @Override
                        public void call(List<Tag> tags) {
                            getView().onTagsReady(tags);
                        }
                    })
                    .observeOn(Schedulers.computation());


            // The zip waits for one item from each of the five sources. An error from any of them
            // goes to the error handler, and a source that completes empty ends the zip without a
            // draft.
            getCompositeSubscription().add(Observable.zip(cacheCloudObservable, getPhotoTypes(RequestMode.LOCAL), departmentObservable,
                    buildingObservable, tagObservable, new Func5<CacheCloud, List<PhotoType>,
                            List<Department>, List<Building>, List<Tag>, CacheCloud>() {
                        @Override
                        public CacheCloud call(CacheCloud cacheCloud, List<PhotoType> photoTypes,
                                               List<Department> departments, List<Building> buildings, List<Tag> tags) {
                            // Rebuilds the albums as exactly one per photo type, in photo-type
                            // order, taking photos from the cached album whose type equals the
                            // key. For example, types [A, B] with cached albums [B with 2 photos,
                            // C with 1] give [A empty, B with 2 photos], and C is dropped.
                            List<PhotoAlbum> cachePhotoTypes = new ArrayList<>(photoTypes.size());
                            for (PhotoType photoType : photoTypes) {
                                PhotoAlbum photoAlbum = new PhotoAlbum(photoType.getKey(), photoType.getNameChinese());

                                if (cacheCloud.getPhotoAlbumList() != null) {
                                    for (PhotoAlbum album : cacheCloud.getPhotoAlbumList()) {
                                        if (photoType.getKey().equals(album.getType())) {
                                            // If several cached albums share a type, the last
                                            // one's photos win.
                                            photoAlbum.setPhotos(album.getPhotos());
                                        }
                                    }
                                }

                                // Every album ends with a non-null photo list, which commit and
                                // saveCacheCloud rely on.
                                if (photoAlbum.getPhotos() == null) {
                                    photoAlbum.setPhotos(new ArrayList<Photo>());
                                }

                                cachePhotoTypes.add(photoAlbum);
                            }
                            cacheCloud.setPhotoAlbumList(cachePhotoTypes);
                            if (cacheCloud.getDeviceStatus() == null) {
                                // A missing status defaults to the first declared DeviceStatus
                                // constant.
                                cacheCloud.setDeviceStatus(DeviceStatus.values()[0]);
                            }

                            if (!buildings.isEmpty()) {
                                // A building without an id cannot be resolved, so it is replaced
                                // by the first building before the lookup.
                                if (cacheCloud.getBuilding() == null || cacheCloud.getBuilding().getId() == null) {
                                    cacheCloud.setBuilding(buildings.get(0));
                                }

                                // The draft's building is resolved against the loaded list,
                                // falling back to the first entry, so the floors come from a
                                // building in that list.
                                Building building = Building.index(cacheCloud.getBuilding(), buildings);
                                if (building == null) {
                                    building = buildings.get(0);
                                }
                                cacheCloud.setBuilding(building);

                                // With no floors the draft's floor is left as it was, which may be
                                // the value filled from preferences.
                                List<Floor> floors = building.getFloors();
                                if (!floors.isEmpty()) {
                                    Floor floor = Building.index(cacheCloud.getFloor(), floors);
                                    if (floor == null) {
                                        floor = floors.get(0);
                                    }

                                    cacheCloud.setFloor(floor);
                                }
                            }

                            // The two departments are checked on their own; each falls back to the
                            // first department when it is missing or not in the list.
                            if (!departments.isEmpty()) {
                                if (cacheCloud.getAffiliatedDepartment() == null ||
                                        !Department.contains(cacheCloud.getAffiliatedDepartment(), departments)) {
                                    cacheCloud.setAffiliatedDepartment(departments.get(0));
                                }
                                if (cacheCloud.getUseDepartment() == null ||
                                        !Department.contains(cacheCloud.getUseDepartment(), departments)) {
                                    cacheCloud.setUseDepartment(departments.get(0));
                                }
                            }

                            return cacheCloud;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading(false);
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs on completion, error or cancellation, and checks for a bound
                            // view first, so teardown without a view does not fail.
                            if (getView() != null) {
                                getView().onLoaded();
                            }
                        }
                    })
                    .subscribe(new Action1<CacheCloud>() {
                        @Override
                        public void call(CacheCloud cacheCloud) {
                            getView().onCacheCloudReady(cacheCloud);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors are printed, sent to the crash reporter, and passed to the
                            // view.
                            throwable.printStackTrace();
                            CrashReport.postCatchedException(throwable);
                            getView().onError(throwable);
                        }
                    }));
        }

        /**
         * Chooses the draft source: a Cloud has precedence over mTime. A stored lookup that emits
         * null is turned into an error by the filter, and onErrorResumeNext then falls back to
         * converting mParcelable; any other repository error falls back the same way.
         */
        private Observable<CacheCloud> getCacheCloud() {
            Observable<CacheCloud> cacheCloudObservable;
            if (mParcelable != null && mParcelable instanceof Cloud) {
                // A lookup that completes without emitting is not covered by the fallback, and no
                // draft then reaches the zip.
                cacheCloudObservable = CacheCloudRepository
                        .getInstance()
                        .cacheCloudForCloudId(Long.valueOf(((Cloud) mParcelable).getId()))
                        .filter(new Func1<CacheCloud, Boolean>() {
                            @Override
                            public Boolean call(CacheCloud cloud) {
                                if (cloud == null) {
                                    throw new NullPointerException();
                                }
                                return true;
                            }
                        })
                        .onErrorResumeNext(transformToCacheCloud(mParcelable));
            } else if (mTime != null) {
                // Here mParcelable is not a Cloud, so the fallback converts an Original, or builds
                // an empty draft.
                cacheCloudObservable = CacheCloudRepository
                        .getInstance()
                        .rxCacheCloudForTime(mTime)
                        .filter(new Func1<CacheCloud, Boolean>() {
                            @Override
                            public Boolean call(CacheCloud cloud) {
                                if (cloud == null) {
                                    throw new NullPointerException();
                                }
                                return true;
                            }
                        })
                        .onErrorResumeNext(transformToCacheCloud(mParcelable));
            } else {
                // With neither a Cloud nor a time, the draft is always a fresh conversion; a null
                // parcelable gives an empty CacheCloud.
                cacheCloudObservable = transformToCacheCloud(mParcelable);
            }
            return cacheCloudObservable;
        }

        private Observable<List<PhotoType>> getPhotoTypes(RequestMode requestMode) {
            // Each repository helper subscribes on io, so callers may chain observeOn without
            // blocking the caller's thread.
            return PhotoTypeRepository.getInstance().photoTypes(requestMode).subscribeOn(Schedulers.io());
        }

        private Observable<List<Department>> getDepartments(RequestMode requestMode) {
            return DepartmentRepository.getInstance().departments(mOrganizationId, requestMode).subscribeOn(Schedulers.io());
        }

        private Observable<List<Building>> getBuildings(RequestMode requestMode) {
            return BuildingRepository.getInstance().buildings(mOrganizationId, requestMode, true).subscribeOn(Schedulers.io());
        }

        private Observable<List<Tag>> getTags(RequestMode requestMode) {
            return TagRepository.getInstance().tags(mOrganizationId, requestMode).subscribeOn(Schedulers.io());
        }

        /**
         * Builds a new CacheCloud on each subscription, emits exactly one item and completes. It
         * copies the draft fields from a Cloud or an Original; other inputs leave it blank.
         */
        private Observable<CacheCloud> transformToCacheCloud(final Object parcelable) {
            return Observable
                    .create(new Observable.OnSubscribe<CacheCloud>() {
                        @Override
                        public void call(Subscriber<? super CacheCloud> subscriber) {
                            subscriber.onStart();
                            CacheCloud cacheCloud = new CacheCloud();

                            if (parcelable != null) {
                                if (parcelable instanceof Cloud) {
                                    Cloud cloud = (Cloud) parcelable;
                                    cacheCloud.setCloudId(cloud.getId());
                                    cacheCloud.setPreparationId(cloud.getPreparationId());
                                    cacheCloud.setName(cloud.getName());
                                    cacheCloud.setUuid(cloud.getUuid());
                                    cacheCloud.setShortCodes(cloud.getShortCodes());
                                    cacheCloud.setAssetNumber(cloud.getAssetNumber());
                                    cacheCloud.setMemo(cloud.getMemo());
                                    cacheCloud.setDeviceType(cloud.getDeviceType());
                                    cacheCloud.setDeviceStatus(cloud.getDeviceStatus());
                                    cacheCloud.setAffiliatedDepartment(cloud.getAffiliatedDepartment());
                                    cacheCloud.setUseDepartment(cloud.getUseDepartment());
                                    cacheCloud.setBuilding(cloud.getBuilding());
                                    cacheCloud.setFloor(cloud.getFloor());
                                    cacheCloud.setTags(cloud.getTags());

                                    // Copies each short code onto the photos it lists by matching
                                    // photo ids across every album. For example, code "X" with ids
                                    // [5, 9] over photos 5 and 7 marks photo 5 with "X"; a photo
                                    // listed under two codes keeps the later one.
                                    List<PhotoAlbum> photoAlbumList = cloud.getPhotos();
                                    List<ShortCodePhotos> shortCodePhotos = cloud.getShortCodePhotos();
                                    if (shortCodePhotos != null) {
                                        for (ShortCodePhotos shortCodePhoto : shortCodePhotos) {
                                            if (shortCodePhoto != null) {
                                                for (Long aLong : shortCodePhoto.getPhotoIds()) {
                                                    for (PhotoAlbum photoAlbum : photoAlbumList) {
                                                        for (Photo photo : photoAlbum.getPhotos()) {
                                                            if (photo.getId().equals(aLong)) {
                                                                photo.setShortCode(shortCodePhoto.getCode());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    cacheCloud.setPhotoAlbumList(photoAlbumList);
                                } else if (parcelable instanceof Original) {
                                    // An Original supplies only name, asset number, departments
                                    // and memo; building, floor, tags, photos and ids are left for
                                    // fillingData and the zip to resolve.
                                    Original original = (Original) parcelable;
                                    cacheCloud.setName(original.getName());
                                    cacheCloud.setAssetNumber(original.getAssetNumber());
                                    cacheCloud.setAffiliatedDepartment(original.getAffiliatedDepartment());
                                    cacheCloud.setUseDepartment(original.getUseDepartment());
                                    cacheCloud.setMemo(original.getMemo());
                                }
                            }

                            subscriber.onNext(cacheCloud);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.computation());
        }

        /**
         * Fills only fields that are still null, so values from a stored draft or source record
         * are never overwritten. Departments, building and floor come from JSON stored under the
         * last-used keys; getString returns null when a key is absent.
         */
        private CacheCloud fillingData(CacheCloud cacheCloud, SharedPreferences lastConfigSharedPreferences) {
            if (cacheCloud.getAffiliatedDepartment() == null) {
                cacheCloud.setAffiliatedDepartment(
                        DataLayer.getGson().fromJson(lastConfigSharedPreferences
                                        .getString("LAST_AFFILIATED_DEPARTMENT", null),
                                Department.class)
                );

            }

            if (cacheCloud.getUseDepartment() == null) {
                cacheCloud.setUseDepartment(
                        DataLayer.getGson().fromJson(lastConfigSharedPreferences
                                .getString("LAST_USE_DEPARTMENT", null), Department.class));
            }

            if (cacheCloud.getBuilding() == null) {
                cacheCloud.setBuilding(
                        DataLayer.getGson().fromJson(lastConfigSharedPreferences
                                .getString("LAST_BUILDING", null), Building.class)
                );
            }

            if (cacheCloud.getFloor() == null) {
                cacheCloud.setFloor(
                        DataLayer.getGson().fromJson(lastConfigSharedPreferences
                                .getString("LAST_FLOOR", null), Floor.class)
                );
            }

            // Uses the preparation id set on the presenter, which is 0 if setPreparationId was
            // never called.
            if (cacheCloud.getPreparationId() == null) {
                cacheCloud.setPreparationId(mPreparationId);
            }

            // The empty-string and empty-list defaults below let commit call isEmpty on name, memo
            // and tags without a null check.
            if (cacheCloud.getAssetNumber() == null) {
                cacheCloud.setAssetNumber("");
            }

            if (cacheCloud.getMemo() == null) {
                cacheCloud.setMemo("");
            }

            if (cacheCloud.getName() == null) {
                cacheCloud.setName("");
            }

            if (cacheCloud.getTags() == null) {
                cacheCloud.setTags(new ArrayList<Tag>());
            }

            if (cacheCloud.getDeviceType() == null) {
                // Drafts without a type default to "medical".
                cacheCloud.setDeviceType("medical");
            }

            return cacheCloud;
        }

        /**
         * Swaps each photo for its stored version with the same autoId, so the saved draft keeps
         * the persisted photo state. It then writes the draft, logs an analytics event and posts a
         * refresh. The album list must be non-null, which getData guarantees.
         */
        public void saveCacheCloud(CacheCloud cacheCloud) {
            // Replace photos with their stored versions where they exist
            List<Long> ids = new ArrayList<>();
            for (PhotoAlbum photoAlbum : cacheCloud.getPhotoAlbumList()) {
                if (photoAlbum != null && photoAlbum.getPhotos() != null) {
                    for (Photo photo : photoAlbum.getPhotos()) {
                        if (photo != null) {
                            ids.add(photo.getAutoId());
                        }
                    }
                }
            }

            // One query fetches every stored photo whose autoId was collected, instead of one
            // lookup per photo.
            List<Photo> photoDbList = CacheCloudRepository.getInstance().photos(ids);
            List<PhotoAlbum> photoAlbumList = cacheCloud.getPhotoAlbumList();
            for (int i = 0; i < photoAlbumList.size(); i++) {
                PhotoAlbum photoAlbum = photoAlbumList.get(i);
                if (photoAlbum != null && photoAlbum.getPhotos() != null) {
                    List<Photo> photoList = photoAlbum.getPhotos();
                    for (int j = 0; j < photoList.size(); j++) {
                        Photo photo = photoList.get(j);
                        for (Iterator<Photo> iterator = photoDbList.iterator(); iterator.hasNext(); ) {
                            Photo photoDb = iterator.next();
                            // Each stored photo that matches is removed from the search list, so
                            // it fills at most one slot and later searches get shorter; photos
                            // with no stored match stay as they are.
                            if (ObjectUtils.equals(photo.getAutoId(), photoDb.getAutoId())) {
                                photoList.set(j, photoDb);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // Inserted or replaced as one record, so saving twice updates the same draft.
            CacheCloudRepository.getInstance().insertOrReplace(cacheCloud);
            AVAnalytics.onEvent(null, "drafts.save");
            // The refresh event lets other screens that listen on the EventBus reload their
            // drafts.
            EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);
        }

        /**
         * Records which fields were filled, marks the draft ready, saves it and starts the commit
         * service. Status, tags, albums and photo lists must be non-null, which the getData
         * normalization provides.
         */
        public void commit(CacheCloud cacheCloud, Context context) {
            Map<String, String> map = AVAnalyticsUtils.map(
                    "type", cacheCloud.getDeviceType(),
                    "status", "" + !TextUtils.isEmpty(cacheCloud.getDeviceStatus().name()),
                    "name", "" + !TextUtils.isEmpty(cacheCloud.getName()),
                    "note", "" + !TextUtils.isEmpty(cacheCloud.getMemo()),
                    "tags", "" + !cacheCloud.getTags().isEmpty());

            for (PhotoAlbum photoAlbum : cacheCloud.getPhotoAlbumList()) {
                // Adds one photo count per album type; for example, an album of type "front"
                // holding 3 photos adds "front" -> "3".
                map.put(photoAlbum.getType(), "" + photoAlbum.getPhotos().size());
            }

            AVAnalytics.onEvent(null, "input.submit", map);
            // The status is set before saveCacheCloud, so the stored record already carries it
            // when CommitService.start runs.
            cacheCloud.setCacheCloudStatus("readyToCommit");
            saveCacheCloud(cacheCloud);
            CommitService.start(context);
            getView().onCommitCloudSuccess();
        }

        /**
         * Reloads buildings and departments from the remote source and hands them to the view on
         * their own. Errors are swallowed, so the view keeps its local lists; tags and photo types
         * are not refreshed here.
         */
        public void updateBasicData() {
            getCompositeSubscription().add(getBuildings(RequestMode.REMOTE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Building>>() {
                        @Override
                        public void call(List<Building> buildings) {
                            getView().onBuildingsReady(buildings);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }));
            getCompositeSubscription().add(getDepartments(RequestMode.REMOTE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Department>>() {
                        @Override
                        public void call(List<Department> departments) {
                            getView().onDepartmentsReady(departments);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }));

        }

        /**
         * Removes, from every album, each photo whose short code equals the QR code's text. It
         * works on io, changes the passed list in place and returns the same list. A null list
         * skips the work and reports null straight away.
         */
        public void deleteQrCode(QrCode qrCode, List<PhotoAlbum> photoAlba, final int qrCodePosition) {
            if (photoAlba != null) {
                final String code = qrCode.getCode();
                Observable.just(photoAlba)
                        .map(new Func1<List<PhotoAlbum>, List<PhotoAlbum>>() {
                            @Override
                            public List<PhotoAlbum> call(List<PhotoAlbum> photoAlba) {
                                for (Iterator<PhotoAlbum> iterator = photoAlba.iterator();
                                     iterator.hasNext(); ) {
                                    PhotoAlbum photoAlbum = iterator.next();
                                    if (photoAlbum != null) {
                                        for (Iterator<Photo> itr = photoAlbum.getPhotos()
                                                .iterator(); itr.hasNext(); ) {
                                            Photo photo = itr.next();
                                            if (photo != null && code.equals(photo.getShortCode())) {
                                                // The photo is removed from the album first; its
                                                // file is deleted only when checkReference returns
                                                // false for it.
                                                itr.remove();
                                                // delete file
                                                if (!CacheCloudRepository.getInstance()
                                                        .checkReference(photo)) {
                                                    String path = photo.getPath();
                                                    if (!TextUtils.isEmpty(path)) {
                                                        File file = new File(path);
                                                        // Only an existing regular file at a non-empty path
                                                        // is deleted, and the result of delete is not
                                                        // checked.
                                                        if (file.exists() && file.isFile()) {
                                                            //noinspection ResultOfMethodCallIgnored
                                                            file.delete();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                return photoAlba;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                getView().onLoading(false);
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                getView().onLoaded();
                            }
                        })
                        .subscribe(new Action1<List<PhotoAlbum>>() {
                            @Override
                            public void call(List<PhotoAlbum> photoAlba) {
                                getView().onDeleteSucceeded(photoAlba, qrCodePosition);
                            }
                        });
            } else {
                getView().onDeleteSucceeded(photoAlba, qrCodePosition);
            }
        }

        /**
         * Builds one set of all non-empty photo short codes and emits each QR code whose code is
         * not in it, as one list. A null album list gives an empty set, so every QR code is
         * reported.
         */
        public void checkQrCodeExist(final List<QrCode> dataSets, final List<PhotoAlbum> photoAlbumList) {
            // withLatestFrom subscribes to the code-set stream before the QR codes, and that
            // stream is synchronous, so the set exists before the first QR code arrives. For
            // example, codes [A, B] against photos with short codes "A" and "" give [B].
            Observable.from(dataSets).withLatestFrom(Observable.just(photoAlbumList)
                    .filter(new Func1<List<PhotoAlbum>, Boolean>() {
                        @Override
                        public Boolean call(List<PhotoAlbum> photoAlba) {
                            return photoAlba != null;
                        }
                    })
                    .flatMapIterable(new Func1<List<PhotoAlbum>, Iterable<PhotoAlbum>>() {
                        @Override
                        public Iterable<PhotoAlbum> call(List<PhotoAlbum> photoAlbums) {
                            return photoAlbums;
                        }
                    })
                    .filter(new Func1<PhotoAlbum, Boolean>() {
                        @Override
                        public Boolean call(PhotoAlbum photoAlbum) {
                            return photoAlbum != null;
                        }
                    })
                    .flatMapIterable(new Func1<PhotoAlbum, Iterable<Photo>>() {
                        @Override
                        public Iterable<Photo> call(PhotoAlbum photoAlbum) {
                            return photoAlbum.getPhotos();
                        }
                    })
                    .filter(new Func1<Photo, Boolean>() {
                        @Override
                        public Boolean call(Photo photo) {
                            return !TextUtils.isEmpty(photo.getShortCode());
                        }
                    })
                    .map(new Func1<Photo, String>() {
                        @Override
                        public String call(Photo photo) {
                            return photo.getShortCode();
                        }
                    })
                    .toList()
                    .map(new Func1<List<String>, Set<String>>() {
                        @Override
                        public Set<String> call(List<String> strings) {
                            return new HashSet<>(strings);
                        }
                    }), new Func2<QrCode, Set<String>, QrCode>() {
                @Override
                public QrCode call(QrCode qrCode, Set<String> strings) {
                    String shortCode = qrCode.getCode();
                    if (strings.contains(shortCode)) {
                        // A null result marks a QR code that is in use, and the filter below drops
                        // it.
                        return null;
                    } else {
                        return qrCode;
                    }
                }
            })
                    .filter(new Func1<QrCode, Boolean>() {
                        @Override
                        public Boolean call(QrCode qrCode) {
                            return qrCode != null;
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading(false);
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    })
                    .subscribe(new Action1<List<QrCode>>() {
                        @Override
                        public void call(List<QrCode> qrCodes) {
                            getView().onQrCodesNoExist(qrCodes);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }

        /**
         * For each text change, searches the assets of the current preparation on io, converts
         * each hit to an Original and pairs the list with its query text. flatMap lets results
         * arrive in the order searches finish, so the view uses the text to tell which query a
         * result belongs to.
         */
        public void searchMatchingAssets(
                Observable<CharSequence> textChangeObservable) {
            Subscription subscription = textChangeObservable
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<CharSequence, Observable<Pair<String, List<Original>>>>() {
                        @Override
                        public Observable<Pair<String, List<Original>>> call(CharSequence text) {
                            Observable<List<Original>> results;
                            // Empty text skips the repository and answers with an empty list,
                            // which clears earlier results.
                            if (TextUtils.isEmpty(text)) {
                                results = Observable.just(Collections.<Original>emptyList());
                            } else {
                                results = MatchingAssetsRepository.getInstance(null)
                                        .searchMatchingAssets(mPreparationId, text.toString())
                                        .flatMapIterable(new Func1<List<MatchingAssets>, Iterable<MatchingAssets>>() {
                                            @Override
                                            public Iterable<MatchingAssets> call(List<MatchingAssets> matchingAssetsList) {
                                                return matchingAssetsList;
                                            }
                                        })
                                        .map(new Func1<MatchingAssets, Original>() {
                                            @Override
                                            public Original call(MatchingAssets matchingAssets) {
                                                return matchingAssets.transformToOriginal();
                                            }
                                        })
                                        .toList();
                            }
                            // Zipping with just(text) attaches the query to its results without
                            // another lookup.
                            return Observable.zip(Observable.just(text), results,
                                    new Func2<CharSequence, List<Original>, Pair<String, List<Original>>>() {
                                        @Override
                                        public Pair<String, List<Original>> call(CharSequence text, List<Original> originals) {
                                            return new Pair<>(text.toString(), originals);
                                        }
                                    });
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Pair<String, List<Original>>>() {
                        @Override
                        public void call(Pair<String, List<Original>> objectListPair) {
                            getView().onMatchingAssetResults(objectListPair.first, objectListPair.second);
                        }
                    }, new Action1<Throwable>() {
                        // An error only prints the trace, and because it ends the stream, later
                        // text changes produce no further results.
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            // Registered in the composite subscription, so the search stream is held with the
            // presenter's other subscriptions.
            getCompositeSubscription().add(subscription);
        }
    }


}
