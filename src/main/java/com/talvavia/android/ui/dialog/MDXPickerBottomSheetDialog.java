/*
 * Shows a bottom sheet that wraps a caller-supplied content view with a title, a close button and
 * an optional done button, and reports actions through a Callback. Setters called before the view
 * exists only store values in fields; onViewCreated looks up the views and applies the stored
 * title, content and done-button visibility, and later setter calls update the views directly.
 * Both buttons route to onClick, which notifies the callback and then dismisses. A flag makes show
 * ignore further calls until the sheet has been dismissed.
 */
package com.talvavia.android.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvavia.android.R;

public class MDXPickerBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener{

    TextView textViewTitle;
    ImageButton buttonClose;
    ImageButton buttonDone;
    FrameLayout layoutContentContainer;

    CharSequence mTitle;
    View mContentView;
    Callback mCallback;

    private boolean mDoneActionButtonVisible = true;
    /**
     * True from an accepted show until onDismiss, so a second show in between is ignored.
     */
    private boolean mCounter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_picker_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textViewTitle = (TextView) view.findViewById(R.id.textview_title);
        buttonClose = (ImageButton) view.findViewById(R.id.imagebutton_close);
        buttonDone = (ImageButton) view.findViewById(R.id.imagebutton_done);
        layoutContentContainer = (FrameLayout) view.findViewById(R.id.layout_content_container);

        // Applies a visibility that setDoneActionButtonVisible may have stored before the view
        // existed.
        updateActionButtonVisible();

        buttonClose.setOnClickListener(this);
        buttonDone.setOnClickListener(this);
        setTitle(mTitle);
        setContentView(mContentView);
        // The listener goes on the dialog the base class created, so the callback's onShow fires
        // when it actually appears.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onShow();
                }
            }
        });
    }

    private void updateActionButtonVisible() {
        if(buttonDone != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            buttonDone.setVisibility(mDoneActionButtonVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback, or for any other view id, the click only dismisses.
        if(mCallback != null ) {
            if( v.getId() == R.id.imagebutton_close) {
                mCallback.onClose();
            } else if( v.getId() == R.id.imagebutton_done) {
                mCallback.onDone();
            }
        }
        dismiss();
    }

    public MDXPickerBottomSheetDialog setCallback(Callback callback) {
        this.mCallback = callback;
        return this;
    }

    public MDXPickerBottomSheetDialog setTitle(CharSequence title) {
        mTitle = title;

        if(textViewTitle != null) {
            textViewTitle.setText(title);
        }
        return this;
    }

    /**
     * A null view is ignored and the previous content stays. Before the views exist it is only
     * stored. Afterwards the container is cleared, the view is detached by clearing all children
     * of any current parent, and then it is added.
     */
    public MDXPickerBottomSheetDialog setContentView(View customContentView) {
        if(customContentView != null) {
            if(layoutContentContainer == null) {
                mContentView = customContentView;
            } else {
                mContentView = customContentView;
                layoutContentContainer.removeAllViews();
                if(mContentView.getParent() != null) {
                    ((ViewGroup)mContentView.getParent()).removeAllViews();
                }
                layoutContentContainer.addView(mContentView);
            }
        }
        return this;
    }

    /**
     * Works before or after view creation, because updateActionButtonVisible skips a null button.
     */
    public MDXPickerBottomSheetDialog setDoneActionButtonVisible(boolean doneActionButtonVisible) {
        this.mDoneActionButtonVisible = doneActionButtonVisible;
        updateActionButtonVisible();
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // For example, two quick show calls: the first sets the flag and shows the sheet, and the
        // second returns without doing anything.
        if(!mCounter) {
            mCounter = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after the base dismissal, so the same instance can be shown again.
        mCounter = false;
    }

    public interface Callback {
        void onClose();
        void onDone();
        void onShow();
    }
}
