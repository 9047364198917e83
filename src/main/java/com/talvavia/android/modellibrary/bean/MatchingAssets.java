package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Short form of a ledger entry, kept locally to search asset numbers offline.
 */
@Table("matchingAssets")
public class MatchingAssets {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PREPARATION_ID = "preparationId";
    public static final String COLUMN_ASSET_NUMBER = "asset_number";

    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private Long id;
    @Column(COLUMN_ASSET_NUMBER)
    @SerializedName("asset_number")
    private String assetNumber;
    @SerializedName("name")
    private String name;
    // set by the app
    @Column(COLUMN_PREPARATION_ID)
    private long preparationId;

    public void setPreparationId(long preparationId) {
        this.preparationId = preparationId;
    }

    /**
     * The ledger entry as far as this short form knows it: id, name and asset number.
     */
    public Original transformToOriginal() {
        Original original = new Original();
        original.setId(id);
        original.setName(name);
        original.setAssetNumber(assetNumber);
        return original;
    }
}
