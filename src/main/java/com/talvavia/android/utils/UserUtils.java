/*
 * Derives display values from user model objects: an initial from the display name, a role label
 * resource, the first phone number, and whether a WeChat login is linked. Missing data mostly
 * yields '?', null, false or a fallback resource.
 */
package com.talvavia.android.utils;

import android.content.Context;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.OAuth;
import com.talvavia.android.modellibrary.bean.Phone;
import com.talvavia.android.modellibrary.bean.User;

public class UserUtils {
    /**
     * The whole name is upper-cased before its first char is taken, so "anna" gives 'A'; a null
     * user or an empty name gives '?'.
     */
    public static char extractUserNameInChar(User user, boolean toUpperCase) {
        char mainChar = '?';
        if (user != null && user.getDisplayName() != null && user.getDisplayName().length() > 0) {
            String temp = user.getDisplayName();
            if (toUpperCase) {
                temp = temp.toUpperCase();
            }
            mainChar = temp.charAt(0);
        }
        return mainChar;

    }

    public static String getRoleName(Context context, Assignee.Role role) {
        int roleNameResId = getRoleNameResId(role);
        return roleNameResId > 0 ? context.getString(roleNameResId) : null;
    }

    /**
     * A null or unlisted role maps to user_info_type_null; getRoleName returns null only when the
     * id is not positive.
     */
    public static int getRoleNameResId(Assignee.Role role) {
        int roleNameResId = R.string.user_info_type_null;
        if (role != null) {
            switch (role) {
                case PART_TIMER: {
                    roleNameResId = R.string.user_info_type_outside;
                    break;
                }
                case COLLECTOR: {
                    roleNameResId = R.string.user_info_type_collector;
                    break;
                }
                case INSPECTOR: {
                    roleNameResId = R.string.user_info_type_inspector;
                    break;
                }
                case LEADER: {
                    roleNameResId = R.string.user_info_type_team_leader;
                    break;
                }
            }
        }
        return roleNameResId;
    }

    /**
     * Only the first phone entry is used; an empty list or a null first entry gives null.
     */
    public static String phoneNumberOfUser(User user) {
        if (user != null && user.getPhones() != null && user.getPhones().size() > 0) {
            Phone phone = user.getPhones().get(0);
            return phone != null ? phone.getPhone() : null;
        }
        return null;
    }

    public static boolean isWeChatBound(User user) {
        if (user.getoAuths() != null && user.getoAuths().size() > 0) {
            for (OAuth oauth : user.getoAuths()) {
                // The platform string must match exactly, case included; one matching OAuth entry
                // is enough.
                if ("wechat".equals(oauth.getPlatform())) {
                    return true;
                }
            }
        }
        return false;
    }
}
