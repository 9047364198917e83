/*
 * Exercises the local data sources on the database handle from DataLayer.getLiteOrm(). Each test
 * builds its own data source on that handle and stores beans, built from setters or parsed with
 * DataLayer's Gson. It then reads them back through the same source to check what survives the
 * round trip. The draft helper fills one complete CacheCloud, so tests vary only its time, status,
 * priority and update time. The upload-order test expects no draft before its first insert, so
 * every test needs a store without drafts at its start. The last test runs DataUtils.clear and
 * then writes again, to show the tables still take rows.
 */
package com.talvavia.android.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvavia.android.AppTest;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.DeviceStatus;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.modellibrary.data.local.LocalBuildingDataSource;
import com.talvavia.android.modellibrary.data.local.LocalCacheCloudDataSource;
import com.talvavia.android.modellibrary.data.local.LocalDepartmentDataSource;
import com.talvavia.android.modellibrary.data.local.LocalMessageDataSource;
import com.talvavia.android.utils.DataUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's local database (LiteOrm replacement) as the local data sources use it: drafts, buildings, clear. */
public class LocalStoreRulesTest extends AppTest {

    /**
     * Parses with the same Gson the data layer uses, so beans built here get its field names and
     * date handling; used for Department, Building, Floor, Tag and Message, whose fields are not
     * set directly.
     */
    private static <T> T json(String json, Class<T> type) {
        return DataLayer.getGson().fromJson(json, type);
    }

    /**
     * Builds a draft keyed by time, with preparation id 1, one short code, a department, a
     * building with one floor, that floor, two tags and one album of two photos; only the front
     * photo has a short code. The last three arguments set the upload state that the ordering test
     * ranks by.
     */
    private static CacheCloud draft(long time, String status, long priority, long updateAt) {
        CacheCloud draft = new CacheCloud();
        draft.setTime(time);
        draft.setPreparationId(1L);
        draft.setName("心电图机");
        // Picks the second DeviceStatus constant by position, and the read-back check uses the
        // same index, so the test holds whatever that constant is named.
        draft.setDeviceStatus(DeviceStatus.values()[1]);
        draft.setShortCodes(new ArrayList<>(Arrays.asList(new QrCode("u-1", "A0001"))));
        draft.setAffiliatedDepartment(json("{\"id\":2,\"name\":\"放射科\",\"createdAt\":\"2018-04-01 09:00:00+0800\"}",
                Department.class));
        draft.setBuilding(json("{\"id\":1,\"name\":\"门诊楼\",\"organizationId\":1,\"floors\":[{\"id\":2,\"name\":\"2F\",\"sort\":2}]}",
                Building.class));
        draft.setFloor(json("{\"id\":2,\"name\":\"2F\",\"sort\":2}", Floor.class));
        draft.setTags(new ArrayList<>(Arrays.asList(json("{\"id\":1,\"name\":\"急救\"}", Tag.class),
                json("{\"id\":3,\"name\":\"贵重\"}", Tag.class))));
        Photo front = new Photo();
        front.setPath("/photos/front.jpg");
        front.setShortCode("A0001");
        Photo side = new Photo();
        side.setPath("/photos/side.jpg");
        PhotoAlbum album = new PhotoAlbum("front", "正面");
        album.setPhotos(new ArrayList<>(Arrays.asList(front, side)));
        draft.setPhotoAlbumList(new ArrayList<>(Arrays.asList(album)));
        draft.setCacheCloudStatus(status);
        draft.setPriority(priority);
        draft.setUpdateAt(updateAt);
        return draft;
    }

