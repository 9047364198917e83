/*
 * Wraps a user and exposes that user's first phone as the newly bound phone, and its number, with
 * null returned whenever no phone is present.
 */
package com.talvavia.android.model.event;

import com.talvavia.android.modellibrary.bean.Phone;
import com.talvavia.android.modellibrary.bean.User;

import java.util.List;

public class BindPhoneEvent
{
    private final User user;

    public BindPhoneEvent(User newUser)
    {
        user = newUser;
    }

    public Phone getNewPhone()
    {
        List<Phone> phones = user.getPhones();

        // A null or empty phone list gives null rather than throwing; with phones [a, b], a is
        // returned.
        if ((phones == null) || (phones.size() <= 0))
        {
            return null;
        }

        return phones.get(0);
    }

    public String getNewPhoneNumber()
    {
        Phone phone = getNewPhone();

        return (phone != null)? phone.getPhone() : null;

    }

    public User getNewUser()
    {
        return user;
    }

}
