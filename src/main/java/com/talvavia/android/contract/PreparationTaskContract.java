/*
 * Declares an empty view and presenter pair for preparation tasks that adds nothing to the base
 * types.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;

public interface PreparationTaskContract {

  interface PreparationTaskView extends IView {
  }

  class PreparationTaskPresenter extends BasePresenter<PreparationTaskView> {
  }

}
