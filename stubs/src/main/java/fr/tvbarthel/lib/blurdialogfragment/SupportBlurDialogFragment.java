// Replacement of the unserved BlurDialogFragment library: a support DialogFragment with its hooks. The blurred
// copy of the activity behind is a drawing effect and is not rebuilt; the window behind is dimmed when
// isDimmingEnable() answers true.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

public class SupportBlurDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            if (isDimmingEnable()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        super.onStart();
    }

    protected boolean isRenderScriptEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }
}
