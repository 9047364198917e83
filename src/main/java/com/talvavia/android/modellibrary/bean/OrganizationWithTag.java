/*
 * Stores the tag list of one organization as a single LiteOrm row whose key is the organization
 * id.
 */
package com.talvavia.android.modellibrary.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.JsonType;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.talvavia.android.modellibrary.orm.GsonTypeAdapter;

import java.util.List;

/**
 * Local row holding the tag list of one organization; the key is the organization id.
 */
@Table("organizationWithTag")
public class OrganizationWithTag {

    public static final String COLUMN_ID = "id";

    /**
     * BY_MYSELF, so the caller-supplied organization id is the key, and one row exists per
     * organization id.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    private Long id;
    /**
     * The whole list is stored as JSON text in one column, so changing the tags means saving the
     * row again with the new list.
     */
    @JsonType(GsonTypeAdapter.class)
    private List<Tag> tags;

    public OrganizationWithTag() {
    }

    public OrganizationWithTag(Long id, List<Tag> tags) {
        this.id = id;
        this.tags = tags;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
