/*
 * Carries one push notification in a public, mutable field set by the constructor.
 */
package com.talvavia.android.model.event;

import com.talvavia.android.modellibrary.bean.PushNotification;

public class CloudAssignmentEvent
{
    public PushNotification notification;

    public CloudAssignmentEvent(PushNotification notification)
    {
        this.notification = notification;
    }
}
