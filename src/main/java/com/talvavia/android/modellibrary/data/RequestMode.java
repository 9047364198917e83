/*
 * Tells a repository call which source to read: remote-first, remote only, or local.
 */
package com.talvavia.android.modellibrary.data;

/**
 * 数据源请求模式
 */

public enum RequestMode {
    NORMAL,
    REMOTE,
    LOCAL
}
