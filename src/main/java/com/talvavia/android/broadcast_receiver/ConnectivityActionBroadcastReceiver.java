/*
 * Restarts CommitService each time a connectivity change arrives and NetUtils reports a network
 * available; a change that leaves no network does nothing.
 */
package com.talvavia.android.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvavia.android.service.CommitService;
import com.talvavia.android.utils.NetUtils;

/**
 * monitor internet connectivity change.
 */

public class ConnectivityActionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtils.isNetworkAvailable(context)) {
            CommitService.start(context);
        }
    }
}
