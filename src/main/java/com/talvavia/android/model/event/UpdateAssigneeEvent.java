/*
 * Holds a single assignee passed to the constructor and returns it unchanged from its getter.
 */
package com.talvavia.android.model.event;

import com.talvavia.android.modellibrary.bean.Assignee;

public class UpdateAssigneeEvent
{
    private Assignee mAssignee;

    public UpdateAssigneeEvent(Assignee assignee)
    {
        mAssignee = assignee;
    }

    public Assignee getAssignee()
    {
        return mAssignee;
    }
}