    @Test
    public void draftWithPhotoAlbumsIsSavedReadBackAndDeleted() {
        LocalCacheCloudDataSource local = new LocalCacheCloudDataSource(DataLayer.getLiteOrm());
        CacheCloud draft = draft(1000L, CacheCloud.READY_TO_COMMIT, 0, 50L);

        // insertOrReplace returns the draft's time, which serves as its key: cacheCloudForTime and
        // deleteForTime later find the draft by the same 1000.
        assertEquals(1000L, local.insertOrReplace(draft));
        // Saving writes ids back into the caller's objects. The album gets an id and the photos
        // auto ids, checked here on the second photo.
        PhotoAlbum album = draft.getPhotoAlbumList().get(0);
        assertNotNull(album.getId());
        assertNotNull(album.getPhotos().get(1).getAutoId());

        CacheCloud read = local.cacheCloudForTime(1000L);
        assertEquals("心电图机", read.getName());
        assertEquals(DeviceStatus.values()[1], read.getDeviceStatus());
        // No cloud id was set on the draft, yet it reads back as 0 rather than null.
        assertEquals(Long.valueOf(0L), read.getCloudId());
        assertEquals("A0001", read.getShortCodes().get(0).getCode());
        // JSON column: the department comes back whole, its date to the millisecond
        assertEquals("放射科", read.getAffiliatedDepartment().getName());
        // 1522544400000 ms is the department's +0800 time string shifted to UTC, the same value
        // ModelRulesTest gets from Gson alone, so storing loses neither the offset nor the
        // milliseconds.
        assertEquals(1522544400000L, read.getAffiliatedDepartment().getCreatedAt().getTime());
        // The use department was never set and comes back null, not as an empty object.
        assertNull(read.getUseDepartment());
        // cascade children: building with its floors, floor, tags, albums with photos
        assertEquals("门诊楼", read.getBuilding().getName());
        assertEquals(1, read.getBuilding().getFloors().size());
        assertEquals("2F", read.getFloor().getName());
        // Tags come back in the order they were added, so a fixed-index check is valid.
        assertEquals(Arrays.asList("急救", "贵重"), Arrays.asList(read.getTags().get(0).getName(), read.getTags().get(1).getName()));
        List<Photo> photos = read.getPhotoAlbumList().get(0).getPhotos();
        assertEquals("正面", read.getPhotoAlbumList().get(0).getNameChinese());
        assertEquals(Arrays.asList("/photos/front.jpg", "/photos/side.jpg"), Arrays.asList(photos.get(0).getPath(), photos.get(1).getPath()));
        // cacheClouds filters by preparation id and answers through an Observable, read here with
        // toBlocking().first(). The draft has id 1, so id 2 lists nothing.
        assertEquals(1, local.cacheClouds(1L).toBlocking().first().size());
        assertEquals(0, local.cacheClouds(2L).toBlocking().first().size());

        // a photo saved alone gets its auto id and is found again by it
        Photo photo = new Photo();
        photo.setPath("/photos/extra.jpg");
        // A photo can be stored with no draft. The returned row id is also written into its auto
        // id, which photo() then finds.
        long rowId = local.insertOrReplace(photo);
        assertEquals(Long.valueOf(rowId), photo.getAutoId());
        assertEquals("/photos/extra.jpg", local.photo(rowId).getPath());
        // photos takes a list of auto ids and returns the loose photo and an album photo alike.
        assertEquals(2, local.photos(Arrays.asList(rowId, photos.get(0).getAutoId())).size());

        // deleteForTime returns 1 for the removed row and -1 when no draft has that time; the
        // draft's removal leaves cacheCloud() empty.
        assertEquals(1, local.deleteForTime(1000L));
        assertNull(local.cacheCloudForTime(1000L));
        assertEquals(-1, local.deleteForTime(1000L));
        assertTrue(local.cacheCloud().isEmpty());
    }

    @Test
    public void uploadOrderPrefersCommittingThenPriorityThenOldest() {
        LocalCacheCloudDataSource local = new LocalCacheCloudDataSource(DataLayer.getLiteOrm());
        // With no drafts stored, getNeedCommitCacheCloud returns null rather than throwing.
        assertNull(local.getNeedCommitCacheCloud());
        local.insertOrReplace(draft(1L, CacheCloud.READY_TO_COMMIT, 0, 10L));
        local.insertOrReplace(draft(2L, CacheCloud.READY_TO_COMMIT, 0, 5L));
        // Same status and priority: the smaller update time wins, so time 2 (updateAt 5) comes
        // before time 1 (updateAt 10).
        assertEquals(Long.valueOf(2L), local.getNeedCommitCacheCloud().getTime());
        local.insertOrReplace(draft(3L, CacheCloud.READY_TO_COMMIT, 5, 30L));
        // Priority 5 outranks priority 0 even though its update time of 30 is the newest.
        assertEquals(Long.valueOf(3L), local.getNeedCommitCacheCloud().getTime());
        local.insertOrReplace(draft(4L, CacheCloud.COMMITTING, 0, 40L));
        // A COMMITTING draft comes first even with priority 0 and the newest update time of 40.
        assertEquals(Long.valueOf(4L), local.getNeedCommitCacheCloud().getTime());

        // replacing a stored draft is an update, not a second row
        local.insertOrReplace(draft(4L, CacheCloud.READY_TO_COMMIT, 0, 40L));
        // Still four rows. With draft 4 back to READY_TO_COMMIT, the priority-5 draft 3 is next
        // again.
        assertEquals(4, local.cacheCloud().size());
        assertEquals(Long.valueOf(3L), local.getNeedCommitCacheCloud().getTime());
        // deleteAll returns how many rows it removed.
        assertEquals(4, local.deleteAll());
    }

    @Test
    public void draftWithOnlyTheSingleShortCodeCommitsItInTheList() {
        CacheCloud draft = draft(1L, CacheCloud.READY_TO_COMMIT, 0, 10L);
        // With the short-code list null, the uuid and code set singly must come out as the only
        // QrCode in the list.
        draft.setShortCodes(null);
        draft.setUuid("u-2");
        draft.setShortCode("A0002");
        new LocalCacheCloudDataSource(DataLayer.getLiteOrm()).insertOrReplace(draft);

        // Read through the repository singleton rather than the local source, which also shows the
        // two share one database; the only stored draft is the one returned.
        List<QrCode> shortCodes = CacheCloudRepository.getInstance().getNeedCommitCacheCloud().getShortCodes();
        assertEquals("A0002", shortCodes.get(0).getCode());
        assertEquals("u-2", shortCodes.get(0).getUuid());
    }

