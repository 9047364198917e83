/*
 * Opens the app's cascade-mode LiteOrm database under a fixed file name at construction and hands
 * out that one instance; debug logging follows the build type.
 */
package com.talvavia.android.modellibrary;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

class LiteOrmHelper
{
    private static final String DB_NAME = "talvavia-lite-orm.db";
    private LiteOrm mLiteOrm;

    LiteOrmHelper(Context context)
    {
        mLiteOrm = LiteOrm.newCascadeInstance(context, DB_NAME);
        mLiteOrm.setDebugged(!BuildConfig.BUILD_TYPE.equals("release")); // log only outside release builds
    }

    public LiteOrm getLiteOrm()
    {
        return mLiteOrm;
    }
}
