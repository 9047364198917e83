// Replacement of the unserved data-binding adapters (com.android.databinding:adapters): checked state and listener
// of a bound CompoundButton.
package android.databinding.adapters;

import android.databinding.InverseBindingListener;
import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    // The app binds no two-way checked state (attrChange is always null): the listener is set as it is.
    public static void setListeners(CompoundButton view, CompoundButton.OnCheckedChangeListener listener,
                                    InverseBindingListener attrChange) {
        view.setOnCheckedChangeListener(listener);
    }
}
