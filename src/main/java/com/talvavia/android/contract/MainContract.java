/*
 * Presents the main screen. Right after a view binds it receives the current session user, and
 * checkUpdate asks UpdateManager to check for an update.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.utils.UpdateManager;

public interface MainContract {

    interface MainView extends IView {

        void setUser(User user);

        String getCurrentRegion();

        void setCurrentRegion(String region);
    }

    class MainPresenter extends BasePresenter<MainView> {

        @Override
        public void bind(MainView view) {
            super.bind(view);

            // Runs after super.bind, so getView returns the view that was just bound.
            getView().setUser(UserSession.getInstance().getUser());
        }

        public void checkUpdate() {
            UpdateManager.getInstance().checkUpdate(false, false);
        }

    }
}
