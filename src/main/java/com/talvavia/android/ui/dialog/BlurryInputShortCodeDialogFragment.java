/*
 * Shows a blurred, frameless dialog that collects a short code through an InputView and passes it
 * to a Callback. When input completes, the keyboard is hidden, and 300 ms later the callback
 * receives the code and the dialog dismisses. A pre-IME key, a tap on the root layout or a touch
 * outside closes it without a code. Every close path ends in onDismiss, which calls the callback's
 * onDismiss and hides the keyboard, so a received code is always followed by onDismiss.
 */
package com.talvavia.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.talvavia.android.R;
import com.talvavia.android.ui.view.InputView;
import com.talvavia.android.utils.SoftInputUtils;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class BlurryInputShortCodeDialogFragment extends SupportBlurDialogFragment {

    private View layoutRoot;
    /**
     * May stay null; each use checks for null first, so the dialog works without a callback.
     */
    private Callback mShortCodeCallback;
    private InputView editTextShortCode;

    @Override
    protected boolean isRenderScriptEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    /**
     * Returns this so the call can be chained onto construction before show.
     */
    public BlurryInputShortCodeDialogFragment setShortCodeCallback(Callback callback) {
        this.mShortCodeCallback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, so the inflated layout alone sets what is drawn.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_short_code_blurry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so hideLayout can make the content invisible before dismissal; it is null until
        // this method runs, which is why hideLayout checks it.
        layoutRoot = view.findViewById(R.id.layout_root_group);
        editTextShortCode = (InputView) view.findViewById(R.id.edittext_short_code);
        editTextShortCode.setOnInputDoneListener(new InputView.OnInputDoneListener() {
            @Override
            public void onInputDone(final CharSequence shortCode) {
                // The keyboard hide is requested first, and the callback and dismiss are posted
                // 300 ms later on the input view.
                hideSoftInputKeyboard();
                editTextShortCode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShortCodeCallback != null) {
                            mShortCodeCallback.onShortCodeReceived(shortCode.toString());
                        }
                        dismiss();
                    }
                }, 300l);

            }
        }).setOnKeyPreImeListener(new InputView.OnKeyPreImeListener() {
            @Override
            public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
                BlurryInputShortCodeDialogFragment.this.dismiss();
                return true;
            }
        });

        ToggleButton toggleLengthButton = (ToggleButton) view.findViewById(R.id.toggle_shortcode_length);
        toggleLengthButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked allows 9 characters and unchecked allows 6.
                editTextShortCode.setMaxLength(isChecked ? 9 : 6, true);
            }
        });

        // Tapping the root group makes the content invisible first and then dismisses it.
        view.findViewById(R.id.layout_root_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayout();
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A touch outside cancels the dialog, which goes through onCancel and so hides the layout.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if(window != null) {
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            windowAttributes.format = PixelFormat.TRANSLUCENT;
            // Clearing FLAG_ALT_FOCUSABLE_IM and asking for an always-visible soft input makes the
            // keyboard open with the dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Hides the content before the base class handles the cancellation.
        hideLayout();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the one after a received code.
        if(mShortCodeCallback != null) {
            mShortCodeCallback.onDismiss();
        }
        hideSoftInputKeyboard();
        super.onDismiss(dialog);
    }

    private void hideLayout() {
        if(layoutRoot != null) {
            layoutRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void hideSoftInputKeyboard() {
        // Relies on editTextShortCode, which is assigned in onViewCreated.
        SoftInputUtils.hideSoftInput(getActivity(), editTextShortCode.getWindowToken());
    }

    /**
     * onShortCodeReceived fires at most once per completed input, and onDismiss fires on every
     * close.
     */
    public interface Callback {
        void onDismiss();

        void onShortCodeReceived(String shortCode);
    }

}
