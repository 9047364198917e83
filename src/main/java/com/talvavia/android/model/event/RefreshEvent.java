/*
 * Four constants naming kinds of refresh; the enum carries no other data.
 */
package com.talvavia.android.model.event;

public enum RefreshEvent
{
    CLOUD,
    ORIGINAL,
    CACHE_CLOUD,
    CACHE_CLOUD_PHOTO
}
