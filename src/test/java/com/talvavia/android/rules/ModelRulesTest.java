/*
 * Checks model rules other tests build on: how DataLayer's Gson reads flags and dates, and the
 * orders buildings and collector ranks are listed in. The Gson tests parse literal JSON only. The
 * tests that call signIn then go through the real API service and BuildingRepository, so their
 * results depend on the server's data.
 */
package com.talvavia.android.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.android.AppTest;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.UserCollect;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The model rules the jobs rest on: the app's Gson (flags, dates) and the orders lists are shown in. */
public class ModelRulesTest extends AppTest {

    private static final Gson GSON = DataLayer.getGson();

    @Test
    public void flagsReadAsBooleansOrOneAndZero() {
        // One boolean field takes JSON true and false as well as 1 and 0; the Assignee line shows
        // the same holds for another bean's flags.
        assertTrue(GSON.fromJson("{\"is_reconciliation\":true}", Cloud.class).isReconciliation());
        assertFalse(GSON.fromJson("{\"is_reconciliation\":false}", Cloud.class).isReconciliation());
        assertTrue(GSON.fromJson("{\"is_reconciliation\":1}", Cloud.class).isReconciliation());
        assertFalse(GSON.fromJson("{\"is_reconciliation\":0}", Cloud.class).isReconciliation());
        assertTrue(GSON.fromJson("{\"is_verified\":1,\"is_disabled\":0}", Assignee.class).isVerified());
    }

    @Test
    public void datesReadBackWhatIsWrittenAndTheApiForm() {
        Department department = GSON.fromJson("{\"id\":1,\"name\":\"设备科\"}", Department.class);
        // A value ending in 123 ms is written and read back whole, so the written date form keeps
        // milliseconds.
        department.setCreatedAt(new Date(1525152600123L));
        String json = GSON.toJson(department);
        assertEquals(1525152600123L, GSON.fromJson(json, Department.class).getCreatedAt().getTime());
        // the fdn API's form, with its offset
        assertEquals(1522544400000L, GSON.fromJson("{\"createdAt\":\"2018-04-01 09:00:00+0800\"}", Department.class)
                .getCreatedAt().getTime());
        // An explicit null date reads as null.
        assertNull(GSON.fromJson("{\"createdAt\":null}", Department.class).getCreatedAt());
    }

    @Test
    public void mobileApiDatesAreReadAtTheirOffset() {
        signIn("13800000001");
        // "2018-05-01 09:00:00+0800" is 01:00 UTC, also on a device in another zone (the tests run in UTC)
        assertEquals(1525136400000L, CDRESTfulApiService.getApi().preparationDetail(1L).toBlocking().first()
                .data.getCreatedAt().getTime());
    }

    @Test
    public void buildingsComeInPinyinOrder() {
        signIn("13800000001");
        long userId = UserSession.getInstance().getUser().getId();
        // the server lists by id: 门诊楼, 住院楼, then the new 儿科楼
        BuildingRepository.getInstance().createBuilding("儿科楼", 1, userId).toBlocking().first();

        // REMOTE asks the server, and the last argument is the floor filter, off here. The server
        // lists by id, so the sorted order below comes from the repository.
        List<Building> buildings = BuildingRepository.getInstance().buildings(1, RequestMode.REMOTE, false)
                .toBlocking().first();
        List<String> names = new ArrayList<>();
        for (Building building : buildings) {
            names.add(building.getName());
        }
        // By pinyin, 儿科楼 (er) comes before 门诊楼 (men) and 住院楼 (zhu), though it was created last.
        assertEquals("[儿科楼, 门诊楼, 住院楼]", names.toString());
        // with the filter, a building without floors is left out
        assertEquals(2, BuildingRepository.getInstance().buildings(1, RequestMode.REMOTE, true).toBlocking().first().size());
    }

    @Test
    public void collectorRanksPutTheMostCloudsFirst() {
        List<UserCollect> ranks = GSON.fromJson("[{\"user\":{\"id\":1},\"count\":2},{\"user\":{\"id\":2},\"count\":7},"
                + "{\"user\":{\"id\":3},\"count\":0},{\"user\":{\"id\":4},\"count\":5}]", new TypeToken<List<UserCollect>>() {
        }.getType());
        // UserCollect's own ordering is descending by count: 2, 7, 0, 5 become 7, 5, 2, 0.
        Collections.sort(ranks);
        List<Integer> counts = new ArrayList<>();
        for (UserCollect rank : ranks) {
            counts.add(rank.getCount());
        }
        assertEquals("[7, 5, 2, 0]", counts.toString());
    }
}
