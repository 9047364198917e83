package com.talvavia.android.utils;

import com.talvavia.android.modellibrary.bean.Assignee;

import java.util.Comparator;

public class AssigneeUtils {

    public static Comparator<Assignee> assigneeComparator() {
        return new Comparator<Assignee>() {
            @Override
            public int compare(Assignee a1, Assignee a2) {
                return compareAssignees(a1, a2);
            }
        };
    }

    /**
     * A negative result means a1 comes before a2, a positive one that it comes after.
     */
    public static int compareAssignees(Assignee a1, Assignee a2) {
        // An unverified a1 sorts before a verified a2, and a verified a1 sorts after an unverified
        // a2, so unverified assignees come first.
        if (a1.isVerified()) {
            if (a1.isVerified() && !a2.isVerified()) {
                return 1;
            }
            if (a1.isDisabled() && !a2.isDisabled()) {
                return 1;
            }
            if (!a1.isDisabled() && a2.isDisabled()) {
                return -1;
            }
            // A missing role sorts after any set role.
            if (a1.getRole() == null) {
                return a2.getRole() == null ? 0 : 1;
            }
            if (a2.getRole() == null) {
                return -1;
            }
            // Ties follow the declaration order of the role enum, so reordering its constants
            // changes the sort.
            return a1.getRole().ordinal() - a2.getRole().ordinal();
        }
        return a2.isVerified() ? -1 : 0;
    }
}
