/*
 * Holds no fields, so an instance conveys meaning only through its class.
 */
package com.talvavia.android.model.event;

public class ClearCacheEvent
{
}