    @Test
    public void storedMessageReadLaterMovesToTheReadList() {
        LocalMessageDataSource local = new LocalMessageDataSource(DataLayer.getLiteOrm());
        // Two saves of message id 1, the second with is_read true. The counts below show the row
        // was updated, not duplicated.
        local.insertOrUpdate(Arrays.asList(json("{\"id\":1,\"is_read\":false,\"created_at\":\"2018-05-02 11:05:00+0800\"}",
                Message.class)));
        local.insertOrUpdate(Arrays.asList(json("{\"id\":1,\"is_read\":true,\"created_at\":\"2018-05-02 11:05:00+0800\"}",
                Message.class)));

        // messages(false) lists unread messages and messages(true) read ones.
        assertTrue(local.messages(false).toBlocking().first().isEmpty());
        assertEquals(1, local.messages(true).toBlocking().first().size());
    }

    @Test
    public void buildingsKeepTheirFloorsUntilDeleted() {
        LocalBuildingDataSource local = new LocalBuildingDataSource(DataLayer.getLiteOrm());
        // Both buildings belong to organization 3; the clinic brings two floors in its JSON and
        // the ward none.
        Building clinic = json("{\"id\":7,\"name\":\"门诊楼\",\"organizationId\":3,"
                + "\"floors\":[{\"id\":70,\"name\":\"1F\",\"sort\":1},{\"id\":71,\"name\":\"2F\",\"sort\":2}]}", Building.class);
        Building ward = json("{\"id\":8,\"name\":\"住院楼\",\"organizationId\":3}", Building.class);
        local.insertOrUpdate(Arrays.asList(clinic, ward));

        // buildings filters by organization id and floors by building id. An unknown id, as 4 or
        // 99, gives an empty list rather than an error.
        assertEquals(2, local.buildings(3).toBlocking().first().size());
        assertTrue(local.buildings(4).toBlocking().first().isEmpty());
        assertEquals(2, local.floors(7).toBlocking().first().size());
        assertTrue(local.floors(8).toBlocking().first().isEmpty());
        assertTrue(local.floors(99).toBlocking().first().isEmpty());

        // a new floor is saved with its building; an edited one replaces the stored row
        local.insert(json("{\"id\":72,\"name\":\"3F\",\"sort\":3}", Floor.class), 7);
        local.update(json("{\"id\":72,\"name\":\"顶楼\",\"sort\":3}", Floor.class));
        List<Floor> floors = local.floors(7).toBlocking().first();
        assertEquals(3, floors.size());
        // Three floors with the renamed one third: the update replaced the row instead of adding
        // one.
        assertEquals("顶楼", floors.get(2).getName());

        // deleteBuilding removes one building and building(7) then emits null. deleteAll(3)
        // removes the one building left in organization 3, the ward.
        assertEquals(1, local.deleteBuilding(7));
        assertNull(local.building(7).toBlocking().first());
        assertEquals(1, local.deleteAll(3));
    }

    @Test
    public void clearEmptiesEveryTableButKeepsThemUsable() {
        LocalDepartmentDataSource departments = new LocalDepartmentDataSource(DataLayer.getLiteOrm());
        Department department = json("{\"id\":20,\"organizationId\":3,\"name\":\"内科\"}", Department.class);
        departments.insert(Arrays.asList(department));
        department.setName("外科");
        // Renaming and storing again by the same id 20 replaces the row, as the listed name shows.
        departments.insertOrUpdate(department);
        assertEquals("外科", departments.departments(3L).toBlocking().first().get(0).getName());
        LocalCacheCloudDataSource drafts = new LocalCacheCloudDataSource(DataLayer.getLiteOrm());
        drafts.insertOrReplace(draft(1L, CacheCloud.COMMITTING, 0, 1L));
        // A CONFIG preference key, to show clear empties shared preferences as well as tables.
        app().getSharedPreferences("CONFIG", 0).edit().putString("k", "v").commit();

        DataUtils.clear(app());

        assertTrue(departments.departments(3L).toBlocking().first().isEmpty());
        assertTrue(drafts.cacheCloud().isEmpty());
        assertFalse(app().getSharedPreferences("CONFIG", 0).contains("k"));
        // The same department stores again after clear and a new photo gets a positive row id, so
        // clear removes rows but leaves the tables usable.
        departments.insertOrUpdate(department);
        assertEquals(1, departments.departments(3L).toBlocking().first().size());
        Photo photo = new Photo();
        assertTrue(drafts.insertOrReplace(photo) > 0);
    }
}
