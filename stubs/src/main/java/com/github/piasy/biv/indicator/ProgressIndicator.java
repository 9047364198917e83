// Replacement of the unserved BigImageViewer library: a view BigImageView shows while its image loads.
package com.github.piasy.biv.indicator;

import android.view.View;

import com.github.piasy.biv.view.BigImageView;

public interface ProgressIndicator {
    View getView(BigImageView parent);

    void onStart();

    void onFinish();
}
