package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A kind of photo album (e.g. "doorplate"); the list order is the order of the album tabs.
 */
@Table("photoType")
public class PhotoType {

    public static final String COLUMN_KEY = "type_key";

    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_KEY)
    @SerializedName("key")
    private String key;
    @SerializedName("name_chinese")
    private String nameChinese;

    public String getKey() {
        return key;
    }

    public String getNameChinese() {
        return nameChinese;
    }
}
