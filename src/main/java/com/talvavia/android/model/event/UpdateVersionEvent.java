package com.talvavia.android.model.event;

/**
 * 版本提醒需要更新
 */
public class UpdateVersionEvent
{
}
