/*
 * Runs the repository's asset-matching lookup for one preparation id passed in the start intent.
 * It subscribes to the result, ignores the emitted list and only prints errors. The subscription
 * is kept in a field so onDestroy can cancel it if it is still active.
 */
package com.talvavia.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.data.MatchingAssetsRepository;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MatchingAssetsIntentService extends IntentService {
    private static final String PREPARATION_ID_KEY = "PREPARATION_ID_KEY";
    private Subscription mSubscribe;

    public static void startService(Context context, long preparationID) {
        Intent intent = new Intent(context, MatchingAssetsIntentService.class);
        intent.putExtra(PREPARATION_ID_KEY, preparationID);
        context.startService(intent);
    }

    public MatchingAssetsIntentService() {
        super("MatchingAssetsIntentService");
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // -1 is the default when the extra is missing, so such an intent does nothing; a
            // preparation id that really is -1 is ignored the same way.
            long preparationId = intent.getLongExtra(PREPARATION_ID_KEY, -1);
            if (preparationId != -1) {
                mSubscribe = MatchingAssetsRepository.getInstance(this).matchingAssets(preparationId)
                        .subscribe(new Action1<List<MatchingAssets>>() {
                            @Override
                            public void call(List<MatchingAssets> matchingAssetsList) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }
}
