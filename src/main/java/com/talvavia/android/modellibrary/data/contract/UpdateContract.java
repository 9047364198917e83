/*
 * Declares an app-update check that returns an Observable of App, plus a Remote interface with the
 * same single method.
 */
package com.talvavia.android.modellibrary.data.contract;

import com.talvavia.android.modellibrary.bean.App;

import rx.Observable;

/**
 * 检查应用更新数据契约类
 */
public interface UpdateContract {

    /**
     * 检查应用更新
     *
     * @return 更新信息
     */
    Observable<App> checkUpdate();

    interface Remote {

        /**
         * 检查更新
         *
         * @return 最新应用信息
         */
        Observable<App> checkUpdate();
    }
}
