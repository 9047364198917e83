// Replacement of the unserved BigImageViewer library: a round, indeterminate progress spinner while loading.
package com.github.piasy.biv.indicator.progresspie;

import android.view.View;
import android.widget.ProgressBar;

import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.view.BigImageView;

public class ProgressPieIndicator implements ProgressIndicator {
    private ProgressBar mProgressBar;

    @Override
    public View getView(BigImageView parent) {
        // An indeterminate spinner; the library draws a pie that fills as the load progresses.
        mProgressBar = new ProgressBar(parent.getContext());
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        return mProgressBar;
    }

    @Override
    public void onStart() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
