/*
 * Mutable body for committing a cloud, filled field by field through setters. Every field is boxed
 * or a reference, so whatever the caller never sets stays null. The same class therefore carries
 * both a full create and a partial update. getCloudId and getShortCodes hand back what was set,
 * and the nested Photo groups uploaded photo ids by album type.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.DeviceStatus;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.bean.ShortCodePhotos;

import java.util.List;

/**
 * Body for committing a cloud: created when cloudId is null or not positive, else updated. Unset
 * fields stay null and are left out.
 */
public class PreparationRequest {

    @SerializedName("cloud_id")
    private Long cloudId;

    @SerializedName("original_item_id")
    private Long originalItemId;

    @SerializedName("uuid")
    private String uuid;

    /**
     * A single code as a string, beside the shortCodes list of QrCode objects; both can be filled
     * in one body.
     */
    @SerializedName("short_code")
    private String shortCode;

    @SerializedName("short_codes")
    private List<QrCode> shortCodes;

    @SerializedName("device_status")
    private DeviceStatus deviceStatus;

    @SerializedName("memo")
    private String memo;

    @SerializedName("name")
    private String name;

    @SerializedName("asset_number")
    private String assetNumber;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("building_id")
    private Long buildingId;

    @SerializedName("floor_id")
    private Long floorId;

    @SerializedName("affiliated_department_id")
    private Long affiliatedDepartmentId;

    @SerializedName("use_department_id")
    private Long useDepartmentId;

    @SerializedName("tag_ids")
    private List<Long> tagIds;

    /**
     * Boxed so that an unset relation is not sent.
     */
    @SerializedName("relation_item_id")
    private Long relationItemId;

    /**
     * One Photo entry per album type, each holding ids rather than image data.
     */
    @SerializedName("photos")
    private List<Photo> photos;

    @SerializedName("short_code_photos")
    private List<ShortCodePhotos> shortCodePhotos;

    @SerializedName("user_id")
    private Long userId;

    /**
     * Returns the id exactly as set, null if never set.
     */
    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public void setOriginalItemId(Long originalItemId) {
        this.originalItemId = originalItemId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    /**
     * Returns the very list that was set, so edits to it change what is sent.
     */
    public List<QrCode> getShortCodes() {
        return shortCodes;
    }

    public void setShortCodes(List<QrCode> shortCodes) {
        this.shortCodes = shortCodes;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public void setAffiliatedDepartmentId(Long affiliatedDepartmentId) {
        this.affiliatedDepartmentId = affiliatedDepartmentId;
    }

    public void setUseDepartmentId(Long useDepartmentId) {
        this.useDepartmentId = useDepartmentId;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    /**
     * Takes a primitive and boxes it, so once called the relation is always written, and this
     * setter cannot clear it back to null.
     */
    public void setRelationItemId(long relationItemId) {
        this.relationItemId = relationItemId;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setShortCodePhotos(List<ShortCodePhotos> shortCodePhotos) {
        this.shortCodePhotos = shortCodePhotos;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The uploaded photo ids of one album type.
     */
    public static class Photo {

        /**
         * Album type key, written as a raw string.
         */
        @SerializedName("type")
        private String type;

        /**
         * Photo ids written as a JSON array of numbers; the list is stored as given.
         */
        @SerializedName("items")
        private List<Long> items;

        public void setType(String type) {
            this.type = type;
        }

        public void setItems(List<Long> items) {
            this.items = items;
        }
    }
}
