/*
 * Carries one user in a public, mutable field set at construction.
 */
package com.talvavia.android.model.event;

import com.talvavia.android.modellibrary.bean.User;

public class UserUpdatedEvent
{
    public User user;

    public UserUpdatedEvent(User user)
    {
        this.user = user;
    }
}
