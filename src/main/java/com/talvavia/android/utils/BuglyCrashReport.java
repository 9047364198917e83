/*
 * Attaches the signed-in user's id, display name and phone list to Bugly crash reports. Nothing is
 * set unless the session, context, user and token are all present.
 */
package com.talvavia.android.utils;

import android.content.Context;

import com.talvavia.android.modellibrary.UserSession;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * bugly 崩溃自动上报采集内存区域的 日志信息将会与崩溃上报一起上传到 bugly后台，方便分析崩溃原因
 */
public class BuglyCrashReport {

    public static void setUserSession(UserSession session, Context context) {
        if (session != null && context != null && session.getUser() != null && session.getToken() != null) {
            CrashReport.setUserId(String.valueOf(session.getUser().getId()));
            CrashReport.putUserData(context, "name", session.getUser().getDisplayName());
            CrashReport.putUserData(context, "phones",session.getUser().getPhones().toString());
        }
    }

}
