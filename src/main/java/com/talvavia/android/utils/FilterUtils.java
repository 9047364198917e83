/*
 * Builds the checkable filter options shown in filter lists and keeps a user's recent choices.
 * Entity lists (tags, departments, buildings, floors) are each wrapped one-to-one, in input order,
 * in KeyValueFilter objects, with check state taken from a caller-supplied selection. The tag and
 * department overloads that take only an id first load their data synchronously from the local
 * repository, then delegate to the list-based overloads. Fixed status lists come from parallel
 * label and code arrays with every option unchecked. Recent choices are stored per key as a Base64
 * string in one private preferences file, and restore reads the same key back.
 */
package com.talvavia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.data.TagRepository;
import com.talvavia.android.ui.view.filter.KeyValueFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterUtils {
    /**
     * Every save and restore goes through this one private preferences file, so each filter screen
     * needs its own key or it will overwrite another screen's choices.
     */
    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences("recent-filters", Context.MODE_PRIVATE);
    }

    public static void saveRecentChoices(Context context, ArrayList<Filterable> filterables, String key) {
        // Does nothing on a null context or list, an empty list, or a blank key, so saving an
        // empty selection leaves the previous entry in place rather than clearing it.
        if (context == null || filterables == null || filterables.isEmpty() || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // Only the entry under this key is replaced, so choices stored under other keys are
            // kept. If encoding fails, apply() is never reached and nothing changes.
            getPreference(context).edit().putString(key, DecodeUtils.base64Encode(filterables)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list saved under key, or a new empty list when the key is blank, nothing was
     * stored, or decoding throws.
     */
    public static ArrayList<Filterable> restoreRecentChoices(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            String data = getPreference(context).getString(key, null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The cast checks only that the decoded object is an ArrayList; element types
                    // are not checked here, and a non-list value raises ClassCastException, which
                    // the catch turns into the empty-list result.
                    return (ArrayList<Filterable>) DecodeUtils.base64Decode(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new ArrayList<>(0);
    }

    public static List<Filterable> getTags(long organizationId) {
        // Loads tags for the organization from the local store and blocks until the observable
        // finishes; single() fails unless exactly one list is emitted. With no selection passed,
        // every option keeps KeyValueFilter's default check state.
        return getTags(TagRepository.getInstance().tags(organizationId, RequestMode.LOCAL).toBlocking().single(), null);
    }

    public static List<Filterable> getTags(List<Tag> tags, List<Tag> selectedTags) {
        // A null tag list yields an empty result. Check state is decided by List.contains, so it
        // relies on Tag equality; a null selection leaves check state untouched, while an empty
        // one unchecks every option.
        if (tags == null) {
            tags = new ArrayList<>(0);
        }
        List<Filterable> result = new ArrayList<>(tags.size());
        for (Tag tag : tags) {
            Filterable filterable = new KeyValueFilter<>(tag, tag.getId());
            if (selectedTags != null) {
                filterable.setChecked(selectedTags.contains(tag));
            }
            result.add(filterable);
        }
        return result;
    }

    public static List<Filterable> getDepartmentFilters(long oid, List<Long> selectedIds) {
        // Blocks on the local department query in the same way as getTags before building the
        // filters.
        List<Department> departments = DepartmentRepository.getInstance().departments(oid, RequestMode.LOCAL).toBlocking().single();
        return getDepartmentFilters(departments, selectedIds);
    }

    public static List<Filterable> getDepartmentFilters(List<Department> departments, List<Long> selectedIds) {
        if (departments == null) {
            departments = new ArrayList<>(0);
        }
        List<Filterable> result = new ArrayList<>(departments.size());
        for (Department department : departments) {
            Filterable filterable = new KeyValueFilter<>(department, department.getId(), department.getPinyin(), false);
            if (selectedIds != null) {
                // Selection is matched by id rather than by object, so a department is checked
                // whenever its id appears in selectedIds.
                filterable.setChecked(selectedIds.contains(department.getId()));
            }
            result.add(filterable);
        }
        return result;
    }

    // 楼宇
    public static List<Filterable> getBuildingFilters(List<Building> buildings, List<Long> selectedIds) {
        if (buildings == null) {
            buildings = new ArrayList<>(0);
        }
        List<Filterable> result = new ArrayList<>(buildings.size());
        for (Building building : buildings) {
            // Same id-based pattern as departments: one option per building, with its pinyin
            // passed along.
            Filterable filterable = new KeyValueFilter<>(building, building.getId(), building.getPinyin(), false);
            if (selectedIds != null) {
                filterable.setChecked(selectedIds.contains(building.getId()));
            }
            result.add(filterable);
        }
        return result;
    }
    // 楼层
    public static List<Filterable> getFloorFilters(List<Floor> floors, List<Long> selectedIds) {
        if (floors == null) {
            floors = new ArrayList<>(0);
        }
        List<Filterable> result = new ArrayList<>(floors.size());
        for (Floor floor : floors) {
            // Same id-based pattern again, one option per floor.
            Filterable filterable = new KeyValueFilter<>(floor, floor.getId(), floor.getPinyin(), false);
            if (selectedIds != null) {
                filterable.setChecked(selectedIds.contains(floor.getId()));
            }
            result.add(filterable);
        }
        return result;
    }

    // 原始状态
    public static List<Filterable> getOriginalStatusFilters() {
        List<Filterable> result = new ArrayList<>();
        {
            // keys holds the label shown to the user and values the code the filter carries;
            // entries pair by index, so 盘亏 carries not-found. The loop runs over keys.length, so
            // all three arrays must keep the same length.
            String[] keys = {"待确认", "盘亏", "未盘", "盘准", "不盘"};
            String[] values = {"unconfirmed", "not-found", "newly","match", "give-up"};
            boolean[] checked = {false, false, false, false, false};
            for (int i = 0; i < keys.length; i++) {
                Filterable filterable = new KeyValueFilter<>(keys[i], values[i]);
                filterable.setChecked(checked[i]);
                result.add(filterable);
            }
        }
        return result;
    }

    // 云端状态
    public static List<Filterable> getCloudStatusFilters() {
        List<Filterable> result = new ArrayList<>();
        {
            // Same index-paired layout: 已检查 carries the code previewed.
            String[] keys = {"已采集", "已检查", "已完善"};
            String[] values = {"collected", "previewed", "completed"};
            boolean[] checked = {false, false, false};
            for (int i = 0; i < keys.length; i++) {
                Filterable filterable = new KeyValueFilter<>(keys[i], values[i]);
                filterable.setChecked(checked[i]);
                result.add(filterable);
            }
        }
        return result;
    }

    // 设备状态
    public static List<Filterable> getDeviceStatusFilters() {
        List<Filterable> result = new ArrayList<>();
        {
            // Same layout; 报废 carries scrapped.
            String[] keys = {"在用", "待用", "报废"};
            String[] values = {"in-use", "idle", "scrapped"};
            boolean[] checked = {false, false, false};
            for (int i = 0; i < keys.length; i++) {
                Filterable filterable = new KeyValueFilter<>(keys[i], values[i]);
                filterable.setChecked(checked[i]);
                result.add(filterable);
            }
        }
        return result;
    }

    // 人员（新建人、分派给我的）
    public static List<Filterable> getUserFilters() {
        List<Filterable> result = new ArrayList<>(2);
        {
            String[] keys = {"我录入的", "指派给我"};
            // These codes use underscores, unlike the hyphenated codes of the status lists, so
            // consumers must match them exactly as written.
            String[] values = {"collected_by_me", "assign_to_me"};
            boolean[] checked = {false, false};
            for (int i = 0; i < keys.length; i++) {
                Filterable filterable = new KeyValueFilter<>(keys[i], values[i]);
                filterable.setChecked(checked[i]);
                result.add(filterable);
            }
        }
        return result;
    }

    // 盘点状态
    public static List<Filterable> getPreparationStatusFilters() {
        List<Filterable> result = new ArrayList<>(2);
        {
            // 盘准 carries match here as in the original-status list, so both filters produce the
            // same value for it.
            String[] keys = {"盘准", "盘盈"};
            String[] values = {"match", "found"};
            boolean[] checked = {false, false};
            for (int i = 0; i < keys.length; i++) {
                Filterable filterable = new KeyValueFilter<>(keys[i], values[i]);
                filterable.setChecked(checked[i]);
                result.add(filterable);
            }
        }
        return result;
    }
}
