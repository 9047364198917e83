/*
 * Builds a modal dialog that shows a spinning ProgressBar on a transparent window with no title.
 * The constructor is private, so every instance comes from Builder.build, which applies the
 * collected flags to a fresh dialog in a fixed order.
 */
package com.talvavia.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The app's modal loading dialog: a spinning progress indicator over the screen.
 */
public class MDXDialog extends Dialog {

    private MDXDialog(Context context) {
        super(context);
    }

    /**
     * A loading dialog that back and a touch outside cancel.
     */
    public static MDXDialog defaultLoadingDialog(Context context) {
        return new Builder(context).showLoading(true).animated(true).cancelable(true).build();
    }

    public static class Builder {
        private final Context mContext;
        private boolean mShowLoading;
        private boolean mAnimated;
        /**
         * Defaults when a flag is left unset: no progress bar, no window animation, cancelable.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder showLoading(boolean showLoading) {
            mShowLoading = showLoading;
            return this;
        }

        public Builder animated(boolean animated) {
            mAnimated = animated;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public MDXDialog build() {
            MDXDialog dialog = new MDXDialog(mContext);
            // Must run before setContentView, because Android rejects feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mShowLoading) {
                // With showLoading false, no content view is set at all.
                dialog.setContentView(new ProgressBar(mContext));
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // Removes the default dialog frame so that only the spinner shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (mAnimated) {
                    window.setWindowAnimations(android.R.style.Animation_Dialog);
                }
            }
            // The one flag governs both the back key and touches outside the window.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }
    }
}
